/*
 * For each event type the application sends, deletes the .gpx files in that type's upload folder
 * and then counts the events still waiting. The count is broadcast locally, and a count of zero
 * also clears the status bar icon for events to upload. A finished Progress carrying a success or
 * failure message goes to the optional listener on the UI thread.
 */
package lu.ixtevo.pssu.androidclient.task;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.io.File;

import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.androidclient.common.Notifications;
import lu.ixtevo.pssu.androidclient.common.Settings;
import lu.ixtevo.pssu.androidclient.middleware.ServiceTools;
import lu.ixtevo.pssu.androidclient.utils.OfflineManagementTool;
import lu.ixtevo.pssu.androidclient.utils.file.FileTools;
import lu.ixtevo.pssu.common.enums.resourcetype.EventTypeEnum;

/**
 * Removes GPX archive files from the event upload folders and reports the count of events still waiting for upload
 */
public class EventQueueCleaningTask extends AsyncTask<Void, Progress, Progress>{

	private static final String LOG_TAG = "EventQueueCleaningTask";
	
	private final IProgress progressListener;
	private final Context activityOrServiceContext;

	public EventQueueCleaningTask(Context activityOrServiceContext, IProgress progressListener) {
		this.activityOrServiceContext = activityOrServiceContext;
		this.progressListener = progressListener;
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected Progress doInBackground(Void... params) {
    	ServiceTools.setThreadToLowestPriority();

		Settings settings = new Settings(this.activityOrServiceContext);
		OfflineManagementTool offlineManagementTool = new OfflineManagementTool(activityOrServiceContext);
		
		// remove archive files for all events
		EventTypeEnum[] eventTypeEnums = OfflineManagementTool.getEventTypesSentByApplication();
		for (EventTypeEnum event : eventTypeEnums){
			String tmpFolderPath = settings.getTmpEventToUploadDirAbsolutePath(event);
			File tmpFolder = new File(tmpFolderPath);
			// Folders that do not exist yet are skipped rather than created.
			if(tmpFolder.exists()){
				FileTools.deleteFilesInDirectory(tmpFolder, new String[]{".gpx"}, true);
			}
		}

		// count events remaining
		long count = offlineManagementTool.countEventsWaitingForUpload();
		sendBroadcastEventUploadQueueCount(count);
		
		Progress progress;
		// Zero remaining events gives the success text; for example, 2 remaining gives the failure
		// text formatted with 2. Both Progress objects use value 100 and the flag true.
		if (count == 0) {
			Notifications notif = new Notifications(this.activityOrServiceContext);
			notif.removeStatusBarEventsToUploadIcon();
			progress = new Progress(
					String.format(this.activityOrServiceContext.getString(R.string.task_event_cleaning_success),
							count),
					100, true);
		} else {
			progress = new Progress(
					String.format(this.activityOrServiceContext.getString(R.string.task_event_cleaning_failed),
							count),
					100, true);
		}
		
		return progress;
	}
	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected void onPostExecute(Progress result) {
		try{
			// The listener is optional; with null, the result is only computed and broadcast.
			if(progressListener != null){
				progressListener.onProgressUpdate(result);		
			}
		}catch(Exception ex){
			Log.w(LOG_TAG, String.format("Exception in onPostExecute, context probably do not exist anymore: %s",
					Log.getStackTraceString(ex)));
		}
		super.onPostExecute(result);
	}
	
	/**
	 * Sends the count as a long extra named "count", so receivers must read it as a long.
	 */
	private void sendBroadcastEventUploadQueueCount(long eventsCountForUpload){
    	
    	Intent intent = new Intent("lu.ixtevo.pssu.androidclient.receiver.uploadqueue.event");
    	intent.putExtra("count", eventsCountForUpload);
    	LocalBroadcastManager.getInstance(activityOrServiceContext).sendBroadcast(intent);
    }
}
