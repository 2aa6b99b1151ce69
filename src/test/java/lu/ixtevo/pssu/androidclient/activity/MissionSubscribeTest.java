package lu.ixtevo.pssu.androidclient.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import lu.ixtevo.pssu.androidclient.dialog.MissionSelectDialogFragment;
import lu.ixtevo.pssu.androidclienttrackme.R;
import lu.ixtevo.pssu.androidclienttrackme.activity.DrawerTest;
import lu.ixtevo.pssu.androidclienttrackme.activity.SetupMissionSelectionAzureActivity;
import lu.ixtevo.pssu.androidclienttrackme.activity.SetupWizardTest;
import lu.ixtevo.pssu.androidclienttrackme.activity.TrackMeMainActivity;
import lu.ixtevo.pssu.androidclienttrackme.host.AppHost;
import lu.ixtevo.pssu.common.client.middleware.provider.MiddlewareServicesLoginProvider;

/** Job 8: subscribing to missions. */
@RunWith(RobolectricTestRunner.class)
public class MissionSubscribeTest {

    @Before
    public void startDevice() throws Exception {
        AppHost.startDevice();
    }

    @After
    public void stopDevice() {
        AppHost.stopDevice();
    }

    /** The user turns to the page, waits for the subscribable missions, picks the only one and taps Subscribe. */
    private static void subscribe(SetupMissionSubscribeActivity screen, int page) throws Exception {
        ViewPager pager = screen.findViewById(R.id.viewPager);
        pager.setCurrentItem(page);
        AppHost.idle();
        ListView list = screen.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + page).getView().findViewById(R.id.listView);
        AppHost.waitUntil(() -> list.getCount() == 1);
        shadowOf(list).performItemClick(0);
        shadowOf(screen).clickMenuItem(R.id.menuSubscribe);
    }

    /** Job 8: the setup's subscribe link asks for a restricted mission. */
    @Test
    public void aRestrictedMissionIsAskedForFromTheSetup() throws Exception {
        SetupWizardTest.logIn(SetupWizardTest.login(), "alice", "alice-pw");
        AppHost.startNext(SetupMissionSelectionAzureActivity.class).findViewById(R.id.subscribeToMissionButton).performClick();
        SetupMissionSubscribeActivity screen = AppHost.startNext(SetupMissionSubscribeActivity.class);
        subscribe(screen, 0);
        AppHost.waitUntil(() -> screen.getString(R.string.act_mission_subscribe_restricted_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Collections.singleton("m-plant"), AppHost.standIn.directory.pendingSubscriptions.get("alice"));
    }

    /** Job 8: the mission dialog's subscribe button; a public mission subscribed to is then selected. */
    @Test
    public void aPublicMissionIsSubscribedToAndSelected() throws Exception {
        TrackMeMainActivity main = AppHost.completeSetup("alice", "alice-pw");
        DrawerTest.header(main).findViewById(R.id.missionText).performClick();
        AlertDialog[] missions = new AlertDialog[1]; // (taken from its fragment: not a dialog the app shows meanwhile)
        AppHost.waitUntil(() -> {
            for (Fragment fragment : main.getFragmentManager().getFragments()) {
                if (fragment instanceof MissionSelectDialogFragment) {
                    missions[0] = (AlertDialog) ((MissionSelectDialogFragment) fragment).getDialog();
                }
            }
            return missions[0] != null;
        });
        missions[0].getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        MissionSubscribeActivity screen = AppHost.startNext(MissionSubscribeActivity.class);
        subscribe(screen, 1);
        AppHost.waitUntil(() -> screen.getString(R.string.act_mission_subscribe_public_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(true, AppHost.standIn.directory.isMember("alice", "m-drill"));
        String question = String.format(screen.getString(R.string.act_mission_select_mission), "m-drill");
        AlertDialog choose = null; // (the dialog asking it, not a dialog the app shows meanwhile)
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && question.equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))) {
                choose = (AlertDialog) dialog;
            }
        }
        assertNotNull(choose);
        choose.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.startNext(TrackerActivity.class);
        AppHost.waitUntil(() -> "m-drill".equals(MiddlewareServicesLoginProvider.getInstance().getCurrentMissionId()));
    }
}
