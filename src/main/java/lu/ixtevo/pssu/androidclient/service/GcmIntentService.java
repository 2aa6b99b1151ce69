package lu.ixtevo.pssu.androidclient.service;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.androidclient.common.Notifications;
import lu.ixtevo.pssu.androidclient.gcm.GcmBroadcastReceiver;
import lu.ixtevo.pssu.androidclient.middleware.ServiceTools;
import lu.ixtevo.pssu.androidclient.task.EventSaveTask;
import lu.ixtevo.pssu.androidclient.task.StatusReceivedUpdateTask;
import lu.ixtevo.pssu.androidclient.task.TracePrivacyReceivedUpdateTask;
import lu.ixtevo.pssu.common.client.middleware.provider.MiddlewareServicesLoginProvider;
import lu.ixtevo.pssu.common.client.middleware.provider.event.Event;
import lu.ixtevo.pssu.common.enums.resourcetype.EventTypeEnum;
import lu.ixtevo.pssu.eventservice.dto.model.GoogleCloudMessagingDataIdEnum;
import lu.ixtevo.pssu.eventservice.dto.model.GoogleCloudMessagingDataTypeEnum;

/**
 * Handles GCM intents handed over by GcmBroadcastReceiver. IntentService runs them one at a time
 * on a worker thread, and every path ends by releasing the wake lock.
 */
