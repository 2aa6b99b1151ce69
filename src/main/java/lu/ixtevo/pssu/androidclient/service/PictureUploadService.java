/*
 * Keeps picture uploads running as a sticky, bindable service. Pictures given to
 * addPictureToUpload are copied into a per-user, per-mission temporary directory. Background
 * threads later drain that directory by calling uploadPicture for each file. Passes start on
 * connectivity changes, on local broadcasts asking for all pictures or a single path, when a
 * picture is added, and as delayed retries from eventOnTask. The lock and isPictureUploading flag
 * keep whole-directory passes from overlapping, and each file's result comes back through
 * eventOnTask.
 */
package lu.ixtevo.pssu.androidclient.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Set;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.androidclient.common.MakeToast;
import lu.ixtevo.pssu.androidclient.common.Notifications;
import lu.ixtevo.pssu.androidclient.common.Settings;
import lu.ixtevo.pssu.androidclient.middleware.ServiceTools;
import lu.ixtevo.pssu.androidclient.task.BroadcastUploadQueuePictureAndVideoCountTask;
import lu.ixtevo.pssu.androidclient.task.PictureUploadTask;
import lu.ixtevo.pssu.androidclient.utils.LoginHelper;
import lu.ixtevo.pssu.androidclient.utils.MyApplicationState;
import lu.ixtevo.pssu.androidclient.utils.OfflineManagementTool;
import lu.ixtevo.pssu.androidclient.utils.connection.Connectivity;
import lu.ixtevo.pssu.common.client.middleware.provider.MiddlewareServicesLoginProvider;
import lu.ixtevo.task.IntTaskListener;
import lu.ixtevo.task.TaskEvent;

/**
 * This Service is in charge of managing pictures from the UploadQueue.
 * - upload
 */
public class PictureUploadService extends Service implements IntTaskListener {

	private static final String LOG_TAG = "PictureUploadService";

	/**
	 * Created with the looper of the thread that builds the service. Toasts posted through it from
	 * worker threads therefore run on that thread, and registerReceiver is given it so
	 * connectivity callbacks arrive there too.
	 */
	protected final Handler mHandler = new Handler();
	/**
	 * Monitor held for an entire pass over the temporary picture directory in uploadAllPictures.
	 */
	private final Object pictreUploadLock = new Object();
	/**
	 * Returned from onBind, so bound clients reach this instance through getService and can call
	 * addPictureToUpload directly.
	 */
	private final IBinder mBinder = new ServicePictureUploadBinder();

