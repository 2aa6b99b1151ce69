/*
 * Drives uploading of queued events, points of interest and statuses. A system connectivity
 * receiver starts upload tasks when the network changes, or count-check tasks when sending is not
 * allowed. Queue counts arriving as local broadcasts start the matching upload when the count is
 * positive and the network policy and automatic-upload setting permit it. Finished progress
 * reports and client requests start new count checks for all three queues. Receivers are
 * registered in onCreate and removed in onDestroy, guarded by mReceiversRegistered.
 */
package lu.ixtevo.pssu.androidclient.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.util.concurrent.ScheduledThreadPoolExecutor;

import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.androidclient.common.Settings;
import lu.ixtevo.pssu.androidclient.middleware.ServiceTools;
import lu.ixtevo.pssu.androidclient.task.EventWaitingUploadCheckTask;
import lu.ixtevo.pssu.androidclient.task.EventsUploadTask;
import lu.ixtevo.pssu.androidclient.task.IProgress;
import lu.ixtevo.pssu.androidclient.task.PoiUploadTask;
import lu.ixtevo.pssu.androidclient.task.PoiWaitingUploadCheckTask;
import lu.ixtevo.pssu.androidclient.task.Progress;
import lu.ixtevo.pssu.androidclient.task.StatusUploadTask;
import lu.ixtevo.pssu.androidclient.task.StatusWaitingUploadCheckTask;
import lu.ixtevo.pssu.androidclient.utils.connection.Connectivity;
import lu.ixtevo.pssu.common.client.middleware.provider.MiddlewareServicesLoginProvider;

public class EventAndPoiUploadService extends Service implements IProgress {
	private final static String LOG_TAG = "EventPoiUploadService";
	/**
	 * Set only after all five receivers are registered; onDestroy unregisters them only while it
	 * is true, then clears it.
	 */
	private boolean 			mReceiversRegistered = false;
	
	@Override
	public void onCreate() {
		
		try {
			ServiceTools.CreateNotification(this, getClass().getName(), 99, 1);

	        // Register our BroadcastReceiver
	        IntentFilter filter = new IntentFilter();
	        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
	        // Passing handler makes onReceive run on the looper the Handler was created with, the
	        // main thread that constructed the service.
	        this.registerReceiver(mIntentReceiver, filter, null, handler);
	
	        // register for Intents
	        LocalBroadcastManager
	          .getInstance(this)
	            .registerReceiver(
	            		mUploadQueueStatusUpdateRequestReceiver,
	              new IntentFilter("lu.ixtevo.pssu.androidclient.receiver.uploadqueue.requestupdate"));
	        LocalBroadcastManager
	          .getInstance(this)
	            .registerReceiver(
	            		mUploadQueueEventCountReceiver,
	              new IntentFilter("lu.ixtevo.pssu.androidclient.receiver.uploadqueue.event"));
	        LocalBroadcastManager
	          .getInstance(this)
	            .registerReceiver(
	            		mUploadQueuePoiCountReceiver,
	              new IntentFilter("lu.ixtevo.pssu.androidclient.receiver.uploadqueue.poi"));
	        LocalBroadcastManager
	        .getInstance(this)
	          .registerReceiver(
	        		  mUploadQueueStatusCountReceiver,
	            new IntentFilter("lu.ixtevo.pssu.androidclient.receiver.uploadqueue.status"));
	        
	        // Reached only if every registration above succeeded.
	        mReceiversRegistered = true;
	
	        // Set the tmp file in which the last valid connection token must be stored	        
	        MiddlewareServicesLoginProvider.getInstance().setSavePermanently((new Settings(this)).getTmpPropertiesFileAbsolutePath());
		} catch (Exception e) {
			// Any setup failure is logged and swallowed, so the service keeps running with
			// whatever was set up before the exception.
			Log.e(LOG_TAG, String.format("Exception in onCreate %s", Log.getStackTraceString(e)));
		}
    }
	
	@Override
	public void onDestroy() {
		try {
			if (mReceiversRegistered) {
				unregisterReceiver(mIntentReceiver);
				LocalBroadcastManager.getInstance(this).unregisterReceiver(mUploadQueueStatusUpdateRequestReceiver);
				LocalBroadcastManager.getInstance(this).unregisterReceiver(mUploadQueueEventCountReceiver);
				LocalBroadcastManager.getInstance(this).unregisterReceiver(mUploadQueuePoiCountReceiver);
				LocalBroadcastManager.getInstance(this).unregisterReceiver(mUploadQueueStatusCountReceiver);
				
				mReceiversRegistered = false;
			}
			
			// Runs on every destroy, even when the receivers were never registered; shutdown lets
			// already submitted work finish but accepts nothing new.
			scheduledThreadPoolExecutor.shutdown();
		} catch (Exception e) {
			Log.e(LOG_TAG, String.format("Exception in onDestroy %s", Log.getStackTraceString(e)));
		}
	}

