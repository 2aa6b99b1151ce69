package lu.ixtevo.pssu.androidclient.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import lu.ixtevo.pssu.androidclient.common.Settings;
import lu.ixtevo.pssu.androidclienttrackme.R;
import lu.ixtevo.pssu.androidclienttrackme.activity.TrackMeMainActivity;
import lu.ixtevo.pssu.androidclienttrackme.host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class PoiLibrariesUpdateActivityTest {

    @Before
    public void startDevice() throws Exception {
        AppHost.startDevice();
    }

    @After
    public void stopDevice() {
        AppHost.stopDevice();
    }

    /**
     * Job 29: the version check on resume finds the stand-in's library missing; the "library empty" dialog leads to
     * the update screen, which downloads and unzips it.
     */
    @Test
    public void missingLibraryIsDownloadedAndUnzipped() throws Exception {
        TrackMeMainActivity main = AppHost.completeSetup("alice", "alice-pw");
        NotificationManager notifications = main.getSystemService(NotificationManager.class);
        AppHost.waitUntil(() -> shadowOf(notifications).getAllNotifications().stream().anyMatch(n ->
                "1 libraries to download".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT)))));
        PoiLibrariesUpdateActivity update = downloadLibraries(main);
        TextView status = update.findViewById(R.id.actPoiLibrariesUpdateStatus);
        assertEquals("Done: 1 of 1 downloaded, 1 of 1 extracted", status.getText().toString());
        assertEquals(View.INVISIBLE, update.findViewById(R.id.actPoiLibrariesUpdateAbortButton).getVisibility());
        assertTrue(new File(new Settings(update).getMapelementsLibrariesDirAbsolutePath(), "fieldpoints-1.0/fieldpoints.xml").isFile());
    }

    /** The user opens the map from the drawer, answers Yes to the "library empty" dialog and waits for the download. */
    public static PoiLibrariesUpdateActivity downloadLibraries(TrackMeMainActivity main) throws Exception {
        ((NavigationView) main.findViewById(R.id.navigationDrawer)).getMenu().performIdentifierAction(R.id.navigationDrawerMap, 0);
        AppHost.idle();
        AlertDialog empty = (AlertDialog) ((DialogFragment) main.getFragmentManager().findFragmentByTag("DIALOG_MAPELEMENT_LIBRARY_TAG")).getDialog();
        empty.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PoiLibrariesUpdateActivity update = AppHost.startNext(PoiLibrariesUpdateActivity.class);
        TextView status = update.findViewById(R.id.actPoiLibrariesUpdateStatus);
        AppHost.waitUntil(() -> status.getText().toString().startsWith("Done"));
        return update;
    }
}
