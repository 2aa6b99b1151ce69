/*
 * Loads the current user's manual status for the current mission in the background, reading the
 * local database first and then, when the device is online and the session is authenticated, the
 * server. The database step always sends a local broadcast, carrying UNKNOWN when no row exists,
 * so listeners get a value before any network call. The server step writes its value to the
 * database and broadcasts it only after a successful call. Any failure leaves the last value
 * found, or UNKNOWN, as the task result.
 */
package lu.ixtevo.pssu.androidclient.task;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.util.Calendar;
import java.util.List;

import lu.ixtevo.pssu.androidclient.common.Notifications;
import lu.ixtevo.pssu.androidclient.database.UserStatusDataSource;
import lu.ixtevo.pssu.androidclient.database.entities.UserStatus;
import lu.ixtevo.pssu.androidclient.middleware.LdapDirectoryServiceTools;
import lu.ixtevo.pssu.androidclient.middleware.ServiceTools;
import lu.ixtevo.pssu.androidclient.utils.LoginHelper;
import lu.ixtevo.pssu.androidclient.utils.connection.ConnectionWatcherTool;
import lu.ixtevo.pssu.common.client.middleware.connector.directory.interfaces.IDirectoryServiceInterface;
import lu.ixtevo.pssu.common.client.middleware.exception.InsufficientCredentialsException;
import lu.ixtevo.pssu.common.client.middleware.exception.InvalidTokenException;
import lu.ixtevo.pssu.common.client.middleware.provider.MiddlewareServicesLoginProvider;
import lu.ixtevo.pssu.ds.resources.ManualStatusEnum;

/**
 * Retrieves the user's status
 */
public class StatusRetrieveTask extends AsyncTask<Void, Void, ManualStatusEnum> {
	private static final String LOG_TAG = "StatusRetrieveTask";

	protected final Context activityContext;
	protected final Handler handler;

	/**
	 * Handler() binds to the looper of the constructing thread, so the task must be built on a
	 * thread that has one, normally the main thread.
	 */
	public StatusRetrieveTask(Context context) {
		activityContext = context;
		handler = new Handler();
	}

	@Override
	protected ManualStatusEnum doInBackground(Void... params) {
		// Default result: it stays UNKNOWN when no user or mission is set, or when something
		// throws before any status is found.
		ManualStatusEnum retrievedStatus = ManualStatusEnum.UNKNOWN;

		try {
			ServiceTools.setThreadToLowestPriority();

			String currentUser = MiddlewareServicesLoginProvider.getInstance().getCurrentUser();
			String currentMissionId = MiddlewareServicesLoginProvider.getInstance().getCurrentMissionId();

			// Status rows are keyed by user and mission, so without both ids nothing is read,
			// fetched or broadcast.
			if (currentUser != null && currentMissionId != null) {
				// connect to database
				UserStatusDataSource dataSource = new UserStatusDataSource(activityContext);

				retrievedStatus = retrieveUserStatusInDB(retrievedStatus, currentUser, currentMissionId, dataSource);

				// retrieve status
				if (ConnectionWatcherTool.isNetworkConnected(activityContext) && MiddlewareServicesLoginProvider.getInstance().isAuthenticated()) {
					// The database value replaces the default first; the server is asked only when
					// a network is up and a login session exists, otherwise that database value is
					// the result.
					retrievedStatus = retrieveUserStatusOnServer(retrievedStatus, currentUser, currentMissionId, dataSource);
				}
			}
		} catch (Exception e) {
			// Every exception, including database errors, is logged and swallowed, so the task
			// returns whatever retrievedStatus held when the failure happened.
			Log.e(LOG_TAG, "Exception in doInBackground: " + Log.getStackTraceString(e));
		}

		return retrievedStatus;
	}

	/**
	 * Maps the first row returned for the user and mission to the enum, and keeps the passed-in
	 * default when there are no rows. It broadcasts in both cases, so receivers also hear UNKNOWN
	 * when nothing is stored.
	 */
	private ManualStatusEnum retrieveUserStatusInDB(ManualStatusEnum retrievedStatus, String currentUser, String currentMissionId, UserStatusDataSource dataSource) {
		List<UserStatus> userStatusInDb = dataSource.selectByUserAndMissionId(currentUser, currentMissionId);
		if (userStatusInDb.size() > 0) {
			// use the first stored status
			retrievedStatus = ManualStatusEnum.findByValue(userStatusInDb.get(0).getStatus());
		} else {
			Log.w(LOG_TAG, String.format("No user status in DB for user %s and mission %s", currentUser, currentMissionId));
		}
		// send broadcast event with status
		sendBroadcastUserStatusChangedForMission(retrievedStatus, currentMissionId);
		return retrievedStatus;
	}

	/**
	 * Asks the directory service for the status with the current token, then stores it as a
	 * downloaded row. An updateByUserAndMissionId result below 1 means no existing row was
	 * changed, so a new row is created instead.
	 */
	private ManualStatusEnum retrieveUserStatusOnServer(ManualStatusEnum retrievedStatus, String currentUser, String currentMissionId, UserStatusDataSource dataSource) {
		String token = MiddlewareServicesLoginProvider.getInstance().getToken();
		LdapDirectoryServiceTools serviceTools = new LdapDirectoryServiceTools(activityContext);
		IDirectoryServiceInterface idsi = serviceTools.initDirectoryServiceInterface();
		// On InvalidTokenException or InsufficientCredentialsException, the status read from the
		// database is kept. It is returned without being saved or broadcast again.
		try {
			retrievedStatus = idsi.getMyStatusManual(token, currentMissionId);
		} catch (InvalidTokenException e) {
			// log in again to get a new token
			Log.w(LOG_TAG, "InvalidTokenException, login again to get new token");
			// Starts a new login with the last user; this call still returns the database value,
			// without saving or broadcasting again.
			LoginHelper.loginWithLastUserAfterResetAndBroadcastStatus(activityContext, false);
			return retrievedStatus;
		} catch (InsufficientCredentialsException e) {
			Log.e(LOG_TAG, String.format("InsufficientCredentialsException user %s profile should be changed",
					MiddlewareServicesLoginProvider.getInstance().getCurrentUser()));
			Notifications notification = new Notifications(activityContext);
			// Shows a status-bar notification about invalid credentials instead of retrying; the
			// database value is returned.
			notification.setStatusBarNotificationInvalidCredentials();
			return retrievedStatus;
		}
		UserStatus userStatusToSave = UserStatus.createUserStatusDownloaded(
				Calendar.getInstance().getTimeInMillis(),
				retrievedStatus.getType(),
				currentMissionId,
				currentUser);
		if (dataSource.updateByUserAndMissionId(userStatusToSave, 0, 1) < 1) {
			dataSource.create(userStatusToSave);
		} else {
			dataSource.selectByUserAndMissionId(currentUser, currentMissionId);
		}
		// send broadcast event with status
		sendBroadcastUserStatusChangedForMission(retrievedStatus, currentMissionId);
		return retrievedStatus;
	}

	/**
	 * Receivers for this action read the status type under "status" and the mission id under
	 * "missionId"; LocalBroadcastManager delivers it only inside this app.
	 */
	private void sendBroadcastUserStatusChangedForMission(ManualStatusEnum retrievedStatus, String currentMissionId) {
		// send broadcast event with status
		Intent intent = new Intent("lu.ixtevo.pssu.androidclient.receiver.userstatus.change");
		intent.putExtra("status", retrievedStatus.getType());
		intent.putExtra("missionId", currentMissionId);
		LocalBroadcastManager.getInstance(activityContext).sendBroadcast(intent);
	}

}
