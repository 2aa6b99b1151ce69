package lu.ixtevo.pssu.androidclient.activity;

import static org.junit.Assert.assertEquals;

import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.support.design.widget.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import lu.ixtevo.pssu.androidclienttrackme.R;
import lu.ixtevo.pssu.androidclienttrackme.activity.TrackMeMainActivity;
import lu.ixtevo.pssu.androidclienttrackme.host.AppHost;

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

    /**
     * Job 40: the preferences screen shows the chosen coordinate format in its title, and the "I'm OK" text the user
     * typed goes with the next safe status to the middleware.
     */
    @Test
    public void chosenPreferencesAreShownAndUsed() throws Exception {
        TrackMeMainActivity main = AppHost.completeSetup("alice", "alice-pw");
        ((NavigationView) main.findViewById(R.id.navigationDrawer)).getMenu().performIdentifierAction(R.id.navigationDrawerPreference, 0);
        UserPreferenceActivity preferences = AppHost.startNext(UserPreferenceActivity.class);
        ListPreference coordinates = (ListPreference) preferences.findPreference(main.getString(R.string.settings_tag_pref_degree_min_sec));
        coordinates.setValue("1");
        ((EditTextPreference) preferences.findPreference(main.getString(R.string.settings_tag_user_pref_message_ok))).setText("On my way back");
        AppHost.idle();
        assertEquals("Coordinates: Degrees, minutes", coordinates.getTitle().toString());

        main.findViewById(R.id.panicButton).performClick();
        main.findViewById(R.id.safeButton).performLongClick();
        AppHost.waitUntil(() -> AppHost.standIn.directory.statuses.getOrDefault("alice", Collections.emptyMap()).containsKey("m-flood"));
        assertEquals("On my way back", AppHost.standIn.directory.statuses.get("alice").get("m-flood").getMessage());
    }
}
