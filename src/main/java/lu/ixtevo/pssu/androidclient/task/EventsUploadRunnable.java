package lu.ixtevo.pssu.androidclient.task;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.io.File;

import javax.net.ssl.SSLException;

import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.androidclient.activity.UploadQueueActivity;
import lu.ixtevo.pssu.androidclient.common.MakeToast;
import lu.ixtevo.pssu.androidclient.common.Notifications;
import lu.ixtevo.pssu.androidclient.middleware.EventServiceTools;
import lu.ixtevo.pssu.androidclient.utils.LoginHelper;
import lu.ixtevo.pssu.androidclient.utils.MyApplicationState;
import lu.ixtevo.pssu.androidclient.utils.OfflineManagementTool;
import lu.ixtevo.pssu.androidclient.utils.connection.Connectivity;
import lu.ixtevo.pssu.common.client.middleware.connector.event.interfaces.IEventServiceInterface;
import lu.ixtevo.pssu.common.client.middleware.exception.ExpiredDataException;
import lu.ixtevo.pssu.common.client.middleware.exception.InsufficientCredentialsException;
import lu.ixtevo.pssu.common.client.middleware.exception.InvalidTokenException;
import lu.ixtevo.pssu.common.client.middleware.provider.MiddlewareServicesLoginProvider;
import lu.ixtevo.pssu.common.client.middleware.provider.event.Event;
import lu.ixtevo.pssu.common.enums.resourcetype.EventTypeEnum;
import lu.ixtevo.xml.gpx.GpxType;
import lu.ixtevo.xml.gpx.tool.GpxFileTool;

/**
 * Used to get all waiting GPX files and upload them to middleware, each GPX
 * file being read as XML like {@link GpxType}.
 */
@Deprecated
public class EventsUploadRunnable implements Runnable {
	/** Android log tag */
	private final static String LOG_TAG = "EventsUploadRunnable";

	/** Listener of this task to notify UI */
	private final IProgress progressListener;
	/**
	 * The application context. Used by the task to perform activity operations
	 */
	private final Context activityOrServiceContext;

	/**
	 * Network configuration of event WIFI network or MOBILE for uploading event
	 */
	private String eventNetworkUpload = "";

	/** Give the network configuration for upload */
	private int networkUploadConfig = 0;

	/** Percent of treatment advancement */
	private int percent = 0;

	/** Numbers of events uploaded */
	private long numberOfEventsUploaded = 0;

	/**
	 * Number of files at the beginning of the task, used to show an advance
	 * status
	 */
	private long numberOfEventsToUpload = 0;

	/** Used to run Toast asynchronously */
	private final Handler handler;

	/** Mission Id fallback value, when its GPX value is not present */
	private String fallbackMissionId;

	/**
	 * Creates an event upload task to upload all events waiting for upload.
	 * 
	 * @param activityOrServiceContext
	 *            {@link EventsUploadRunnable#activityOrServiceContext}
	 * @param progressListener
	 *            {@link EventsUploadRunnable#progressListener}
	 */
	public EventsUploadRunnable(final Context activityOrServiceContext,
			final IProgress progressListener) {
		super();
		// This Handler binds to the Looper of the constructing thread, which may differ from the
		// thread that calls run(); use the Handler constructor when building off a Looper thread.
		this.handler = new Handler();
		this.activityOrServiceContext = activityOrServiceContext;
		this.progressListener = progressListener;
	}

	/**
	 * Creates an event upload task to upload all events waiting for upload.
	 * 
	 * @param activityOrServiceContext
	 *            {@link EventsUploadRunnable#activityOrServiceContext}
	 * @param progressListener
	 *            {@link EventsUploadRunnable#progressListener}
	 * @param handler
	 *            {@link EventsUploadRunnable#handler}
	 */
	public EventsUploadRunnable(final Context activityOrServiceContext,
			final IProgress progressListener, final Handler handler) {
		super();
		this.activityOrServiceContext = activityOrServiceContext;
		this.progressListener = progressListener;
		// This constructor and the first one leave fallbackMissionId null, so GPX files without a
		// mission are skipped and stay on disk.
		this.handler = handler;
	}

	/**
	 * Creates an event upload task to upload all events waiting for upload.
	 * 
	 * @param activityOrServiceContext
	 *            {@link EventsUploadRunnable#activityOrServiceContext}
	 * @param progressListener
	 *            {@link EventsUploadRunnable#progressListener}
	 * @param fallbackMissionId
	 *            {@link EventsUploadRunnable#fallbackMissionId}
	 */
	public EventsUploadRunnable(final Context activityOrServiceContext,
			final IProgress progressListener, final String fallbackMissionId) {
		super();
		this.handler = new Handler();
		this.activityOrServiceContext = activityOrServiceContext;
		this.progressListener = progressListener;
		this.fallbackMissionId = fallbackMissionId;
	}

