/*
 * Shows the completed surveys as a multi-choice list and lets the user delete or upload the
 * checked ones. The list is first filled from the sticky SurveysCountSummary on the EventBus, so
 * it has rows before any query runs. A database loader then refreshes it, and each result is
 * posted back as the new sticky summary. The delete and upload tasks report to onProgressUpdate
 * through IProgress, and a finished report restarts the loader so the list and counter show the
 * change. The view fields are set in onCreateView and used by the later callbacks, so those
 * callbacks rely on the view having been created.
 */
package lu.ixtevo.pssu.androidclient.fragment;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.androidclient.common.MakeToast;
import lu.ixtevo.pssu.androidclient.common.SurveysCountSummary;
import lu.ixtevo.pssu.androidclient.database.entities.SurveyData;
import lu.ixtevo.pssu.androidclient.task.IProgress;
import lu.ixtevo.pssu.androidclient.task.Progress;
import lu.ixtevo.pssu.androidclient.task.SurveyDataDatabaseDeleteTask;
import lu.ixtevo.pssu.androidclient.task.SurveyLoaderDBTask;
import lu.ixtevo.pssu.androidclient.task.SurveysUploadTask;
import lu.ixtevo.pssu.androidclient.view.SurveyCheckedListAdapter;
import lu.ixtevo.pssu.androidclient.view.SurveyDataRow;

