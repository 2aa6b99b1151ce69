/*
 * Main menu with three entries that each open a survey list activity, plus counters for blank,
 * incomplete and completed surveys. Two loaders with separate ids feed the same callbacks: one
 * reads only the database, the other reads the database and the remote source. Every result
 * updates the counters and is posted as the sticky SurveysCountSummary, which the list fragments
 * read when they are created. Both loaders are registered in onCreate, restarted on every resume
 * and destroyed in onDestroy; the progress bar is shown on create and resume and hidden by the
 * first result to arrive.
 */
package lu.ixtevo.pssu.androidclient.fragment;

import android.app.Fragment;
import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.androidclient.activity.SurveysBlankActivity;
import lu.ixtevo.pssu.androidclient.activity.SurveysCompletedActivity;
import lu.ixtevo.pssu.androidclient.activity.SurveysIncompleteActivity;
import lu.ixtevo.pssu.androidclient.common.SurveysCountSummary;
import lu.ixtevo.pssu.androidclient.task.SurveyLoaderDBAndRemoteTask;
import lu.ixtevo.pssu.androidclient.task.SurveyLoaderDBTask;

public class SurveysMainMenuFragment extends Fragment implements
		LoaderManager.LoaderCallbacks<SurveysCountSummary> {


	private static final String LOG_TAG = "SurveysMainMenuFragment";
	/**
	 * The ids only serve to pick the loader type in onCreateLoader and to restart or destroy each
	 * one.
	 */
	private static final int LOADER_DB_ID = 0;
	private static final int LOADER_DB_AND_REMOTE_ID = 1;
	private ProgressBar mProgress;

	/**
	 * Use this factory method to create a new instance of this
	 * fragment with an empty arguments bundle.
	 *
	 * @return A new instance of fragment SurveysMainMenuFragment.
	 */
	public static SurveysMainMenuFragment newInstance() {
		SurveysMainMenuFragment fragment = new SurveysMainMenuFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(LOG_TAG, "onCreateView");

		// Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.fragment_surveys_main_menu,
				container, false);

		rootView.findViewById(R.id.surveyMenuBlank).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(getActivity(),
								SurveysBlankActivity.class);
						getActivity().startActivity(intent);
					}
				});
		rootView.findViewById(R.id.surveyMenuIncomplete).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(getActivity(),
								SurveysIncompleteActivity.class);
						getActivity().startActivity(intent);
					}
				});
		rootView.findViewById(R.id.surveyMenuCompleted).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(getActivity(),
								SurveysCompletedActivity.class);
						getActivity().startActivity(intent);
					}
				});
		mProgress = (ProgressBar) rootView.findViewById(R.id.progressBar);
		// Visible until a loader result hides it in onLoadFinished.
		mProgress.setVisibility(View.VISIBLE);

		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i(LOG_TAG, "onCreate");
		super.onCreate(savedInstanceState);
		// Both loaders are registered here; onResume runs after the view exists and forces the
		// loads whose results onLoadFinished writes into that view.
		getLoaderManager().initLoader(LOADER_DB_ID, null, this);
		getLoaderManager().initLoader(LOADER_DB_AND_REMOTE_ID, null, this);
	}

	@Override
	public void onResume() {
		Log.i(LOG_TAG, "onResume");
		// When user navigates back to the Main menu, restart both loaders
		super.onResume();
		// The bar is shown again because both loaders are about to reload.
		this.mProgress.setVisibility(View.VISIBLE);
		getLoaderManager().restartLoader(LOADER_DB_ID, null, this).forceLoad();
		getLoaderManager().restartLoader(LOADER_DB_AND_REMOTE_ID, null, this)
				.forceLoad();
	}

	public void onDestroy() {
		Log.i(LOG_TAG, "onDestroy");
		super.onDestroy();
		// Both ids are destroyed so neither loader outlives the fragment.
		getLoaderManager().destroyLoader(LOADER_DB_ID);
		getLoaderManager().destroyLoader(LOADER_DB_AND_REMOTE_ID);
	}

	@Override
	public Loader<SurveysCountSummary> onCreateLoader(int loaderId, Bundle bundle) {
		Log.i(LOG_TAG, "onCreateLoader");
		// Any id other than LOADER_DB_ID gets the remote loader; with the ids used here, 1 gives
		// SurveyLoaderDBAndRemoteTask and 0 gives SurveyLoaderDBTask.
		if (loaderId != LOADER_DB_ID) {
			return new SurveyLoaderDBAndRemoteTask(getActivity());
		} else {
			return new SurveyLoaderDBTask(getActivity());
		}
	}

	@Override
	public void onLoadFinished(Loader<SurveysCountSummary> loader,
            SurveysCountSummary data) {
		// The two loaders can finish in either order, and the last result to arrive sets the
		// counters and the sticky summary; getView() must be non-null here.
		Log.i(LOG_TAG, "onLoadFinished");
		((TextView) getView().findViewById(R.id.blankSurveyCounter))
				.setText(Integer.toString(data.getBlankSurveyModelTotalCount()));
		((TextView) getView().findViewById(R.id.incompletedSurveyCounter))
				.setText(Integer.toString(data.getIncompleteSurveyDataCount()));
		((TextView) getView().findViewById(R.id.completedSurveyCounter))
				.setText(Integer.toString(data.getCompleteSurveyDataCount()));
		EventBus.getDefault().postSticky(data);
		// The first result hides the bar, even if the other loader is still running.
		mProgress.setVisibility(View.INVISIBLE);
	}

	public void onLoaderReset(Loader<SurveysCountSummary> loader) {
		Log.i(LOG_TAG, "onLoaderReset");
	}

}
