package lu.ixtevo.pssu.androidclienttrackme.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Vibrator;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import lu.ixtevo.pssu.androidclienttrackme.R;
import lu.ixtevo.pssu.androidclienttrackme.host.AppHost;
import lu.ixtevo.pssu.ds.model.SetMyStatusManualForMissionInput;
import lu.ixtevo.pssu.ds.resources.ManualStatusEnum;

/** The safety status on the main screen: sent by the user, read back from the server, sent by the alert shortcut. */
@RunWith(RobolectricTestRunner.class)
public class SafetyStatusTest {

    @Before
    public void startDevice() throws Exception {
        AppHost.startDevice();
    }

    @After
    public void stopDevice() {
        AppHost.stopDevice();
    }

    private static SetMyStatusManualForMissionInput statusOnServer() {
        Map<String, SetMyStatusManualForMissionInput> statuses = AppHost.standIn.directory.statuses.get("alice");
        return statuses == null ? null : statuses.get("m-flood");
    }

    /**
     * Job 19: a long press on the main screen's Emergency button saves the status, the upload task sends it with
     * setMyStatusManual, and the panic button shows the emergency state.
     */
    @Test
    public void longPressOnEmergencySendsTheStatus() throws Exception {
        TrackMeMainActivity main = AppHost.completeSetup("alice", "alice-pw");
        View panic = main.findViewById(R.id.panicButton);
        panic.performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.toolbarEmergency).getVisibility());
        main.findViewById(R.id.emergencyButton).performLongClick();
        AppHost.waitUntil(() -> statusOnServer() != null);
        assertEquals(ManualStatusEnum.UNSAFE, statusOnServer().getManualStatus());
        assertEquals("Emergency!", statusOnServer().getMessage());
        assertTrue(ShadowToast.showedToast(main.getString(R.string.toast_emergency_new)));
        assertTrue(panic.isActivated());
    }

    /** Job 20: the main screen loads my current status from the server when it resumes. */
    @Test
    public void theStatusSetElsewhereShowsOnResume() throws Exception {
        TrackMeMainActivity main = AppHost.completeSetup("alice", "alice-pw");
        assertFalse(main.findViewById(R.id.panicButton).isActivated());
        AppHost.standIn.directory.statuses.computeIfAbsent("alice", k -> new HashMap<>())
                .put("m-flood", new SetMyStatusManualForMissionInput(ManualStatusEnum.UNSAFE, "m-flood", new Date()));
        View panic = AppHost.launch().get().findViewById(R.id.panicButton);
        AppHost.waitUntil(panic::isActivated);
    }

    /** Job 43: three screen on/off within the time window save and send an UNSAFE status, and the phone vibrates. */
    @Test
    public void threeScreenOnOffSendAnEmergency() throws Exception {
        TrackMeMainActivity main = AppHost.completeSetup("alice", "alice-pw");
        main.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        main.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        main.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        AppHost.idle();
        assertTrue(shadowOf(main.getSystemService(Vibrator.class)).isVibrating());
        AppHost.waitUntil(() -> statusOnServer() != null);
        assertEquals(ManualStatusEnum.UNSAFE, statusOnServer().getManualStatus());
    }
}
