/*
 * Builds an Event from the last known GPS fix, the stored device id, the current user and the
 * current mission, and saves it for later upload through OfflineManagementTool. It then broadcasts
 * the new queue count locally. The result is true only when the event was stored. The task must be
 * constructed on a thread with a Looper, because the Handler created there is used to show toasts
 * from the background thread.
 */
package lu.ixtevo.pssu.androidclient.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.util.Date;

import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.androidclient.common.MakeToast;
import lu.ixtevo.pssu.androidclient.utils.LocationTools;
import lu.ixtevo.pssu.androidclient.utils.OfflineManagementTool;
import lu.ixtevo.pssu.common.client.middleware.provider.GeoLocation2D;
import lu.ixtevo.pssu.common.client.middleware.provider.MiddlewareServicesLoginProvider;
import lu.ixtevo.pssu.common.client.middleware.provider.event.Event;
import lu.ixtevo.pssu.common.client.middleware.provider.event.EventRelatedInfo;
import lu.ixtevo.pssu.common.client.middleware.provider.sensor.LocationArchiveItem;
import lu.ixtevo.pssu.common.enums.EventSourceEnum;
import lu.ixtevo.pssu.common.enums.resourcetype.EventTypeEnum;

/**
 * Task to save an event with the last known GPS location and the current mission for later upload
 */
public class EventSaveTask extends AsyncTask<Void, Void, Boolean>{
	private static final String LOG_TAG = "EventSaveTask";
    protected final Handler handler;
    protected final Context activityContext;

    private final EventTypeEnum eventType;
    private final String eventShortDesc;
    private final String eventLongDesc;
    private final Event.Severity eventSeverity;

	/**
	 * 
	 * @param activityContext this context is needed in particular to display toast to user
	 */
	public EventSaveTask(Context activityContext, EventTypeEnum eventType, String eventShortDesc, String eventLongDesc,
			Event.Severity eventSeverity) {
		this.activityContext = activityContext;
		this.eventType = eventType;
		this.eventShortDesc = eventShortDesc;
		this.eventLongDesc = eventLongDesc;
		this.eventSeverity = eventSeverity;
		
		// A no-argument Handler binds to the constructing thread's Looper, and construction throws
		// on a thread without one; toasts posted here run on that thread.
		handler = new Handler();
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	protected Boolean doInBackground(Void... params) {
		return saveEventWithLocation();
	}

	/**
	 * Function who build the event with all required information and store the
	 * event for latter sending
	 */
	private Boolean saveEventWithLocation() {
		LocationArchiveItem posItem;
		LocationManager locationManager = (LocationManager) activityContext.getSystemService(Context.LOCATION_SERVICE);
		// Can return null when the GPS provider has no fix, and it needs location permission;
		// without that permission it throws SecurityException.
		Location lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		Date now = new Date();
		
		//Correct last obtained Location with invalid time
		if (lastKnownLocation != null)
			LocationTools.correctWrongLocationTime(lastKnownLocation, now);
		
		if(lastKnownLocation != null){
			posItem = new LocationArchiveItem(new Date(
					lastKnownLocation.getTime()), new GeoLocation2D(
					lastKnownLocation.getLatitude(),
					lastKnownLocation.getLongitude()),
					lastKnownLocation.getAltitude(), null, null);
		} else {
			// Without a fix, the event is still saved, but with no position.
			posItem=  null;
		}

		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(activityContext);
		// An unset device id becomes an empty string rather than null.
		String deviceId = sharedPref.getString(
				activityContext.getString(R.string.settings_tag_device_id), "");
		EventRelatedInfo eventInfo = new EventRelatedInfo(null, null, null, deviceId,
				MiddlewareServicesLoginProvider.getInstance().getCurrentUser(), null);

		String missionId = MiddlewareServicesLoginProvider.getInstance().getCurrentMissionId();
		OfflineManagementTool offline = new OfflineManagementTool(activityContext);
		Boolean isAdded = false;
		// Without a current mission the event is dropped. The warning toast is posted through the
		// handler because this code runs off the UI thread.
		if (missionId == null) {
			Log.w(LOG_TAG,"Current mission is null, cannot add it to GPX file");

			handler.post(new MakeToast(activityContext,
					activityContext.getString(R.string.error_mission_not_selected)));
			
			isAdded = false;
		} else {
			Event event = new Event(now, eventSeverity,
					EventSourceEnum.EVENT_SOURCE_ANDROID_PHONE_CLIENT.name(),
					eventType,eventShortDesc, eventLongDesc, posItem, eventInfo, null, missionId);
			
			Log.i(LOG_TAG, "Event saved on device for later sending with severity " + eventSeverity);
			offline.saveEventToWaitForUpload(event);
			
			isAdded = true;
		}

		// Broadcast in both branches, so receivers refresh the count even when nothing was added.
		sendBroadcastEventUploadQueueCount(offline.countEventsWaitingForUpload());
		return isAdded;
	}
	
	private void sendBroadcastEventUploadQueueCount(long eventsCountForUpload){
    	
    	Intent intent = new Intent("lu.ixtevo.pssu.androidclient.receiver.uploadqueue.event");
    	intent.putExtra("count", eventsCountForUpload);
    	LocalBroadcastManager.getInstance(activityContext).sendBroadcast(intent);
    }
}
