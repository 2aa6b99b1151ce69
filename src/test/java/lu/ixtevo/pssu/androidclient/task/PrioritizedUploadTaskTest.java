package lu.ixtevo.pssu.androidclient.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.design.widget.NavigationView;
import android.view.MenuItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import lu.ixtevo.pssu.androidclient.common.Settings;
import lu.ixtevo.pssu.androidclient.database.UserStatusDataSource;
import lu.ixtevo.pssu.androidclient.database.entities.UserStatus;
import lu.ixtevo.pssu.androidclienttrackme.R;
import lu.ixtevo.pssu.androidclienttrackme.activity.TrackMeMainActivity;
import lu.ixtevo.pssu.androidclienttrackme.host.AppHost;
import lu.ixtevo.pssu.common.client.middleware.provider.event.Event;
import lu.ixtevo.pssu.common.enums.resourcetype.EventTypeEnum;
import lu.ixtevo.pssu.ds.resources.ManualStatusEnum;
import lu.ixtevo.xml.gpx.tool.GpxFileTool;
import lu.ixtevo.xml.gpx.tool.GpxTool;
import lu.ixtevo.xml.gpx.tool.TrackCreator;

@RunWith(RobolectricTestRunner.class)
public class PrioritizedUploadTaskTest {

    @Before
    public void startDevice() throws Exception {
        AppHost.startDevice();
    }

    @After
    public void stopDevice() {
        AppHost.stopDevice();
    }

    /**
     * The queue goes up in the code's order, locations first, and a run stops at the first step the middleware
     * refuses: a status for a mission the user left stops it before the event. The queue count leaves locations out.
     */
    @Test
    public void uploadGoesInOrderAndStopsAtTheFirstRefusal() throws Exception {
        TrackMeMainActivity main = AppHost.completeSetup("alice", "alice-pw");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(49.61);
        fix.setLongitude(6.13);
        TrackCreator trace = new TrackCreator(1);
        trace.addWpt(GpxTool.convertLocationToWaypoint(fix, 4));
        GpxFileTool.writeGpxFile(trace.getTrack(), new Settings(main).getGpxLocToUploadDirAbsolutePath(), "loc_trace_1.gpx");
        new UserStatusDataSource(main).create(UserStatus.createUserStatusToUpload(System.currentTimeMillis(), ManualStatusEnum.SAFE.getType(), "m-plant", "alice"));
        AppHost.setNetwork(false); // the app counts its queues again
        new EventSaveTask(main, EventTypeEnum.EVENT_TYPE_TRACKING_STARTED, "Tracking started", "alice", Event.Severity.INFORMATION).execute();
        MenuItem queue = ((NavigationView) main.findViewById(R.id.navigationDrawer)).getMenu().findItem(R.id.navigationDrawerUploadQueue);
        AppHost.waitUntil(() -> "Upload queue (2)".contentEquals(queue.getTitle()));

        AppHost.setNetwork(true);
        String refused = main.getString(R.string.task_event_upload_failure_user_credentials_contact_admin);
        AppHost.waitUntil(() -> shadowOf(main.getSystemService(NotificationManager.class)).getAllNotifications().stream()
                .anyMatch(notification -> refused.equals(String.valueOf(notification.tickerText))));
        assertEquals(1, AppHost.standIn.sensor.locations.size());
        assertFalse(AppHost.standIn.directory.statuses.getOrDefault("alice", Collections.emptyMap()).containsKey("m-plant"));
        assertTrue(AppHost.standIn.event.events.isEmpty());
        assertEquals("Upload queue (2)", queue.getTitle().toString());
    }
}