public class GcmIntentService extends IntentService
{
	private static final String	LOG_TAG	= "GcmIntentService";
	public GcmIntentService()
	{
		super("GcmIntentService");
	}
	@Override
	protected void onHandleIntent(Intent intent)
	{
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		String messageType = gcm.getMessageType(intent);
		// An empty bundle skips all handling, but the wake lock is still released below.
		if (!extras.isEmpty() )
		{  // has effect of unparcelling Bundle
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType))
			{
				Log.w(LOG_TAG, "Send error: " + extras.toString());
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType))
			{
				Log.w(LOG_TAG, "Deleted messages on server: " + extras.toString());
				// If it's a regular GCM message, do some work.
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType))
			{
				// Payload keys are the enum constant names. A missing key yields null.
				String message = intent.getExtras().getString(GoogleCloudMessagingDataIdEnum.MESSAGE.name());
				String type = intent.getExtras().getString(GoogleCloudMessagingDataIdEnum.TYPE.name());
				// A null or unrecognised type is caught and only logged inside
				// checkNotificationType, so processing always reaches the wake lock release.
				checkNotificationType(message, type, extras, intent);
				Log.i(LOG_TAG, String.format("GCM %s received: %s", type, message));
			} else
			{
				Log.w(LOG_TAG, "Unknown message type: " + messageType);
			}
		}
		// Release the wake lock provided by the WakefulBroadcastReceiver.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}
	/**
	 * Turns the TYPE string into an enum constant and dispatches on it. Unknown types
	 * (IllegalArgumentException) and a null type (NullPointerException) are logged and dropped. A
	 * NullPointerException raised inside any branch is also caught here and only logged.
	 */
	private void checkNotificationType(String message, String type, Bundle extras, Intent intent)
	{
		try
		{
			GoogleCloudMessagingDataTypeEnum gcmdte = GoogleCloudMessagingDataTypeEnum.valueOf(type);
			switch (gcmdte)
			{
				case MESSAGE:
				{
					CharSequence appName = "";
					try
					{
						// Uses the label of this app's own package as the notification title. A
						// fixed fallback label is used if the lookup fails.
						final PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
						appName = pInfo.applicationInfo.loadLabel(getPackageManager());
					} catch (PackageManager.NameNotFoundException e)
					{
						Log.e("Couldn't get app name", Log.getStackTraceString(e));
						appName = "Pulse";
					}
					new Notifications(GcmIntentService.this).setStatusBarNotificationMessage(2,
							message, appName, message, true);
					break;
				}
				case REPORTER_CONFIGURATION:
				{
					new Notifications(GcmIntentService.this).setStatusBarTrackingConfigReceived();
					break;
				}
				case PUSH_LOCATION:
				{
					Log.d(LOG_TAG, "Start service link to pushLoc");
					//Fallback id when the intent carries no extras
					String pushLocationId = "Empty pushLocationId";
					// Even with extras present, the id is null when the PUSH_LOCATION_ID key is
					// absent.
					if (intent.getExtras() != null )
					{
						pushLocationId = intent.getExtras().getString(GoogleCloudMessagingDataIdEnum.PUSH_LOCATION_ID.name());
					}
					// The extra key "pushLocationId" must match the key LocationPushUploadService
					// reads in onStartCommand.
					ServiceTools.StartFgService(GcmIntentService.this, LocationPushUploadService.class, "pushLocationId", pushLocationId);
					break;
				}
				case SET_USER_STATUS:
				{
					String missionId = extras.getString(GoogleCloudMessagingDataIdEnum.MISSION_ID.name());
					String userStatus = extras.getString(GoogleCloudMessagingDataIdEnum.USER_STATUS.name());
					new StatusReceivedUpdateTask(GcmIntentService.this, missionId, userStatus).execute();
					break;
				}
				case SET_USER_TRACE_PRIVACY:
				{
					// Boolean.valueOf gives true only for "true", ignoring case. A missing or any
					// other value gives false.
					boolean userPrivacyObfuscation = Boolean.valueOf(extras.getString(GoogleCloudMessagingDataIdEnum.USER_TRACE_PRIVACY.name()));
					new TracePrivacyReceivedUpdateTask(GcmIntentService.this, userPrivacyObfuscation).execute();
					break;
				}
				case TRACKING_START:
				{
					boolean isTracking;
					//Check application tracking value from preferences
					SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(GcmIntentService.this);
					// The stored flag stops repeated TRACKING_START messages from logging a second
					// event or starting the recorder again.
					isTracking = preferences.getBoolean(getString(R.string.settings_tag_app_run_tracking), false);
					//Only start if not already running
					if (!isTracking)
					{
						String trackingDetails = getString(R.string.event_tracking_started_details);
						String loggedInUser = MiddlewareServicesLoginProvider.getInstance().getCurrentUser();
						// For example, the details text "Tracking started by" and user "jdoe" give
						// "Tracking started by jdoe".
						trackingDetails = String.format("%s %s", trackingDetails, loggedInUser);
						new EventSaveTask(GcmIntentService.this, EventTypeEnum.EVENT_TYPE_TRACKING_STARTED,
								getString(R.string.event_tracking_started_title), trackingDetails, Event.Severity.INFORMATION).execute();
						isTracking = true;
						//Save tracking value in preferences
						SharedPreferences.Editor editor = preferences.edit();
						editor.putBoolean(getString(R.string.settings_tag_app_run_tracking), isTracking);
						// commit writes synchronously, so the flag is stored before the recording
						// service is started.
						editor.commit();
						ServiceTools.StartFgService(getApplicationContext(), LocationRecordService.class);
					}
					break;
				}
				case TRACKING_STOP:
				{
					boolean isTracking;
					//Check application tracking value from preferences
					SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(GcmIntentService.this);
					// The same flag as TRACKING_START. A stop received while not tracking does
					// nothing.
					isTracking = preferences.getBoolean(getString(R.string.settings_tag_app_run_tracking), false);
					//Only stop if already running
					if (isTracking)
					{
						String trackingDetails = getString(R.string.event_tracking_stopped_details);
						String loggedInUser = MiddlewareServicesLoginProvider.getInstance().getCurrentUser();
						trackingDetails = String.format("%s %s", trackingDetails, loggedInUser);
						new EventSaveTask(GcmIntentService.this, EventTypeEnum.EVENT_TYPE_TRACKING_STOPED,
								getString(R.string.event_tracking_stopped_title), trackingDetails, Event.Severity.INFORMATION).execute();
						isTracking = false;
						//Save tracking value in preferences
						SharedPreferences.Editor editor = preferences.edit();
						editor.putBoolean(getString(R.string.settings_tag_app_run_tracking), isTracking);
						// The flag is cleared before the service is stopped, so a later
						// TRACKING_START is accepted again.
						editor.commit();
						Intent serviceIntent = new Intent(getApplicationContext(), LocationRecordService.class);
						stopService(serviceIntent);
					}
					break;
				}
				case MISSION_RESTRICTED_SUBSCRIPTION_ACCEPTED:
				{
					String missionId = extras.getString(GoogleCloudMessagingDataIdEnum.MISSION_ID.name());
					new Notifications(GcmIntentService.this).setStatusBarMissionSubscriptionAccepted(missionId);
					break;
				}
				case MISSION_RESTRICTED_SUBSCRIPTION_REJECTED:
				{
					String missionId = extras.getString(GoogleCloudMessagingDataIdEnum.MISSION_ID.name());
					new Notifications(GcmIntentService.this).setStatusBarMissionSubscriptionRejected(missionId);
					break;
				}
				default:
				{
					Log.e(LOG_TAG, "GCM message not handle by this application: " + type);
					break;
				}
			}
		} catch ( IllegalArgumentException e )
		{
			Log.e(LOG_TAG, "Unknown GCM message received: " + type + Log.getStackTraceString(e));
		} catch ( NullPointerException e )
		{
			Log.e(LOG_TAG, "Unknown GCM message received: " + type + Log.getStackTraceString(e));
		}
	}
	/**
	 * Only REPORTER_CONFIGURATION has a notification to remove. Every other type is only logged.
	 */
	private void clearNotification(String type)
	{
		try
		{
			GoogleCloudMessagingDataTypeEnum gcmdte = GoogleCloudMessagingDataTypeEnum.valueOf(type);
			switch (gcmdte)
			{
				case REPORTER_CONFIGURATION:
				{
					new Notifications(GcmIntentService.this).removeStatusBarNotificationMessage(12);
					break;
				}
				default:
				{
					Log.e(LOG_TAG, "GCM message type not handle by clearNotification: " + gcmdte);
					break;
				}
			}
		} catch ( IllegalArgumentException e )
		{
			Log.e(LOG_TAG, "Unknown GCM message received: " + type);
		}
	}
}
