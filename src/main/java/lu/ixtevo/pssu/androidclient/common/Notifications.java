/*
 * Posts, updates and cancels the app's status-bar notifications through the system
 * NotificationManager, with each instance wrapping one Context. The constructor registers a shared
 * default channel on API 26 and above, and every notification is built against that channel id.
 * Most public methods load strings, pick an icon and an optional tap Intent, then pass them to the
 * ten-argument setStatusBarNotificationMessage. That method handles sound, the back stack for
 * taps, the progress bar and up to three action buttons. The tracking, configuration, head-count,
 * location-request and general methods build their notifications directly. Every notification is
 * keyed by an integer id constant, so methods that share an id replace each other's notification,
 * and the remove methods cancel by that id.
 */
package lu.ixtevo.pssu.androidclient.common;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.androidclient.activity.AuthenticatorActivity;
import lu.ixtevo.pssu.androidclient.activity.EventsUploadActivity;
import lu.ixtevo.pssu.androidclient.activity.PoiLibrariesUpdateActivity;
import lu.ixtevo.pssu.androidclient.activity.TrackerActivity;
import lu.ixtevo.pssu.androidclient.activity.UploadQueueActivity;
import lu.ixtevo.pssu.androidclient.service.ConfigurationDownloadService;
import lu.ixtevo.pssu.androidclient.service.HeadCountCheckInService;
import lu.ixtevo.pssu.androidclient.service.LocationRequestCheckInService;
import lu.ixtevo.pssu.androidclient.task.Progress;
import lu.ixtevo.pssu.androidclient.utils.ApplicationInstanceTools;
import lu.ixtevo.pssu.common.client.middleware.exception.InsufficientCredentialsException;
import lu.ixtevo.pssu.common.client.middleware.exception.InvalidTokenException;
import lu.ixtevo.pssu.common.client.middleware.provider.MiddlewareServicesLoginProvider;

import org.joda.time.Instant;

/**
 * This class is responsible for managing the UI displays through status bar
 * notifications.
 */
public class Notifications {
	/**
	 * Tag passed to Log calls from this class.
	 */
	private static final String LOG_TAG = "Notifications";
	/**
	 * Intent extra key under which the mission-accepted notification stores its own id, so the
	 * activity opened from it can tell which notification started it.
	 */
	public static final String NOTIFICATION_ID = "notificationId";

	/**
	 * Ids passed to NotificationManager.notify and cancel. Posting under an id that is already
	 * shown replaces that notification instead of adding a second one. Several methods reuse one
	 * id on purpose so that the stages of one process take over the same slot. For example, the
	 * POI library id 18 goes from "to download" to "downloading" to "success", and video id 9 goes
	 * from uploading to success or failure.
	 */
	public static final int STATUS_BAR_NOTIFICATION_TRACKING_RUNNING_ID = 1;
	public static final int STATUS_BAR_NOTIFICATION_MESSAGE_ID = 2;
	public static final int STATUS_BAR_NOTIFICATION_MESSAGE_PICTURE_UPLOAD_SUCCESS_ID = 3;
	public static final int STATUS_BAR_NOTIFICATION_MESSAGE_SENSOR_SAMPLE_UPLOAD_SUCCESS_ID = 4;
	public static final int STATUS_BAR_NOTIFICATION_MIDDLEWARE_AND_APPLICATION_VERSIONS_DO_NOT_MATCH_ID = 5;
	public static final int STATUS_BAR_NOTIFICATION_CONNECTION_STATUS_ID = 6;
	public static final int STATUS_BAR_NOTIFICATION_EVENTS_UPLOAD_SUCCESS_ID = 7;
	public static final int STATUS_BAR_NOTIFICATION_MESSAGE_PICTURE_UPLOADING_ID = 8;
	public static final int STATUS_BAR_NOTIFICATION_MESSAGE_VIDEO_UPLOADING_ID = 9;
	public static final int STATUS_BAR_NOTIFICATION_MESSAGE_MAPELEMENT_UPLOADING_ID = 10;
	public static final int STATUS_BAR_NOTIFICATION_TRACKING_DEVICE_AUTOASSIGNEMENT_ID = 11;
	public static final int STATUS_BAR_NOTIFICATION_TRACKING_CONFIG_RECEIVED = 12;
	public static final int STATUS_BAR_NOTIFICATION_GCM_REGISTRATION_ID_REGISTRATION_FAILED = 13;
	public static final int STATUS_BAR_NOTIFICATION_GCM_USER_STATUS_RECEIVED = 14;
	public static final int STATUS_BAR_NOTIFICATION_GCM_TRACE_PRIVACY_RECEIVED = 15;
	public static final int STATUS_BAR_NOTIFICATION_ERROR_INVALID_CREDENTIALS_ID = 16;
	public static final int STATUS_BAR_NOTIFICATION_EVENTS_TO_UPLOAD_ID = 17;
	public static final int STATUS_BAR_NOTIFICATION_POI_LIBS_TO_DOWNLOAD_ID = 18;
	public static final int STATUS_BAR_NOTIFICATION_LOGIN_FAILED_ID = 19;
	public static final int STATUS_BAR_NOTIFICATION_DEVICE_NOT_SUPPORTED = 20;
	public static final int STATUS_BAR_NOTIFICATION_GCM_NOT_AVAILABLE = 21;
	public static final int STATUS_BAR_NOTIFICATION_PUSH_LOCATION_ID = 22;
	public static final int STATUS_BAR_NOTIFICATION_MISSION_SUBSCRIPTION_ACCEPTED = 23;
	public static final int STATUS_BAR_NOTIFICATION_MISSION_SUBSCRIPTION_REJECTED = 24;
	public  static final int STATUS_BAR_NOTIFICATION_HEAD_COUNT = 25;
	public  static final int STATUS_BAR_NOTIFICATION_GENERAL_NOTIFICATION = 26;
	public  static final int STATUS_BAR_NOTIFICATION_LOCATION_REQUEST = 27;

