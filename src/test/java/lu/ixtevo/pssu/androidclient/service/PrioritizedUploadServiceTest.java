package lu.ixtevo.pssu.androidclient.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import lu.ixtevo.pssu.androidclienttrackme.R;
import lu.ixtevo.pssu.androidclienttrackme.activity.TrackMeMainActivity;
import lu.ixtevo.pssu.androidclienttrackme.host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class PrioritizedUploadServiceTest {

    @Before
    public void startDevice() throws Exception {
        AppHost.startDevice();
    }

    @After
    public void stopDevice() {
        AppHost.stopDevice();
    }

    /**
     * Job 37: a status saved offline goes up by itself when the network returns, even after a reboot: the upload
     * service logs in again with the stored account first.
     */
    @Test
    public void statusSavedOfflineIsUploadedWithTheStoredAccountWhenTheNetworkReturns() throws Exception {
        TrackMeMainActivity main = AppHost.completeSetup("alice", "alice-pw");
        AppHost.setNetwork(false);
        main.findViewById(R.id.panicButton).performClick();
        main.findViewById(R.id.safeButton).performLongClick();
        AppHost.waitUntil(() -> main.getString(R.string.toast_safe_new).equals(ShadowToast.getTextOfLatestToast()));
        AppHost.reboot();
        assertFalse(AppHost.isRunning(LocationRecordService.class)); // tracking is off
        int sessions = AppHost.standIn.tokens.size();

        AppHost.setNetwork(true);
        AppHost.waitUntil(() -> AppHost.standIn.directory.statuses.getOrDefault("alice", Collections.emptyMap()).containsKey("m-flood"));
        assertEquals(sessions + 1, AppHost.standIn.tokens.size());
    }
}