public class SurveysCompletedFragment extends BaseFragment implements
		LoaderManager.LoaderCallbacks<SurveysCountSummary>, IProgress {
	private SurveyCheckedListAdapter arrayAdapter;
	private static final String LOG_TAG = "SurveysCompletedFragmen";
	private TextView listEmptyTextView;
	private ProgressBar mProgress;
	private ListView mSurveyListView;
	private TextView mCounterView;
	private static final int LOADER_DATABASE_SURVEY = 0;

	/**
	 * Read only in onCreateView, so setShowHeader must be called before the view is created to
	 * hide the header.
	 */
	private boolean showHeader = true;

	public void setShowHeader(boolean showHeader) {
		this.showHeader = showHeader;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(LOG_TAG, "onCreateView");

		View rootView = inflater.inflate(
				R.layout.fragment_surveys_completed, container, false);
		this.listEmptyTextView = (TextView) rootView
				.findViewById(R.id.listEmptyTextView);
		this.mSurveyListView = (ListView) rootView
				.findViewById(R.id.listSurveys);
		// Multiple choice lets several surveys be checked for a single delete or upload.
		mSurveyListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		if (!showHeader) {
			rootView.findViewById(R.id.header).setVisibility(View.GONE);
		}

		// Null until some loader has posted a summary; the list then starts empty and waits for
		// the loader.
		SurveysCountSummary countSummary = EventBus.getDefault()
				.getStickyEvent(SurveysCountSummary.class);

		List<SurveyDataRow> completedData;
		if (countSummary != null) {
			completedData = SurveyDataRow.buildList(countSummary
					.getDataSurveyFormsCompleted());
		} else {
			completedData = new ArrayList<SurveyDataRow>();
		}

		arrayAdapter = new SurveyCheckedListAdapter(getActivity(),
				R.layout.layout_survey_list_item, completedData);

		mSurveyListView.setAdapter(arrayAdapter);
		mProgress = (ProgressBar) rootView.findViewById(R.id.progressBar);
		mCounterView = (TextView) rootView.findViewById(R.id.surveyCounter);
		// At creation the counter is the number of rows built, while onLoadFinished uses the
		// summary's completed count.
		mCounterView.setText(Integer.toString(completedData.size()));

		// initLoader reuses an existing loader with this id, and forceLoad makes it query again
		// even if it already holds data.
		getLoaderManager().initLoader(LOADER_DATABASE_SURVEY, null, this)
				.forceLoad();

		mProgress.setVisibility(View.INVISIBLE);
		// The empty message shows when there is no summary yet or its completed count is zero.
		if (countSummary != null
				&& countSummary.getCompleteSurveyDataCount() != 0) {
			listEmptyTextView.setVisibility(View.INVISIBLE);
		} else {
			listEmptyTextView.setVisibility(View.VISIBLE);
		}

		// Needed so onCreateOptionsMenu is called and the delete and upload items appear.
		setHasOptionsMenu(true);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i(LOG_TAG, "restartLoader");
		// Restarting drops the previous result and reloads, so returning to this screen picks up
		// surveys changed elsewhere.
		getLoaderManager().restartLoader(LOADER_DATABASE_SURVEY, null, this)
				.forceLoad();
	}

	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		Log.i(LOG_TAG, "onCreateOptionsMenu called !");
		inflater.inflate(R.menu.menu_delete_upload, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int selectedItemId = item.getItemId();
		Log.i(LOG_TAG, "onOptionsItemSelected called, selected item is "
				+ selectedItemId);
		// The checked rows are turned into their SurveyData objects, which are what the delete and
		// upload tasks take.
		Set<SurveyDataRow> choices = arrayAdapter.getCheckedItems();

		List<SurveyData> surveyDataSet = new ArrayList<SurveyData>();
		for (SurveyDataRow row : choices) {
			surveyDataSet.add(row.getSurveyData());
		}
		// Show toast alert if no survey is selected
		if (surveyDataSet.size() <= 0) {
			// This check runs before the item id is looked at, so with nothing checked any menu
			// item only shows the toast and is reported as handled.
			handler.post(new MakeToast(getActivity(), getString(R.string.act_surveys_select_at_least_one_survey)));
			return true;
		}

		if (selectedItemId == R.id.menuDelete) {
			// Delete selected surveys 
			new SurveyDataDatabaseDeleteTask(getActivity(), this,
					surveyDataSet).execute();
			return true;
		}
		if (selectedItemId == R.id.menuUpload) {
			// If item selected is upload, upload all selected questionnaires.
			new SurveysUploadTask(this.getActivity(), handler, this,
					surveyDataSet).execute();
			return true;
		}

		// Items other than delete and upload go to the base class.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public Loader<SurveysCountSummary> onCreateLoader(int loaderId, Bundle bundle) {
		Log.i(LOG_TAG, "onCreateLoader");
		// Each created loader is a fresh database-only SurveyLoaderDBTask.
		return new SurveyLoaderDBTask(getActivity());
	}

	@Override
	public void onLoadFinished(Loader<SurveysCountSummary> loader,
            SurveysCountSummary data) {
		Log.i(LOG_TAG, "onLoadFinished");
		// Replacing the sticky summary lets a screen created later, such as the incomplete list,
		// start from these counts.
		EventBus.getDefault().postSticky(data);
		this.arrayAdapter.clear();
		this.arrayAdapter.addAll(SurveyDataRow.buildList(data
				.getDataSurveyFormsCompleted()));
		this.arrayAdapter.notifyDataSetChanged();
		this.mSurveyListView.invalidate();
		// The counter uses the summary's completed count rather than the row count.
		int counter = data.getCompleteSurveyDataCount();
		mCounterView.setText(Integer.toString(counter));
		mProgress.setVisibility(View.INVISIBLE);
		if (counter == 0) {
			this.listEmptyTextView.setVisibility(View.VISIBLE);
		} else {
			this.listEmptyTextView.setVisibility(View.INVISIBLE);
		}

	}

	@Override
	public void onLoaderReset(Loader<SurveysCountSummary> loader) {
		Log.i(LOG_TAG, "onLoaderReset");
	}

	@Override
	public void onProgressUpdate(Progress progress) {
		Log.i(LOG_TAG, "onProgressUpdate");
		// Only a finished task triggers a reload; the progress bar stays visible until
		// onLoadFinished hides it.
		if (progress.isFinished()) {
			mProgress.setVisibility(View.VISIBLE);
			getLoaderManager()
					.restartLoader(LOADER_DATABASE_SURVEY, null, this)
					.forceLoad();
		}
	}

}
