package lu.ixtevo.pssu.androidclient.task;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.net.ssl.SSLException;

import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.androidclient.activity.UploadQueueActivity;
import lu.ixtevo.pssu.androidclient.common.MakeToast;
import lu.ixtevo.pssu.androidclient.common.Notifications;
import lu.ixtevo.pssu.androidclient.database.UserStatusDataSource;
import lu.ixtevo.pssu.androidclient.database.entities.UserStatus;
import lu.ixtevo.pssu.androidclient.middleware.LdapDirectoryServiceTools;
import lu.ixtevo.pssu.androidclient.middleware.ServiceTools;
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
 * Task to upload the user statuses to the server
 */
public class StatusUploadTask extends AsyncTask<Void, Progress, Progress> {

	// Logging
	private final static String LOG_TAG = "StatusUploadTask";

	/**
	 * Variables which contains the application context (not always an activity context).
	 */
	private final Context activityOrServiceContext;

	/** Variables containing the progress (%) of the progress in the details layout. */
	private final IProgress progressListener;

	/** Handler to display the toasts. */
	private final Handler handler;

	/** Percent of progress. */
	private int percent = 0;

	/** Number of statuses uploaded. */
	private long numberOfStatusesUploaded = 0;

	/** Number of statuses to upload. */
	private long numberOfStatusesToUpload = 0;

	/**
	 * Generate the task and set the reference context (must be an activity).
	 *
	 * @param activityOrServiceContext the activity or service context
	 * @param progressListener         (progress bar and message displayed during the uploading process)
	 */
	public StatusUploadTask(Context activityOrServiceContext, IProgress progressListener) {
		// The no-argument Handler binds to the Looper of the thread that calls this constructor,
		// so it must be called on a thread with a Looper, normally the main thread. The toasts
		// posted from doInBackground then run there.
		this.handler = new Handler();
		this.activityOrServiceContext = activityOrServiceContext;
		this.progressListener = progressListener;
	}

	/**
	 * Generate the task and set the reference context (could be an activity, a service or a receiver).
	 *
	 * @param activityOrServiceContext the activity or service context
	 * @param progressListener         (progress bar and message displayed during the uploading process)
	 * @param handler                  (handler, used to make toast during the upload events (alternate login, no login, ...)
	 */
	public StatusUploadTask(Context activityOrServiceContext, IProgress progressListener, Handler handler) {
		this.activityOrServiceContext = activityOrServiceContext;
		this.progressListener = progressListener;
		this.handler = handler;
	}

	/**
	 * Convert the UserStatus to SetMyStatusManualForMissionInput.
	 *
	 * @param userStatus the locally stored status
	 *
	 * @return the input sent to the directory service
	 */
	private static SetMyStatusManualForMissionInput convertUserStatusToSetMyStatusManualForMissionInput(UserStatus userStatus) {
		SetMyStatusManualForMissionInput setMyStatusManualForMissionInput =
				new SetMyStatusManualForMissionInput(ManualStatusEnum.findByValue(userStatus.getStatus()), userStatus.getMissionId(),
						new Date(userStatus.getStatusChangeTime()));
		setMyStatusManualForMissionInput.setMessage(userStatus.getMessage());
		setMyStatusManualForMissionInput.setLocationTime(new Date(userStatus.getLocTime()));
		setMyStatusManualForMissionInput.setLatitude(userStatus.getLocLat());
		setMyStatusManualForMissionInput.setLongitude(userStatus.getLocLon());
		setMyStatusManualForMissionInput.setAltitude(userStatus.getLocAlt());
		// Heading and speed are boxed values, so every stored status must have both set before it
		// can be converted.
		setMyStatusManualForMissionInput.setHeading(userStatus.getLocHeading().floatValue());
		setMyStatusManualForMissionInput.setSpeed(userStatus.getLocSpeed().floatValue());
		return setMyStatusManualForMissionInput;
	}

