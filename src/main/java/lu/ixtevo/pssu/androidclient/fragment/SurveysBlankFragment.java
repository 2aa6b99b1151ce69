/*
 * Lists the blank surveys and lets the user open a downloaded one or start downloading it. The
 * list first shows the SurveysCountSummary left on the EventBus, then a loader refreshes it on
 * creation, on each resume and after a download finishes, and each fresh summary is posted back as
 * sticky. Opening a survey leaves it as a sticky SurveyBlank and removes any sticky form
 * controller before starting the summary screen, so that screen builds the controller for this
 * survey.
 */
package lu.ixtevo.pssu.androidclient.fragment;

import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.androidclient.activity.SurveySummaryActivity;
import lu.ixtevo.pssu.androidclient.common.SurveysCountSummary;
import lu.ixtevo.pssu.androidclient.database.entities.SurveyBlank;
import lu.ixtevo.pssu.androidclient.task.IProgress;
import lu.ixtevo.pssu.androidclient.task.Progress;
import lu.ixtevo.pssu.androidclient.task.SurveyDownloadTask;
import lu.ixtevo.pssu.androidclient.task.SurveyLoaderDBAndRemoteTask;
import lu.ixtevo.pssu.androidclient.view.SurveyBlankModelListAdapter;
import lu.ixtevo.tools.xml.javarosa.FormEntryControllerImproved;

public class SurveysBlankFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<SurveysCountSummary>, IProgress {
    private static final String LOG_TAG = "SurveysBlankFragment";
    private final static int LOADER_DATABASE_SURVEY = 0;
    private ProgressBar mProgress;
    private ListView mSurveyListView;
    private SurveyBlankModelListAdapter arrayAdapter;
    private TextView emptyTextView;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        Log.i(LOG_TAG, "onCreateView");

        final View view = inflater.inflate(R.layout.fragment_surveys_blank,
                container, false);

        emptyTextView = (TextView) view.findViewById(R.id.listEmptyTextView);
        mSurveyListView = (ListView) view.findViewById(R.id.listSurveys);
        mSurveyListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        List<SurveyBlank> blankModels = new ArrayList<>();
        // The summary from the last load lets the list and counter show at once, before the loader
        // returns; it is null on the very first display.
        SurveysCountSummary surveysCountSummary = EventBus.getDefault().getStickyEvent(SurveysCountSummary.class);
        if (null != surveysCountSummary) {
            blankModels.addAll(surveysCountSummary.getBlankSurveyModels());
        }

        arrayAdapter = new SurveyBlankModelListAdapter(
                getActivity(), R.layout.layout_survey_blank_model_list_item, blankModels);
        mSurveyListView.setAdapter(arrayAdapter);
        mSurveyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view,
                                    final int position, final long id) {
                final SurveyBlank selectedSurvey = arrayAdapter.getItem(position);
                Log.i(LOG_TAG, String.format("click on survey %s, downloaded %s, %s", selectedSurvey.getId(), selectedSurvey.isDownloaded(), selectedSurvey.getXmlForm()));

                // Downloaded surveys open the summary screen; others start a download that reports
                // back to this fragment through onProgressUpdate.
                if (selectedSurvey.isDownloaded()) {
                    Log.i(LOG_TAG, String.format("Open survey %s, %s", selectedSurvey.getId(), selectedSurvey.getXmlForm()));
                    EventBus.getDefault().postSticky(selectedSurvey);
                    // Clearing the old controller makes the summary screen load the controller for
                    // this survey instead of reusing the previous survey's.
                    EventBus.getDefault().removeStickyEvent(FormEntryControllerImproved.class);
                    Intent intent = new Intent(getActivity(), SurveySummaryActivity.class);
                    getActivity().startActivity(intent);
                } else {
                    Log.i(LOG_TAG, String.format("Download survey %s", selectedSurvey.getId()));
                    new SurveyDownloadTask(getActivity(), SurveysBlankFragment.this, selectedSurvey).execute();
                }
            }
        });

        mProgress = (ProgressBar) view.findViewById(R.id.progressBar);
        final TextView counterView = (TextView) view.findViewById(R.id.surveyCounter);
        if (null != surveysCountSummary) {
            counterView.setText(Integer.toString(surveysCountSummary.getBlankSurveyModelTotalCount()));
        }

        // forceLoad starts the load right away instead of waiting for the loader to decide.
        getLoaderManager().initLoader(LOADER_DATABASE_SURVEY, null, this).forceLoad();

        mProgress.setVisibility(View.INVISIBLE);
        // The empty text shows when there is no cached summary or its total count is 0, not by the
        // list's size.
        if (null != surveysCountSummary && surveysCountSummary.getBlankSurveyModelTotalCount() != 0) {
            emptyTextView.setVisibility(View.INVISIBLE);
        } else {
            emptyTextView.setVisibility(View.VISIBLE);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(LOG_TAG, "restartLoader");
        // restartLoader drops the current loader and its data and starts a new load, so the list
        // is refreshed each time the screen comes back.
        getLoaderManager().restartLoader(LOADER_DATABASE_SURVEY, null, this).forceLoad();
    }

    @Override
    public Loader<SurveysCountSummary> onCreateLoader(final int id, final Bundle args) {
        Log.i(LOG_TAG, "onCreateLoader");
        return new SurveyLoaderDBAndRemoteTask(getActivity());
    }

    @Override
    public void onLoadFinished(final Loader<SurveysCountSummary> loader, final SurveysCountSummary data) {
        Log.i(LOG_TAG, "onLoadFinished");
        // The counter is looked up again through getView, which needs the fragment's view to exist
        // when the load completes.
        final TextView counterView = (TextView) getView().findViewById(R.id.surveyCounter);
        counterView.setText(Integer.toString(data.getBlankSurveyModelTotalCount()));

        // Kept sticky so the next onCreateView can fill the list and counter before its own load
        // finishes.
        EventBus.getDefault().postSticky(data);

        arrayAdapter.clear();
        arrayAdapter.addAll(data.getBlankSurveyModels());

        arrayAdapter.notifyDataSetChanged();
        mSurveyListView.invalidate();

        mProgress.setVisibility(View.INVISIBLE);
        // Uses the total count rather than the list size, as onCreateView does.
        if (data.getBlankSurveyModelTotalCount() == 0) {
            emptyTextView.setVisibility(View.VISIBLE);
        } else {
            emptyTextView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onLoaderReset(final Loader<SurveysCountSummary> loader) {
        Log.i(LOG_TAG, "onLoaderReset");
    }

    @Override
    public void onProgressUpdate(final Progress progress) {
        Log.i(LOG_TAG, "onProgressUpdate");
        // Only a finished progress does anything: the bar is shown and a reload picks up the newly
        // downloaded survey, and onLoadFinished hides the bar again.
        if (progress.isFinished()) {
            mProgress.setVisibility(View.VISIBLE);
            getLoaderManager().restartLoader(LOADER_DATABASE_SURVEY, null, this).forceLoad();
        }
    }

}
