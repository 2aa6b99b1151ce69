package lu.ixtevo.pssu.androidclient.task;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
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

import javax.net.ssl.SSLException;

import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.androidclient.common.MakeToast;
import lu.ixtevo.pssu.androidclient.common.Notifications;
import lu.ixtevo.pssu.androidclient.middleware.EventServiceTools;
import lu.ixtevo.pssu.androidclient.middleware.ServiceTools;
import lu.ixtevo.pssu.androidclient.utils.LocationTools;
import lu.ixtevo.pssu.androidclient.utils.LoginHelper;
import lu.ixtevo.pssu.androidclient.utils.OfflineManagementTool;
import lu.ixtevo.pssu.androidclient.utils.connection.Connectivity;
import lu.ixtevo.pssu.common.client.middleware.connector.event.interfaces.IEventServiceInterface;
import lu.ixtevo.pssu.common.client.middleware.exception.ExpiredDataException;
import lu.ixtevo.pssu.common.client.middleware.exception.InsufficientCredentialsException;
import lu.ixtevo.pssu.common.client.middleware.exception.InvalidTokenException;
import lu.ixtevo.pssu.common.client.middleware.provider.GeoLocation2D;
import lu.ixtevo.pssu.common.client.middleware.provider.MiddlewareServicesLoginProvider;
import lu.ixtevo.pssu.common.client.middleware.provider.event.Event;
import lu.ixtevo.pssu.common.client.middleware.provider.event.EventRelatedInfo;
import lu.ixtevo.pssu.common.client.middleware.provider.sensor.LocationArchiveItem;
import lu.ixtevo.pssu.common.enums.EventSourceEnum;
import lu.ixtevo.pssu.common.enums.resourcetype.EventTypeEnum;

/**
 * AsynTask which sends the event to the remote server. The result dialog
 * message warns the user about send success or failure.
 */
@Deprecated
public class EventSendTask extends AsyncTask<Void, Void, Boolean> {
	/** Android log tag */
	private final static String LOG_TAG = "EventSendTask";
	/** The application context. Used by the task to perform activity operations. */
	protected final Context activityContext;
	/** Real event type */
	private final EventTypeEnum eventType;
	/** Event short description */
	private final String eventShortDesc;
	/** Event large description */
	private final String eventLongDesc;
	/** Event severity */
	private final Event.Severity eventSeverity;
	/** If true a dialog result is shown after send is finished */
	private final boolean showResultDialog;
	/** Used to run Toast asynchronously */
	protected final Handler handler;

	/** Event upload network tag to read from preferences for uploading */
	private String eventNetworkUpload = "";

	/** Event network upload type configuration */
	private int networkEventUploadConfig = 0;

	/**
	 * Creates an user event with his data to send remotely.
	 * 
	 * @param activityContext
	 *            {@link EventSendTask#activityContext}
	 * @param eventType
	 *            {@link EventSendTask#eventType}
	 * @param eventShortDesc
	 *            {@link EventSendTask#eventShortDesc}
	 * @param eventLongDesc
	 *            {@link EventSendTask#eventLongDesc}
	 * @param eventSeverity
	 *            {@link EventSendTask#eventSeverity}
	 * @param showResultDialog
	 *            {@link EventSendTask#showResultDialog}
	 */
	public EventSendTask(final Context activityContext, final EventTypeEnum eventType,
			final String eventShortDesc, final String eventLongDesc, final Event.Severity eventSeverity,
			final boolean showResultDialog) {
		super();
		this.activityContext = activityContext;
		this.eventType = eventType;
		this.eventShortDesc = eventShortDesc;
		this.eventLongDesc = eventLongDesc;
		this.eventSeverity = eventSeverity;
		this.showResultDialog = showResultDialog;
		// The no-argument Handler binds to the Looper of the thread that builds the task, so the
		// task must be created on a thread with a Looper, normally the UI thread, for posted
		// toasts to run there.
		handler = new Handler();
	}

