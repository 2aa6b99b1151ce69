/*
 * Lists incomplete surveys in a single-choice list and reopens one for editing when it is tapped.
 * A tap looks up the survey's blank form, parses it, imports the saved answers into a form
 * controller, and on success posts the controller, the blank and the survey data as sticky events
 * before starting SurveySummaryActivity, which reads them from the EventBus. The list is first
 * filled from the sticky SurveysCountSummary, then refreshed by a database loader whose results
 * are posted back as the new sticky summary. Delete is the only menu action; the delete task
 * reports through IProgress and a finished report reloads the list.
 */
package lu.ixtevo.pssu.androidclient.fragment;

import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.androidclient.activity.SurveySummaryActivity;
import lu.ixtevo.pssu.androidclient.common.MakeToast;
import lu.ixtevo.pssu.androidclient.common.SurveysCountSummary;
import lu.ixtevo.pssu.androidclient.database.SurveyBlankDataSource;
import lu.ixtevo.pssu.androidclient.database.entities.SurveyBlank;
import lu.ixtevo.pssu.androidclient.database.entities.SurveyData;
import lu.ixtevo.pssu.androidclient.task.IProgress;
import lu.ixtevo.pssu.androidclient.task.Progress;
import lu.ixtevo.pssu.androidclient.task.SurveyDataDatabaseDeleteTask;
import lu.ixtevo.pssu.androidclient.task.SurveyLoaderDBTask;
import lu.ixtevo.pssu.androidclient.view.SurveyCheckedListAdapter;
import lu.ixtevo.pssu.androidclient.view.SurveyDataRow;
import lu.ixtevo.tools.xml.javarosa.FormEntryControllerImproved;
import lu.ixtevo.tools.xml.javarosa.FormEntryModelImproved;
import lu.ixtevo.tools.xml.javarosa.JavaRosaXmlParser;

import org.javarosa.core.model.FormDef;

