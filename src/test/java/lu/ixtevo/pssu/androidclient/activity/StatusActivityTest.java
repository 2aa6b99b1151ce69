package lu.ixtevo.pssu.androidclient.activity;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.support.design.widget.NavigationView;
import android.view.MenuItem;
import android.widget.ImageButton;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import lu.ixtevo.pssu.androidclienttrackme.R;
import lu.ixtevo.pssu.androidclienttrackme.activity.TrackMeMainActivity;
import lu.ixtevo.pssu.androidclienttrackme.host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class StatusActivityTest {

    @Before
    public void startDevice() throws Exception {
        AppHost.startDevice();
    }

    @After
    public void stopDevice() {
        AppHost.stopDevice();
    }

    /**
     * Job 39: the periodic check shows the middleware services connected, on the drawer's "Connection status" icon,
     * on the status screen and on the tracker screen's status button, then disconnected once the middleware stops
     * answering; the status button opens the status screen.
     */
    @Test
    public void connectionStatusFollowsTheMiddleware() throws Exception {
        TrackMeMainActivity main = AppHost.completeSetup("alice", "alice-pw");
        NavigationView drawer = main.findViewById(R.id.navigationDrawer);
        MenuItem status = drawer.getMenu().findItem(R.id.navigationDrawerConnectionStatus);
        AppHost.waitUntil(() -> shows(status.getIcon(), R.drawable.ic_check_circle_black_24dp));
        drawer.getMenu().performIdentifierAction(R.id.navigationDrawerConnectionStatus, 0);
        StatusActivity screen = AppHost.startNext(StatusActivity.class);
        ImageView directory = screen.findViewById(R.id.actStatusDirectoryService);
        AppHost.waitUntil(() -> shows(directory.getDrawable(), R.drawable.ic_status_directory_green));
        ((NavigationView) screen.findViewById(R.id.navigationDrawer)).getMenu().performIdentifierAction(R.id.navigationDrawerTracking, 0);
        ImageButton services = AppHost.startNext(TrackerActivity.class).findViewById(R.id.connectionStatusButton);
        AppHost.waitUntil(() -> shows(services.getDrawable(), R.drawable.ic_status_services_header_green));

        AppHost.standIn.stop();
        AppHost.waitUntil(30, () -> shows(directory.getDrawable(), R.drawable.ic_status_directory_red)
                && shows(status.getIcon(), R.drawable.ic_cancel_black_24dp)
                && shows(services.getDrawable(), R.drawable.ic_status_services_header_red));
        services.performClick();
        AppHost.startNext(StatusActivity.class);
    }

    private static boolean shows(Drawable drawable, int resource) {
        return drawable != null && shadowOf(drawable).getCreatedFromResId() == resource;
    }
}
