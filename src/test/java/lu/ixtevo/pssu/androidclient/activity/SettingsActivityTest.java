package lu.ixtevo.pssu.androidclient.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import lu.ixtevo.pssu.androidclient.utils.SettingsTools;
import lu.ixtevo.pssu.androidclienttrackme.R;
import lu.ixtevo.pssu.androidclienttrackme.activity.SetupWizardTest;
import lu.ixtevo.pssu.androidclienttrackme.host.AppHost;

/** Job 3: custom connection settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Before
    public void startDevice() throws Exception {
        AppHost.startDevice();
    }

    @After
    public void stopDevice() {
        AppHost.stopDevice();
    }

    /** The user taps the preference at that row, types the text in its dialog and presses OK. */
    private static void type(SettingsActivity settings, int row, String text) {
        shadowOf(settings.getListView()).performItemClick(row);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditTextPreference) settings.getPreferenceScreen().getPreference(row)).getEditText().setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
    }

    /** Job 3: from the profile screen, a badly formed host is refused, a good host and port are kept and the profile becomes custom. */
    @Test
    public void customSettingsAreCheckedAndMarkTheProfileCustom() throws Exception {
        SetupWizardTest.profiles().findViewById(R.id.actSetupSelectProfileCustom).performClick();
        SettingsActivity settings = AppHost.startNext(SettingsActivity.class);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(settings);
        String host = settings.getString(R.string.settings_tag_mw_host);
        String before = prefs.getString(host, null);
        type(settings, 0, "middleware:8080");
        assertEquals(settings.getString(R.string.act_settings_host_error_invalid), ShadowToast.getTextOfLatestToast());
        assertEquals(before, prefs.getString(host, null));
        type(settings, 0, "middleware.example.org");
        type(settings, 2, "9999");
        assertEquals(settings.getString(R.string.act_settings_host) + ": middleware.example.org", settings.getPreferenceScreen().getPreference(0).getTitle());
        assertEquals("9999", prefs.getString(settings.getString(R.string.settings_tag_mw_udp_port), null));
        assertTrue(prefs.getBoolean(settings.getString(R.string.settings_tag_connection_profile_custom), false));
    }

    /** The host format check: domain names and IPv4 addresses only. */
    @Test
    public void hostsAreDomainNamesOrIpAddresses() {
        assertTrue(SettingsTools.validateHostFormat("mw-1.example.org"));
        assertTrue(SettingsTools.validateHostFormat("192.168.0.10"));
        assertFalse(SettingsTools.validateHostFormat("localhost:80"));
        assertFalse(SettingsTools.validateHostFormat("-mw.example.org"));
        assertFalse(SettingsTools.validateHostFormat("mw..example.org"));
        assertFalse(SettingsTools.validateHostFormat(""));
    }
}
