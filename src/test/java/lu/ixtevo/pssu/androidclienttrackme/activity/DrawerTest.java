package lu.ixtevo.pssu.androidclienttrackme.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.DialogInterface;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;

import lu.ixtevo.pssu.androidclient.activity.AuthenticatorActivity;
import lu.ixtevo.pssu.androidclient.common.Settings;
import lu.ixtevo.pssu.androidclienttrackme.R;
import lu.ixtevo.pssu.androidclienttrackme.host.AppHost;
import lu.ixtevo.pssu.androidclienttrackme.host.HostRunner;
import lu.ixtevo.pssu.common.client.middleware.provider.MiddlewareServicesLoginProvider;

/** Jobs 9, 10 and 11: the drawer's mission, account and logout. */
@RunWith(HostRunner.class)
public class DrawerTest {

    @Before
    public void startDevice() throws Exception {
        AppHost.startDevice();
    }

    @After
    public void stopDevice() {
        AppHost.stopDevice();
    }

    public static View header(TrackMeMainActivity main) {
        return ((NavigationView) main.findViewById(R.id.navigationDrawer)).getHeaderView(0);
    }

    /** Job 9: the drawer's mission opens the user's missions; picking another makes it current and shows it. */
    @Test
    public void theMissionIsSwitchedFromTheDrawer() throws Exception {
        TrackMeMainActivity main = AppHost.completeSetup("bob", "bob-pw");
        TextView mission = header(main).findViewById(R.id.missionText);
        assertEquals("m-plant", mission.getText().toString());
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        mission.performClick();
        AppHost.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Flood response", ((TextView) dialog.getListView().getAdapter().getView(1, null, dialog.getListView())
                .findViewById(android.R.id.text1)).getText().toString());
        shadowOf(dialog).clickOnItem(1);
        AppHost.waitUntil(() -> "m-flood".equals(mission.getText().toString()));
        assertEquals("m-flood", MiddlewareServicesLoginProvider.getInstance().getCurrentMissionId());
    }

    /** The user taps the drawer's user name and waits for the account dialog (from its fragment, not a dialog the app shows meanwhile). */
    private static AlertDialog accounts(TrackMeMainActivity main) throws Exception {
        header(main).findViewById(R.id.userLogin).performClick();
        AlertDialog[] accounts = new AlertDialog[1];
        AppHost.waitUntil(() -> {
            DialogFragment fragment = (DialogFragment) main.getFragmentManager().findFragmentByTag("DIALOG_SELECT_CURRENT_ACCOUNT_TAG");
            accounts[0] = fragment == null ? null : (AlertDialog) fragment.getDialog();
            return accounts[0] != null && accounts[0].isShowing();
        });
        return accounts[0];
    }

    /** Job 10: "Other" logs another user in and stores the account; the dialog then switches back with the stored password. */
    @Test
    public void theAccountIsSwitchedFromTheDrawer() throws Exception {
        TrackMeMainActivity main = AppHost.completeSetup("alice", "alice-pw");
        TextView user = header(main).findViewById(R.id.userLogin);
        assertEquals("alice", user.getText().toString());
        accounts(main).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        AuthenticatorActivity login = AppHost.startNext(AuthenticatorActivity.class);
        SetupWizardTest.logIn(login, "bob", "bob-pw");
        AppHost.waitUntil(login::isFinishing);
        assertEquals("bob", MiddlewareServicesLoginProvider.getInstance().getCurrentUser());
        AlertDialog accounts = accounts(main);
        assertEquals(2, accounts.getListView().getCount());
        assertEquals("alice", accounts.getListView().getItemAtPosition(0));
        shadowOf(accounts).clickOnItem(0);
        AppHost.waitUntil(() -> "alice".equals(MiddlewareServicesLoginProvider.getInstance().getCurrentUser()) && "alice".equals(user.getText().toString()));
    }

    /** Job 10: in a new process the token is gone; opening the app logs the stored account in again. */
    @Test
    public void theStoredAccountIsLoggedInAgain() throws Exception {
        AppHost.completeSetup("alice", "alice-pw");
        AppHost.standIn.tokens.clear();
        AppHost.newProcess();
        TextView user = header(AppHost.launch().get()).findViewById(R.id.userLogin);
        // (the earlier process's last background work, which the test host cannot end, may renew its own token meanwhile)
        AppHost.waitUntil(() -> "alice".equals(user.getText().toString()) && MiddlewareServicesLoginProvider.getInstance().isAuthenticated());
        assertEquals(Collections.singleton("alice"), new HashSet<>(AppHost.standIn.tokens.values()));
    }

    /** Job 11: logging out removes the accounts and the user's data and schedules the restart, which opens the welcome wizard. */
    @Test
    public void loggingOutWipesTheAccountAndRestartsTheWizard() throws Exception {
        TrackMeMainActivity main = AppHost.completeSetup("alice", "alice-pw");
        File lastMission = new File(new Settings(main).getTmpPropertiesFileAbsolutePath());
        assertTrue(lastMission.exists());
        ((NavigationView) main.findViewById(R.id.navigationDrawer)).getMenu().performIdentifierAction(R.id.navigationDrawerLogout, 0);
        AlertDialog logout = ShadowAlertDialog.getLatestAlertDialog(); // (a dialog the app shows later is not the one asked for)
        AppHost.idle();
        logout.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        assertEquals(0, AccountManager.get(main).getAccounts().length);
        assertFalse(lastMission.exists());
        assertFalse(MiddlewareServicesLoginProvider.getInstance().isAuthenticated());
        assertTrue(main.isFinishing());
        ShadowAlarmManager.ScheduledAlarm restart = shadowOf(main.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        Intent launcher = shadowOf(restart.operation).getSavedIntent();
        assertEquals(TrackMeMainActivity.class.getName(), launcher.getComponent().getClassName());
        AppHost.newProcess();
        AppHost.launch();
        AppHost.startNext(WelcomeAzureActivity.class);
    }
}