	/**
	 * Upload the statuses waiting in the database to the server.
	 *
	 * @param params not used
	 *
	 * @return the final progress/status of the upload
	 */
	@Override
	protected Progress doInBackground(Void... params) {
		// Lower priority keeps the upload from competing with the UI thread.
		ServiceTools.setThreadToLowestPriority();
		try {
			LdapDirectoryServiceTools ldapDirectoryServiceTools = new LdapDirectoryServiceTools(activityOrServiceContext, handler);

			if (!Connectivity.isConnected(activityOrServiceContext)) {
				String stringFormat = activityOrServiceContext.getString(R.string.task_event_upload_no_connection);
				// No status has been sent yet, so the message reports 0 and the percent stays 0.
				String message = String.format(stringFormat, numberOfStatusesUploaded);
				return new Progress(message, percent, true);
			}
			UserStatusDataSource userStatusDataSource = new UserStatusDataSource(activityOrServiceContext);
			boolean allStatusesRemoved = true;
			// This count is read once and is the base for every percent and remaining-count figure
			// below.
			numberOfStatusesToUpload = userStatusDataSource.countStatusesToUpload();

			Log.i(LOG_TAG, String.format("%s statuses to upload", numberOfStatusesToUpload));
			if (numberOfStatusesToUpload > 0) {
				IDirectoryServiceInterface directoryServiceInterface = ldapDirectoryServiceTools.initDirectoryServiceInterface();

				// Upload the status
				List<UserStatus> userStatuses = userStatusDataSource.selectStatusesToUpload();
				for (UserStatus userStatus : userStatuses) {
					SetMyStatusManualForMissionInput setMyStatusManualForMissionInput = convertUserStatusToSetMyStatusManualForMissionInput(userStatus);
					String token = MiddlewareServicesLoginProvider.getInstance().getToken();
					String missionId = userStatus.getMissionId();
					// A status is deleted locally only when the server accepts it. A refused
					// status stays in the database for a later run and marks the run as not fully
					// successful.
					if (directoryServiceInterface.setMyStatusManual(token, missionId, setMyStatusManualForMissionInput)) {
						userStatusDataSource.delete(userStatus);
						numberOfStatusesUploaded++;
						// Multiplying before dividing keeps integer precision: with 3 of 4 sent,
						// 3*100/4 = 75, while 3/4*100 would give 0. The divisor is never 0 inside
						// this branch.
						percent = (int)(numberOfStatusesUploaded * 100 / numberOfStatusesToUpload);
						publishProgress(new Progress(String.format(activityOrServiceContext.getString(R.string.task_event_upload_status), numberOfStatusesUploaded), percent));

						// Send a broadcast to update the count in the menu
						long numberOfStatusesLeftToUpload = numberOfStatusesToUpload - numberOfStatusesUploaded;
						sendBroadcastStatusUploadQueueCount(numberOfStatusesLeftToUpload);

						Log.i(LOG_TAG, String.format("User status uploaded %s/%s/%s", userStatus.getId(), userStatus.getStatus(), userStatus.getStatusChangeTime()));

						// save the new manual status of the user
						ManualStatusEnum newStatus = directoryServiceInterface.getMyStatusManual(token, missionId);
						UserStatus newManualUserStatus = new UserStatus(Calendar.getInstance().getTimeInMillis(), newStatus.getType(), missionId,
								MiddlewareServicesLoginProvider.getInstance().getCurrentUser());
						newManualUserStatus.setIsUploaded(0);
						newManualUserStatus.setIsDownloaded(1);
						userStatusDataSource.updateByUserAndMissionId(newManualUserStatus, 0, 1);
					} else {
						allStatusesRemoved = false;
					}
				}
			} else {
				String stringFormat = activityOrServiceContext.getString(R.string.task_event_upload_no_event_to_upload);
				String message = String.format(stringFormat, numberOfStatusesUploaded);
				return new Progress(message, percent, true);
			}


			// This is only true when every status in the list was accepted. An exception skips
			// this block entirely.
			if (allStatusesRemoved) {
				// Remove upload status icon in the status bar
				Notifications notifications = new Notifications(activityOrServiceContext);
				notifications.removeStatusBarEventsToUploadIcon();

				// Warn the status uploaded in user language
				String text = activityOrServiceContext.getString(R.string.status_events_upload_success_notification);
				String title = activityOrServiceContext.getString(R.string.status_events_upload_success_title);
				String description = activityOrServiceContext.getString(R.string.status_events_upload_success_details);

				// Notify the user
				Intent intent = new Intent(activityOrServiceContext, UploadQueueActivity.class);
				// Brings an existing UploadQueueActivity to the front instead of stacking a new
				// one.
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

				// A toast is enough while an activity is shown. Otherwise the success goes to the
				// status bar.
				if (MyApplicationState.isActivityVisible()) {
					handler.post(new MakeToast(activityOrServiceContext, text, true));
				} else {
					boolean vibrator = false;
					int icon = R.drawable.ic_notify_upload_queue;

					int tickerTextId = -1;

					notifications
							.setStatusBarNotificationMessage(7, text, title, description, false, intent, vibrator, icon, tickerTextId,
									null);
				}
				return new Progress(String.format(activityOrServiceContext.getString(R.string.task_event_upload_success), numberOfStatusesUploaded), percent, true);
			} else {
				return new Progress(String.format(activityOrServiceContext.getString(R.string.task_event_upload_failed), numberOfStatusesUploaded), percent, true);
			}
		} catch (InvalidTokenException e) {
			// Statuses uploaded before the token was rejected stay deleted. The rest remain queued
			// for the next run.
			if (1 == LoginHelper.loginWithLastUserAfterResetAndBroadcastStatus(activityOrServiceContext, false)) {
				// The token was invalid, logged in again with the last user
				String stringFormat = activityOrServiceContext.getString(R.string.task_event_upload_connection_failure_try_again);
				String message = String.format(stringFormat, numberOfStatusesUploaded);
				return new Progress(message, percent, true);
			} else {
				// The token was invalid and the new login failed
				String stringFormat = activityOrServiceContext.getString(R.string.task_event_upload_connection_failure_try_again_or_contact_admin);
				String message = String.format(stringFormat, numberOfStatusesUploaded);
				return new Progress(message, percent, true);
			}
		} catch (InsufficientCredentialsException e) {
			// Problem of user credentials, contact your administrator
			String stringFormat = activityOrServiceContext.getString(R.string.task_event_upload_failure_user_credentials_contact_admin);
			String message = String.format(stringFormat, numberOfStatusesUploaded);
			return new Progress(message, percent, true);
		} catch (SSLException e) {
			Log.e(LOG_TAG, "SSLException " + Log.getStackTraceString(e));
			// The SSL error is reported twice: as a toast, and as the final progress for the
			// listener.
			handler.post(new MakeToast(activityOrServiceContext, activityOrServiceContext.getString(R.string.error_ssl), true));
			return new Progress(activityOrServiceContext.getString(R.string.error_ssl), percent, true);
		}
	}

