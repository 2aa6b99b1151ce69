package lu.ixtevo.pssu.androidclient.task;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import lu.ixtevo.pssu.androidclient.common.Notifications;
import lu.ixtevo.pssu.androidclient.database.UserStatusDataSource;
import lu.ixtevo.pssu.androidclient.middleware.ServiceTools;

/**
 * Task to check if there is a status waiting for upload to the server
 */
public class StatusWaitingUploadCheckTask extends AsyncTask<Void, Void, Boolean> {

	// Logging
	private final static String LOG_TAG = "StatusWaitingUploadCheckTask";
	/**
	 * Variables which contains the application context (not always an activity context).
	 */
	private final Context context;

	/**
	 * Generate the task and set the reference context (could be an activity, a service or a receiver).
	 *
	 * @param context the activity or service context
	 */
	public StatusWaitingUploadCheckTask(Context context) {
		this.context = context;
	}

	/**
	 * Count the statuses waiting for upload and broadcast the count.
	 *
	 * @param params not used
	 *
	 * @return true if at least one status is waiting to be uploaded
	 */
	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			// Lower priority keeps the database count from competing with the UI thread.
			ServiceTools.setThreadToLowestPriority();

			UserStatusDataSource userStatusDataSource = new UserStatusDataSource(context);
			int numberOfWaitingStatuses = userStatusDataSource.countStatusesToUpload();
			// The count is broadcast even when it is 0, so listeners can clear a stale count.
			sendBroadcastStatusUploadQueueCount(numberOfWaitingStatuses);
			if (numberOfWaitingStatuses > 0) {
				Log.i(LOG_TAG, String.format("%s statuses to upload", numberOfWaitingStatuses));
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			// After any error the result is true, so onPostExecute leaves the upload icon as it is.
			Log.e(LOG_TAG, "Exception in doInBackground: " + Log.getStackTraceString(e));
		}
		return true;
	}

	/**
	 * Remove the upload icon from the status bar when no status is waiting
	 *
	 * @param isWaitingEvent true=status waiting to be uploaded
	 */
	@Override
	protected void onPostExecute(Boolean isWaitingEvent) {
		try {
			Notifications notifications = new Notifications(context);
			// This task only removes the icon and never adds it. doInBackground never returns
			// null, so the unboxing always has a value.
			if (!isWaitingEvent) {
				notifications.removeStatusBarEventsToUploadIcon();
			}
		} catch (Exception e) {
			// When canceling the service, it is possible that the context do not exist anymore
			Log.w(LOG_TAG, String.format("Exception in onPostExecute, context probably do not exist anymore: %s", Log.getStackTraceString(e)));
		}
		super.onPostExecute(isWaitingEvent);
	}

	/**
	 * Send a broadcast to update the number of statuses to upload
	 *
	 * @param numberOfStatusesToUpload number of statuses to upload
	 */
	private void sendBroadcastStatusUploadQueueCount(long numberOfStatusesToUpload) {
		// This uses the same action and long "count" extra as StatusUploadTask. The int count is
		// widened to long by the parameter.
		Intent intent = new Intent("lu.ixtevo.pssu.androidclient.receiver.uploadqueue.status");
		intent.putExtra("count", numberOfStatusesToUpload);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
}
