package lu.ixtevo.pssu.androidclienttrackme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.location.LocationManager;
import android.support.design.widget.NavigationView;
import android.widget.ToggleButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import lu.ixtevo.pssu.androidclient.activity.TrackerActivity;
import lu.ixtevo.pssu.androidclient.service.LocationRecordService;
import lu.ixtevo.pssu.androidclient.service.PrioritizedUploadService;
import lu.ixtevo.pssu.androidclient.service.UploadQueueService;
import lu.ixtevo.pssu.androidclienttrackme.activity.TrackMeMainActivity;
import lu.ixtevo.pssu.androidclienttrackme.host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class StartupIntentReceiverTest {

    @Before
    public void startDevice() throws Exception {
        AppHost.startDevice();
    }

    @After
    public void stopDevice() {
        AppHost.stopDevice();
    }

    /**
     * Job 42: after a reboot the boot receiver starts the upload services and, the user having turned tracking on,
     * the location recording, which sends the next GPS fix to the middleware.
     */
    @Test
    public void bootStartsTheServicesAndTheLocationRecordingOfATrackingUser() throws Exception {
        TrackMeMainActivity main = AppHost.completeSetup("alice", "alice-pw");
        ((NavigationView) main.findViewById(R.id.navigationDrawer)).getMenu().performIdentifierAction(R.id.navigationDrawerTracking, 0);
        ((ToggleButton) AppHost.startNext(TrackerActivity.class).findViewById(R.id.actTrackerOnOffButton)).performClick();
        AppHost.idle();
        AppHost.reboot();
        assertTrue(AppHost.isRunning(UploadQueueService.class) && AppHost.isRunning(PrioritizedUploadService.class));
        assertTrue(AppHost.isRunning(LocationRecordService.class));

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(49.61);
        fix.setLongitude(6.13);
        fix.setTime(System.currentTimeMillis());
        shadowOf(main.getSystemService(LocationManager.class)).simulateLocation(fix);
        AppHost.waitUntil(() -> !AppHost.standIn.sensor.locations.isEmpty());
        assertEquals(49.61, AppHost.standIn.sensor.locations.get(0).get("latitude").getAsDouble(), 1e-9);
    }
}
