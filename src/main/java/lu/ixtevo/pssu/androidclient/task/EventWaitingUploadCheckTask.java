package lu.ixtevo.pssu.androidclient.task;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import lu.ixtevo.pssu.androidclient.common.Notifications;
import lu.ixtevo.pssu.androidclient.middleware.ServiceTools;
import lu.ixtevo.pssu.androidclient.utils.OfflineManagementTool;

/**
 * AsynTask which checks whether events are waiting for upload, broadcasts
 * their count and removes the status bar icon when none is left.
 */
public class EventWaitingUploadCheckTask extends AsyncTask<Void, Void, Boolean> {
	/** Android log tag */
	private final static String LOG_TAG = "EventWaitingUploadCheckTask";
	/** The application context. Used by the task to perform activity operations. */
	private final Context context;

	/**
	 * Creates a task checking the events waiting for upload.
	 * 
	 * @param context
	 *            {@link EventWaitingUploadCheckTask#context}
	 */
	public EventWaitingUploadCheckTask(final Context context) {
		super();
		// The context is used from the worker thread and again in onPostExecute.
		this.context = context;
	}

	/***
	 * Counts the events waiting for upload and broadcasts the count.
	 * 
	 * @param params
	 *            Nothing, no parameters needed
	 * @return true if events are waiting for upload, false otherwise
	 */
	@Override
	protected Boolean doInBackground(final Void... params) {
		// Set this task to low priority, to not prevent GUI to work smoothly
		ServiceTools.setThreadToLowestPriority();

		// Get count of events waiting for upload
		final long countEventsWaitingForUpload = new OfflineManagementTool(
				context).countEventsWaitingForUpload();
		// Send broadcast for badge count of the event upload list
		sendBroadcastEventUploadQueueCount(countEventsWaitingForUpload);

		// The broadcast above is sent even for zero, so the badge is reset when the queue is
		// empty.
		if (countEventsWaitingForUpload > 0) {
			Log.i(LOG_TAG,
					String.format("%s events to upload",
							countEventsWaitingForUpload));
			return true;
		}

		return false;
	}

	@Override
	protected void onPostExecute(final Boolean result) {
		try {
			final Notifications notifications = new Notifications(context);
			// The icon is only removed here, never added; with events still waiting it is left as
			// it was.
			if (!result) {
				// Remove event_uploading status bar icon
				notifications.removeStatusBarEventsToUploadIcon();
			}
		} catch (final Exception e) {
			Log.w(LOG_TAG, String.format(
					"Exception in onPostExecute, context probably do not exist anymore: %s",
					Log.getStackTraceString(e)));
		}
		super.onPostExecute(result);
	}

	/**
	 * Send broadcast for badge count of the event upload list
	 * 
	 * @param countEventsWaitingForUpload
	 *            Count of events which still waiting for upload
	 */
	private void sendBroadcastEventUploadQueueCount(
			final long countEventsWaitingForUpload) {
		// Same action and "count" extra as the other senders of the upload queue badge.
		final Intent intent = new Intent("lu.ixtevo.pssu.androidclient.receiver.uploadqueue.event");
		intent.putExtra("count", countEventsWaitingForUpload);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
}
