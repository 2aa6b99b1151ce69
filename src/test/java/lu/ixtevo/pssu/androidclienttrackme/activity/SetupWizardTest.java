package lu.ixtevo.pssu.androidclienttrackme.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import lu.ixtevo.pssu.androidclienttrackme.R;
import lu.ixtevo.pssu.androidclienttrackme.host.AppHost;
import lu.ixtevo.pssu.common.client.middleware.provider.MiddlewareServicesLoginProvider;
import lu.ixtevo.pssu.common.client.middleware.provider.autoconfig.ConnectionProfile;

/** Jobs 2, 4 and 7: the setup wizard's profile, login and mission steps. */
@RunWith(RobolectricTestRunner.class)
public class SetupWizardTest {

    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Before
    public void startDevice() throws Exception {
        AppHost.startDevice();
    }

    @After
    public void stopDevice() {
        AppHost.stopDevice();
    }

    /** The profile screen of a first start, once the served profiles are listed. */
    public static SetupConnectionProfileAzureActivity profiles() throws Exception {
        AppHost.acceptPermissions(AppHost.launch());
        AppHost.startNext(WelcomeAzureActivity.class).findViewById(R.id.startButton).performClick();
        SetupConnectionProfileAzureActivity profiles = AppHost.startNext(SetupConnectionProfileAzureActivity.class);
        ListView list = profiles.findViewById(R.id.listView);
        AppHost.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return profiles;
    }

    /** The login step of the wizard, reached with the served profile. */
    public static SetupAuthenticatorAzureActivity login() throws Exception {
        SetupConnectionProfileAzureActivity profiles = profiles();
        shadowOf((ListView) profiles.findViewById(R.id.listView)).performItemClick(0);
        profiles.findViewById(R.id.nextButton).performClick();
        return AppHost.startNext(SetupAuthenticatorAzureActivity.class);
    }

    public static void logIn(android.app.Activity login, String user, String password) {
        ((EditText) login.findViewById(R.id.actLoginUsernameEdit)).setText(user);
        ((EditText) login.findViewById(R.id.actLoginPasswordEdit)).setText(password);
        login.findViewById(R.id.actLoginOkButton).performClick();
    }

    /** Job 2: the served profile is listed; Next asks for a choice, then applies the chosen profile and opens the login. */
    @Test
    public void theChosenProfileSetsTheConnectionAndOpensTheLogin() throws Exception {
        AppHost.standIn.autoConfig.profiles.set(0, new Gson().fromJson("{id: 'field', displayName: 'Field server', parameters: {connectionHost: "
                + "'mw.example.org', udpLocalisationPort: 4000, useOfDeviceID: true, authenticationMode: 'https'}, "
                + "listApplicableTo: [{application: 'lu.ixtevo.pssu.androidclienttrackme', version: '1.0.0'}]}", ConnectionProfile.class));
        SetupConnectionProfileAzureActivity profiles = profiles();
        ListView list = profiles.findViewById(R.id.listView);
        assertEquals("Field server", ((TextView) list.getAdapter().getView(0, null, list).findViewById(android.R.id.text1)).getText().toString());
        profiles.findViewById(R.id.nextButton).performClick();
        AppHost.idle();
        assertEquals(profiles.getString(R.string.act_setup_select_profile_error_connection_profile_not_selected), ShadowToast.getTextOfLatestToast());
        shadowOf(list).performItemClick(0);
        profiles.findViewById(R.id.nextButton).performClick();
        AppHost.startNext(SetupAuthenticatorAzureActivity.class);
        assertEquals("mw.example.org", prefs.getString(profiles.getString(R.string.settings_tag_mw_host), null));
        assertEquals("1", prefs.getString(profiles.getString(R.string.settings_tag_mw_http_https_authentication_mode), null));
        assertEquals("4000", prefs.getString(profiles.getString(R.string.settings_tag_mw_udp_port), null));
    }

    /** Job 4: a wrong password shows the failure text; the right one stores the account and assigns the device. */
    @Test
    public void loggingInStoresTheAccountAndAssignsTheDevice() throws Exception {
        SetupAuthenticatorAzureActivity login = login();
        logIn(login, "alice", "wrong");
        TextView message = login.findViewById(R.id.actLoginMessage);
        AppHost.waitUntil(() -> login.getString(R.string.act_login_loginfail_text_both).equals(message.getText().toString()));
        logIn(login, "alice", "alice-pw");
        AppHost.startNext(SetupMissionSelectionAzureActivity.class);
        Account[] accounts = AccountManager.get(login).getAccountsByType(login.getString(R.string.settings_authenticator_account_type));
        assertEquals("[alice]", Arrays.toString(Arrays.stream(accounts).map(a -> a.name).toArray()));
        assertEquals("alice-pw", AccountManager.get(login).getPassword(accounts[0]));
        assertEquals("alice", AppHost.standIn.directory.deviceOwners.get("5e1d0a9c3b7f2468"));
    }

    /** Job 7: the user's missions are listed; Next with one ends the setup on the main screen with that mission. */
    @Test
    public void theSelectedMissionEndsTheSetup() throws Exception {
        TrackMeMainActivity main = AppHost.completeSetup("alice", "alice-pw");
        assertEquals("m-flood", MiddlewareServicesLoginProvider.getInstance().getCurrentMissionId());
        assertTrue(prefs.getBoolean(main.getString(R.string.settings_tag_profile_selection_shown_once), false));
    }

    /** Job 7: a user with no mission is told so. */
    @Test
    public void anEmptyMissionListIsExplained() throws Exception {
        AppHost.standIn.directory.assignments.remove("alice");
        SetupAuthenticatorAzureActivity login = login();
        logIn(login, "alice", "alice-pw");
        SetupMissionSelectionAzureActivity missions = AppHost.startNext(SetupMissionSelectionAzureActivity.class);
        AppHost.waitUntil(() -> missions.getString(R.string.error_mission_list_empty).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Job 7: a token that the directory no longer knows is renewed with the stored account, and listed missions follow. */
    @Test
    public void anExpiredTokenIsRenewedAndTheMissionsAreListedOnReturn() throws Exception {
        logIn(login(), "alice", "alice-pw");
        SetupMissionSelectionAzureActivity missions = AppHost.startNext(SetupMissionSelectionAzureActivity.class);
        ListView list = missions.findViewById(R.id.listView);
        AppHost.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        AppHost.standIn.tokens.clear();
        ActivityController<?> screen = AppHost.controllerOf(missions);
        screen.pause().resume(); // the user leaves the screen and comes back
        AppHost.waitUntil(() -> list.getAdapter().getCount() == 0 && AppHost.standIn.tokens.size() == 1);
        screen.pause().resume();
        AppHost.waitUntil(() -> list.getAdapter().getCount() > 0);
    }
}
