/*
 * Records a manual status chosen by the user, with an optional message and the last known GPS
 * position, as a pending-upload row in the local database, off the main thread. Before inserting,
 * it reads the first stored row for the same user and mission and compares it with the new status
 * to choose a confirmation toast. The toast is posted through the handler to the thread that built
 * the task. Unless an exception is thrown, the number of rows waiting for upload is broadcast at
 * the end. The task result is true only when the insert succeeded.
 */
package lu.ixtevo.pssu.androidclient.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.util.Calendar;
import java.util.List;

import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.androidclient.common.MakeToast;
import lu.ixtevo.pssu.androidclient.database.UserStatusDataSource;
import lu.ixtevo.pssu.androidclient.database.entities.UserStatus;
import lu.ixtevo.pssu.common.client.middleware.provider.MiddlewareServicesLoginProvider;
import lu.ixtevo.pssu.ds.resources.ManualStatusEnum;

/**
 * Saves the quick status (emergency, safe) on the device for later upload.
 * 
 */
public class StatusSaveTask extends AsyncTask<Void, Void, Boolean> {
	private static final String LOG_TAG = "StatusSaveTask";

	protected final Context activityContext;
	/** The handler can be used to post to the main UI thread */
	protected final Handler handler;
	private final ManualStatusEnum manualStatus;
	private final String message;

	/**
	 * The task must be constructed on a thread with a looper, normally the main thread, because
	 * the Handler binds to it and every toast is posted there.
	 */
	public StatusSaveTask(Context context, ManualStatusEnum manualStatus, String message) {
		this.activityContext = context;
		this.manualStatus = manualStatus;
		this.message = message;
		handler = new Handler();
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			// Any exception is logged and becomes a false result, with no queue-count broadcast.
			// One example is the SecurityException the location service throws when location
			// permission is missing.
			return saveStatusWithLocation();
		} catch (Exception e) {
			Log.e(LOG_TAG, "Exception in doInBackground: " + Log.getStackTraceString(e));
		}
		return false;
	}

	private Boolean saveStatusWithLocation() {
		Location loc = null;
		Boolean dataSaved = false;
		LocationManager locationManager = (LocationManager) activityContext.getSystemService(Context.LOCATION_SERVICE);
		// Only the GPS provider's cached fix is used and no new fix is requested, so loc is null
		// if GPS never produced one; the status is then saved without location fields.
		loc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

		// get connection to db
		UserStatusDataSource userStatusDataSource = new UserStatusDataSource(activityContext);

		String missionId = MiddlewareServicesLoginProvider.getInstance().getCurrentMissionId();
		String userLogin = MiddlewareServicesLoginProvider.getInstance().getCurrentUser();
		// Mission is checked before user, so when both are missing only the mission error toast
		// appears. Neither case writes a row.
		if (missionId == null) {
			Log.w(LOG_TAG, "Current mission is null, cannot save user status in DB");
			handler.post(new MakeToast(activityContext, activityContext.getString(R.string.error_mission_not_selected)));
		} else if (userLogin == null) {
			Log.w(LOG_TAG, "Current user is null, cannot save user status in DB");
			handler.post(new MakeToast(activityContext, activityContext.getString(R.string.error_user_not_logged_in)));
		} else {
			// get stored user status for toast display
			List<UserStatus> userStatusInDb = userStatusDataSource.selectByUserAndMissionId(userLogin, missionId);
			// latestStatus only chooses the toast wording; it stays UNKNOWN when no row exists for
			// this user and mission.
			ManualStatusEnum latestStatus = ManualStatusEnum.UNKNOWN;
			if (userStatusInDb.size() > 0) {
				// use the first stored status
				latestStatus = ManualStatusEnum.findByValue(userStatusInDb.get(0).getStatus());
			} else {
				Log.w(LOG_TAG, String.format("No user status in DB for user %s and mission %s", userLogin, missionId));
			}

			// store user status in db
			UserStatus userStatusToSave = UserStatus.createUserStatusToUpload(Calendar.getInstance().getTimeInMillis(),
					manualStatus.getType(), missionId, userLogin);
			// add the user's message if any
			userStatusToSave.setMessage(this.message);

			if (loc != null) {
				userStatusToSave.setLocLat(loc.getLatitude());
				userStatusToSave.setLocLon(loc.getLongitude());
				userStatusToSave.setLocAlt(loc.getAltitude());
				userStatusToSave.setLocHeading(loc.getBearing());
				userStatusToSave.setLocSpeed(loc.getSpeed());
				userStatusToSave.setLocTime(loc.getTime());
			}

			// try to insert data to database
			long result = userStatusDataSource.create(userStatusToSave);
			// A negative insert result counts as failure: no toast is shown and dataSaved stays
			// false.
			if (result >= 0) {
				Log.i(LOG_TAG, "Status saved on device for later sending");

				// check the previous status
				switch (latestStatus) {
				// A status equal to the previous one gets a confirm toast, and a different one
				// gets a new toast. For example, previous SAFE and chosen UNSAFE posts
				// toast_emergency_new. A chosen status other than SAFE or UNSAFE is saved without
				// a toast.
				case UNSAFE:
					switch (manualStatus) {
					case UNSAFE:
						handler.post(new MakeToast(activityContext, activityContext.getString(R.string.toast_emergency_confirm)));
						break;
					case SAFE:
						handler.post(new MakeToast(activityContext, activityContext.getString(R.string.toast_safe_new)));
						break;
					default:
						break;
					}
					break;
				case SAFE:
					switch (manualStatus) {
					case UNSAFE:
						handler.post(new MakeToast(activityContext, activityContext.getString(R.string.toast_emergency_new)));
						break;
					case SAFE:
						handler.post(new MakeToast(activityContext, activityContext.getString(R.string.toast_safe_confirm)));
						break;
					default:
						break;
					}
					break;
				// With no prior row (UNKNOWN) or any other previous value, each choice is treated
				// as new.
				default:
					switch (manualStatus) {
					case UNSAFE:
						handler.post(new MakeToast(activityContext, activityContext.getString(R.string.toast_emergency_new)));
						break;
					case SAFE:
						handler.post(new MakeToast(activityContext, activityContext.getString(R.string.toast_safe_new)));
						break;
					default:
						break;
					}
					break;
				}

				dataSaved = true;
			}
		}

		// Count the number of items to be uploaded and send broadcast info
		long statusesCountToUpload = userStatusDataSource.countStatusesToUpload();
		// The count is read after the insert, so it includes the new row. It is also broadcast
		// when saving was refused for a missing mission or user.
		sendBroadcastEventUploadQueueCount(statusesCountToUpload);
		return dataSaved;
	}

	/**
	 * Uses the same action and "count" extra as the upload runnable, so one receiver can track the
	 * queue size from both.
	 */
	private void sendBroadcastEventUploadQueueCount(long count) {
		// broadcast the upload queue count
		Intent intent = new Intent("lu.ixtevo.pssu.androidclient.receiver.uploadqueue.status");
		intent.putExtra("count", count);
		LocalBroadcastManager.getInstance(activityContext).sendBroadcast(intent);
	}
}