	/**
	 * Update the progress bar and the description of the current page to display the current progression
	 *
	 * @param values progress information
	 */
	@Override
	protected void onProgressUpdate(Progress... values) {
		// publishProgress is always called with a single Progress here, so only the first value is
		// read.
		Progress progress = values[0];
		try {
			if (progressListener != null) {
				progressListener.onProgressUpdate(progress);
			}
			Notifications notifications = new Notifications(activityOrServiceContext);
			notifications.setStatusBarEventsUploadingIcon(progress.getPercent());
		} catch (Exception e) {
			// When canceling the service, it is possible that the context do not exist anymore
			Log.w(LOG_TAG, String.format("Exception in onProgressUpdate, context probably do not exist anymore: %s", Log.getStackTraceString(e)));
		}
		super.onProgressUpdate(values);
	}

	/**
	 * Report the final progress to the listener
	 *
	 * @param progress progress information
	 */
	@Override
	protected void onPostExecute(Progress progress) {
		try {
			if (progressListener != null) {
				progressListener.onProgressUpdate(progress);
			}
		} catch (Exception e) {
			// When canceling the service, it is possible that the context do not exist anymore
			Log.w(LOG_TAG, String.format("Exception in onPostExecute, context probably do not exist anymore: %s", Log.getStackTraceString(e)));
		}
		super.onPostExecute(progress);
	}

	/**
	 * Send a broadcast to update the number of statuses to upload
	 *
	 * @param numberOfStatusesToUpload number of statuses to upload
	 */
	private void sendBroadcastStatusUploadQueueCount(long numberOfStatusesToUpload) {
		// Receivers must read "count" as a long, because putExtra is given a long.
		Intent intent = new Intent("lu.ixtevo.pssu.androidclient.receiver.uploadqueue.status");
		intent.putExtra("count", numberOfStatusesToUpload);
		LocalBroadcastManager.getInstance(activityOrServiceContext).sendBroadcast(intent);
	}
}
