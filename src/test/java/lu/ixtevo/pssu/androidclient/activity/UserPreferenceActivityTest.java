package lu.ixtevo.pssu.androidclient.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.support.design.widget.NavigationView;
import android.widget.ToggleButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import lu.ixtevo.pssu.androidclienttrackme.R;
import lu.ixtevo.pssu.androidclienttrackme.activity.TrackMeMainActivity;
import lu.ixtevo.pssu.androidclienttrackme.host.AppHost;

/** Trace privacy from the user preferences. */
@RunWith(RobolectricTestRunner.class)
public class UserPreferenceActivityTest {

    @Before
    public void startDevice() throws Exception {
        AppHost.startDevice();
    }

    @After
    public void stopDevice() {
        AppHost.stopDevice();
    }

    private static UserPreferenceActivity switchTracePrivacy(TrackMeMainActivity main) throws Exception {
        ((NavigationView) main.findViewById(R.id.navigationDrawer)).getMenu().performIdentifierAction(R.id.navigationDrawerPreference, 0);
        UserPreferenceActivity preferences = AppHost.startNext(UserPreferenceActivity.class);
        shadowOf(preferences.getListView()).performItemClick(2);
        AppHost.idle();
        return preferences;
    }

    private static boolean tracePrivacy(TrackMeMainActivity main) {
        return PreferenceManager.getDefaultSharedPreferences(main).getBoolean(main.getString(R.string.settings_tag_trace_privacy), false);
    }

    /**
     * Job 18: trace privacy on from the user preferences is saved on the server; back on the main screen with
     * tracking on, the toast tells that others can't see the trace.
     */
    @Test
    public void tracePrivacyOnIsUploadedAndToldWhileTracking() throws Exception {
        TrackMeMainActivity main = AppHost.completeSetup("alice", "alice-pw");
        ((NavigationView) main.findViewById(R.id.navigationDrawer)).getMenu().performIdentifierAction(R.id.navigationDrawerTracking, 0);
        ((ToggleButton) AppHost.startNext(TrackerActivity.class).findViewById(R.id.actTrackerOnOffButton)).performClick();
        UserPreferenceActivity preferences = switchTracePrivacy(main);
        AppHost.waitUntil(() -> AppHost.standIn.directory.user("alice").getTracePrivacy());
        assertTrue(((SwitchPreference) preferences.findPreference(main.getString(R.string.settings_tag_trace_privacy))).isChecked());
        AppHost.launch();
        assertEquals(main.getString(R.string.toast_trace_privacy_on), ShadowToast.getTextOfLatestToast());
    }

    /** A change the server doesn't save is reverted, with a toast. */
    @Test
    public void tracePrivacyTheServerMissesIsReverted() throws Exception {
        TrackMeMainActivity main = AppHost.completeSetup("alice", "alice-pw");
        AppHost.standIn.stop();
        UserPreferenceActivity preferences = switchTracePrivacy(main);
        SwitchPreference privacy = (SwitchPreference) preferences.findPreference(main.getString(R.string.settings_tag_trace_privacy));
        AppHost.waitUntil(() -> ShadowToast.showedToast(main.getString(R.string.toast_trace_privacy_not_saved_on_remote_server))
                && !tracePrivacy(main) && !privacy.isChecked());
    }

    /** The server's trace privacy (set elsewhere) is read back when the main screen resumes. */
    @Test
    public void tracePrivacyIsReadBackOnResume() throws Exception {
        TrackMeMainActivity main = AppHost.completeSetup("alice", "alice-pw");
        AppHost.standIn.directory.user("alice").setTracePrivacy(true);
        AppHost.launch();
        AppHost.waitUntil(() -> tracePrivacy(main));
    }
}