	@Override
	public void run() {
		// Init Event utilities
		final EventServiceTools eventTools = new EventServiceTools(
				activityOrServiceContext, handler);

		// Get upload event configuration
		final SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(activityOrServiceContext);

		eventNetworkUpload = settings.getString(
				activityOrServiceContext
						.getString(R.string.settings_tag_user_pref_upload_event),
				"2");

		// The preference must be an integer string; "2" is used when it is unset.
		networkUploadConfig = Integer.parseInt(eventNetworkUpload);

		try {
			// With no allowed network, one final result is published with percent still 0 and no
			// files are read.
			if (!Connectivity.isDataAlowedToBeSent(activityOrServiceContext,
					networkUploadConfig)) {
				final Progress progress = new Progress(
						activityOrServiceContext
								.getString(R.string.task_event_upload_no_connection),
						percent, true);
				publishResult(progress);
			} else {
				final OfflineManagementTool tool = new OfflineManagementTool(
						activityOrServiceContext);

				// Get number of events to upload
				numberOfEventsToUpload = tool.countEventsWaitingForUpload();

				Log.i(LOG_TAG, String.format("%s events to upload",
						numberOfEventsToUpload));

				// No upload is attempted and no event service interface is built when the queue is
				// empty.
				if (numberOfEventsToUpload <= 0) {
					final Progress progress = new Progress(
							activityOrServiceContext
									.getString(R.string.task_event_upload_no_event_to_upload),
							percent, true);
					publishResult(progress);
				} else {
					// Init Data service interface and upload task

					final IEventServiceInterface eventServiceInterfaceFinal = eventTools
							.initEventServiceInterface();

					// If one event has failed, do not delete GPX file
					boolean allEventSentSuccessfully = true;

					// Every file is read and published on its own, type by type, so one failing
					// file does not stop the rest.
					for (final EventTypeEnum eventType : OfflineManagementTool
							.getEventTypesSentByApplication()) {
						// Get all waiting file GPX path and double loop to
						// upload all events one by one
						for (final String fileName : tool
								.loadEventsGpxFileNameWaitingForUpload(eventType)) {
							// Load GPX file to XML like Object
							final GpxType gpx = GpxFileTool.readGpxFile(
									fileName, false, true);
							// Convert GPX file to Event then upload it
							final Event event = EventServiceTools
									.convertGpxToEvent(gpx);
							
							String missionId = EventServiceTools
									.getMissionFromEventGpx(gpx);
							
							// Use fallback missionId when the GPX has none
							if (missionId == null){
								missionId = fallbackMissionId;
							}
							
							// Check mission is set
							if (missionId != null) {
								String eventId = null;
								// Only ExpiredDataException and SSLException are handled per file;
								// InvalidTokenException and InsufficientCredentialsException leave
								// both loops and end the run, keeping files not yet sent.
								try {
									// Add event
									eventId = eventServiceInterfaceFinal
											.publishEvent(
													event,
													MiddlewareServicesLoginProvider
															.getInstance()
															.getToken());

									// Event Id has to be not null
									if (eventId != null && eventId.length() > 0) {
										// The file is deleted only after the server returned a
										// non-empty id, so an unsent event is never lost.
										deleteEventFile(fileName);
										numberOfEventsUploaded++;
										// Update percent of treatment
										percent = (int) (100 * numberOfEventsUploaded / numberOfEventsToUpload);
										final Progress progress = new Progress(
												String.format(
														activityOrServiceContext
																.getString(R.string.task_event_upload_status),
														numberOfEventsUploaded),
												percent);
										publishProgress(progress);
										// Send broadcast for badge count of the
										// event upload list
										sendBroadcastEventUploadQueueCount(numberOfEventsToUpload
												- numberOfEventsUploaded);

										Log.i(LOG_TAG, String.format(
												"Event message uploaded %s",
												eventId));
									} else {
										// Keep the file and go on with the
										// next event
										allEventSentSuccessfully = false;
									}
								} catch (final ExpiredDataException expiredDataException) {
									// If data has expired, remove file even if
									// not sent in order to not loop events
									deleteEventFile(fileName);
								} catch (final SSLException sslException) {
									// The file is kept and the loop goes on; the run is marked
									// as not fully sent.
									allEventSentSuccessfully = false;
									Log.e(LOG_TAG, "SSLException "
											+ Log.getStackTraceString(sslException));
									handler.post(new MakeToast(
											activityOrServiceContext,
											activityOrServiceContext
													.getString(R.string.error_ssl),
											true));
								}
							} else {
								Log.w(LOG_TAG,
										"Event not send because mission Id is null");
								allEventSentSuccessfully = false;
							}
						}
					}

					Progress progress = null;
					if (allEventSentSuccessfully) {
						// Remove the events to upload status bar icon
						final Notifications notifications = new Notifications(
								activityOrServiceContext);
						// The pending-upload icon is cleared only when no file was left unsent
						// by an empty id, an SSL error or a missing mission id.
						notifications.removeStatusBarEventsToUploadIcon();

						final String uploadSuccessNotificationMessage = activityOrServiceContext
								.getString(R.string.status_events_upload_success_notification);
						final String uploadSuccessNotificationTitle = activityOrServiceContext
								.getString(R.string.status_events_upload_success_title);
						final String uploadSuccessNotificationContent = activityOrServiceContext
								.getString(R.string.status_events_upload_success_details);

						final Context context = activityOrServiceContext;
						final Intent intent = new Intent(context,
								UploadQueueActivity.class);
						// REORDER_TO_FRONT brings a running UploadQueueActivity forward instead of
						// stacking a new one.
						intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

						// A toast is enough while an activity is on screen; otherwise a status bar
						// notification is used.
						if (MyApplicationState.isActivityVisible()) {
							handler.post(new MakeToast(
									activityOrServiceContext,
									uploadSuccessNotificationMessage, true));
						} else {
							// Inform user with a notification
							notifications
									.setStatusBarNotificationMessage(
											7,
											uploadSuccessNotificationMessage,
											uploadSuccessNotificationTitle,
											uploadSuccessNotificationContent,
											false, intent, false,
											R.drawable.ic_notify_upload_queue,
											-1, null);
						}

						progress = new Progress(
								String.format(
										activityOrServiceContext
												.getString(R.string.task_event_upload_success),
										numberOfEventsUploaded), percent, true);
					} else {
						progress = new Progress(
								String.format(
										activityOrServiceContext
												.getString(R.string.task_event_upload_failed),
										numberOfEventsUploaded), percent, true);
					}
					publishResult(progress);
				}
			}
		} catch (final InvalidTokenException invalidTokenException) {
			// User not logged in anymore, try to login again
			if (1 == LoginHelper
					.loginWithLastUserAfterResetAndBroadcastStatus(
							activityOrServiceContext, false)) {
				// The relogin result 1 selects the "try again" message; any other value selects
				// the contact-admin message.
				final Progress progress = new Progress(
						String.format(
								activityOrServiceContext
										.getString(R.string.task_event_upload_connection_failure_try_again),
								numberOfEventsUploaded), percent, true);
				publishResult(progress);
			} else {
				final Progress progress = new Progress(
						String.format(
								activityOrServiceContext
										.getString(R.string.task_event_upload_connection_failure_try_again_or_contact_admin),
								numberOfEventsUploaded), percent, true);
				publishResult(progress);
			}
		} catch (final InsufficientCredentialsException exception) {
			final Progress progress = new Progress(
					String.format(
							activityOrServiceContext
									.getString(R.string.task_event_upload_failure_user_credentials_contact_admin),
							numberOfEventsUploaded), percent, true);
			publishResult(progress);
		}
	}

