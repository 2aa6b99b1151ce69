/*
 * Uploads the local queue of pending status rows to the directory service on whatever thread runs
 * it, reporting to an optional progress listener and to the status bar. For each row the server
 * accepts, the row is deleted, the counters and percent advance, and the remaining count is
 * broadcast. The server's current status is then read back and written to the local row. Rejected
 * rows stay queued and mark the run as failed, but the loop goes on. Each handled exit sends a
 * final result to the listener: no connection, empty queue, loop end, and token, credential or SSL
 * errors.
 */
package lu.ixtevo.pssu.androidclient.task;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.util.Calendar;
import java.util.Collection;
import java.util.Date;

import javax.net.ssl.SSLException;

import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.androidclient.activity.UploadQueueActivity;
import lu.ixtevo.pssu.androidclient.common.MakeToast;
import lu.ixtevo.pssu.androidclient.common.Notifications;
import lu.ixtevo.pssu.androidclient.database.UserStatusDataSource;
import lu.ixtevo.pssu.androidclient.database.entities.UserStatus;
import lu.ixtevo.pssu.androidclient.middleware.LdapDirectoryServiceTools;
import lu.ixtevo.pssu.androidclient.utils.LoginHelper;
import lu.ixtevo.pssu.androidclient.utils.MyApplicationState;
import lu.ixtevo.pssu.androidclient.utils.connection.Connectivity;
import lu.ixtevo.pssu.common.client.middleware.connector.directory.interfaces.IDirectoryServiceInterface;
import lu.ixtevo.pssu.common.client.middleware.exception.InsufficientCredentialsException;
import lu.ixtevo.pssu.common.client.middleware.exception.InvalidTokenException;
import lu.ixtevo.pssu.common.client.middleware.provider.MiddlewareServicesLoginProvider;
import lu.ixtevo.pssu.ds.model.SetMyStatusManualForMissionInput;
import lu.ixtevo.pssu.ds.resources.ManualStatusEnum;

/**
 * Runnable that uploads user statuses.
 * 
 */
public class StatusUploadRunnable implements Runnable {
	private static final String LOG_TAG = "StatusUploadRunnable";

	/**
	 * These counters are fields so the exception handlers can report how far the run got. For
	 * example, a token error after two accepted uploads reports 2.
	 */
	private int percent = 0;
	private long numberOfStatusesUploaded = 0;
	private long numberOfStatusesToUpload = 0;
	private final Context activityOrServiceContext;
	private final Handler handler;
	private final IProgress progressListener;

	/**
	 * Handler() binds to the calling thread's looper, so this constructor must be called on a
	 * thread that has one. Otherwise use the overload that takes a handler.
	 */
	public StatusUploadRunnable(Context activityOrServiceContext, IProgress progressListener) {
		handler = new Handler();
		this.activityOrServiceContext = activityOrServiceContext;
		this.progressListener = progressListener;
	}

	// allows passing the handler explicitly
	public StatusUploadRunnable(Context activityOrServiceContext, IProgress progressListener, Handler handler) {
		this.activityOrServiceContext = activityOrServiceContext;
		this.progressListener = progressListener;
		this.handler = handler;
	}

	/**
	 * Copies a queued row into the service input. The stored value is mapped back to the enum,
	 * millisecond timestamps become Dates, and location fields are copied as stored, with heading
	 * and speed narrowed to float.
	 */
	private static SetMyStatusManualForMissionInput convertUserStatusToSetMyStatusManualForMissionInput(UserStatus userStatus) {
		SetMyStatusManualForMissionInput input = new SetMyStatusManualForMissionInput(
				ManualStatusEnum.findByValue(userStatus.getStatus()), userStatus.getMissionId(),
				new Date(userStatus.getStatusChangeTime()));

		input.setMessage(userStatus.getMessage());

		input.setLocationTime(new Date(userStatus.getLocTime()));
		input.setLatitude(userStatus.getLocLat());
		input.setLongitude(userStatus.getLocLon());
		input.setAltitude(userStatus.getLocAlt());
		input.setHeading(userStatus.getLocHeading().floatValue());
		input.setSpeed(userStatus.getLocSpeed().floatValue());

		return input;
	}