	/***
	 * Sends the event from location to middleware (GPX or elements from Event
	 * Service).
	 * 
	 * @param params
	 *            Nothing, no parameters needed
	 * @return true if event has been sent, false otherwise
	 */
	@SuppressLint("SimpleDateFormat")
	@Override
	protected Boolean doInBackground(final Void... params) {
		// Set this task to low priority, to not prevent GUI to work smoothly
		ServiceTools.setThreadToLowestPriority();
		// Get event location
		return sendOrSaveEventWithLocation();
	}

	/***
	 * Sends the event from location to middleware (GPX or elements from Event
	 * Service).
	 * 
	 * @return true if event has been sent, false otherwise
	 */
	private Boolean sendOrSaveEventWithLocation() {
		// Get location
		final LocationManager locManager = (LocationManager) activityContext
				.getSystemService(Context.LOCATION_SERVICE);
		// Only the GPS provider is read, and it may have no fix yet; a null location gives an
		// event with no location archive item rather than failing.
		final Location location = locManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		final Date dateNow = new Date();
		// The time correction runs only for a real fix, so the archive item below gets the
		// adjusted time.
		if (location != null) {
			// If location is earlier the actual date, correct it
			LocationTools.correctWrongLocationTime(location, dateNow);
		}

		// Init Event service interface
		final IEventServiceInterface eventServiceInterface = new EventServiceTools(activityContext,
				handler).initEventServiceInterface();

		// Build and send the event to middleware
		final LocationArchiveItem locationArchiveItem = location != null ? new LocationArchiveItem(
				new Date(location.getTime()), new GeoLocation2D(location.getLatitude(), location
						.getLongitude()), location.getAltitude(), null, null) : null;
		Event event;
		// User data
		final SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(activityContext);
		// A missing device id preference is sent as an empty physical id, not null.
		final String physicalId = settings.getString(
				activityContext.getString(R.string.settings_tag_device_id), "");
		final EventRelatedInfo eventRelatedInfo = new EventRelatedInfo(null, null, null,
				physicalId, MiddlewareServicesLoginProvider.getInstance().getCurrentUser(), null);
		final String missionId = MiddlewareServicesLoginProvider.getInstance().getCurrentMissionId();

		// The event time is the moment of sending; the location keeps its own fix time inside the
		// archive item.
		event = new Event(dateNow, eventSeverity,
				EventSourceEnum.EVENT_SOURCE_ANDROID_PHONE_CLIENT.name(), eventType, eventShortDesc,
				eventLongDesc, locationArchiveItem, eventRelatedInfo, null, missionId);

		// A null or empty eventId means "not on the server", and the event is then saved on the
		// device; expired marks a rejection that must not be stored.
		String eventId = null;
		boolean expired = false;

		// Check user preferences for auto upload and upload config
		Boolean automaticUpload = settings.getBoolean(
				activityContext.getString(R.string.settings_tag_app_automatic_upload), true);

		// The preference holds an integer as a string, defaulting to "2"; it must parse, as
		// parseInt throws on any other text.
		eventNetworkUpload = settings.getString(
				activityContext.getString(R.string.settings_tag_user_pref_upload_event), "2");

		networkEventUploadConfig = Integer.parseInt(eventNetworkUpload);

		// This if has no braces and covers only the try below; when upload is off or the network
		// type is not allowed, eventId stays null and the event goes to the offline queue.
		if (automaticUpload
				&& Connectivity.isDataAlowedToBeSent(activityContext, networkEventUploadConfig))
			try {
				// Add event to middleware
				eventId = eventServiceInterface.publishEvent(event,
						MiddlewareServicesLoginProvider.getInstance().getToken());
			} catch (final InvalidTokenException invalidTokenException) {
				// A new login is started, but this event is not retried; with eventId still null
				// it is saved for later upload.
				Log.w(LOG_TAG, "InvalidTokenException, login again to get new token");
				LoginHelper.loginWithLastUserAfterResetAndBroadcastStatus(activityContext, false);
			} catch (final InsufficientCredentialsException exception) {
				Log.e(LOG_TAG, String.format(
						"InsufficientCredentialsException user %s profile should be changed",
						MiddlewareServicesLoginProvider.getInstance().getCurrentUser()));
				final Notifications notifications = new Notifications(activityContext);
				// The event is still saved on the device after the user is notified.
				notifications.setStatusBarNotificationInvalidCredentials();
			} catch (final ExpiredDataException expiredDataException) {
				Log.e(LOG_TAG, "ExpiredDataException " + Log.getStackTraceString(expiredDataException));
				// Expired data counts as success, so it is neither shown as a failure nor queued
				// to be sent again.
				expired = true;
			} catch (final SSLException sslException) {
				Log.e(LOG_TAG, "SSLException in sendRegistrationIdToLdap "
						+ Log.getStackTraceString(sslException));
				final MakeToast toast = new MakeToast(activityContext,
						activityContext.getString(R.string.error_ssl), true);
				// doInBackground runs off the UI thread, so the toast is posted through the
				// handler.
				handler.post(toast);
			}

		// Event Id has to be not null
		if ((eventId != null && eventId.length() > 0) || expired) {
			// Returning true skips offline storage; an expired event is dropped here.
			return true;
		} else {
			// Save events waiting for upload
			Log.i(LOG_TAG, "Event has not been saved on remote server, saved on device for later sending");
			// A missing mission is only logged; the event is still saved.
			if (missionId == null) {
				Log.w(LOG_TAG, "Current mission is null, cannot add it to GPX file");
			}
			final OfflineManagementTool tool = new OfflineManagementTool(activityContext);
			// Save event in a GPX file in currently upload GPX file
			tool.saveEventToWaitForUpload(event);
			// Send broadcast for badge count of the event upload list
			final long countEventsWaitingForUpload = tool.countEventsWaitingForUpload();
			// The count is read after saving, so the badge includes this event.
			sendBroadcastEventUploadQueueCount(countEventsWaitingForUpload);
			return false;
		}
	}

