/*
 * Uploads the points of interest waiting in offline storage to the map-element service, one GPX
 * file at a time, and reports progress and a final result to an optional IProgress listener. run
 * first checks connectivity and the user's network preference, then counts the pending files. For
 * each file it reads the GPX, converts it to a POI, resolves its mission id with a fallback, and
 * posts it with the current login token. An accepted upload deletes the file, advances the percent
 * and broadcasts the remaining count. The counters and percent are instance state shared by run,
 * both publish methods and the catch blocks.
 */
package lu.ixtevo.pssu.androidclient.task;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.io.File;
import java.io.IOException;

import javax.net.ssl.SSLException;

import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.androidclient.common.MakeToast;
import lu.ixtevo.pssu.androidclient.common.Notifications;
import lu.ixtevo.pssu.androidclient.middleware.MapelementServiceTools;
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
 * Upload PointOfInterest to server inside a {@link Runnable}
 *
 *
 */
@Deprecated
public class PoiUploadRunnable implements Runnable
{
    private static final String LOG_TAG = PoiUploadRunnable.class
	    .getSimpleName();

    /**
     * Raw preference string read at the start of run and parsed into networkUploadParams.
     */
    private String mapelementNetworkUpload;
    private int networkUploadParams;

    private final Context activityOrServiceContext;
    private final IProgress progressListener;
    private final Handler handler;
    /**
     * Integer share, from 0 to 100, of the counted POIs uploaded so far; every Progress reports
     * it, and the early exits report it while it is still 0.
     */
    private int percent;
    private long numberOfPoisUploaded;
    private long numberOfPoisToUpload;

    /**
     * Null unless the third constructor is used; a POI with no mission id and no fallback is not
     * sent and counts as a failure.
     */
    private String fallbackMissionId;

    public PoiUploadRunnable(Context activityOrServiceContext,
	    IProgress progressListener)
    {
	this.mapelementNetworkUpload = "";
	this.networkUploadParams = 0;
	this.percent = 0;
	this.numberOfPoisUploaded = 0;
	this.numberOfPoisToUpload = 0;

	// Handler() binds to the looper of the thread that builds this object, so toasts posted from
	// run go to that thread.
	handler = new Handler();
	this.activityOrServiceContext = activityOrServiceContext;
	this.progressListener = progressListener;
    }

    /**
     * Uses the caller's handler instead of creating one; fallbackMissionId stays null.
     */
    public PoiUploadRunnable(Context activityOrServiceContext,
	    IProgress progressListener, Handler handler)
    {
	this.mapelementNetworkUpload = "";
	this.networkUploadParams = 0;
	this.percent = 0;
	this.numberOfPoisUploaded = 0;
	this.numberOfPoisToUpload = 0;

	this.activityOrServiceContext = activityOrServiceContext;
	this.progressListener = progressListener;
	this.handler = handler;
    }

    /**
     *
     * @param fallbackMissionId
     *            used if the pois doesn't contain missionId (custom not mission
     *            related poi)
     */
    public PoiUploadRunnable(Context activityOrServiceContext,
	    IProgress progressListener, String fallbackMissionId)
    {
	this.mapelementNetworkUpload = "";
	this.networkUploadParams = 0;
	this.percent = 0;
	this.numberOfPoisUploaded = 0;
	this.numberOfPoisToUpload = 0;

	handler = new Handler();
	this.activityOrServiceContext = activityOrServiceContext;
	this.progressListener = progressListener;
	this.fallbackMissionId = fallbackMissionId;
    }