	@Override
	public void run() {
		try {
			LdapDirectoryServiceTools serviceTools = new LdapDirectoryServiceTools(activityOrServiceContext, handler);
			// stop if internet is not available
			if (!Connectivity.isConnected(activityOrServiceContext)) {
				// With no connection, nothing is read from the database, and the result reports
				// the count uploaded so far.
				publishResult(new Progress(String.format(
						activityOrServiceContext.getString(R.string.task_event_upload_no_connection),
						numberOfStatusesUploaded), percent, true));
				return;
			}

			// connect to database
			UserStatusDataSource dataSource = new UserStatusDataSource(activityOrServiceContext);

			// count statuses to upload
			numberOfStatusesToUpload = dataSource.countStatusesToUpload();
			Log.i(LOG_TAG, String.format("%s statuses to upload", numberOfStatusesToUpload));

			// publish progress
			if (numberOfStatusesToUpload <= 0) {
				// no statuses to upload
				publishResult(new Progress(String.format(
						activityOrServiceContext.getString(R.string.task_event_upload_no_event_to_upload),
						numberOfStatusesUploaded), percent, true));
				return;
			}

			IDirectoryServiceInterface idsi = serviceTools.initDirectoryServiceInterface();
			// The rows are read once, while the percentage denominator is the count taken just
			// before.
			Collection<UserStatus> statusesToUpload = dataSource.selectStatusesToUpload();
			// keep the status upload success for the last notification
			boolean uploadSuccess = true;

			for (UserStatus status : statusesToUpload) {
				SetMyStatusManualForMissionInput smsmfmIn = convertUserStatusToSetMyStatusManualForMissionInput(status);
				String token = MiddlewareServicesLoginProvider.getInstance().getToken();
				String missionId = status.getMissionId();
				// A false return leaves the row in the table for a later run and only clears
				// uploadSuccess. A thrown exception instead ends the whole loop in the handlers
				// below.
				if (idsi.setMyStatusManual(token, missionId, smsmfmIn)) {
					// delete status
					dataSource.delete(status);
					// set counter for number statuses uploaded
					numberOfStatusesUploaded++;
					// publish progress
					percent = (int) ((numberOfStatusesUploaded * 100) / numberOfStatusesToUpload);
					// percent uses integer division by the count taken before the loop. For
					// example, 2 of 3 uploaded gives 200 / 3 = 66, and 3 of 3 gives 100.
					publishProgress(new Progress(String.format(
							activityOrServiceContext.getString(R.string.task_event_upload_status),
							numberOfStatusesUploaded), percent));

					// send broadcast event with number of statuses to upload
					sendBroadcastStatusUploadQueueCount((numberOfStatusesToUpload - numberOfStatusesUploaded));

					Log.i(LOG_TAG, String.format("User status uploaded %s/%s/%s", status.getId(), status.getStatus(),
							status.getStatusChangeTime()));

					// GET status to keep sync
					ManualStatusEnum myStatusServer = idsi.getMyStatusManual(token, missionId);
					// store last download status as last upload for keeping data sync
					UserStatus userStatusToStore = new UserStatus(Calendar.getInstance().getTimeInMillis(),
							myStatusServer.getType(), missionId, MiddlewareServicesLoginProvider.getInstance()
									.getCurrentUser());
					// The value read back from the server is stored flagged as downloaded and not
					// uploaded. The update's return value is ignored here, so no row is created
					// when none matches.
					userStatusToStore.setIsUploaded(0);
					userStatusToStore.setIsDownloaded(1);
					dataSource.updateByUserAndMissionId(userStatusToStore, 0, 1);
				} else {
					// mark the upload as failed
					uploadSuccess = false;
				}
			}

			Notifications notificationManager;
			// clear upload queue icon if all statuses were uploaded
			Progress progressResult;
			// Success means every row was accepted. The queue icon is then removed, and the user
			// is told by toast if an activity is visible. Otherwise a notification opens
			// UploadQueueActivity, bringing an existing instance to the front via
			// FLAG_ACTIVITY_REORDER_TO_FRONT.
			if (uploadSuccess) {
				notificationManager = new Notifications(activityOrServiceContext);
				notificationManager.removeStatusBarEventsToUploadIcon();

				String notificationMessage = activityOrServiceContext
						.getString(R.string.status_events_upload_success_notification);
				String notificationTitle = activityOrServiceContext
						.getString(R.string.status_events_upload_success_title);
				String notificationDetails = activityOrServiceContext
						.getString(R.string.status_events_upload_success_details);
				Intent activityIntent = new Intent(activityOrServiceContext, UploadQueueActivity.class);
				activityIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				if (MyApplicationState.isActivityVisible()) {
					handler.post(new MakeToast(activityOrServiceContext, notificationMessage, true));
				} else {
					int notificationId = 7;
					notificationManager.setStatusBarNotificationMessage(notificationId, notificationMessage,
							notificationTitle, notificationDetails, false, activityIntent, false,
							R.drawable.ic_notify_upload_queue, -1, null);
				}

				progressResult = new Progress(String.format(
						activityOrServiceContext.getString(R.string.task_event_upload_success),
						numberOfStatusesUploaded), percent, true);
			} else {
				// Rows accepted before a rejection stay deleted, and the message reports how many
				// went through.
				progressResult = new Progress(String.format(
						activityOrServiceContext.getString(R.string.task_event_upload_failed), numberOfStatusesUploaded),
						percent, true);
			}
			// publish result
			publishResult(progressResult);

		} catch (InvalidTokenException ite) {
			// log in again to get a new token
			if (LoginHelper.loginWithLastUserAfterResetAndBroadcastStatus(activityOrServiceContext, false) == 1) {
				// A login result of 1 counts as success, so the user is only asked to try again;
				// any other value also suggests contacting an administrator.
				publishResult(new Progress(String.format(
						activityOrServiceContext.getString(R.string.task_event_upload_connection_failure_try_again),
						numberOfStatusesUploaded), percent, true));
			} else {
				publishResult(new Progress(
						String.format(
								activityOrServiceContext
										.getString(R.string.task_event_upload_connection_failure_try_again_or_contact_admin),
								numberOfStatusesUploaded), percent, true));
			}
		} catch (InsufficientCredentialsException ice) {
			// No new login is attempted for missing credentials; the result points the user to an
			// administrator.
			publishResult(new Progress(String.format(
					activityOrServiceContext.getString(R.string.task_event_upload_failure_user_credentials_contact_admin),
					numberOfStatusesUploaded), percent, true));
		} catch (SSLException se) {
			// SSL failures reach the user twice, as a toast posted on the handler and as the
			// result message. Unchecked exceptions of other types are not caught here and leave
			// run.
			Log.e(LOG_TAG, "SSLException " + Log.getStackTraceString(se));
			handler.post(new MakeToast(activityOrServiceContext, activityOrServiceContext
					.getString(R.string.error_ssl), true));
			publishResult(new Progress(activityOrServiceContext.getString(R.string.error_ssl), percent, true));
		}
	}

