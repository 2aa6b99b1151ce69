package lu.ixtevo.pssu.androidclient.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowNotificationManager;

import lu.ixtevo.pssu.androidclient.common.Notifications;
import lu.ixtevo.pssu.androidclient.service.LocationPushUploadService;
import lu.ixtevo.pssu.androidclienttrackme.R;
import lu.ixtevo.pssu.androidclienttrackme.host.AppHost;
import lu.ixtevo.pssu.common.client.middleware.provider.MiddlewareServicesLoginProvider;
import lu.ixtevo.pssu.eventservice.dto.model.GoogleCloudMessagingDataIdEnum;
import lu.ixtevo.pssu.eventservice.dto.model.GoogleCloudMessagingDataTypeEnum;

@RunWith(RobolectricTestRunner.class)
public class GcmBroadcastReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
    private ShadowNotificationManager statusBar;

    /** A set-up user on a device that the push host registered (it handed the app its registration id). */
    @Before
    public void setUpUser() throws Exception {
        AppHost.startDevice();
        preferences.edit().putString(app.getString(R.string.settings_tag_registration_id), "push-reg-1").commit();
        AppHost.completeSetup("alice", "alice-pw");
        statusBar = shadowOf(app.getSystemService(NotificationManager.class));
    }

    @After
    public void stopDevice() {
        AppHost.stopDevice();
    }

    /** The push host delivers a message of this type, with these other extras, to the app's push receiver. */
    private void push(GoogleCloudMessagingDataTypeEnum type, String... extras) {
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .putExtra(GoogleCloudMessagingDataIdEnum.TYPE.name(), type.name());
        for (int i = 0; i < extras.length; i += 2) {
            message.putExtra(extras[i], extras[i + 1]);
        }
        app.sendOrderedBroadcast(message, null);
        AppHost.idle();
    }

    private Notification waitForNotification(int id) throws Exception {
        AppHost.waitUntil(() -> statusBar.getNotification(id) != null);
        return statusBar.getNotification(id);
    }

    private static String title(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    /** Job 35: a pushed message shows in the status bar. */
    @Test
    public void pushedMessageShowsInTheStatusBar() throws Exception {
        push(GoogleCloudMessagingDataTypeEnum.MESSAGE, GoogleCloudMessagingDataIdEnum.MESSAGE.name(), "Leave the river bank");
        Notification message = waitForNotification(Notifications.STATUS_BAR_NOTIFICATION_MESSAGE_ID);
        assertEquals("Leave the river bank", message.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
    }

    /** A new reporter configuration is announced; tapping it downloads the reporting policy into the precision settings. */
    @Test
    public void reporterConfigurationIsDownloadedOnTap() throws Exception {
        assertEquals("push-reg-1", AppHost.standIn.directory.registrationIds.get("5e1d0a9c3b7f2468"));
        push(GoogleCloudMessagingDataTypeEnum.REPORTER_CONFIGURATION);
        waitForNotification(Notifications.STATUS_BAR_NOTIFICATION_TRACKING_CONFIG_RECEIVED).contentIntent.send();
        AppHost.waitUntil(() -> "50".equals(preferences.getString(app.getString(R.string.settings_tag_gps_distance_precision_m), null)));
        assertEquals("60", preferences.getString(app.getString(R.string.settings_tag_gps_time_precision_s), null));
    }

    /**
     * A pushed location request answers with the next fix and publishes an event telling so. (The fix itself goes
     * as a UDP datagram to the host setting, which the stand-in's profile gives with its HTTP port, "localhost:18089":
     * not a name the datagram can be sent to, so the event says "not sucessfully answered" here.)
     */
    @Test
    public void pushLocationAnswersWithTheNextFix() throws Exception {
        push(GoogleCloudMessagingDataTypeEnum.PUSH_LOCATION, GoogleCloudMessagingDataIdEnum.PUSH_LOCATION_ID.name(), "push-7");
        ShadowLocationManager gps = shadowOf(app.getSystemService(LocationManager.class));
        AppHost.waitUntil(() -> gps.getLocationUpdateListeners().stream().anyMatch(l -> l instanceof LocationPushUploadService));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(49.61);
        fix.setLongitude(6.13);
        fix.setTime(System.currentTimeMillis());
        gps.simulateLocation(fix);
        AppHost.waitUntil(() -> AppHost.standIn.event.events.size() == 1);
        assertTrue(AppHost.standIn.event.events.get(0).getDesc().getShortDescription().startsWith("Location requested and "));
        assertTrue(gps.getLocationUpdateListeners().stream().noneMatch(l -> l instanceof LocationPushUploadService));
    }

    /** A pushed user status, trace privacy and restricted-mission answer each show in the status bar; an acceptance makes the mission current. */
    @Test
    public void pushedStatusPrivacyAndSubscriptionAnswersAreNotified() throws Exception {
        push(GoogleCloudMessagingDataTypeEnum.SET_USER_STATUS, GoogleCloudMessagingDataIdEnum.MISSION_ID.name(), "m-flood",
                GoogleCloudMessagingDataIdEnum.USER_STATUS.name(), "unsafe");
        assertEquals(app.getString(R.string.status_gcm_emergency_status_received_title),
                title(waitForNotification(Notifications.STATUS_BAR_NOTIFICATION_GCM_USER_STATUS_RECEIVED)));

        push(GoogleCloudMessagingDataTypeEnum.SET_USER_TRACE_PRIVACY, GoogleCloudMessagingDataIdEnum.USER_TRACE_PRIVACY.name(), "true");
        assertEquals(app.getString(R.string.status_gcm_trace_hide_received_title),
                title(waitForNotification(Notifications.STATUS_BAR_NOTIFICATION_GCM_TRACE_PRIVACY_RECEIVED)));
        assertTrue(preferences.getBoolean(app.getString(R.string.settings_tag_trace_privacy), false));

        push(GoogleCloudMessagingDataTypeEnum.MISSION_RESTRICTED_SUBSCRIPTION_REJECTED, GoogleCloudMessagingDataIdEnum.MISSION_ID.name(), "m-plant");
        assertNull(waitForNotification(Notifications.STATUS_BAR_NOTIFICATION_MISSION_SUBSCRIPTION_REJECTED).actions);
        assertEquals("m-flood", MiddlewareServicesLoginProvider.getInstance().getCurrentMissionId());
        AppHost.standIn.directory.assignments.get("alice").add("m-plant"); // the portal accepts alice's request
        push(GoogleCloudMessagingDataTypeEnum.MISSION_RESTRICTED_SUBSCRIPTION_ACCEPTED, GoogleCloudMessagingDataIdEnum.MISSION_ID.name(), "m-plant");
        Notification accepted = waitForNotification(Notifications.STATUS_BAR_NOTIFICATION_MISSION_SUBSCRIPTION_ACCEPTED);
        assertEquals("Mission m-plant", title(accepted));
        assertEquals(app.getString(R.string.status_gcm_mission_subscription_accepted_notification_action), accepted.actions[0].title.toString());
        assertEquals("m-plant", MiddlewareServicesLoginProvider.getInstance().getCurrentMissionId());
    }

    /** Tracking is started and stopped remotely, once each: the setting, the recorder and an event follow. */
    @Test
    public void trackingIsStartedAndStoppedRemotely() throws Exception {
        push(GoogleCloudMessagingDataTypeEnum.TRACKING_START);
        AppHost.waitUntil(() -> statusBar.getNotification(Notifications.STATUS_BAR_NOTIFICATION_TRACKING_RUNNING_ID) != null
                && AppHost.standIn.event.events.size() == 1);
        assertTrue(preferences.getBoolean(app.getString(R.string.settings_tag_app_run_tracking), false));
        assertEquals("EVENT_TYPE_TRACKING_STARTED", AppHost.standIn.event.events.get(0).getType());
        push(GoogleCloudMessagingDataTypeEnum.TRACKING_STOP);
        AppHost.waitUntil(() -> statusBar.getNotification(Notifications.STATUS_BAR_NOTIFICATION_TRACKING_RUNNING_ID) == null);
        assertFalse(preferences.getBoolean(app.getString(R.string.settings_tag_app_run_tracking), true));
    }
}
