package lu.ixtevo.pssu.androidclienttrackme.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import lu.ixtevo.pssu.androidclienttrackme.R;
import lu.ixtevo.pssu.androidclienttrackme.host.AppHost;
import lu.ixtevo.pssu.common.client.middleware.provider.MiddlewareServicesLoginProvider;

/** Jobs 9, 10 and 11: the drawer's mission, account and logout. */
@RunWith(RobolectricTestRunner.class)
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
}
