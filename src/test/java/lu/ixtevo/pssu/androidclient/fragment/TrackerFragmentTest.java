package lu.ixtevo.pssu.androidclient.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.arch.lifecycle.LiveData;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationRequest;
import android.net.ConnectivityManager;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import lu.ixtevo.pssu.androidclient.activity.TrackerActivity;
import lu.ixtevo.pssu.androidclient.common.Notifications;
import lu.ixtevo.pssu.androidclient.common.Settings;
import lu.ixtevo.pssu.androidclient.database.ReporterRoomDatabase;
import lu.ixtevo.pssu.androidclient.database.entities.LocalTraceLocation;
import lu.ixtevo.pssu.androidclient.service.LocationRecordService;
import lu.ixtevo.pssu.androidclienttrackme.R;
import lu.ixtevo.pssu.androidclienttrackme.activity.TrackMeMainActivity;
import lu.ixtevo.pssu.androidclienttrackme.host.AppHost;
import standin.MiddlewareStandIn;

/** The tracker screen: tracking and its upload, precision, position push, primary device (jobs 14-17). */
@RunWith(RobolectricTestRunner.class)
public class TrackerFragmentTest {

    private static final String DEVICE = "5e1d0a9c3b7f2468";

    @Before
    public void startDevice() throws Exception {
        AppHost.startDevice();
    }

    @After
    public void stopDevice() {
        AppHost.stopDevice();
    }

    private static TrackerActivity openTracker() throws Exception {
        TrackMeMainActivity main = AppHost.completeSetup("alice", "alice-pw");
        ((NavigationView) main.findViewById(R.id.navigationDrawer)).getMenu().performIdentifierAction(R.id.navigationDrawerTracking, 0);
        return AppHost.startNext(TrackerActivity.class);
    }