	/**
	 * Uploads all pending pictures when the connectivity changes, automatic upload is enabled
	 * and the connection allows sending data.
	 */
	private final BroadcastReceiver mConnectivityChangeIntentReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
	        try {
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
				// The upload type is stored as a string and parsed; "2" is used when the
				// preference is unset. A non-numeric value throws NumberFormatException, which the
				// catch below turns into a log line.
				String uploadTypePref = prefs.getString(getString(R.string.settings_tag_user_pref_upload_picture), "2");
				int uploadType = Integer.parseInt(uploadTypePref);
				Boolean appAutomaticUpload = prefs.getBoolean(getString(R.string.settings_tag_app_automatic_upload), true);

				// Both the automatic-upload switch and Connectivity's check for this upload type
				// must pass. The pass runs on a new thread so onReceive returns promptly.
				if (appAutomaticUpload && Connectivity.isDataAlowedToBeSent(context, uploadType)) {
					new UploadAllPicturesTask().start();
				}
	        } catch (Exception e) {
	        	Log.e(LOG_TAG, String.format("Exception in onReceive %s", Log.getStackTraceString(e)));
			}
		}
	};

	/**
	 * Handles requests to upload all pending pictures or a single picture.
	 */
	private final BroadcastReceiver mUploadPictureIntentReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
	        try {
	            // One receiver serves both local actions; the action string selects a full pass or
	            // a single-file upload.
	            if (UPLOAD_PICTURES.equals(intent.getAction())) {

	            	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
	            	String uploadTypePref = prefs.getString(getString(R.string.settings_tag_user_pref_upload_picture), "2");
    				int uploadType = Integer.parseInt(uploadTypePref);

    				// Unlike the connectivity receiver, an explicit request ignores the
    				// automatic-upload switch and tells the user by toast when sending is not
    				// allowed.
    				if (Connectivity.isDataAlowedToBeSent(context, uploadType)) {
    					new UploadAllPicturesTask().start();
	            	} else {
                        mHandler.post(new MakeToast(PictureUploadService.this, getString(R.string.error_not_connected)));
	            	}
    			} else if (UPLOAD_PICTURE.equals(intent.getAction())) {
    				// The file is uploaded from this path as given, without first being copied
    				// into the temporary directory.
    				String path = intent.getStringExtra(UPLOAD_PICTURE_EXTRA_PARAM_PATH);
    				new UploadPictureTask(path).start();
	            }
	        } catch (Exception e) {
	        	Log.e(LOG_TAG, String.format("Exception in onReceive %s", Log.getStackTraceString(e)));
			}
		}
	};

	/**
	 * This BroadcastReceiver is notified when an UploadQueue status count update request is sent.
	 * It broadcasts the picture and video upload queue counts.
	 */
	private final BroadcastReceiver mUploadQueueStatusUpdateRequestReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			new BroadcastUploadQueuePictureAndVideoCountTask(PictureUploadService.this).start();
		}
	};

	/**
	 * Set and cleared only inside uploadAllPictures while holding pictreUploadLock. It is read
	 * before the lock is taken, so a pass requested while another is running returns at once
	 * instead of waiting.
	 */
	private Boolean isPictureUploading = false;

	@Override
	public void onCreate() {
		// Sits outside the try block, so a failure here propagates out of onCreate before any
		// receiver is registered.
		ServiceTools.CreateNotification(this, this.getClass().getName(), 99, 1);

	    try {
            // Register the receivers for connectivity changes, upload requests and upload queue count requests
			this.registerReceiver(mConnectivityChangeIntentReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION), null, mHandler);
			LocalBroadcastManager.getInstance(PictureUploadService.this).registerReceiver(mUploadPictureIntentReceiver, new IntentFilter(UPLOAD_PICTURES));
			// The same receiver is registered once per action; the single unregisterReceiver call
			// in onDestroy removes it for both filters.
			LocalBroadcastManager.getInstance(PictureUploadService.this).registerReceiver(mUploadPictureIntentReceiver, new IntentFilter(UPLOAD_PICTURE));
			LocalBroadcastManager.getInstance(PictureUploadService.this).registerReceiver(mUploadQueueStatusUpdateRequestReceiver, new IntentFilter("lu.ixtevo.pssu.androidclient.receiver.uploadqueue.requestupdate"));
			// Set only after all three registrations succeed; if one throws, onDestroy skips
			// unregistering entirely.
			mReceiversRegistered = true;

			MiddlewareServicesLoginProvider.getInstance().setSavePermanently(new Settings(this).getTmpPropertiesFileAbsolutePath());

        } catch (Exception e) {
            Log.e(LOG_TAG, String.format("Exception in onCreate %s", Log.getStackTraceString(e)));
        }
	}

    /**
     * Initialised when the instance is constructed, before onCreate runs, so onDestroy never
     * unregisters receivers that were never registered.
     */
    private boolean mReceiversRegistered = false;

	@Override
	public void onDestroy() {
		try {
			// Stop receiving messages
			if (mReceiversRegistered) {
				// The connectivity receiver was registered on the context and the other two on
				// LocalBroadcastManager, so each is removed from the place it was added.
				this.unregisterReceiver(mConnectivityChangeIntentReceiver);
				LocalBroadcastManager.getInstance(PictureUploadService.this).unregisterReceiver(mUploadPictureIntentReceiver);
				LocalBroadcastManager.getInstance(PictureUploadService.this).unregisterReceiver(mUploadQueueStatusUpdateRequestReceiver);
				mReceiversRegistered = false;
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, String.format("Exception in onDestroy %s", Log.getStackTraceString(e)));
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return this.mBinder;
	}

	public class ServicePictureUploadBinder extends Binder {
		public PictureUploadService getService() {
			return PictureUploadService.this;
		}
	}

	/**
	 * Copies the picture into the queue directory first. It then either starts a full pass, which
	 * also sends the new copy, or only rebroadcasts the queue counts so listeners see the added
	 * item.
	 */
	public void addPictureToUpload(String path) {
		savePictureToTmpDir(path);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		Boolean appAutomaticUpload = prefs.getBoolean(getString(R.string.settings_tag_app_automatic_upload), true);
		String uploadTypePref = prefs.getString(getString(R.string.settings_tag_user_pref_upload_picture), "2");
		// This method has no catch, so a non-numeric preference throws to the caller instead of
		// being logged.
		int uploadType = Integer.parseInt(uploadTypePref);

		// Upload the pictures if automatic upload and good connection available
		if (appAutomaticUpload && Connectivity.isDataAlowedToBeSent(getBaseContext(), uploadType)) {
			new UploadAllPicturesTask().start();
		} else {
			// Broadcast the updated upload queue counts
			new BroadcastUploadQueuePictureAndVideoCountTask(PictureUploadService.this).start();
		}
	}

	/**
	 * Save the picture given by path to the tmp directory
	 */
	private String savePictureToTmpDir(String path) {
		// Returns the destination path on success and null when the source is missing or any read,
		// write or close fails; failures are only logged.
		try {
			// Get the picture path that will be created to use for the copy operation
			String destDirectory = createPictureTmpDirectory();
			File origFile = new File(path);
			InputStream in = new FileInputStream(origFile);
			FileOutputStream out = null;
			try {
			// The original file name is kept, so a second picture with the same name for the same
			// user and mission overwrites the earlier copy.
			String destPath = destDirectory + "/" + origFile.getName();
			out = new FileOutputStream(destPath);

			byte[] buffer = new byte[1024];
		    int read;
		    // Copies in 1024-byte chunks until read signals end of stream; a 2500-byte file takes
		    // writes of 1024, 1024 and 452 bytes.
		    while((read = in.read(buffer)) > 0){
		    	out.write(buffer, 0, read);
		    }
			return destPath;
			} finally {
				try {
					in.close();
				} finally {
					if (out != null) {
						out.close();
					}
				}
			}
		} catch (FileNotFoundException e) {
			Log.w(LOG_TAG, "Exception in savePictureToTmpDir: " + Log.getStackTraceString(e));
		} catch (IOException e) {
			Log.w(LOG_TAG, "Exception in savePictureToTmpDir: " + Log.getStackTraceString(e));
		}

		return null;
	}


	/**
	 * Creates picture tmp directory based on user id
	 */
	protected String createPictureTmpDirectory()
	{
		String userId = MiddlewareServicesLoginProvider.getInstance().getCurrentUser();
		String missionId = MiddlewareServicesLoginProvider.getInstance().getCurrentMissionId();
		OfflineManagementTool offlineManagementTool = new OfflineManagementTool(this);
		String picturesDirPath = offlineManagementTool.createPictureDirectoryPath(userId, missionId);
		return picturesDirPath;
	}

	@Override
	public void eventOnTask(TaskEvent event) {
		try {
			int code = event.getEventType();

			// 0 and 210 are handled as success, 211 triggers a delayed retry
			if (code != 211 && code != 0 && code != 210) {
				// Any other code is a failure: a toast is shown and no retry is scheduled.
				String message = getString(R.string.act_picture_upload_failure);
				mHandler.post(new MakeToast(this, message));
				return;
			} else if (code == 0 || code == 210) {
				String message = getString(R.string.act_picture_upload_success);

                try {
                    Notifications notificationTool = new Notifications(PictureUploadService.this);
                    // A visible activity gets a toast; otherwise a status-bar notification carries
                    // the same message.
                    if (MyApplicationState.isActivityVisible()) {
                        mHandler.post(new MakeToast(this, message, true));
                    } else {
                        notificationTool.setStatusBarNotificationMessage(3, message, message, "",  true, null, false, R.drawable.ic_notify_pictures_success, -1, null);
                    }

                } catch (Exception e) {
                    Log.w(LOG_TAG, "Notification problem on old android versions:" + Log.getStackTraceString(e));
                }
			} else if (code == 211) {
				//let's find out first if the user has uploads enabled
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
				// When automatic upload is off, no retry is scheduled.
				Boolean appAutomaticUpload = prefs.getBoolean(getString(R.string.settings_tag_app_automatic_upload), true);

				if (appAutomaticUpload) {
					// A one-thread executor runs a whole-directory pass after 10 seconds. Calling
					// shutdown right after scheduling still lets that delayed task run, and then
					// the thread ends. UploadAllPicturesTask is used here only as a Runnable,
					// never started as its own thread.
					ScheduledThreadPoolExecutor execute = new ScheduledThreadPoolExecutor(1);
					execute.schedule(new UploadAllPicturesTask(), 10, TimeUnit.SECONDS);
					execute.shutdown();
				}
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, "Exception in eventOnTask: " + Log.getStackTraceString(e));
		}
	}

	/**
	 * Requires device id and host preferences to be set. It then derives the mission and user from
	 * the file path and hands the file to PictureUploadTask with this service as listener, so the
	 * result arrives in eventOnTask.
	 */
	protected void uploadPicture(String picturePath) {
		try {

			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

			String deviceId = prefs.getString(getString(R.string.settings_tag_device_id), ""); // retrieve deviceid from settings

			// A missing device id is reported by toast as well as in the log, while a missing host
			// below is only logged; in both cases no task is started.
			if (deviceId == null || deviceId.length() <= 0) {
				Log.e(LOG_TAG, "device ID is not configured in settings");
				mHandler.post(new MakeToast(this, getString(R.string.error_settings_device_id_not_configured)));
				return;
			}

			String host = prefs.getString(getString(R.string.settings_tag_mw_host), ""); // retrieve  host base from preferences

			if (host == null || host.length() <= 0) {
				Log.e(LOG_TAG, "host is null in settings, unpossible to connect");
				return;
			}

			OfflineManagementTool offLineManagementTool = new OfflineManagementTool(this);
			String missionId = OfflineManagementTool.parseMissionInPicturePath(picturePath);
			String userId = offLineManagementTool.parseUserInPicturePath(picturePath);
			MiddlewareServicesLoginProvider.getInstance().getToken();
			(new PictureUploadTask(this, picturePath, missionId , userId, this, true)).startTask();//async Task

		} catch (Exception e) {
			Log.e(LOG_TAG, "Exception in uploadPicture: " + Log.getStackTraceString(e));
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The intent is ignored, since all work arrives through broadcasts, binding or
		// addPictureToUpload; START_STICKY asks the system to recreate the service after it is
		// killed.
		return Service.START_STICKY;
	}

	/**
	 * Runs uploadPicture for one path on its own thread without taking the upload lock, so it can
	 * run alongside a full pass.
	 */
	private class UploadPictureTask extends Thread {
		private final String picturePath;
		private UploadPictureTask(String picturePath) {
			this.picturePath = picturePath;
		}

		@Override
		public void run() {
			try {
				uploadPicture(this.picturePath);
			} catch (Exception e) {
				Log.e(LOG_TAG, "Exception in UploadPictureTask run: " + Log.getStackTraceString(e));
			}
		}
	}

	/**
	 * Runs one full pass over the temporary directory. The receivers and addPictureToUpload start
	 * it as a thread, and the retry executor runs it as a Runnable.
	 */
	private class UploadAllPicturesTask extends Thread {
		@Override
		public void run() {
			try {
				uploadAllPictures();
			} catch (Exception e) {
				Log.e(LOG_TAG, "Exception in UploadAllPicturesTask run: " + Log.getStackTraceString(e));
			}
		}

		private void uploadAllPictures() {
			if (!PictureUploadService.this.isPictureUploading) {
				synchronized (pictreUploadLock) {
					PictureUploadService.this.isPictureUploading = true;
					try {

					//just be sure that the user is authenticated
					if (!MiddlewareServicesLoginProvider.getInstance().isAuthenticated()) {
						// When the provider reports no authentication, a login as the last user is
						// attempted before any file is listed or sent.
						LoginHelper.loginWithLastUserAfterResetAndBroadcastStatus(PictureUploadService.this, false);
					}

					OfflineManagementTool offLineManagementTool = new OfflineManagementTool(PictureUploadService.this);
					Set<String> picturesList =  offLineManagementTool.getPicturesFromTmpDirectory();

					// A null or empty set ends the pass without touching the notification.
					if (picturesList != null && picturesList.size() > 0){
						int totalPictures = picturesList.size();
						int currentUploadedPictures = 0;
						Notifications notificationTool = new Notifications(PictureUploadService.this);

						for ( String picturePath : picturesList) {
							uploadPicture(picturePath);
							currentUploadedPictures++;
							notificationTool.setStatusBarPicturesUploadingIcon((int)(currentUploadedPictures / totalPictures));
						}
						notificationTool.removeStatusPictureUploadingIcon();
					}
					} finally {
						// Cleared in finally, so an exception during login, listing or an upload
						// does not leave later passes returning early.
						PictureUploadService.this.isPictureUploading = false;
					}
				}
			}
		}
	}

	/**
	 * Local broadcast actions handled by mUploadPictureIntentReceiver; UPLOAD_PICTURE also needs
	 * the path extra below.
	 */
	public static final String UPLOAD_PICTURES = "lu.ixtevo.pssu.androidclient.service.PictureUploadService.UPLOAD_PICTURES";
	public static final String UPLOAD_PICTURE = "lu.ixtevo.pssu.androidclient.service.PictureUploadService.UPLOAD_PICTURE";
	public static final String UPLOAD_PICTURE_EXTRA_PARAM_PATH = "lu.ixtevo.pssu.androidclient.service.PictureUploadService.UPLOAD_PICTURE_EXTRA_PARAM_PATH";
}
