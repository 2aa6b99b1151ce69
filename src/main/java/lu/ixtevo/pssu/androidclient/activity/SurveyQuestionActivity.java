/*
 * Shows the questions of one survey form as ViewPager pages, one per item the pager adapter
 * counts, and writes the form title and the page position into the toolbar. The controller, the
 * prior SurveyData, the first blank FormIndex, the SurveyBlank and the Location all come from
 * sticky EventBus events, so earlier screens must post them before this activity is created. On
 * creation it jumps the controller to the sticky FormIndex and opens the matching page. Every
 * onStop posts the controller again and saves the survey through a background task.
 */
package lu.ixtevo.pssu.androidclient.activity;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;

import com.viewpagerindicator.CirclePageIndicator;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.List;

import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.androidclient.database.entities.SurveyBlank;
import lu.ixtevo.pssu.androidclient.database.entities.SurveyData;
import lu.ixtevo.pssu.androidclient.task.SurveyDataDatabaseSaveTask;
import lu.ixtevo.pssu.androidclient.view.SurveyQuestionsFragmentPagerAdapter;
import lu.ixtevo.tools.xml.javarosa.FormEntryControllerImproved;

import org.javarosa.core.model.FormIndex;
import org.javarosa.form.api.FormEntryPrompt;

public class SurveyQuestionActivity extends BaseActivity {

	private final String LOG_TAG = "SurveyQuestionActivity";
	private FormEntryControllerImproved myController;

	private SurveyQuestionsFragmentPagerAdapter mPagerAdapter;

	private int mQuestionCount;
	private ViewPager mViewPager;
	private String mFormTitle;

	/**
	 * Holds the survey data as it was before this editing session. It is handed to the save task
	 * together with the current controller.
	 */
	private SurveyData surveyDataBeforeEdition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_survey_question);

		// Setup drawer
		initContentView();

		myController = EventBus.getDefault().getStickyEvent(
				FormEntryControllerImproved.class);
		surveyDataBeforeEdition = EventBus.getDefault().getStickyEvent(
				SurveyData.class);
		mFormTitle = myController.getModel().getFormTitle();

		// Initialize the pager adapter. This is where fragments are actually
		// created.
		mPagerAdapter = new SurveyQuestionsFragmentPagerAdapter(
				getFragmentManager(), SurveyQuestionActivity.this);
		// The count is read once here and is used in every toolbar title.
		mQuestionCount = mPagerAdapter.getCount();

		mViewPager = (ViewPager) findViewById(R.id.actSurveyQuestionPager);
		mViewPager.setAdapter(mPagerAdapter);

		mViewPager
				.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						super.onPageSelected(position);
						setTitleInToolbar(position);
					}
				});

		CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.pageIndicator);
		indicator.setViewPager(mViewPager);

		// Change the color of indicator
		TypedValue typedValue = new TypedValue();
		getTheme().resolveAttribute(R.attr.application_highlight_color,
				typedValue, true);
		// With reference resolution on, data holds the color value itself, so no resource lookup
		// is needed.
		int highlightColor = typedValue.data;
		indicator.setFillColor(highlightColor);

		// Set the page to the current question.
		setCurrentPageToCurrentQuestion();
	}
	
	private void setTitleInToolbar(int position){
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		if (toolbar != null) {
			// position is zero-based, so page 2 of 10 for the title "Form" shows "Form 3/10". If
			// the layout has no toolbar, nothing changes.
			toolbar.setTitle(String.format("%s %s/%s", mFormTitle, position + 1, mQuestionCount));		
		}
	}

	/**
	 * Searches for the question that should be the current one, and sets the
	 * pager to the corresponding page.
	 */
	private void setCurrentPageToCurrentQuestion() {
		// The controller is reset to the first event before the prompt hierarchy is read.
		myController.stepToFirstEvent();
		List<FormEntryPrompt> formEntryPromptList = Arrays.asList(myController
				.getModel().getPromptHierarchy());

		FormIndex firstBlankQuestion = EventBus.getDefault().getStickyEvent(
				FormIndex.class);
		myController.jumpToIndex(firstBlankQuestion);

		int index = 0;
		for (FormEntryPrompt form : formEntryPromptList) {
			FormIndex formIndex = form.getIndex();
			// Only local indexes are compared. For example, prompts with local indexes 0, 1 and 2,
			// matched against a sticky index whose local index is 2, give page 2. If no prompt
			// matches, index ends up equal to the list size.
			if (formIndex.getLocalIndex() == firstBlankQuestion
					.getLocalIndex()) {
				break;
			}
			index++;
		}

		mViewPager.setCurrentItem(index);
		setTitleInToolbar(index);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The survey is saved on every stop, including when the user leaves for the summary screen
		// through the menu.
		saveSurvey();
	}

	/**
	 * Saves the current survey...
	 */
	private void saveSurvey() {
		Log.d(LOG_TAG, "saveSurvey");
		// The controller is posted again so that later screens read it with the current answers.
		EventBus.getDefault().postSticky(myController);
		SurveyBlank surveyBlank = EventBus.getDefault().getStickyEvent(
				SurveyBlank.class);
		Location location = EventBus.getDefault().getStickyEvent(
				Location.class);

			SurveyDataDatabaseSaveTask surveyDataDatabaseSaveTask = new SurveyDataDatabaseSaveTask(
					this, handler, myController, surveyDataBeforeEdition,
					surveyBlank, location);
			surveyDataDatabaseSaveTask.execute();
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.menu_save, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int selectedItem = item.getItemId();

		Log.d(LOG_TAG, "onOptionsItemSelected called, selected item is"
				+ selectedItem);
		if (selectedItem == R.id.menuSave) {
			Intent intent = new Intent(this, SurveySummaryActivity.class);
			// OR-ing keeps the existing flags and adds REORDER_TO_FRONT, which brings an existing
			// summary activity forward instead of creating another one.
			intent.setFlags(intent.getFlags()
					| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

}