	@Override
	public IBinder onBind(Intent nIntent) {
		return null;
	}
	
	// Receiver to detect network status change
	private final BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
			// Automatic upload counts as enabled when the preference has never been set.
			Boolean automaticUpload = sharedPref.getBoolean(getString(R.string.settings_tag_app_automatic_upload), true);			
			Log.d(LOG_TAG, String.format("Enable automatic upload = %s, Network upload for event and poi", automaticUpload));
			
            try {
                // Statuses ignore both the automatic-upload setting and the network policy: any
                // connection starts their upload, otherwise only their waiting count is checked.
                if (Connectivity.isConnected(context)) {
                    // The service is passed both as context and as progress listener, so its
                    // onProgressUpdate can receive the task's reports.
                    StatusUploadTask statusUploadTask = new StatusUploadTask(EventAndPoiUploadService.this, EventAndPoiUploadService.this, handler);
                    statusUploadTask.execute();
                } else {
                    StatusWaitingUploadCheckTask statusWaitingUploadCheckTask = new StatusWaitingUploadCheckTask(context);
                    statusWaitingUploadCheckTask.execute();
                }

                // The event policy is stored as a string: an unset preference gives 2, and a
                // non-numeric value throws NumberFormatException, which the catch below logs,
                // skipping both the event and poi steps.
                int networkPolicy = Integer.parseInt(sharedPref.getString(getString(R.string.settings_tag_user_pref_upload_event), "2"));
                // If data may be sent, then upload
                if (automaticUpload && Connectivity.isDataAlowedToBeSent(context, networkPolicy)) {
                    EventsUploadTask eventsUploadTask = new EventsUploadTask(EventAndPoiUploadService.this, EventAndPoiUploadService.this, handler);
                    eventsUploadTask.execute();
                } else {
                    // Otherwise check for waiting data to display the right amount of waiting operation
                    EventWaitingUploadCheckTask eventWaitingUploadCheckTask = new EventWaitingUploadCheckTask(EventAndPoiUploadService.this);
                    eventWaitingUploadCheckTask.execute();
                }

                // Points of interest have their own policy preference but share the default 2 and
                // the automatic-upload flag with events.
                networkPolicy = Integer.parseInt(sharedPref.getString(getString(R.string.settings_tag_user_pref_upload_map_element), "2"));
                // If data may be sent, then upload
                if (automaticUpload && Connectivity.isDataAlowedToBeSent(context, networkPolicy)) {
                    PoiUploadTask poiUploadTask = new PoiUploadTask(EventAndPoiUploadService.this, EventAndPoiUploadService.this, handler);
                    poiUploadTask.execute();
                } else {
                    // Otherwise check for waiting data to display the right amount of waiting operation
                    PoiWaitingUploadCheckTask poiWaitingUploadCheckTask = new PoiWaitingUploadCheckTask(EventAndPoiUploadService.this);
                    poiWaitingUploadCheckTask.execute();
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, String.format("Exception in onReceive %s", Log.getStackTraceString(e)));
            }
		}
	};

	@Override
    public void onProgressUpdate(Progress progress) {
        // Only the final report triggers recounts, and all three queues are rechecked whichever
        // upload finished.
        if (progress.isFinished()) {
            Log.d(LOG_TAG, "onProgressUpdate, check Event and Poi upload queue count");
            EventWaitingUploadCheckTask eventWaitingUploadCheckTask = new EventWaitingUploadCheckTask(this);
            eventWaitingUploadCheckTask.execute();
            PoiWaitingUploadCheckTask poiWaitingUploadCheckTask = new PoiWaitingUploadCheckTask(this);
            poiWaitingUploadCheckTask.execute();
            StatusWaitingUploadCheckTask statusWaitingUploadCheckTask = new StatusWaitingUploadCheckTask(this);
            statusWaitingUploadCheckTask.execute();
        }
    }

    // Receive the request from a client to send to them updates about queue count status
	private final BroadcastReceiver mUploadQueueStatusUpdateRequestReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Starts the same three count checks as a finished upload, answering a client's
			// requestupdate broadcast.
			Log.d(LOG_TAG, "Event and Poi upload queue count update request received");
			EventWaitingUploadCheckTask eventWaitingUploadCheckTask = new EventWaitingUploadCheckTask(EventAndPoiUploadService.this);
      eventWaitingUploadCheckTask.execute();

			PoiWaitingUploadCheckTask poiWaitingUploadCheckTask = new PoiWaitingUploadCheckTask(EventAndPoiUploadService.this);
			poiWaitingUploadCheckTask.execute();

			StatusWaitingUploadCheckTask statusWaitingUploadCheckTask = new StatusWaitingUploadCheckTask(EventAndPoiUploadService.this);
			statusWaitingUploadCheckTask.execute();
		}
	};

	/**
	 * Twenty core threads, created with the service instance and shut down in onDestroy.
	 */
	final ScheduledThreadPoolExecutor scheduledThreadPoolExecutor = new ScheduledThreadPoolExecutor(20);
	
	/**
	 * Built during construction, so it is bound to the main thread's looper; it serves the
	 * connectivity receiver and is handed to every upload task.
	 */
	private final Handler handler = new Handler();
	
	// Receive the poi queue count and start the upload if there is elements
	private final BroadcastReceiver mUploadQueuePoiCountReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
			Boolean automaticUpload = sharedPref.getBoolean(getString(R.string.settings_tag_app_automatic_upload), true);

			// A non-numeric policy preference makes parseInt throw here, before the count is even
			// read.
			int networkPolicy = Integer.parseInt(sharedPref.getString(getString(R.string.settings_tag_user_pref_upload_map_element), "2"));

			// A broadcast without a count extra reads as 0 and starts nothing.
			long poiUploadQueueCount = intent.getLongExtra("count", 0);
			
			Log.d(LOG_TAG, String.format("Poi upload queue count received %d", poiUploadQueueCount));
			// If there are elements and data may be sent, then upload
			if (poiUploadQueueCount > 0 && automaticUpload) {
                // A positive count with automatic upload on still waits for the poi policy to
                // allow sending on the current network.
                if (Connectivity.isDataAlowedToBeSent(context, networkPolicy)) {
                    PoiUploadTask poiUploadTask = new PoiUploadTask(
                            EventAndPoiUploadService.this,
                            EventAndPoiUploadService.this,
                            handler);
                    poiUploadTask.execute();
                }
			}
		}
	};

	// Receive the event queue count and start the upload if there is some elements
	private final BroadcastReceiver mUploadQueueEventCountReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            Boolean automaticUpload = sharedPref.getBoolean(getString(R.string.settings_tag_app_automatic_upload), true);

            // Parsed before the count is read, so a non-numeric event policy throws even for an
            // empty queue.
            int networkPolicy = Integer.parseInt(sharedPref.getString(getString(R.string.settings_tag_user_pref_upload_event), "2"));

            // For example a count of 4, with automatic upload on and the event policy satisfied,
            // starts one EventsUploadTask; a count of 0 starts nothing.
            long eventUploadQueueCount = intent.getLongExtra("count", 0);

            Log.d(LOG_TAG, String.format("Event upload queue count received %d", eventUploadQueueCount));
            // If there are elements and data may be sent, then upload
            if (eventUploadQueueCount > 0 && automaticUpload) {
                if (Connectivity.isDataAlowedToBeSent(context, networkPolicy)) {
                    EventsUploadTask eventsUploadTask = new EventsUploadTask(
                            EventAndPoiUploadService.this,
                            EventAndPoiUploadService.this,
                            handler);
                    eventsUploadTask.execute();
                }
            }
		}
	};

    // Receive the status queue count and start the upload if there is some elements
    private final BroadcastReceiver mUploadQueueStatusCountReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A positive count such as 3 with any connection starts StatusUploadTask, regardless
            // of automatic upload or network policy.
            long statusUploadQueueCount = intent.getLongExtra("count", 0);

            Log.d(LOG_TAG, String.format("Status upload queue count received %d", statusUploadQueueCount));
            // If there are elements and connected to network, then upload
            if (statusUploadQueueCount > 0 && Connectivity.isConnected(context)) {
                StatusUploadTask statusUploadTask = new StatusUploadTask(
                        EventAndPoiUploadService.this,
                        EventAndPoiUploadService.this,
                        handler);
                statusUploadTask.execute();
            }
        }
    };
}
