/*
 * Builds one question fragment for each question in the form held by the sticky controller on the
 * default event bus, and serves them as pager pages. The constructor fetches that controller and
 * fills the fragment list once. getItem and getCount then only read this fixed list, so each
 * position always returns the same fragment instance. Loading walks the form from its first event
 * to the end collecting question prompts, rewinds the controller, and sorts the prompts by local
 * index before creating the fragments.
 */
package lu.ixtevo.pssu.androidclient.view;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import lu.ixtevo.pssu.androidclient.fragment.SurveyQuestionFragment;
import lu.ixtevo.tools.xml.javarosa.FormEntryControllerImproved;
import lu.ixtevo.tools.xml.javarosa.FormEntryModelImproved;

import org.javarosa.form.api.FormEntryCaption;
import org.javarosa.form.api.FormEntryPrompt;

public class SurveyQuestionsFragmentPagerAdapter extends FragmentPagerAdapterImproved {

	private final String LOG_TAG = SurveyQuestionsFragmentPagerAdapter.class
			.getSimpleName();

	private final FormEntryControllerImproved controller;
	/**
	 * Filled once by the constructor; position n in the pager is element n of this list.
	 */
	private final ArrayList<SurveyQuestionFragment> listFragment = new ArrayList<SurveyQuestionFragment>();

	public SurveyQuestionsFragmentPagerAdapter(FragmentManager fragmentManager,
			Context context) {
		super(fragmentManager, context);

		controller = EventBus.getDefault().getStickyEvent(
				FormEntryControllerImproved.class);
		loadQuestionsFragmentList(controller);
	}

	@Override
	public Fragment getItem(int position) {
		return listFragment.get(position);
	}

	@Override
	public int getCount() {
		return listFragment.size();
	}

	public void loadQuestionsFragmentList(FormEntryControllerImproved controller) {

		// Get all questions of the form
		controller.stepToFirstEvent();
		FormEntryModelImproved model = controller.getModel();
		List<FormEntryCaption> listCaption = new ArrayList<FormEntryCaption>();
		// Each pass steps before checking isQuestion, so the event reached by stepToFirstEvent is
		// not itself tested; the loop stops once the model reports the end of the form.
		while (model.isEndOfForm() == false) {
			controller.stepToNextEvent();

			if (model.isQuestion())
				listCaption.add(model.getQuestionPrompt());
		}
		// Leaves the shared controller back at the first event instead of at the end of the form
		// after the scan.
		controller.stepToFirstEvent();
		// The helper sorts listCaption in place and returns a new ArrayList copy, which replaces
		// the local reference.
		listCaption = (List<FormEntryCaption>) SurveyQuestionsListAdapter
				.sortByIndex(listCaption);

		for (FormEntryCaption c : listCaption) {
			SurveyQuestionFragment fragment = new SurveyQuestionFragment();
			fragment.setQuestion((FormEntryPrompt) c);
			listFragment.add(fragment);
		}
	}
}
