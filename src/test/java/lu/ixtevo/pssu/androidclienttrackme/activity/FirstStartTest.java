package lu.ixtevo.pssu.androidclienttrackme.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import lu.ixtevo.pssu.androidclienttrackme.R;
import lu.ixtevo.pssu.androidclienttrackme.host.AppHost;

/** Job 1: the runtime permissions on the first start. */
@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {

    @Before
    public void startDevice() throws Exception {
        AppHost.startDevice();
    }

    @After
    public void stopDevice() {
        AppHost.stopDevice();
    }

    @Test
    public void acceptedPermissionsLeadToTheWelcomeScreen() throws Exception {
        AppHost.acceptPermissions(AppHost.launch());
        WelcomeAzureActivity welcome = AppHost.startNext(WelcomeAzureActivity.class);
        welcome.findViewById(R.id.startButton).performClick();
        AppHost.startNext(SetupConnectionProfileAzureActivity.class);
    }

    @Test
    public void refusedPermissionsAreExplainedAndTheAppCloses() {
        ActivityController<TrackMeMainActivity> main = AppHost.launch();
        ShadowActivity.PermissionsRequest request = shadowOf(main.get()).getLastRequestedPermission();
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        main.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        AppHost.idle();
        assertEquals(main.get().getString(R.string.toast_permission_necessary_to_app), ShadowToast.getTextOfLatestToast());
        assertTrue(main.get().isFinishing());
    }
}
