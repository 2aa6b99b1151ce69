package lu.ixtevo.pssu.androidclient.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import lu.ixtevo.pssu.androidclient.common.Notifications;
import lu.ixtevo.pssu.androidclienttrackme.host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class NotificationsServiceTest {

    @Before
    public void startDevice() throws Exception {
        AppHost.startDevice();
    }

    @After
    public void stopDevice() {
        AppHost.stopDevice();
    }

    /** Job 34: the service polls the mission's notifications into the status bar; their "Check in" actions acknowledge them. */
    @Test
    public void polledNotificationsCheckInFromTheStatusBar() throws Exception {
        AppHost.completeSetup("alice", "alice-pw");
        ShadowNotificationManager statusBar = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class));
        AppHost.waitUntil(90, () -> statusBar.getNotification(Notifications.STATUS_BAR_NOTIFICATION_LOCATION_REQUEST) != null);
        Notification headCount = statusBar.getNotification(Notifications.STATUS_BAR_NOTIFICATION_HEAD_COUNT);
        assertEquals("Check in", headCount.actions[0].title.toString());

        headCount.actions[0].actionIntent.send();
        AppHost.waitUntil(() -> AppHost.standIn.notification.acknowledgements.size() == 1);
        statusBar.getNotification(Notifications.STATUS_BAR_NOTIFICATION_LOCATION_REQUEST).actions[0].actionIntent.send();
        AppHost.waitUntil(() -> AppHost.standIn.notification.acknowledgements.size() == 2
                && statusBar.getNotification(Notifications.STATUS_BAR_NOTIFICATION_LOCATION_REQUEST).actions == null);

        assertEquals("headcount-1", AppHost.standIn.notification.acknowledgements.get(0).notificationKey);
        assertEquals("location-1", AppHost.standIn.notification.acknowledgements.get(1).notificationKey);
        assertNull(statusBar.getNotification(Notifications.STATUS_BAR_NOTIFICATION_HEAD_COUNT).actions);
    }
}
