/*
 * Uploads POI GPX files queued offline to the mapelement service, one network call per file, on a
 * low-priority background thread. doInBackground checks connectivity and the user's network
 * preference, counts the queue, then loops over the queued file names: each is converted to a POI,
 * sent with a mission id and deleted only when the server reports success. Each success updates
 * the shared counters, publishes a Progress and broadcasts the remaining queue size. The UI-thread
 * callbacks pass every Progress to the optional listener.
 */
package lu.ixtevo.pssu.androidclient.task;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import javax.net.ssl.SSLException;

import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.androidclient.common.MakeToast;
import lu.ixtevo.pssu.androidclient.common.Notifications;
import lu.ixtevo.pssu.androidclient.middleware.MapelementServiceTools;
import lu.ixtevo.pssu.androidclient.middleware.ServiceTools;
import lu.ixtevo.pssu.androidclient.middleware.retrofit.MapelementServiceAPI;
import lu.ixtevo.pssu.androidclient.middleware.retrofit.ResponseHelper;
import lu.ixtevo.pssu.androidclient.utils.MyApplicationState;
import lu.ixtevo.pssu.androidclient.utils.OfflineManagementTool;
import lu.ixtevo.pssu.androidclient.utils.connection.Connectivity;
import lu.ixtevo.pssu.androidclient.view.DTOSceneItemPointAdapter;
import lu.ixtevo.pssu.common.client.middleware.provider.MiddlewareServicesLoginProvider;
import lu.ixtevo.pssu.mapelement.dto.response.DTOUpdateResult;
import lu.ixtevo.xml.gpx.GpxType;
import lu.ixtevo.xml.gpx.tool.GpxFileTool;

import retrofit2.Response;

/**
 * The result type and the progress type are both Progress, so the listener gets intermediate and
 * final states through the same callback.
 */
public class PoiUploadTask extends AsyncTask<Void, Progress, Progress> {

	private final Context activityOrServiceContext;
	private final IProgress progressListener;
	/**
	 * Used to post toasts from the background thread; new Handler() binds to the Looper of the
	 * thread running the constructor, so those constructors must run on a thread that has one.
	 */
	private final Handler handler;
	private String fallbackMissionId;
	private static final String LOG_TAG = "PoiUploadTask";

	private String mapelementNetworkUpload = "";
	private int networkUploadParams = 0;

	/**
	 * Counters written only by doInBackground; percent is also put into every early-exit and error
	 * Progress, so it reports how far the loop got.
	 */
	private int percent = 0;
	private long numberOfPoisUploaded = 0;
	private long numberOfPoisToUpload = 0;

	public PoiUploadTask(Context activityOrServiceContext, IProgress progressListener) {
		this.handler = new Handler();
		this.activityOrServiceContext = activityOrServiceContext;
		this.progressListener = progressListener;
	}

	/**
	 * Leaves fallbackMissionId null, so POIs whose GPX carries no mission are skipped.
	 */
	public PoiUploadTask(Context activityOrServiceContext, IProgress progressListener, Handler handler) {
		this.activityOrServiceContext = activityOrServiceContext;
		this.progressListener = progressListener;
		this.handler = handler;
	}

	/**
	 * The fallback mission id is used only for GPX files that do not name their own mission.
	 */
	public PoiUploadTask(Context activityOrServiceContext, IProgress progressListener, String fallbackMissionId) {
		this.handler = new Handler();
		this.activityOrServiceContext = activityOrServiceContext;
		this.progressListener = progressListener;
		this.fallbackMissionId = fallbackMissionId;
	}

