package lu.ixtevo.pssu.androidclient.task;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.util.List;

import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.androidclient.database.SurveyDataDataSource;
import lu.ixtevo.pssu.androidclient.database.entities.SurveyData;
import lu.ixtevo.pssu.common.client.middleware.provider.MiddlewareServicesLoginProvider;

/**
 * Task to delete survey data from the database
 */
public class SurveyDataDatabaseDeleteTask extends AsyncTask<Void, Progress, Progress> {

	// Logging
	private final static String LOG_TAG = "SurveyDataSaveTask";

	/**
	 * Variables which contains the application context (not always an activity context).
	 */
	private final Context context;

	/** Variables containing the progress (%) of the progress in the details layout. */
	private final IProgress progressListener;

	/** Survey data to delete. */
	private final List<SurveyData> surveyDatas;

	/**
	 * Generate the task and set the reference context (could be an activity, a service or a receiver).
	 *
	 * @param context  the activity or service context
	 * @param progressListener (progress bar and message displayed during the deletion)
	 * @param surveyDatas the surveys to delete from the database
	 */
	public SurveyDataDatabaseDeleteTask(Context context, IProgress progressListener, List<SurveyData> surveyDatas) {
		this.context = context;
		this.progressListener = progressListener;
		this.surveyDatas = surveyDatas;
	}

	/**
	 * Delete the surveys from the database and broadcast the new count of completed surveys.
	 *
	 * @param params not used
	 *
	 * @return the progress/status of the deletion
	 */
	@Override
	protected Progress doInBackground(Void... params) {
		// No progress is published while deleting. The listener only receives the final result.
		SurveyDataDataSource surveyDataDataSource = new SurveyDataDataSource(context);

		boolean success = true;
		for (SurveyData surveyData : surveyDatas) {
			// Every survey is deleted, even after a failure
			success = surveyDataDataSource.deleteSurvey(surveyData) && success;
		}
		// With an empty list, success stays true and the count is still refreshed.
		if (success) {
			// The count is refreshed only when every deletion succeeded. It is counted for the
			// current user and mission only.
			long numberOfSurveyFormsCompleted = surveyDataDataSource.countSurveyCompleted(MiddlewareServicesLoginProvider.getInstance().getCurrentUser(), MiddlewareServicesLoginProvider.getInstance().getCurrentMissionId());
			sendBroadcastSurveyUploadQueueCount(numberOfSurveyFormsCompleted);

			// Both outcomes report 100% because this is the only progress the listener receives.
			return new Progress(context.getString(R.string.task_survey_delete_success), 100, true);
		} else {
			return new Progress(context.getString(R.string.task_survey_delete_failure), 100, true);
		}
	}

	/**
	 * Report the final progress to the listener
	 *
	 * @param progress progress information
	 */
	@Override
	protected void onPostExecute(Progress progress) {
		try {
			if (progressListener != null) {
				progressListener.onProgressUpdate(progress);
			}
		} catch (Exception e) {
			// When canceling the service, it is possible that the context do not exist anymore
			Log.w(LOG_TAG, String.format("Exception in onPostExecute, context probably do not exist anymore: %s", Log.getStackTraceString(e)));
		}
		super.onPostExecute(progress);
	}

	/**
	 * Send a broadcast to update the number of forms survey to upload
	 *
	 * @param count number of forms survey to upload
	 */
	private void sendBroadcastSurveyUploadQueueCount(long count) {
		Intent intent = new Intent("lu.ixtevo.pssu.androidclient.receiver.uploadqueue.survey");
		intent.putExtra("count", count);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
}