    /**
     * These share the numeric values 1 and 2 with the tracking and message ids above.
     * NotificationManager keys notifications by tag and id, so posts under equal values from this
     * app replace each other.
     */
    public static final int DEFAULT_FOREGROUND_NOTIFICATION_ID_1 = 1;
    public static final int DEFAULT_FOREGROUND_NOTIFICATION_ID_2 = 2;
	public static final int DEFAULT_FOREGROUND_NOTIFICATION_ID_99 = 99;
    private NotificationChannel mChanne;
    /**
     * Channel id used by every builder in this class. It must match the id registered in
     * initChannels, or posts on API 26 and above have no channel to go to.
     */
    public static final String DEFAULT_NOTIFICATION_CHANNEL_ID = "DEFAULT_NOTIFICATION_CHANNEL_ID";

    /**
     * Used for string resources, system services and PendingIntents. Whatever Context is passed in
     * stays referenced for the lifetime of this object.
     */
    protected final Context myContext;

	public Notifications(final Context context) {
		myContext = context;
        // Runs on every construction. Re-creating a channel with an existing id only refreshes its
        // name and description, so repeated instances do not create duplicate channels.
        initChannels(myContext);
    }

    private void initChannels(final Context context) {
        // Notification channels exist only from Android O (API 26). On older versions builders
        // ignore the channel id, so there is nothing to register.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        final NotificationChannel channel = new NotificationChannel(DEFAULT_NOTIFICATION_CHANNEL_ID,
                myContext.getString(R.string.default_notification_channel_name), android.app.NotificationManager.IMPORTANCE_DEFAULT);
        channel.setDescription(myContext.getString(R.string.default_notification_channel_description));
        notificationManager.createNotificationChannel(channel);
    }

	/**
	 * Displays on the status bar the progress of the pictures upload.
	 * @param progress progress bar value to display
	 */
	public void setStatusBarPicturesUploadingIcon(int progress) {
		// Posted silently and not ongoing, so the user can swipe it away while progress updates
		// keep reposting under id 8.
		final String statusLabel = myContext.getString(R.string.status_pictures_uploading_notification);
		final String title = myContext.getString(R.string.status_pictures_uploading_title);
		Intent i = new Intent(myContext, EventsUploadActivity.class);
		// FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing EventsUploadActivity forward instead
		// of stacking a new copy on each tap.
		i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		// not ongoing but displaying progress bar
		setStatusBarNotificationMessage(
                STATUS_BAR_NOTIFICATION_MESSAGE_PICTURE_UPLOADING_ID, statusLabel, title, null, false, i, false,
				R.drawable.ic_notify_pictures_success, progress, null);
	}

	/**
	 * Removes the icon from the status bar indicating pictures are being
	 * uplaoded
	 */
	public void removeStatusPictureUploadingIcon() {
		removeStatusBarNotificationMessage(STATUS_BAR_NOTIFICATION_MESSAGE_PICTURE_UPLOADING_ID);
	}

	/**
	 * Displays on the status bar the progress of the events upload.
	 * @param progress progress bar value to display
	 */
	public void setStatusBarEventsUploadingIcon(int progress) {
		// Shares id 17 with setStatusBarUpload, so whichever of the two ran last owns the single
		// upload notification.
		final CharSequence statusLabel = myContext.getString(R.string.status_events_uploading_notification);
		final String title = myContext.getString(R.string.status_events_uploading_title);
		final String details = myContext.getString(R.string.status_events_uploading_details);
		Intent i = new Intent(myContext, EventsUploadActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		// not ongoing but displaying progress bar
		setStatusBarNotificationMessage(
                STATUS_BAR_NOTIFICATION_EVENTS_TO_UPLOAD_ID, statusLabel, title, details, false, i, false,
				R.drawable.ic_notify_upload_queue, progress, null);
	}

	/**
	 * Shows a Progress snapshot under id 17. The same message is used both as ticker and body
	 * text. The percent goes to the progress bar, where a value of 0 or below shows no bar. For
	 * example, 40 shows a bar at 40 out of 100.
	 */
	public void setStatusBarUpload(Progress progress) {
		final CharSequence statusLabel = progress.getMessage();
		final String title = myContext.getString(R.string.status_upload_title);
		final CharSequence details = progress.getMessage();
        final int val = progress.getPercent();
		// Tapping opens UploadQueueActivity, reordered to the front if it already exists.
		final Intent i = new Intent(myContext, UploadQueueActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		// not ongoing but displaying progress bar
		setStatusBarNotificationMessage(STATUS_BAR_NOTIFICATION_EVENTS_TO_UPLOAD_ID, statusLabel, title, details, false,
                i, false, R.drawable.ic_notify_upload_queue, val, null);
	}


	/**
	 * Cancels id 17, which clears the notification left by either setStatusBarEventsUploadingIcon
	 * or setStatusBarUpload.
	 */
	public void removeStatusBarEventsToUploadIcon() {
		removeStatusBarNotificationMessage(STATUS_BAR_NOTIFICATION_EVENTS_TO_UPLOAD_ID);
	}

	/**
	 * Indicates that some POI libraries need to be updated.
	 */
	public void setStatusBarPOILibraryToDownloadIcon(int numberLibraries) {
		final String statusLabel = myContext.getString(R.string.status_missing_mapelement_libraries_notification);
		final String title = myContext.getString(R.string.status_missing_mapelement_libraries_title);
		// The library count fills the format specifier in the details resource. For example, 3
		// gives the resource text with 3 substituted.
		final String details = String.format(myContext.getString(R.string.status_missing_mapelement_libraries_details),
                numberLibraries);
		final Intent i = new Intent(myContext, PoiLibrariesUpdateActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		// Audible (playSound true) and not ongoing. Because it uses id 18, a later downloading or
		// success post on the same id replaces it.
		setStatusBarNotificationMessage(
                STATUS_BAR_NOTIFICATION_POI_LIBS_TO_DOWNLOAD_ID, statusLabel, title, details, true, i, false,
				R.drawable.ic_notify_map_element_library, -1 /* no progress bar */, null);
	}

	/**
	 * Indicates that some POI libraries are being downloaded.
	 * When download is done, please call {@link Notifications#removeStatusBarPoiLibraryToDownloadIcon()}
	 */
	public void setStatusBarPoiDownloadingIcon(int progress) {
		final String statusLabel = myContext.getString(R.string.status_mapelement_libraries_downloading_notification);
		final String title = myContext.getString(R.string.status_mapelement_libraries_downloading_title);
		final Intent i = new Intent(myContext, PoiLibrariesUpdateActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		// Silent but ongoing, so the user cannot swipe it away during the download. It stays until
		// something cancels id 18 or reposts it as not ongoing.
		setStatusBarNotificationMessage(
                STATUS_BAR_NOTIFICATION_POI_LIBS_TO_DOWNLOAD_ID, statusLabel, title, null, false, i, true,
				R.drawable.ic_notify_map_element_library, progress, null);
	}

	/**
	 * Indicates that POI libraries have been correctly saved.
	 */
	public void setStatusBarPOILibraryDownloadSuccess() {
		// Reposts id 18 as not ongoing and with no tap intent. This replaces the ongoing
		// downloading notification so the user can dismiss it.
		setStatusBarNotificationMessage(STATUS_BAR_NOTIFICATION_POI_LIBS_TO_DOWNLOAD_ID,
                myContext.getString(R.string.status_mapelement_libraries_download_success_notification),
				myContext.getString(R.string.status_mapelement_libraries_download_success_title),
				myContext.getString(R.string.status_mapelement_libraries_download_success_details),
				false, null, false, R.drawable.ic_notify_map_element_library, -1, null);
	}

	public void removeStatusBarPoiLibraryToDownloadIcon() {
		removeStatusBarNotificationMessage(STATUS_BAR_NOTIFICATION_POI_LIBS_TO_DOWNLOAD_ID);
	}

	/**
	 * Displays on the status bar, an icon indicating that tracking is currently
	 * active
	 * @param activityClass the activity to return to when tapping on the icon
	 */
	public void setStatusBarTrackingIcon(final Class<?> activityClass) {
		// Builds its notification directly instead of through the shared method, so it can set
		// FLAG_NO_CLEAR on the built Notification.
		int icon = R.drawable.ic_notify_tracking_started;
		CharSequence tickerText = myContext.getString(R.string.notification_tracking_started);
		long when = System.currentTimeMillis();

		final String title = myContext.getString(R.string.notification_tracking_title);
		final String details = myContext.getString(R.string.notification_tracking_details);

		Intent intent = new Intent(myContext, activityClass);
		// Request code 0 and flags 0. An existing PendingIntent for the same activity class is
		// reused as is, which is harmless here because the intent carries no extras.
		PendingIntent pi = PendingIntent.getActivity(myContext, 0, intent, 0);
		final NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(myContext, DEFAULT_NOTIFICATION_CHANNEL_ID);
        notificationBuilder.setChannelId(DEFAULT_NOTIFICATION_CHANNEL_ID);
		notificationBuilder.setSmallIcon(icon);
		notificationBuilder.setTicker(tickerText);
		notificationBuilder.setWhen(when);
		notificationBuilder.setContentTitle(title);
		notificationBuilder.setContentText(details);
		notificationBuilder.setContentIntent(pi);
		Notification notification = notificationBuilder.build();
		// FLAG_NO_CLEAR keeps "clear all" from removing the notification. Only
		// removeStatusBarTrackingIcon, which cancels id 1, takes it down.
		notification.flags |= Notification.FLAG_NO_CLEAR;

		NotificationManager mgr = (NotificationManager) myContext.
				getSystemService(Context.NOTIFICATION_SERVICE);
		mgr.notify(STATUS_BAR_NOTIFICATION_TRACKING_RUNNING_ID, notification);
	}

	public void deviceNotSupportedForGoogleCloudMessaging(CharSequence statusLabel, CharSequence title,
                                                          CharSequence details, boolean playSound) {
		// Goes through the five-argument overload, so it gets the default pulse icon, no tap
		// action and no progress bar.
		setStatusBarNotificationMessage(STATUS_BAR_NOTIFICATION_DEVICE_NOT_SUPPORTED, statusLabel, title, details,
                playSound);
	}

	public void googleCloudMessagingIsNotAvailable(CharSequence statusLabel, CharSequence title,
                                                   CharSequence details, boolean playSound) {
		// Same defaults as the method above, but under id 21 so the two GCM states can be shown
		// side by side.
		setStatusBarNotificationMessage(STATUS_BAR_NOTIFICATION_GCM_NOT_AVAILABLE, statusLabel, title, details,
                playSound);
	}

	/**
	 * Removes the icon indicating that tracking is currently active
	 */
	public void removeStatusBarTrackingIcon() {
		NotificationManager mgr = (NotificationManager) myContext.
				getSystemService(Context.NOTIFICATION_SERVICE);
		// Needed because the tracking notification cannot be cleared by the user.
		mgr.cancel(STATUS_BAR_NOTIFICATION_TRACKING_RUNNING_ID);
	}

	/**
	 * Pops a message up in the status bar.
	 * 
	 * @param id id of the notification
	 * @param tickerLabel label of the ticker or status line
	 * @param title title of the notification popup
	 * @param details details of the notification message
	 * @param playSound should the default notification sound be played
	 */
	public void setStatusBarNotificationMessage(int id, CharSequence tickerLabel, CharSequence title,
                                                CharSequence details, boolean playSound) {
		// Passes a null Intent, so the notification does nothing when tapped.
		setStatusBarNotificationMessage(id, tickerLabel, title, details, playSound, null);
	}

	/**
	 * Pops a message up in the status bar.
	 * 
	 * @param id id of the notification
	 * @param tickerLabel label of the ticker or status line
	 * @param title title of the notification popup
	 * @param details details of the notification message
	 * @param playSound should the default notification sound be played
	 * @param i intent to start when user has clicked the notification
	 * @param isOngoing should the notification be unclearable
	 * @param icon id of the icon representing the notification
	 * @param progress progress bar value to display in the notification
	 * @param listOfActions list of actions with associated intents to add to the notification
	 */
	public void setStatusBarNotificationMessage(int id, CharSequence tickerLabel, CharSequence title,
                                                CharSequence details, boolean playSound, Intent i, boolean isOngoing,
                                                int icon, int progress, List<NotificationCompat.Action> listOfActions) {
		// Builds one notification on the default channel and posts it under the given id,
		// replacing any notification already shown with that id. Every optional part is applied
		// only when its argument asks for it: sound when playSound is true, a tap action when i is
		// not null, a bar when progress is above 0, and buttons when 1 to 3 actions are given.
		NotificationManager mgr = (NotificationManager) myContext.
				getSystemService(Context.NOTIFICATION_SERVICE);
		// Timestamp shown on the notification. It is refreshed on every repost, including progress
		// updates.
		long when = System.currentTimeMillis();
		final NotificationCompat.Builder notificationBuilder = new
                NotificationCompat.Builder(myContext, DEFAULT_NOTIFICATION_CHANNEL_ID);
        notificationBuilder.setChannelId(DEFAULT_NOTIFICATION_CHANNEL_ID);
		notificationBuilder.setSmallIcon(icon);
		notificationBuilder.setTicker(tickerLabel);
		notificationBuilder.setWhen(when);
		if (playSound) {
			// Uses the user's default notification ringtone. On API 26 and above the channel's
			// sound setting decides instead.
			notificationBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		}
		// Progress updates repost under the same id many times. For silent posts, this flag limits
		// sound and vibration to the first time the id is shown, not every update.
		notificationBuilder.setOnlyAlertOnce(!playSound);
		//Set Content Intent i.e. on clicking on notification,start a new activity
		if(i != null){
			// Wraps the target intent in a back stack so that Back from the opened screen leads
			// into the app rather than out of it.
			final TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(myContext);
			final String mainActivityPackageName = myContext.getPackageName();
			// Returns null when the package has no launcher activity. In that case no parent stack
			// is added and the task holds only the target intent.
			final Intent main = myContext.getPackageManager().getLaunchIntentForPackage(mainActivityPackageName);
			if (main != null) {
				final String mainActivityClass = main.getComponent().getClassName();
				final ComponentName mainActivityComponent = new ComponentName(mainActivityPackageName, mainActivityClass);
				// addParentStack adds the parent activities declared in the manifest for the
				// launcher activity, not the launcher activity itself.
				taskStackBuilder.addParentStack(mainActivityComponent);
			}
			// The target intent goes on top of the stack, so it is the screen the user sees on
			// tap.
			taskStackBuilder.addNextIntent(i);
			// Every notification uses request code 0. Taps aimed at the same component therefore
			// share one PendingIntent, and FLAG_UPDATE_CURRENT makes the latest post's extras
			// replace the earlier ones.
			notificationBuilder.setContentIntent(taskStackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));
		}
		// An ongoing notification cannot be swiped away. It disappears only when its id is
		// cancelled or reposted as not ongoing.
		notificationBuilder.setOngoing(isOngoing);

		// Values of 0 or less, such as the -1 callers pass, leave out the bar. Otherwise the bar
		// is determinate on a scale of 100, so 75 shows three quarters full.
		if (progress > 0) {
			notificationBuilder.setProgress(100, progress, false);
		}
		
		// The details text is shown only through the expanded big-text style. This method sets no
		// separate collapsed content text.
		NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
		bigTextStyle.bigText(details);
		notificationBuilder.setStyle(bigTextStyle);
		notificationBuilder.setContentTitle(title);

		//Add actions if there are
		if (listOfActions != null && !listOfActions.isEmpty() && listOfActions.size() <= 3) {
			for (NotificationCompat.Action action:listOfActions) {
				notificationBuilder.addAction(action);
			}
		}

		final Notification notification = notificationBuilder.build();
		// Posting is asynchronous on the system side, and the builder is not reused after this.
		mgr.notify(id, notification);
	}
	
	/**
	 * Pops a message up in the status bar.
	 * 
	 * @param id id of the notification
	 * @param statusLabel label of the ticker or status line
	 * @param title title of the notification popup
	 * @param details details of the notification message
	 * @param playSound should the default notification sound be played
	 * @param i intent to start when user has clicked the notification
	 */
	public void setStatusBarNotificationMessage(int id, CharSequence statusLabel, CharSequence title,
                                                CharSequence details, boolean playSound, Intent i) {
		// Defaults for the overloads that do not choose a look: the pulse icon, not ongoing, no
		// progress bar and no actions.
		setStatusBarNotificationMessage(id, statusLabel, title, details, playSound, i, false,
				R.drawable.ic_notify_pulse_reporter, -1 /* no progress bar */, null);
	}
	

	/**
	 * Removes the notification with the given id from the status bar
	 */
	public void removeStatusBarNotificationMessage(int id) {
		NotificationManager mgr = (NotificationManager) myContext.
				getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancelling an id that is not showing has no effect, so the remove methods can be called
		// without checking first.
		mgr.cancel(id);
	}
	
	public void setStatusBarNotificationInvalidCredentials() {
		// Audible and without a tap action, so the user is alerted but has to open the app
		// themselves.
		setStatusBarNotificationMessage(STATUS_BAR_NOTIFICATION_ERROR_INVALID_CREDENTIALS_ID,
                myContext.getString(R.string.notification_error_invalid_credentials_notification),
				myContext.getString(R.string.notification_error_invalid_credentials_title),
				myContext.getString(R.string.notification_error_invalid_credentials_details),
                true, null, false, R.drawable.ic_notify_pulse_reporter, -1, null);
	}

	/**
	 * Displays on the top status bar that the application should be updated,
	 * linking to its store page.
	 */
	public void setStatusBarNotificationUpdateApplication() {
		final String appName = myContext.getString(R.string.app_name);
		String notification = myContext.getString(R.string.notification_update_application_notification);
		// String.format puts the app name into the resource's format specifiers. The title is
		// formatted the same way below.
		notification = String.format(notification, appName);

		String title = myContext.getString(R.string.notification_update_application_title);
		title = String.format(title, appName);

		String details = myContext.getString(R.string.notification_update_application_details);

		final Uri uri = Uri.parse("market://details?id=" + myContext.getPackageName());
		Intent i = new Intent(Intent.ACTION_VIEW, uri);

		// The store intent still goes through the back-stack wrapping in the shared method, with
		// the launcher's parents placed below it.
		setStatusBarNotificationMessage(STATUS_BAR_NOTIFICATION_MIDDLEWARE_AND_APPLICATION_VERSIONS_DO_NOT_MATCH_ID,
                notification, title, details, true, i, false, R.drawable.ic_notify_pulse_reporter, -1, null);
	}

	public void setStatusBarVideoUploadingIcon() {
		// Silent while uploading. The success and failure methods below repost id 9 with sound,
		// replacing this notification.
		setStatusBarNotificationMessage(STATUS_BAR_NOTIFICATION_MESSAGE_VIDEO_UPLOADING_ID,
                myContext.getString(R.string.status_video_uploading_notification),
				myContext.getString(R.string.status_video_uploading_title), null, false, null, false,
				R.drawable.ic_notify_pictures_success, -1, null);
	}

	public void setStatusBarVideoUploadSuccessIcon() {
		// Same id 9 as the uploading notification, so the final result replaces it in place. No
		// call is needed to remove the uploading notification first.
		setStatusBarNotificationMessage(STATUS_BAR_NOTIFICATION_MESSAGE_VIDEO_UPLOADING_ID,
                myContext.getString(R.string.status_video_upload_success_notification),
				myContext.getString(R.string.status_video_upload_success_title), null, true, null, false,
				R.drawable.ic_notify_pictures_success, -1, null);
	}

	public void setStatusBarVideoUploadFailureIcon() {
		// Mirrors the success method with failure strings. The icon is the same as in the success
		// case.
		setStatusBarNotificationMessage(STATUS_BAR_NOTIFICATION_MESSAGE_VIDEO_UPLOADING_ID,
                myContext.getString(R.string.status_video_upload_failure_notification),
				myContext.getString(R.string.status_video_upload_failure_title), null, true, null, false,
				R.drawable.ic_notify_pictures_success, -1, null);
	}

	public void setStatusBarMapElementUploadingIcon() {
		// Uses map-element id 10 with the same silent-then-audible pattern as the video methods.
		setStatusBarNotificationMessage(STATUS_BAR_NOTIFICATION_MESSAGE_MAPELEMENT_UPLOADING_ID,
                myContext.getString(R.string.status_mapelement_uploading_notification),
				myContext.getString(R.string.status_mapelement_uploading_title), null, false, null, false,
				R.drawable.ic_notify_map_element_library, -1, null);
	}

	public void setStatusBarMapElementUploadSuccessIcon() {
		setStatusBarNotificationMessage(STATUS_BAR_NOTIFICATION_MESSAGE_MAPELEMENT_UPLOADING_ID,
                myContext.getString(R.string.status_mapelement_upload_success_notification),
				myContext.getString(R.string.status_mapelement_upload_success_title), null, true, null, false,
				R.drawable.ic_notify_map_element_library, -1, null);
	}

	public void setStatusBarMapElementUploadFailureIcon() {
		setStatusBarNotificationMessage(STATUS_BAR_NOTIFICATION_MESSAGE_MAPELEMENT_UPLOADING_ID,
                myContext.getString(R.string.status_mapelement_upload_failure_notification),
				myContext.getString(R.string.status_mapelement_upload_failure_title), null, true, null, false,
				R.drawable.ic_notify_map_element_library, -1, null);
	}

	public void removeStatusBarMapElementUploadingIcon() {
		// Cancels id 10 whatever stage it is in.
		removeStatusBarNotificationMessage(STATUS_BAR_NOTIFICATION_MESSAGE_MAPELEMENT_UPLOADING_ID);
	}

	/**
	 * Indicates that an invalid password or user id has been login out
	 */
	public void setStatusBarLoginFailedIcon() {
		// Posted silently. Tapping brings AuthenticatorActivity to the front so the user can
		// re-enter credentials.
		final CharSequence statusLabel = myContext.getString(R.string.notification_login_failed_notification);
		final String title = myContext.getString(R.string.notification_login_failed_title);
		final String details = myContext.getString(R.string.notification_login_failed_details);
		final Intent intent = new Intent(myContext, AuthenticatorActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		setStatusBarNotificationMessage(STATUS_BAR_NOTIFICATION_LOGIN_FAILED_ID, statusLabel, title, details, false,
                intent, false, R.drawable.ic_notify_pulse_reporter, -1, null);
	}

	public void setStatusBarNotificationPushLocationWaiting() {
		final String title = myContext.getString(R.string.notification_tracking_push_location_title);
		// The same "waiting" string is used as both ticker and details. A later success, on-demand
		// success or error post under id 22 replaces it.
		setStatusBarNotificationMessage(STATUS_BAR_NOTIFICATION_PUSH_LOCATION_ID,
                myContext.getString(R.string.notification_tracking_push_location_waiting),
                title,
				myContext.getString(R.string.notification_tracking_push_location_waiting),
                true, null, false, R.drawable.ic_notify_location, -1, null);
	}

	public void setStatusBarNotificationPushLocationSuccess() {
		final String title = myContext.getString(R.string.notification_tracking_push_location_title);
		// Replaces the waiting notification on id 22 with an audible confirmation.
		final String details = myContext.getString(R.string.notification_tracking_push_location_success);
		setStatusBarNotificationMessage(STATUS_BAR_NOTIFICATION_PUSH_LOCATION_ID,
                myContext.getString(R.string.notification_tracking_push_location_success),
                title, details, true, null, false, R.drawable.ic_notify_location, -1, null);
	}

	/**
	 * The only push-location variant that is silent, and it uses the on-demand title instead of
	 * the shared push-location title.
	 */
	public void setStatusBarNotificationPushLocationOnDemandSuccess() {
		final String title = myContext.getString(R.string.notification_tracking_push_location_on_demand_title);
		final String details = myContext.getString(R.string.notification_tracking_push_location_on_demand_success);
		setStatusBarNotificationMessage(STATUS_BAR_NOTIFICATION_PUSH_LOCATION_ID,
                myContext.getString(R.string.notification_tracking_push_location_on_demand_success),
                title, details, false, null, false, R.drawable.ic_notify_location, -1, null);
	}

	/**
	 * Uses the pulse icon instead of the location icon, which visually sets the error apart on the
	 * same id 22.
	 */
	public void setStatusBarNotificationPushLocationError() {
		final String title = myContext.getString(R.string.notification_tracking_push_location_title);
		final String details = myContext.getString(R.string.notification_tracking_push_location_error);
		setStatusBarNotificationMessage(STATUS_BAR_NOTIFICATION_PUSH_LOCATION_ID,
                myContext.getString(R.string.notification_tracking_push_location_error),
                title, details, true, null, false, R.drawable.ic_notify_pulse_reporter, -1, null);
	}

	public void setStatusBarTrackingConfigReceived() {
		// Tapping does not open a screen; it starts ConfigurationDownloadService through
		// PendingIntent.getService.
		Intent deplIntent = new Intent( myContext, ConfigurationDownloadService.class);
		PendingIntent contentIntent = PendingIntent.getService(myContext, 0,
				deplIntent, 0);

		final String title = myContext.getString(R.string.status_gcm_new_tracking_config_title);
		final String details = myContext.getString(R.string.status_gcm_new_tracking_config_details);
		final String tickerText = myContext.getString(R.string.status_gcm_new_tracking_config_notification);

		// Built directly so the tap can start a service. setAutoCancel(true) removes the
		// notification once tapped.
		final NotificationCompat.Builder builder = new NotificationCompat.Builder(myContext, DEFAULT_NOTIFICATION_CHANNEL_ID)
				.setSmallIcon(R.drawable.ic_notify_location)
				.setContentTitle(title)
				.setContentText(details)
				.setTicker(tickerText)
				.setAutoCancel(true)
				.setSound(Settings.System.DEFAULT_NOTIFICATION_URI).setContentIntent(contentIntent);
        builder.setChannelId(DEFAULT_NOTIFICATION_CHANNEL_ID);
		NotificationManager mgr = (NotificationManager) myContext.getSystemService(Context.NOTIFICATION_SERVICE);
		mgr.notify(STATUS_BAR_NOTIFICATION_TRACKING_CONFIG_RECEIVED, builder.build());
	}

	public void setStatusBarSafeStatusReceived() {
		final String title = myContext.getString(R.string.status_gcm_safe_status_received_title);
		final String details = myContext.getString(R.string.status_gcm_safe_status_received_details);
		final String tickerText = myContext.getString(R.string.status_gcm_safe_status_received_notification);

		// Stays null when no launch intent exists or an exception is thrown. The shared method
		// then posts the notification without a tap action.
		Intent intent = null;
		try {
			intent = generateMainActivityIntentWithWorkaround(myContext);
		}catch(Exception e){

		}

		// Shares id 14 with the emergency status, so the most recent user-status message replaces
		// the other.
		setStatusBarNotificationMessage(STATUS_BAR_NOTIFICATION_GCM_USER_STATUS_RECEIVED, tickerText, title, details,
                true, intent, false, R.drawable.ic_notify_pulse_reporter, -1, null);
	}

	public void setStatusBarEmergencyStatusReceived() {
		final String title = myContext.getString(R.string.status_gcm_emergency_status_received_title);
		final String details = myContext.getString(R.string.status_gcm_emergency_status_received_details);
		final String tickerText = myContext.getString(R.string.status_gcm_emergency_status_received_notification);

		Intent intent = null;
		try {
			intent = generateMainActivityIntentWithWorkaround(myContext);
		}catch(Exception e){
		}
		// Same id 14 as the safe status, but shown with the danger icon.
		setStatusBarNotificationMessage(STATUS_BAR_NOTIFICATION_GCM_USER_STATUS_RECEIVED, tickerText, title, details,
                true, intent, false, R.drawable.ic_notify_danger, -1, null);
	}

	public void setStatusBarTraceHideReceived() {
		final String title = myContext.getString(R.string.status_gcm_trace_hide_received_title);
		final String details = myContext.getString(R.string.status_gcm_trace_hide_received_details);
		final String tickerText = myContext.getString(R.string.status_gcm_trace_hide_received_notification);
		// Ongoing and tied to TrackerActivity. The hide and show variants share id 15, so each
		// replaces the other instead of stacking.
		setStatusBarNotificationMessage(STATUS_BAR_NOTIFICATION_GCM_TRACE_PRIVACY_RECEIVED, tickerText, title, details,
                true, new Intent(myContext, TrackerActivity.class), true, R.drawable.ic_notify_pulse_reporter, -1, null);
	}

	public void setStatusBarTraceShowReceived() {
		final String title = myContext.getString(R.string.status_gcm_trace_show_received_title);
		final String details = myContext.getString(R.string.status_gcm_trace_show_received_details);
		final String tickerText = myContext.getString(R.string.status_gcm_trace_show_received_notification);
		setStatusBarNotificationMessage(STATUS_BAR_NOTIFICATION_GCM_TRACE_PRIVACY_RECEIVED, tickerText, title, details,
                true, new Intent(myContext, TrackerActivity.class), true, R.drawable.ic_notify_pulse_reporter, -1, null);
	}

	public void setStatusBarMissionSubscriptionAccepted(String missionId){
		// The mission id fills the format specifier in the title, details and ticker resources
		// alike.
		final String title = String.format(myContext.getString(R.string.status_gcm_mission_subscription_accepted_title),
                missionId);
		final String details = String.format(
                myContext.getString(R.string.status_gcm_mission_subscription_accepted_details), missionId);
		final String tickerText = String.format(
                myContext.getString(R.string.status_gcm_mission_subscription_accepted_notification), missionId);
		// getMainIntent receives the mission-change action string. The extras added next identify
		// the mission and this notification's id.
		final Intent intent = ApplicationInstanceTools
                .getMainIntent(myContext, "lu.ixtevo.pssu.androidclient.receiver.mission.change");
		intent.putExtra("missionId", missionId);
		intent.putExtra(NOTIFICATION_ID, STATUS_BAR_NOTIFICATION_MISSION_SUBSCRIPTION_ACCEPTED);
		// Casting the millisecond clock to int keeps only its low 32 bits. This still gives a
		// different request code on nearly every call, so earlier mission PendingIntents are not
		// reused with stale extras.
		PendingIntent contentIntent = PendingIntent.getActivity(myContext, (int) System.currentTimeMillis(),
                intent, 0);
		List<NotificationCompat.Action> listOfActions = new ArrayList<>();
		try {
			// The action button is added only if setting the current mission succeeds. If it
			// throws either exception, the stack trace is printed and the list stays empty, so the
			// notification has no buttons.
			MiddlewareServicesLoginProvider.getInstance().setCurrentMission(missionId);
			listOfActions.add(new NotificationCompat.Action(
                    R.drawable.ic_done_black,
                    myContext.getString(R.string.status_gcm_mission_subscription_accepted_notification_action),
                    contentIntent));
		} catch (InvalidTokenException e) {
			e.printStackTrace();
		} catch (InsufficientCredentialsException e) {
			e.printStackTrace();
		}
		// The notification itself has no tap intent (null). The only way into the app from it is
		// the action button.
		setStatusBarNotificationMessage(STATUS_BAR_NOTIFICATION_MISSION_SUBSCRIPTION_ACCEPTED,
                tickerText,
				title, details,
				true, null, false,
				R.drawable.ic_home_mission, -1, listOfActions);
	}

	public void setStatusBarMissionSubscriptionRejected(String missionId){
		final String title = String.format(myContext.getString(R.string.status_gcm_mission_subscription_rejected_title),
                missionId);
		final String details = String.format(
                myContext.getString(R.string.status_gcm_mission_subscription_rejected_details), missionId);
		final String tickerText = String.format(
                myContext.getString(R.string.status_gcm_mission_subscription_rejected_notification), missionId);
		// Informational only: no tap intent, no actions, and the mission state is left unchanged.
		setStatusBarNotificationMessage(STATUS_BAR_NOTIFICATION_MISSION_SUBSCRIPTION_REJECTED,
                tickerText,
				title, details,
				true, null, false,
				R.drawable.ic_home_mission, -1, null);
	}

	/**
	 * Generate an intent that opens the main PSSU app
	 * (so notifications can be clicked to open the app)
	 */
	private Intent generateMainActivityIntentWithWorkaround(Context context)
			throws PackageManager.NameNotFoundException, ActivityNotFoundException {

		// Resolves the launcher activity so the returned intent can be built explicitly from its
		// component name.
		String packageName = context.getApplicationContext().getPackageName();
		Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (launchIntent == null) {
			// Callers then post without a tap action, because a null intent skips the back-stack
			// wrapping.
			Log.e(LOG_TAG, "Launch intent is null");
			return null;
		}
		String className = launchIntent.getComponent().getClassName();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setComponent(new ComponentName(packageName, className));
		// NEW_TASK together with CLEAR_TASK discards any existing task for the app and starts the
		// launcher activity fresh. The shared method then also puts the launcher's declared
		// parents beneath it.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		return intent;
	}

	public void setStatusBarHeadCountCheckIn(String headCountId, String count, String namesList, String reportingPoll,
                                             String checkinToken){
	    //register service to be called on check in action
        Intent deplIntent = new Intent( myContext, HeadCountCheckInService.class);
        // These extras are what HeadCountCheckInService receives when the user presses the
        // check-in button.
        deplIntent.putExtra("notificationKey", reportingPoll);
        deplIntent.putExtra("validationToken", checkinToken);
        // Appending the head-count id, or the current time in milliseconds when the id is null,
        // makes each action distinct. getService with flags 0 would otherwise return an earlier
        // matching PendingIntent that still carries the old extras.
        deplIntent.setAction("lu.ixtevo.pssu.androidclient.receiver.headcount.checkin" + (headCountId ==
                null ? Instant.now().getMillis() : headCountId));
        // Request code 0 is enough here because the action string already separates one head count
        // from another.
        PendingIntent contentIntent = PendingIntent.getService(myContext, 0, deplIntent, 0);

        // Logs only whether a validation token is present, never the token itself, along with the
        // notification key.
        Log.d(LOG_TAG, "Validation token set in intent: " + (deplIntent.getStringExtra
                ("validationToken") != null) + ", notification key: '" + deplIntent
                .getStringExtra("notificationKey") + "'");

	    // The count is appended in brackets to the title. For example, a count of "4" gives the
	    // title resource followed by " (4)".
	    final String title = myContext.getString(R.string.notification_head_count_title) + " (" + count + ")" ;
        final String details = myContext.getString(R.string.notification_head_count_details);
        // The format "%s: \n%s" puts the names on a line below the details. For example, details D
        // and names "A, B" give "D: " followed by a line break and "A, B".
        final String bigDetails = String.format("%s: \n%s",details ,namesList);
        final String tickerText = myContext.getString(R.string.notification_head_count_ticker);
        // Set as ongoing so it cannot be swiped away while a check-in is pending.
        // setStatusBarHeadCountCheckInSuccess or removeStatusBarHeadCountCheckInIcon later
        // replaces or clears id 25.
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(myContext, DEFAULT_NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_action_send_dark_grey)
                .setContentTitle(title)
                .setContentText(details)
                .setTicker(tickerText)
                .setOngoing(true)
                .setAutoCancel(true)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(bigDetails))
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
        builder.setChannelId(DEFAULT_NOTIFICATION_CHANNEL_ID);
        // The check-in button fires the service PendingIntent built above, rather than opening an
        // activity.
        builder.addAction(R.drawable.ic_checked_dark_grey, myContext.getString(R.string.button_checkin),
                contentIntent);
        NotificationManager mgr = (NotificationManager) myContext.getSystemService(Context.NOTIFICATION_SERVICE);
        mgr.notify(STATUS_BAR_NOTIFICATION_HEAD_COUNT, builder.build());

    }

	//performs the head count check in through the check in service
	public void CallHeadCountCheckIn (String headCountCheckInId, String token){
        // Creates the service object with new and calls notificationCheckIn on it, outside the
        // system's service lifecycle, passing this object's context.
        HeadCountCheckInService service = new HeadCountCheckInService();
        service.notificationCheckIn(myContext, headCountCheckInId, token);
    }

    public void setStatusBarHeadCountCheckInSuccess(){
        final String title = myContext.getString(R.string.notification_head_count_checkin_success_title);
        final String details = myContext.getString(R.string.notification_head_count_checkin_success_details);
        final String tickerText = myContext.getString(R.string.notification_head_count_checkin_success_ticker);
        // Reposts under id 25, replacing the ongoing check-in notification with a dismissible,
        // button-free confirmation that clears itself on tap.
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(myContext, DEFAULT_NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notify_pulse_reporter)
                .setContentTitle(title)
                .setContentText(details)
                .setTicker(tickerText)
                .setAutoCancel(true)
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
        builder.setChannelId(DEFAULT_NOTIFICATION_CHANNEL_ID);
        NotificationManager mgr = (NotificationManager) myContext.getSystemService(Context.NOTIFICATION_SERVICE);
        mgr.notify(STATUS_BAR_NOTIFICATION_HEAD_COUNT, builder.build());
    }


    public void removeStatusBarHeadCountCheckInIcon(){
        NotificationManager mgr = (NotificationManager) myContext.
                getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears id 25 whether it holds the pending check-in or the success message.
        mgr.cancel(STATUS_BAR_NOTIFICATION_HEAD_COUNT);
    }

    public void setStatusBarGeneralNotification(String sender, String source, String message){
        // The source is appended in brackets to the title. The sender parameter is not used in
        // building the notification.
        final String title = myContext.getString(R.string.notification_general_notification_title) + " (" + source + ")" ;
        final String tickerText = myContext.getString(R.string.notification_general_notification_ticker);

        // The full message is used both as collapsed content text and as the expanded big text.
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(myContext, DEFAULT_NOTIFICATION_CHANNEL_ID)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(message))
                .setSmallIcon(R.drawable.ic_info)
                .setContentTitle(title)
                .setContentText(message)
                .setTicker(tickerText)
                .setAutoCancel(true)
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
        builder.setChannelId(DEFAULT_NOTIFICATION_CHANNEL_ID);
        NotificationManager mgr = (NotificationManager) myContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // A single id 26, so each new general message replaces the previous one instead of piling
        // up.
        mgr.notify(STATUS_BAR_NOTIFICATION_GENERAL_NOTIFICATION, builder.build());
    }

    public void setStatusBarLocationRequestCheckIn(String requestId, String requester, String namesList,
                                                   String reportingPoll, String checkinToken){
        //register service to be called on check in action
        Intent deplIntent = new Intent( myContext, LocationRequestCheckInService.class);
        // Same extras as the head-count check-in, but read by LocationRequestCheckInService.
        deplIntent.putExtra("notificationKey", reportingPoll);
        deplIntent.putExtra("validationToken", checkinToken);
        // The request id, or the current time in milliseconds when it is null, keeps each
        // request's PendingIntent and extras apart, as in the head-count case.
        deplIntent.setAction("lu.ixtevo.pssu.androidclient.receiver.locationrequest.checkin" + (requestId ==
                null ? Instant.now().getMillis() : requestId));
        PendingIntent contentIntent = PendingIntent.getService(myContext, 0, deplIntent, 0);

        Log.d(LOG_TAG, "Validation token set in intent: " + (deplIntent.getStringExtra
                ("validationToken") != null) + ", notification key: '" + deplIntent
                .getStringExtra("notificationKey") + "'");

        // The requester is shown in brackets after the title, and the names list goes into the
        // expanded text as in the head-count notification.
        final String title = myContext.getString(R.string.notification_location_request_title) + " (" + requester + ")" ;
        final String details = myContext.getString(R.string.notification_location_request_details);
        final String bigDetails = String.format("%s: \n%s",details ,namesList);
        final String tickerText = myContext.getString(R.string.notification_location_request_ticker);
        // Ongoing until the success or remove method below takes over id 27.
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(myContext, DEFAULT_NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_action_send_dark_grey)
                .setContentTitle(title)
                .setContentText(details)
                .setTicker(tickerText)
                .setOngoing(true)
                .setAutoCancel(true)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(bigDetails))
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
        builder.setChannelId(DEFAULT_NOTIFICATION_CHANNEL_ID);
        builder.addAction(R.drawable.ic_checked_dark_grey, myContext.getString(R.string.button_checkin),
                contentIntent);
        NotificationManager mgr = (NotificationManager) myContext.getSystemService(Context.NOTIFICATION_SERVICE);
        mgr.notify(STATUS_BAR_NOTIFICATION_LOCATION_REQUEST, builder.build());

    }
    //performs the location request check in through the check in service
    public void CallLocationRequestCheckIn (String requestId, String token){
        // Like CallHeadCountCheckIn, this constructs the service directly and calls
        // notificationCheckIn on it.
        LocationRequestCheckInService service = new LocationRequestCheckInService();
        service.notificationCheckIn(myContext, requestId, token);
    }

    public void setStatusBarLocationRequestCheckInSuccess(){
        final String title = myContext.getString(R.string.notification_location_request_checkin_success_title);
        final String details = myContext.getString(R.string.notification_location_request_checkin_success_details);
        final String tickerText = myContext.getString(R.string.notification_location_request_checkin_success_ticker);
        // Replaces the ongoing request on id 27 with an auto-cancelling confirmation that has no
        // check-in button.
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(myContext, DEFAULT_NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notify_pulse_reporter)
                .setContentTitle(title)
                .setContentText(details)
                .setTicker(tickerText)
                .setAutoCancel(true)
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
        builder.setChannelId(DEFAULT_NOTIFICATION_CHANNEL_ID);
        NotificationManager mgr = (NotificationManager) myContext.getSystemService(Context.NOTIFICATION_SERVICE);
        mgr.notify(STATUS_BAR_NOTIFICATION_LOCATION_REQUEST, builder.build());
    }

    public void removeStatusBarLocationRequestCheckInIcon(){
        NotificationManager mgr = (NotificationManager) myContext.
                getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears id 27 whichever of the request or success notifications is showing.
        mgr.cancel(STATUS_BAR_NOTIFICATION_LOCATION_REQUEST);
    }
}
