package lu.ixtevo.pssu.androidclient.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import lu.ixtevo.pssu.androidclient.common.Notifications;
import lu.ixtevo.pssu.androidclient.view.MobileNotificationDTO;
import lu.ixtevo.pssu.androidclienttrackme.R;
import lu.ixtevo.pssu.androidclienttrackme.activity.TrackMeMainActivity;
import lu.ixtevo.pssu.androidclienttrackme.host.AppHost;
import standin.NotificationService;

@RunWith(RobolectricTestRunner.class)
public class NotificationsMainMenuActivityTest {

    private TrackMeMainActivity main;

    @Before
    public void startDevice() throws Exception {
        AppHost.startDevice();
    }

    @After
    public void stopDevice() {
        AppHost.stopDevice();
    }

    private ListView openNotifications(int rows) throws Exception {
        main = AppHost.completeSetup("alice", "alice-pw");
        ((NavigationView) main.findViewById(R.id.navigationDrawer)).getMenu().performIdentifierAction(R.id.navigationDrawerNotifications, 0);
        ListView list = AppHost.startNext(NotificationsMainMenuActivity.class).findViewById(R.id.notificationListView);
        AppHost.waitUntil(() -> list.getChildCount() == rows);
        return list;
    }

    /** Job 33: the mission's notifications are listed; checking in acknowledges a head count, and a location request with the position. */
    @Test
    public void checkInAcknowledgesOnThePortal() throws Exception {
        ListView list = openNotifications(2);
        assertEquals("Position request", ((TextView) list.getChildAt(0).findViewById(R.id.tvSubject)).getText().toString());
        assertEquals("Head count", ((TextView) list.getChildAt(1).findViewById(R.id.tvSubject)).getText().toString());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(49.61);
        fix.setLongitude(6.13);
        shadowOf(main.getSystemService(LocationManager.class)).simulateLocation(fix);

        list.getChildAt(1).findViewById(R.id.confirmButton).performClick();
        AppHost.waitUntil(() -> AppHost.standIn.notification.acknowledgements.size() == 1);
        list.getChildAt(0).findViewById(R.id.confirmButton).performClick();
        AppHost.waitUntil(() -> AppHost.standIn.notification.acknowledgements.size() == 2);
        AppHost.idle();

        NotificationService.Acknowledgement headCount = AppHost.standIn.notification.acknowledgements.get(0);
        assertEquals("headcount-1", headCount.notificationKey);
        assertNull(headCount.body);
        NotificationService.Acknowledgement location = AppHost.standIn.notification.acknowledgements.get(1);
        assertEquals("location-1", location.notificationKey);
        assertEquals(49.61, location.body.get("lat").getAsDouble(), 1e-9);
        assertEquals(6.13, location.body.get("lng").getAsDouble(), 1e-9);
        AppHost.waitUntil(() -> main.getString(R.string.task_location_request_check_in_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A check-in the portal no longer knows says so and leaves the status bar; one that does not reach the portal says it failed. */
    @Test
    public void checkInOfAGoneOrUnreachableNotificationSaysSo() throws Exception {
        ListView list = openNotifications(2);
        AppHost.standIn.notification.userAcknowledgments.clear();
        list.getChildAt(1).findViewById(R.id.confirmButton).performClick();
        AppHost.waitUntil(() -> main.getString(R.string.task_head_count_check_in_not_found).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(main.getSystemService(NotificationManager.class)).getNotification(Notifications.STATUS_BAR_NOTIFICATION_HEAD_COUNT));

        AppHost.standIn.stop();
        list.getChildAt(0).findViewById(R.id.confirmButton).performClick();
        AppHost.waitUntil(() -> main.getString(R.string.task_location_request_check_in_failed).equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Only an ongoing notification whose acknowledgement is pending offers a check-in, in the list and in the status
     * bar; a notification without acknowledgement is a general message.
     */
    @Test
    public void onlyOngoingPendingNotificationsOfferACheckIn() throws Exception {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm").create();
        List<MobileNotificationDTO> flood = AppHost.standIn.notification.notifications.get("m-flood");
        flood.set(0, gson.fromJson("{id:'n-1',key:'headcount-1',type:'HEADCOUNT',status:'FINISHED',startDateTime:'2024-06-01T08:00',"
                + "content:{subject:'Head count',message:'Over'}}", MobileNotificationDTO.class));
        flood.add(gson.fromJson("{id:'n-3',type:'GENERAL',status:'ONGOING',startDateTime:'2024-06-01T09:00',"
                + "content:{subject:'Water level',message:'The river is rising'}}", MobileNotificationDTO.class));

        ListView list = openNotifications(3);

        assertEquals("Water level", ((TextView) list.getChildAt(0).findViewById(R.id.tvSubject)).getText().toString());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.confirmButton).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.confirmButton).getVisibility());
        assertEquals("FINISHED", ((TextView) list.getChildAt(2).findViewById(R.id.tvStatus)).getText().toString());
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.confirmButton).getVisibility());
        ShadowNotificationManager statusBar = shadowOf(main.getSystemService(NotificationManager.class));
        assertEquals("The river is rising", statusBar.getNotification(Notifications.STATUS_BAR_NOTIFICATION_GENERAL_NOTIFICATION)
                .extras.getCharSequence("android.text").toString());
        assertNotNull(statusBar.getNotification(Notifications.STATUS_BAR_NOTIFICATION_LOCATION_REQUEST).actions);
        assertNull(statusBar.getNotification(Notifications.STATUS_BAR_NOTIFICATION_HEAD_COUNT));
    }
}