	/**
	 * Delete event file from device storage
	 * 
	 * @param fileName
	 *            Name of the file
	 */
	private void deleteEventFile(final String fileName) {
		final File file = new File(fileName);
		// Delete the GPX file
		file.delete();
	}

	/**
	 * While {@link EventsUploadRunnable#run()} is in progress, this method has
	 * to be called to update UI.
	 * 
	 * @param progress
	 *            {@link Progress} instance, data progression
	 */
	private void publishProgress(final Progress... progress) {
		// Only the first Progress is used; a call with none throws before the try.
		Progress progressParam = progress[0];
		try {
			// Inform UI thread of the progression
			if (progressListener != null) {
				progressListener.onProgressUpdate(progressParam);
			}
			// Show event_uploading status bar icon
			final Notifications notifications = new Notifications(
					activityOrServiceContext);
			// The uploading icon shows the same percent as the listener update.
			notifications
					.setStatusBarEventsUploadingIcon(progressParam.getPercent());
		} catch (final Exception e) {
			Log.w(LOG_TAG, String.format(
					"Exception in onProgressUpdate, context probably do not exist anymore: %s",
					Log.getStackTraceString(e)));
		}
	}

	/**
	 * When {@link EventsUploadRunnable#run()} finishes its execution, this
	 * method has to be called to update UI.
	 * 
	 * @param progress
	 *            progress instance
	 */
	private void publishResult(final Progress progress) {
		// Unlike publishProgress, the final result leaves the status bar icon alone.
		try {
			// Give result
			if (progressListener != null) {
				progressListener.onProgressUpdate(progress);
			}
		} catch (final Exception e) {
			Log.w(LOG_TAG, String.format(
					"Exception in onPostExecute, context probably do not exist anymore: %s",
					Log.getStackTraceString(e)));
		}
	}

	/**
	 * Send broadcast for badge count of the upload event list
	 * 
	 * @param countDataWaitingForUpload
	 *            Count of data which still waiting for upload
	 */
	private void sendBroadcastEventUploadQueueCount(
			final long countDataWaitingForUpload) {
		// Same action and long "count" extra as the other senders, so one receiver handles all.
		final Intent intent = new Intent("lu.ixtevo.pssu.androidclient.receiver.uploadqueue.event");
		intent.putExtra("count", countDataWaitingForUpload);
		LocalBroadcastManager.getInstance(activityOrServiceContext)
				.sendBroadcast(intent);
	}

}