public class SurveysIncompleteFragment extends BaseFragment implements
		LoaderManager.LoaderCallbacks<SurveysCountSummary>, IProgress {
	private SurveyCheckedListAdapter arrayAdapter;
	private static final String LOG_TAG = "SurveysIncompleteFragme";
	private TextView listEmptyTextView;
	private ProgressBar mProgress;
	private ListView mSurveyListView;
	private TextView mCounterView;
	private static final int LOADER_DATABASE_SURVEY = 0;
	private List<SurveyDataRow> surveyItems = new ArrayList<SurveyDataRow>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(LOG_TAG, "onCreateView");

		View rootView = inflater.inflate(
				R.layout.fragment_surveys_incomplete, container, false);
		this.listEmptyTextView = (TextView) rootView
				.findViewById(R.id.listEmptyTextView);
		this.mSurveyListView = (ListView) rootView
				.findViewById(R.id.listSurveys);

		// Setting choice mode of the listView to single
		mSurveyListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		// Null until some loader has posted a summary; the list then starts empty.
		SurveysCountSummary surveysCountSummary = EventBus.getDefault()
				.getStickyEvent(SurveysCountSummary.class);

		List<SurveyDataRow> incompleteRows;
		if (surveysCountSummary != null) {
			List<SurveyData> incompleteSurveys = surveysCountSummary
					.getDataSurveyFormsIncomplete();
			incompleteRows = SurveyDataRow.buildList(incompleteSurveys);
		} else {
			incompleteRows = new ArrayList<SurveyDataRow>();
		}

		arrayAdapter = new SurveyCheckedListAdapter(getActivity(),
				R.layout.layout_survey_list_item, incompleteRows);
		mSurveyListView.setAdapter(arrayAdapter);

		mSurveyListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapter,
							View view, int index, long arg3) {

						// The clicked index goes straight into the adapter, so rows and list
						// positions must match.
						SurveyData selectedSurveyData = arrayAdapter
								.getItem(index).getSurveyData();

						// getBytes uses the platform default charset to encode the saved answers
						// for importData.
						byte[] xmlSurveyData = selectedSurveyData
								.getXmlForm().getBytes();
						long surveyBlankId = selectedSurveyData
								.getSurveyBlankId();
						// The blank form is looked up by the id stored in the survey data, through
						// a new data source on each tap.
						SurveyBlank blank = new SurveyBlankDataSource(
								getActivity())
								.getSelectedSurveyById(surveyBlankId);

						// A missing blank means the form is no longer on the device; the user gets
						// a toast and no screen is opened.
						if (blank == null) {
							Log.e(LOG_TAG,
									String.format(
											"Blank survey %s is not on  device",
											surveyBlankId));
							handler.post(new MakeToast(
									getActivity(),
									getString(R.string.act_survey_incomplete_blank_survey_deleted)));
							return;
						}

						// Saved answers can only be loaded against the form definition, so the
						// blank's XML is parsed first and a model and controller are built on it.
						FormDef blankSurveyFormDef = JavaRosaXmlParser
								.parseFormDefFromXml(blank.getXmlForm());
						FormEntryModelImproved model = new FormEntryModelImproved(
								blankSurveyFormDef);
						FormEntryControllerImproved controller = new FormEntryControllerImproved(
								model);

						// All three sticky events are posted before startActivity so the new
						// activity can fetch them as it starts; a failed import is only logged and
						// the user sees nothing.
						if (JavaRosaXmlParser.importData(xmlSurveyData,
								controller)) {
							EventBus.getDefault().postSticky(controller);
							EventBus.getDefault().postSticky(blank);
							EventBus.getDefault().postSticky(
									selectedSurveyData);
							Intent intent = new Intent(getActivity(),
									SurveySummaryActivity.class);
							getActivity().startActivity(intent);
						} else {
							Log.e(LOG_TAG,
									"Error loading data to blank survey");
						}
					}
				});

		mProgress = (ProgressBar) rootView.findViewById(R.id.progressBar);
		mCounterView = (TextView) rootView.findViewById(R.id.surveyCounter);

		// Without a summary the counter keeps its layout text until the first load finishes.
		if (surveysCountSummary != null) {
			mCounterView
					.setText(Integer.toString(surveysCountSummary
							.getIncompleteSurveyDataCount()));
		}

		// initLoader reuses an existing loader with this id, and forceLoad makes it query again.
		getLoaderManager().initLoader(LOADER_DATABASE_SURVEY, null, this)
				.forceLoad();

		mProgress.setVisibility(View.INVISIBLE);
		if (surveysCountSummary != null
				&& surveysCountSummary.getIncompleteSurveyDataCount() != 0) {
			listEmptyTextView.setVisibility(View.INVISIBLE);
		} else {
			listEmptyTextView.setVisibility(View.VISIBLE);
		}

		setHasOptionsMenu(true);
		return rootView;
	}

	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		Log.i(LOG_TAG, "onCreateView");
		super.onCreateOptionsMenu(menu, inflater);
		// Only delete is offered here, unlike the completed list, which also uploads.
		inflater.inflate(R.menu.menu_delete, menu);
	}

	@Override
	public void onResume() {
		Log.i(LOG_TAG, "onResume");
		super.onResume();
		getLoaderManager().restartLoader(LOADER_DATABASE_SURVEY, null, this)
				.forceLoad();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int selectedItemId = item.getItemId();
		Log.i(LOG_TAG, "onOptionsItemSelected called, selected item is"
				+ selectedItemId);
		// There is no empty-selection check here, so with nothing checked the delete task receives
		// an empty list.
		Set<SurveyDataRow> choices = arrayAdapter.getCheckedItems();

		List<SurveyData> surveyDataSet = new ArrayList<SurveyData>();
		for (SurveyDataRow row : choices) {
			surveyDataSet.add(row.getSurveyData());
		}

		if (selectedItemId == R.id.menuDelete) {
			new SurveyDataDatabaseDeleteTask(getActivity(), this,
					surveyDataSet).execute();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public Loader<SurveysCountSummary> onCreateLoader(int loaderId, Bundle bundle) {
		Log.i(LOG_TAG, "onCreateLoader");
		return new SurveyLoaderDBTask(getActivity());
	}

	@Override
	public void onLoadFinished(Loader<SurveysCountSummary> loader,
            SurveysCountSummary data) {
		Log.i(LOG_TAG, "onLoadFinished");
		// Replacing the sticky summary keeps other screens' starting counts current.
		EventBus.getDefault().postSticky(data);
		this.arrayAdapter.clear();
		this.arrayAdapter.addAll(SurveyDataRow.buildList(data
				.getDataSurveyFormsIncomplete()));
		this.arrayAdapter.notifyDataSetChanged();
		this.mSurveyListView.invalidate();
		// The counter and the empty message both follow the summary's incomplete count, not the
		// row count.
		int counter = data.getIncompleteSurveyDataCount();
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