    /** The device gets a GPS fix. */
    private static void fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(location);
        AppHost.idle();
    }

    /**
     * Job 14: tracking on from the tracker screen: the tracking notification shows, and each fix is recorded into
     * the local trace and sent to the REST location collector; tracking off removes the notification.
     */
    @Test
    public void trackingOnRecordsAndSendsEachFix() throws Exception {
        TrackerActivity tracker = openTracker();
        ToggleButton toggle = tracker.findViewById(R.id.actTrackerOnOffButton);
        toggle.performClick();
        AppHost.idle();
        NotificationManager notifications = tracker.getSystemService(NotificationManager.class);
        Notification tracking = shadowOf(notifications).getNotification(Notifications.STATUS_BAR_NOTIFICATION_TRACKING_RUNNING_ID);
        assertEquals(tracker.getString(R.string.notification_tracking_title), tracking.extras.getString(Notification.EXTRA_TITLE));

        fix(49.61, 6.13);
        AppHost.waitUntil(() -> AppHost.standIn.sensor.locations.size() == 1);
        JsonObject sent = AppHost.standIn.sensor.locations.get(0);
        assertEquals(DEVICE, sent.get("deviceId").getAsString());
        assertEquals(49.61, sent.get("latitude").getAsDouble(), 0);
        assertEquals("android:gps", sent.get("collectorId").getAsString());
        LiveData<LocalTraceLocation[]> trace = ReporterRoomDatabase.getInstance(tracker).localTraceLocationDao().loadAllLocations();
        trace.observeForever(locations -> { });
        AppHost.waitUntil(() -> trace.getValue() != null && trace.getValue().length == 1);

        toggle.performClick();
        AppHost.idle();
        assertNull(shadowOf(notifications).getNotification(Notifications.STATUS_BAR_NOTIFICATION_TRACKING_RUNNING_ID));
    }

    /** Job 15: new precision wheels values: the location service re-registers with them. */
    @Test
    public void newPrecisionReRegistersTheLocationService() throws Exception {
        TrackerActivity tracker = openTracker();
        ((ToggleButton) tracker.findViewById(R.id.actTrackerOnOffButton)).performClick();
        AppHost.idle();
        NumberPicker meters = tracker.findViewById(R.id.wheelMeter);
        NumberPicker minutes = tracker.findViewById(R.id.wheelMinutes);
        meters.setValue(2); // 200 m
        shadowOf(meters).getOnValueChangeListener().onValueChange(meters, 0, 2);
        minutes.setValue(2); // 15 min
        shadowOf(minutes).getOnValueChangeListener().onValueChange(minutes, 0, 2);
        AppHost.idle();
        ShadowLocationManager locations = shadowOf(tracker.getSystemService(LocationManager.class));
        List<LocationListener> listeners = locations.getLocationUpdateListeners(LocationManager.GPS_PROVIDER);
        List<LocationRequest> requests = locations.getLocationRequests(LocationManager.GPS_PROVIDER);
        LocationRequest service = null;
        for (int i = 0; i < listeners.size(); i++) {
            if (listeners.get(i) instanceof LocationRecordService) {
                service = requests.get(i);
            }
        }
        assertEquals(15 * 60 * 1000, service.getIntervalMillis());
        assertEquals(200, service.getMinUpdateDistanceMeters(), 0);
    }

    /** Job 16: "Send my position" from the tracker menu sends the next fix once. */
    @Test
    public void pushMyPositionSendsTheNextFixOnce() throws Exception {
        TrackerActivity tracker = openTracker();
        shadowOf(tracker).clickMenuItem(R.id.menuPushLocation);
        AppHost.idle();
        assertEquals(tracker.getString(R.string.notification_tracking_push_location_waiting),
                ((TextView) tracker.findViewById(R.id.actTrackerInformation)).getText().toString());
        fix(49.61, 6.13);
        AppHost.waitUntil(() -> AppHost.standIn.sensor.locations.size() == 1);
        NotificationManager notifications = tracker.getSystemService(NotificationManager.class);
        AppHost.waitUntil(() -> tracker.getString(R.string.notification_tracking_push_location_success).contentEquals(
                shadowOf(notifications).getNotification(Notifications.STATUS_BAR_NOTIFICATION_PUSH_LOCATION_ID).tickerText));
        fix(49.62, 6.14);
        assertEquals(1, AppHost.standIn.sensor.locations.size());
    }

    /** Job 17: another phone is the primary device; the user makes this one primary. */
    @Test
    public void makeThisPhoneThePrimaryDevice() throws Exception {
        AppHost.standIn.directory.primaryDevices.put("alice", "another-phone");
        TrackerActivity tracker = openTracker();
        View warning = tracker.findViewById(R.id.actTrackerTextYouWillNotBeTracked);
        assertEquals(View.VISIBLE, warning.getVisibility());
        DialogFragment primary = (DialogFragment) tracker.getFragmentManager().findFragmentByTag(TrackerFragment.DIALOG_PRIMARY_DEVICE_ASSIGNMENT_TAG);
        ((AlertDialog) primary.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // (not a dialog the app shows meanwhile)
        AppHost.waitUntil(() -> DEVICE.equals(AppHost.standIn.directory.primaryDevices.get("alice")) && warning.getVisibility() == View.GONE);
        assertEquals(tracker.getString(R.string.toast_primary_device_set), ShadowToast.getTextOfLatestToast());
    }

    /**
     * A fix the collector can't take is kept as a GPX file (the tracker screen counts it); once the server is back,
     * the upload task sends the queue and deletes the file.
     */
    @Test
    public void fixesTheServerMissesAreQueuedAsGpxAndUploadedLater() throws Exception {
        TrackerActivity tracker = openTracker();
        ((ToggleButton) tracker.findViewById(R.id.actTrackerOnOffButton)).performClick();
        AppHost.idle();
        MiddlewareStandIn down = AppHost.standIn;
        down.stop();
        fix(49.61, 6.13);
        TextView offline = tracker.findViewById(R.id.actTrackerTextOfflineLocations);
        AppHost.waitUntil(() -> String.format(tracker.getString(R.string.act_tracker_offline_locations_count), 1).contentEquals(offline.getText()));
        File queue = new File(new Settings(tracker).getGpxLocToUploadDirAbsolutePath());
        assertEquals(1, queue.list().length);

        Thread.sleep(3000); // the server comes back later: the upload task runs at most every 3 s
        AppHost.standIn = MiddlewareStandIn.start(MiddlewareStandIn.PORT);
        AppHost.standIn.tokens.putAll(down.tokens);
        tracker.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppHost.waitUntil(() -> AppHost.standIn.sensor.locations.size() == 1 && queue.list().length == 0);
        assertEquals(49.61, AppHost.standIn.sensor.locations.get(0).get("latitude").getAsDouble(), 0);
        AppHost.waitUntil(() -> String.format(tracker.getString(R.string.act_tracker_offline_locations_count), 0).contentEquals(offline.getText()));
    }

    /** Tracking resumes when the app starts again while the setting is on. */
    @Test
    public void trackingResumesOnStartWhileTheSettingIsOn() throws Exception {
        TrackerActivity tracker = openTracker();
        ((ToggleButton) tracker.findViewById(R.id.actTrackerOnOffButton)).performClick();
        AppHost.idle();
        AppHost.stopDevice();
        AppHost.startDevice();
        AppHost.launch();
        fix(49.61, 6.13);
        AppHost.waitUntil(() -> AppHost.standIn.sensor.locations.size() == 1);
    }
}