	/**
	 * Runs on the UI thread; the dialog needs an activity context that may be gone by now, so any
	 * failure is only logged.
	 */
	@Override
	protected void onPostExecute(final Boolean result) {
		try {
			if (showResultDialog) {
				// Show success message when sending, and failure message is
				// failed
				final AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
				builder.setCancelable(true);
				if (result) {
					builder.setIcon(android.R.drawable.ic_dialog_info)
							.setTitle(R.string.task_event_dialog_sent_success_title)
							.setMessage(activityContext.getString(R.string.task_event_dialog_sent_success));
				} else {
					builder.setIcon(android.R.drawable.ic_dialog_alert)
							.setTitle(R.string.task_event_dialog_sent_failure_title)
							.setMessage(activityContext.getString(R.string.task_event_dialog_sent_failure));
				}
				// Show dialog
				final Dialog dialog = builder.create();
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
			}
		} catch (final Exception e) {
			Log.w(LOG_TAG, String.format(
					"Exception in onPostExecute, context probably do not exist anymore: %s",
					Log.getStackTraceString(e)));
		}
		super.onPostExecute(result);
	}

	/**
	 * Send broadcast for badge count of the event upload list
	 * 
	 * @param countEventsWaitingForUpload
	 *            Count of events which still waiting for upload
	 */
	private void sendBroadcastEventUploadQueueCount(final long countEventsWaitingForUpload) {
		// The same action and long "count" extra are sent by the other upload classes, so
		// receivers read all of them alike.
		final Intent intent = new Intent("lu.ixtevo.pssu.androidclient.receiver.uploadqueue.event");
		intent.putExtra("count", countEventsWaitingForUpload);
		LocalBroadcastManager.getInstance(activityContext).sendBroadcast(intent);
	}
}