	/**
	 * Called once per accepted row; only the first value is used. It notifies the listener, then
	 * sets the status-bar uploading icon to the percent. Failures from either, such as a listener
	 * whose context has gone, are logged and ignored, so the upload loop keeps going.
	 */
	private void publishProgress(Progress... values) {
		Progress progressResult = values[0];
		try {
			if (progressListener != null) {
				progressListener.onProgressUpdate(progressResult);
			}
			// set the status bar
			new Notifications(activityOrServiceContext).setStatusBarEventsUploadingIcon(progressResult.getPercent());
		} catch (Exception e) {
			// context probably do not exist anymore
			Log.w(LOG_TAG, String.format("Exception in onProgressUpdate, context probably do not exist anymore: %s",
					Log.getStackTraceString(e)));
		}
	}

	/**
	 * Used for final outcomes: it only notifies the listener, never the status bar, and swallows
	 * listener exceptions so run can finish.
	 */
	private void publishResult(Progress result) {
		try {
			if (progressListener != null) {
				progressListener.onProgressUpdate(result);
			}
		} catch (Exception e) {
			// context probably do not exist anymore
			Log.w(LOG_TAG, String.format("Exception in onPostExecute, context probably do not exist anymore: %s",
					Log.getStackTraceString(e)));
		}
	}

	/**
	 * Sends the remaining queue size with the same action and extra as StatusSaveTask, so a single
	 * receiver tracks both.
	 */
	private void sendBroadcastStatusUploadQueueCount(long count) {
		Intent intent = new Intent("lu.ixtevo.pssu.androidclient.receiver.uploadqueue.status");
		intent.putExtra("count", count);
		LocalBroadcastManager.getInstance(activityOrServiceContext).sendBroadcast(intent);
	}

}
