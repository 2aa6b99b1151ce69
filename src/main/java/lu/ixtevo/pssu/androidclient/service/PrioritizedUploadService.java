package lu.ixtevo.pssu.androidclient.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.androidclient.common.Settings;
import lu.ixtevo.pssu.androidclient.middleware.ServiceTools;
import lu.ixtevo.pssu.androidclient.task.BroadcastUploadQueuePictureAndVideoCountTask;
import lu.ixtevo.pssu.androidclient.task.EventWaitingUploadCheckTask;
import lu.ixtevo.pssu.androidclient.task.IProgress;
import lu.ixtevo.pssu.androidclient.task.PoiWaitingUploadCheckTask;
import lu.ixtevo.pssu.androidclient.task.PrioritizedUploadTask;
import lu.ixtevo.pssu.androidclient.task.Progress;
import lu.ixtevo.pssu.androidclient.task.StatusWaitingUploadCheckTask;
import lu.ixtevo.pssu.androidclient.utils.connection.Connectivity;
import lu.ixtevo.pssu.common.client.middleware.provider.MiddlewareServicesLoginProvider;

/**
 *
 * Service responsible for starting the prioritized upload of queued data
 *
 */
public class PrioritizedUploadService extends Service implements IProgress {

	private static final String LOG_TAG = "PrioritizeUploadService";

	private boolean mReceiversRegistered = false;

	/**
	 * Created at construction, so receiver callbacks and anything PrioritizedUploadTask posts run
	 * on the service's main thread.
	 */
	private final Handler handler = new Handler();

	/**
	 * This BroadcastReceiver is notified when the network connection changes states
	 * When it is connected, it triggers upload
	 */
	private final BroadcastReceiver mNetworkStateIntentReceiver = new BroadcastReceiver() {
		// Upload starts on a connected state only when the automatic-upload preference is
		// enabled.
		public void onReceive(Context context, Intent intent) {

			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

			Boolean appAutomaticUpload = prefs.getBoolean(getString(R.string.settings_tag_app_automatic_upload), true);

			Log.d(LOG_TAG, String.format("New network state, automatic upload enabled? %s", appAutomaticUpload));

			try {

				// Connected with automatic upload starts an upload. Otherwise refreshes the per-queue counts.
				if (appAutomaticUpload && Connectivity.isConnected(context)) {
					Log.d(LOG_TAG, String.format("new connection -> start PrioritizedUploadTask"));

					// A new task is created per broadcast. Nothing here stops it from overlapping
					// a task started by mUploadQueueTotalUpdateReceiver.
					PrioritizedUploadTask uploader = new PrioritizedUploadTask(PrioritizedUploadService.this, PrioritizedUploadService.this, handler);
					uploader.execute();

				} else {

					Log.d(LOG_TAG, "Check queued data on disk and DBs");

					// Get and broadcast the item counts from each upload queue
					new EventWaitingUploadCheckTask(PrioritizedUploadService.this).execute();
					new PoiWaitingUploadCheckTask(PrioritizedUploadService.this).execute();
					new StatusWaitingUploadCheckTask(PrioritizedUploadService.this).execute();
				}
			} catch (Exception e) {
				Log.e(LOG_TAG, String.format("Exception in onReceive %s", Log.getStackTraceString(e)));
			}
		}
	};

	/**
	 * This BroadcastReceiver is notified when an UploadQueue status count update request is sent
	 * It broadcasts the item counts of all upload queues
	 */
	private final BroadcastReceiver mUploadQueueStatusUpdateRequestReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			Log.d(LOG_TAG, "Upload queue count update request received");

			// Broadcast all upload queue item counts
			new StatusWaitingUploadCheckTask(PrioritizedUploadService.this).execute();
			new EventWaitingUploadCheckTask(PrioritizedUploadService.this).execute();
			new PoiWaitingUploadCheckTask(PrioritizedUploadService.this).execute();
			// Picture and video counts
			new BroadcastUploadQueuePictureAndVideoCountTask(PrioritizedUploadService.this).start();
		}
	};

	/**
	 * This BroadcastReceiver is notified when the upload queue total count is sent
	 * It starts the upload when the queue is not empty and a connection is available
	 */
	private final BroadcastReceiver mUploadQueueTotalUpdateReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {

			// A missing extra reads as 0, which starts no upload.
			long count = intent.getLongExtra("count", 0L);

			Log.d(LOG_TAG, String.format("Upload queue total count %s update received", count));

			// A non-empty queue, a connection and the automatic-upload preference are all
			// needed.
			boolean appAutomaticUpload = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean(getString(R.string.settings_tag_app_automatic_upload), true);
			if (appAutomaticUpload && count > 0 && Connectivity.isConnected(context)) {

				Log.d(LOG_TAG, String.format("new data in upload queue -> start PrioritizedUploadTask"));

				PrioritizedUploadTask uploader = new PrioritizedUploadTask(PrioritizedUploadService.this, PrioritizedUploadService.this, handler);
				uploader.execute();
			}
		}
	};

	@Override
	public void onCreate() {
		try {
			ServiceTools.CreateNotification(this, this.getClass().getName(), 99, 1);

			IntentFilter filter = new IntentFilter();
			// Detect network state changes
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			this.registerReceiver(mNetworkStateIntentReceiver, filter, null, handler);

			// Register mUploadQueueStatusUpdateRequestReceiver to receive messages when an upload queue item count refresh is requested
			LocalBroadcastManager.getInstance(PrioritizedUploadService.this).registerReceiver(mUploadQueueStatusUpdateRequestReceiver, new IntentFilter("lu.ixtevo.pssu.androidclient.receiver.uploadqueue.requestupdate"));
			// Register mUploadQueueTotalUpdateReceiver to receive messages when the upload queue total count is sent
			LocalBroadcastManager.getInstance(PrioritizedUploadService.this).registerReceiver(mUploadQueueTotalUpdateReceiver, new IntentFilter("lu.ixtevo.pssu.androidclient.receiver.uploadqueue.total"));

			// Set only when all registrations above succeeded. Otherwise onDestroy unregisters
			// nothing.
			mReceiversRegistered = true;

			MiddlewareServicesLoginProvider.getInstance().setSavePermanently(new Settings(this).getTmpPropertiesFileAbsolutePath());

		} catch (Exception e) {
			Log.e(LOG_TAG, String.format("Exception in onCreate %s", Log.getStackTraceString(e)));
		}
	}


	@Override
	public void onDestroy() {
		try {
			if (mReceiversRegistered) {
				this.unregisterReceiver(mNetworkStateIntentReceiver);
				LocalBroadcastManager.getInstance(PrioritizedUploadService.this).unregisterReceiver(mUploadQueueStatusUpdateRequestReceiver);
				LocalBroadcastManager.getInstance(PrioritizedUploadService.this).unregisterReceiver(mUploadQueueTotalUpdateReceiver);

				mReceiversRegistered = false;
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, String.format("Exception in onDestroy %s", Log.getStackTraceString(e)));
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returns null, so clients cannot bind; the service is only started.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return Service.START_STICKY;
	}

	@Override
	public void onProgressUpdate(Progress progress) {
		Log.d(LOG_TAG, "onProgressUpdate");
	}
}
