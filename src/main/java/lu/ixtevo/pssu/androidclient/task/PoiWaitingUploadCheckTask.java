/*
 * Checks in the background whether any POIs wait in the offline upload queue and broadcasts the
 * count to local receivers. The returned flag reaches onPostExecute on the UI thread, which clears
 * the uploading status-bar icon when the queue is empty.
 */
package lu.ixtevo.pssu.androidclient.task;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import lu.ixtevo.pssu.androidclient.common.Notifications;
import lu.ixtevo.pssu.androidclient.middleware.ServiceTools;
import lu.ixtevo.pssu.androidclient.utils.OfflineManagementTool;

public class PoiWaitingUploadCheckTask extends AsyncTask<Void, Void, Boolean> {

	private final Context context;
	private static final String LOG_TAG = "PoiWaitingUploadCheckTask";

	public PoiWaitingUploadCheckTask(Context context) {
		this.context = context;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		ServiceTools.setThreadToLowestPriority();
		
		OfflineManagementTool offlineManagementTool = new OfflineManagementTool(context);
		long pois = offlineManagementTool.countPoisWaitingForUpload();
		// The count is broadcast even when it is zero, so receivers can clear a stale queue
		// indicator.
		sendBroadcastPoiUploadQueueCount(pois);
		if (pois > 0) {
			Log.i(LOG_TAG, String.format("%s pois to upload", pois));
			return true;
		}
		return false;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		try {
			Notifications notifications = new Notifications(context);
			// result is never null here because doInBackground always returns true or false.
			if (result.equals(false)) {
				notifications.removeStatusBarMapElementUploadingIcon();
			}
		} catch (Exception e) {
			Log.w(LOG_TAG, String.format("Exception in onPostExecute, context probably do not exist anymore: %s", Log.getStackTraceString(e)));
		}
		super.onPostExecute(result);
	}

	/**
	 * The action string and the long "count" extra must stay the same as in PoiUploadTask for
	 * shared receivers.
	 */
	private void sendBroadcastPoiUploadQueueCount(long count) {
		final String ACTION_POI_UPDATE = "lu.ixtevo.pssu.androidclient.receiver.uploadqueue.poi";
		
		Intent in = new Intent(ACTION_POI_UPDATE);
		in.putExtra("count", count);
		
		LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
		broadcastManager.sendBroadcast(in);
	}
}
