package lu.ixtevo.pssu.androidclient.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.location.LocationManager;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.widget.ExpandableListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import lu.ixtevo.pssu.androidclient.common.Settings;
import lu.ixtevo.pssu.androidclienttrackme.R;
import lu.ixtevo.pssu.androidclienttrackme.activity.TrackMeMainActivity;
import lu.ixtevo.pssu.androidclienttrackme.host.AppHost;
import lu.ixtevo.pssu.ds.resources.ManualStatusEnum;
import lu.ixtevo.xml.gpx.tool.GpxFileTool;
import lu.ixtevo.xml.gpx.tool.GpxTool;
import lu.ixtevo.xml.gpx.tool.TrackCreator;

@RunWith(RobolectricTestRunner.class)
public class UploadQueueActivityTest {

    @Before
    public void startDevice() throws Exception {
        AppHost.startDevice();
    }

    @After
    public void stopDevice() {
        AppHost.stopDevice();
    }

    /**
     * Job 36: a status saved offline is counted on the main screen's "Upload queue (N)" entry and listed on the queue
     * screen's events tab; its Upload menu needs the network; once online the status is uploaded and the count drops to 0.
     */
    @Test
    public void statusSavedOfflineIsCountedListedAndUploaded() throws Exception {
        TrackMeMainActivity main = AppHost.completeSetup("alice", "alice-pw");
        AppHost.setNetwork(false);
        main.findViewById(R.id.panicButton).performClick();
        main.findViewById(R.id.safeButton).performLongClick();
        NavigationView drawer = main.findViewById(R.id.navigationDrawer);
        MenuItem entry = drawer.getMenu().findItem(R.id.navigationDrawerUploadQueue);
        AppHost.waitUntil(() -> "Upload queue (1)".contentEquals(entry.getTitle()));

        drawer.getMenu().performIdentifierAction(R.id.navigationDrawerUploadQueue, 0);
        UploadQueueActivity queue = AppHost.startNext(UploadQueueActivity.class);
        assertEquals(1, ((ViewPager) queue.findViewById(R.id.actUploadQueuePager)).getCurrentItem());
        ExpandableListView events = queue.findViewById(R.id.actEventsUploadQueueListView);
        AppHost.waitUntil(() -> events.getAdapter().getCount() == 2); // the day and the status under it
        shadowOf(queue).clickMenuItem(R.id.menuUpload);
        AppHost.idle();
        assertEquals(queue.getString(R.string.error_not_connected), ShadowToast.getTextOfLatestToast());

        AppHost.setNetwork(true);
        AppHost.waitUntil(() -> "Upload queue (0)".contentEquals(entry.getTitle()));
        assertEquals(ManualStatusEnum.SAFE, AppHost.standIn.directory.statuses.get("alice").get("m-flood").getManualStatus());
    }

    /**
     * The Upload menu sends at once what no count announces: a location left from the recording is not in the queue
     * count, so opening the screen starts no upload, and the menu's upload sends it.
     */
    @Test
    public void uploadMenuSendsTheRecordedLocationsNotCounted() throws Exception {
        TrackMeMainActivity main = AppHost.completeSetup("alice", "alice-pw");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(49.61);
        fix.setLongitude(6.13);
        TrackCreator trace = new TrackCreator(1);
        trace.addWpt(GpxTool.convertLocationToWaypoint(fix, 4));
        GpxFileTool.writeGpxFile(trace.getTrack(), new Settings(main).getGpxLocToUploadDirAbsolutePath(), "loc_trace_1.gpx");
        ((NavigationView) main.findViewById(R.id.navigationDrawer)).getMenu().performIdentifierAction(R.id.navigationDrawerUploadQueue, 0);
        UploadQueueActivity queue = AppHost.startNext(UploadQueueActivity.class);
        assertTrue(AppHost.standIn.sensor.locations.isEmpty());

        shadowOf(queue).clickMenuItem(R.id.menuUpload);
        AppHost.waitUntil(() -> AppHost.standIn.sensor.locations.size() == 1);
        assertEquals(queue.getString(R.string.act_upload_queue_toast_start_upload), ShadowToast.getTextOfLatestToast());
    }
}