    @Override
    public void run()
    {
	new MapelementServiceTools(activityOrServiceContext, handler);

	SharedPreferences prefs = PreferenceManager
		.getDefaultSharedPreferences(activityOrServiceContext);
	// When the preference is unset this falls back to "2". parseInt runs before the try, so a
	// non-numeric stored value leaves run as a NumberFormatException.
	mapelementNetworkUpload = prefs.getString(activityOrServiceContext.getString(R.string.settings_tag_user_pref_upload_map_element), "2");
	networkUploadParams = Integer.parseInt(mapelementNetworkUpload);

	try
	{
	    // Verify network connection
	    if (!Connectivity.isConnected(activityOrServiceContext))
	    {
		// Each early exit publishes a final result with percent still 0 and shows no notification.
		publishResult(new Progress(activityOrServiceContext
			.getString(R.string.task_map_element_upload_no_connection),
			percent, true));
		return;
	    }

	    // NETWORK IS CONNECTED
	    // Verify connection and user preference
	    if (!Connectivity.isDataAlowedToBeSent(activityOrServiceContext,
		    networkUploadParams))
	    {
	    publishResult(new Progress(
		    activityOrServiceContext.getString(R.string.task_map_element_upload_wrong_connection_user_pref),
		    percent, true));
	    return;
	    }

	    OfflineManagementTool offlineManagementTool = new OfflineManagementTool(
		    activityOrServiceContext);

	    // Check if something has to be sent
	    // Check if there is something to update, calculate the maximum
	    // number of tasks
	    numberOfPoisToUpload = offlineManagementTool
		    .countPoisWaitingForUpload();

	    Log.i(LOG_TAG,
		    String.format("%s pois to upload", numberOfPoisToUpload));

	    // Returning on zero means the percent calculation below never divides by
	    // numberOfPoisToUpload = 0.
	    if (numberOfPoisToUpload <= 0)
	    {
		publishResult(new Progress(activityOrServiceContext
			.getString(R.string.task_event_upload_no_event_to_upload),
			percent, true));
		return;
	    }

	    MapelementServiceAPI client = MapelementServiceTools
		    .buildMapelementServiceAPI(activityOrServiceContext, false);
	    boolean hasAtLeatOneUploadFailed = false;
	    for (String poiPath : offlineManagementTool
		    .loadPoisGpxFileNameWaitingForUpload())
	    {
		GpxType poiGpx = GpxFileTool.readGpxFile(poiPath, false, true);
		DTOSceneItemPointAdapter poi = MapelementServiceTools
			.convertGpxToPoi(poiGpx);

		String missionId = MapelementServiceTools
			.getMissionFromPoiGpx(poiGpx);

		if (missionId == null)
		{
		    // A mission id found in the GPX always wins over the constructor fallback.
		    missionId = fallbackMissionId;
		}

		Response<DTOUpdateResult> response = null;

		// Only POIs with a mission id are sent; the rest leave response null and fall into the
		// failure branch below.
		if (missionId != null)
		{
		    response = client
			    .addPoiToMission(
				    MiddlewareServicesLoginProvider
					    .getInstance().getToken(),
				    missionId, poi).execute();
		    ResponseHelper.checkResponse(activityOrServiceContext,
			    response);
		}
		else
		{
		    Log.w(LOG_TAG, "Poi not send because mission Id is null");
		}

		DTOUpdateResult result = response != null ? response.body()
			: null;

		// A missing body or a FAIL code marks the run as failed and leaves this GPX file on disk.
		if (result != null && result.getCode() != DTOUpdateResult.Code.FAIL)
		{
		    // The file is removed only after the server accepted the POI; the boolean result of
		    // delete is not checked.
		    new File(poiPath).delete();

		    numberOfPoisUploaded++;
		    // Multiplying before dividing keeps integer division from truncating: 3 uploaded of 4
		    // gives 300 / 4 = 75, whereas 3 / 4 * 100 would give 0.
		    percent = (int) (numberOfPoisUploaded * 100 / numberOfPoisToUpload);

		    publishProgress(new Progress(String.format(
			    activityOrServiceContext
				    .getString(R.string.task_event_upload_status),
			    numberOfPoisUploaded), percent));

		    // Send broadcast about the upload progression
		    long mapElementCount = numberOfPoisToUpload
			    - numberOfPoisUploaded;
		    sendBroadcastPoiUploadQueueCount(mapElementCount);

		    Log.i(LOG_TAG,
			    String.format("Poi uploaded %s", result));
		}
		else
		{
		    hasAtLeatOneUploadFailed = true;
		}
	    }

	    Progress progress;
	    // Success means that no attempted POI failed, even if fewer were uploaded than were
	    // counted at the start.
	    if (!hasAtLeatOneUploadFailed)
	    {
		// Create notifications
		Notifications notification = new Notifications(
			activityOrServiceContext);

		String message = activityOrServiceContext
			.getString(R.string.status_mapelement_upload_success_notification);
		// When the activity is visible, a toast is shown and the uploading icon is removed;
		// otherwise a status-bar notification carries the success message instead.
		if (MyApplicationState.isActivityVisible())
		{
		    handler.post(
			    new MakeToast(activityOrServiceContext, message, true));
		    notification.removeStatusBarMapElementUploadingIcon();
		}
		else
		{
		    notification.setStatusBarNotificationMessage(
			    10,
			    message,
			    activityOrServiceContext
				    .getString(R.string.status_mapelement_upload_success_title),
			    activityOrServiceContext
				    .getString(R.string.status_mapelement_upload_success_details),
			    false, null, false,
			    R.drawable.ic_notify_map_element_library, -1, null);
		}

		progress = new Progress(String.format(
			activityOrServiceContext
				.getString(R.string.task_event_upload_success),
			numberOfPoisUploaded), percent, true);
	    }
	    else
	    {
		// At least one poi could not be uploaded
		progress = new Progress(String.format(
			activityOrServiceContext
				.getString(R.string.task_event_upload_failed),
			numberOfPoisUploaded), percent, true);
	    }

	    publishResult(progress);
	}
	catch (SSLException e)
	{
	    Log.e(LOG_TAG, "SSLException: " + Log.getStackTraceString(e));

	    publishResult(new Progress(
		    String.format(
			    activityOrServiceContext
				    .getString(R.string.error_ssl),
			    numberOfPoisUploaded),
		    percent, true));
	}
	catch (IOException e)
	{
	    // Any other I/O failure ends the loop early, and the failure result reports how many POIs
	    // were uploaded before it.
	    e.printStackTrace();
	    publishResult(new Progress(String.format(
		    activityOrServiceContext
			    .getString(R.string.task_event_upload_failed),
		    numberOfPoisUploaded), percent, true));
	}
    }