	@Override
	protected Progress doInBackground(Void... params) {

		ServiceTools.setThreadToLowestPriority();
		// The instance is not kept; it is built only for whatever its constructor does with the
		// context and handler.
		new MapelementServiceTools(activityOrServiceContext, handler);

		// Retrieve user setting parameter
		final SharedPreferences mapElementPrefs = PreferenceManager.getDefaultSharedPreferences(activityOrServiceContext);
		mapelementNetworkUpload = mapElementPrefs.getString(activityOrServiceContext.getString(R.string.settings_tag_user_pref_upload_map_element), "2");
		// The stored preference is a string and is parsed to the int that
		// Connectivity.isDataAlowedToBeSent expects.
		networkUploadParams = Integer.parseInt(mapelementNetworkUpload);

		try {
			if (!Connectivity.isConnected(activityOrServiceContext)) {
				return new Progress(activityOrServiceContext.getString(R.string.task_map_element_upload_no_connection), percent, true);
			}

			if (!Connectivity.isDataAlowedToBeSent(activityOrServiceContext, networkUploadParams)) { return new Progress(activityOrServiceContext.getString(R.string.task_map_element_upload_wrong_connection_user_pref), percent, true); }

			// Retrieve PoiGpx to upload
			OfflineManagementTool offlineManagementTool = new OfflineManagementTool(activityOrServiceContext);
			numberOfPoisToUpload = offlineManagementTool.countPoisWaitingForUpload();
			Log.i(LOG_TAG, String.format("%s pois to upload", numberOfPoisToUpload));
			// An empty queue returns before any service API is built.
			if (numberOfPoisToUpload <= 0) { return new Progress(activityOrServiceContext.getString(R.string.task_event_upload_no_event_to_upload), percent, true); }

			MapelementServiceAPI api = MapelementServiceTools.buildMapelementServiceAPI(activityOrServiceContext, false);
			Iterator<String> gpxIterator = offlineManagementTool.loadPoisGpxFileNameWaitingForUpload().iterator();
			boolean allUploaded = true;
			while (gpxIterator.hasNext()) {
				String gpxFileName = gpxIterator.next();
				GpxType gpx = GpxFileTool.readGpxFile(gpxFileName, false, true);
				DTOSceneItemPointAdapter poi = MapelementServiceTools.convertGpxToPoi(gpx);
				String missionId = MapelementServiceTools.getMissionFromPoiGpx(gpx);
				// A mission id read from the GPX takes priority over the fallback.
				if (missionId == null) {
					missionId = fallbackMissionId;
				}
				DTOUpdateResult result = null;
				if (missionId != null) {
					// execute() makes a blocking call, which this background thread allows; the
					// login token is fetched for each request.
					Response<DTOUpdateResult> response = api.addPoiToMission(MiddlewareServicesLoginProvider.getInstance().getToken(), missionId, poi).execute();
					ResponseHelper.checkResponse(activityOrServiceContext, response);

					result = response.body();
				} else {
					Log.w(LOG_TAG, "Poi not send because mission Id is null");
				}
				// A null result means either no mission id or an empty response body; the file is
				// then kept for a later run and the loop goes on with the next file.
				if (result == null || result.getCode() == DTOUpdateResult.Code.FAIL) {
					allUploaded = false;
				} else {
					// Deleting the file removes the POI from the offline queue, so the same POI is
					// not sent again on the next run.
					new File(gpxFileName).delete();
					// Update the user interface components.
					numberOfPoisUploaded = numberOfPoisUploaded + 1;
					// Integer percentage of the count taken at the start, for example 3 uploaded
					// of 4 gives 300 / 4 = 75.
					percent = (int) ((numberOfPoisUploaded * 100) / numberOfPoisToUpload);
					publishProgress(new Progress(String.format(activityOrServiceContext.getString(R.string.task_event_upload_status), numberOfPoisUploaded), percent));

					// Reports the remaining queue size, for example 4 - 3 = 1.
					sendBroadcastPoiUploadQueueCount(numberOfPoisToUpload - numberOfPoisUploaded);

					Log.i(LOG_TAG, String.format("Poi uploaded %s", result));
				}
			}
			// Success is reported only when no file failed or was skipped.
			if (allUploaded) {
				Notifications notifications = new Notifications(activityOrServiceContext);
				String eventUploadSuccess = activityOrServiceContext.getString(R.string.status_mapelement_upload_success_notification);
				if (MyApplicationState.isActivityVisible()) {
					// The toast is posted through the handler because this code runs off the UI
					// thread.
					handler.post(new MakeToast(activityOrServiceContext, eventUploadSuccess, true));
					notifications.removeStatusBarMapElementUploadingIcon();
				} else {
					notifications.setStatusBarNotificationMessage(10, eventUploadSuccess, activityOrServiceContext.getString(R.string.status_mapelement_upload_success_title), activityOrServiceContext.getString(R.string.status_mapelement_upload_success_details), false, null, false, R.drawable.ic_notify_map_element_library, -1, null);
				}
				return new Progress(String.format(activityOrServiceContext.getString(R.string.task_event_upload_success), numberOfPoisUploaded), percent, true);
			} else {
				return new Progress(String.format(activityOrServiceContext.getString(R.string.task_event_upload_failed), numberOfPoisUploaded), percent, true);
			}
		} catch (SSLException e) {
			Log.e(LOG_TAG, "SSLException: " + Log.getStackTraceString(e));
			return new Progress(activityOrServiceContext.getString(R.string.error_ssl), percent, true);
		} catch (IllegalStateException e) {
			Log.w(LOG_TAG, Log.getStackTraceString(e));
			return new Progress(activityOrServiceContext.getString(R.string.task_event_upload_connection_failure_try_again), percent, true);
		} catch (IOException e) {
			e.printStackTrace();
			return new Progress(activityOrServiceContext.getString(R.string.task_event_upload_connection_failure_try_again), percent, true);
		}
	}

	/**
	 * Runs on the UI thread; the listener call and icon update are wrapped because the context may
	 * be gone by the time progress arrives.
	 */
	@Override
	protected void onProgressUpdate(Progress... values) {
		final Progress p = values[0];
		try {
			if (progressListener != null) {
				progressListener.onProgressUpdate(p);
			}

			Notifications notifications = new Notifications(activityOrServiceContext);
			notifications.setStatusBarMapElementUploadingIcon();
		} catch (Exception e) {
			Log.w(LOG_TAG, String.format("Exception in onProgressUpdate, context probably do not exist anymore: %s", Log.getStackTraceString(e)));
		}
		super.onProgressUpdate(values);
	}

	/**
	 * Delivers the final Progress, including any early-exit or error Progress, to the listener on
	 * the UI thread.
	 */
	@Override
	protected void onPostExecute(Progress result) {
		final Progress p = result;
		try {
			if (progressListener != null) {
				progressListener.onProgressUpdate(p);
			}
		} catch (Exception e) {
			Log.w(LOG_TAG, String.format("Exception in onPostExecute, context probably do not exist anymore: %s", Log.getStackTraceString(e)));
		}
		super.onPostExecute(result);
	}
	
	/**
	 * The action string and the long "count" extra match those in PoiWaitingUploadCheckTask, so
	 * one receiver can handle both; LocalBroadcastManager keeps the intent inside the app process.
	 */
	private void sendBroadcastPoiUploadQueueCount(long count) {
		final String ACTION_POI_UPDATE = "lu.ixtevo.pssu.androidclient.receiver.uploadqueue.poi";
		
		Intent in = new Intent(ACTION_POI_UPDATE);
		in.putExtra("count", count);
		
		LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(activityOrServiceContext);
		broadcastManager.sendBroadcast(in);
	}

}