    protected void publishProgress(Progress... values)
    {
	// Only the first value is used; it is read outside the try, so a call with no arguments throws
	// out of this method.
	Progress value = values[0];

	try
	{
	    if (progressListener != null)
	    {
		progressListener.onProgressUpdate(value);
	    }
	    // Every progress step sets the status-bar uploading icon again; the success path removes
	    // it only when an activity is visible.
	    Notifications notif = new Notifications(activityOrServiceContext);
	    notif.setStatusBarMapElementUploadingIcon();
	}
	catch (Exception e)
	{
	    // May happen if context does not exist anymore
	    Log.w(LOG_TAG,
		    String.format(
			    "Exception in onProgressUpdate, context probably do not exist anymore: %s",
			    Log.getStackTraceString(e)));
	}
    }

    protected void publishResult(Progress result)
    {
	try
	{
	    // Unlike publishProgress, this touches no notification; listener exceptions are logged and
	    // swallowed, so run can still finish.
	    if (progressListener != null)
	    {
		progressListener.onProgressUpdate(result);
	    }
	}
	catch (Exception e)
	{
	    // May happen if context does not exist anymore
	    Log.w(LOG_TAG,
		    String.format(
			    "Exception in onPostExecute, context probably do not exist anymore: %s",
			    Log.getStackTraceString(e)));
	}
    }

    /**
     * @param elemCount number of pois still waiting for upload
     */
    private void sendBroadcastPoiUploadQueueCount(long elemCount)
    {
	// LocalBroadcastManager delivers this only to receivers registered inside the same app
	// process.
	Intent affChanged = new Intent(
		"lu.ixtevo.pssu.androidclient.receiver.uploadqueue.poi");
	affChanged.putExtra("count", elemCount);
	LocalBroadcastManager.getInstance(this.activityOrServiceContext)
		.sendBroadcast(affChanged);
    }
}
