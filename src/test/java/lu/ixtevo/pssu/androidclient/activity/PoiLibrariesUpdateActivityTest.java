package lu.ixtevo.pssu.androidclient.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.apache.commons.io.IOUtils;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipInputStream;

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
        libraryToDownload(main);
        PoiLibrariesUpdateActivity update = downloadLibraries(main);
        TextView status = update.findViewById(R.id.actPoiLibrariesUpdateStatus);
        assertEquals("Done: 1 of 1 downloaded, 1 of 1 extracted", status.getText().toString());
        assertEquals(View.INVISIBLE, update.findViewById(R.id.actPoiLibrariesUpdateAbortButton).getVisibility());
        assertTrue(new File(new Settings(update).getMapelementsLibrariesDirAbsolutePath(), "fieldpoints-1.0/fieldpoints.xml").isFile());
    }

    /**
     * An installed older version counts as missing: the version check's notification leads to the update screen,
     * which installs the newer version and deletes the older one.
     */
    @Test
    public void olderLibraryIsReplacedByTheNewerOne() throws Exception {
        File libraries = new File(new Settings(RuntimeEnvironment.getApplication()).getMapelementsLibrariesDirAbsolutePath());
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(AppHost.standIn.mapElement.libraryZips.get("fieldpoints-1.0.zip")))) {
            zip.getNextEntry();
            File old = new File(libraries, "fieldpoints-0.9/fieldpoints.xml");
            old.getParentFile().mkdirs();
            Files.write(old.toPath(), IOUtils.toString(zip, StandardCharsets.UTF_8).replace(">1.0<", ">0.9<").getBytes(StandardCharsets.UTF_8));
        }
        TrackMeMainActivity main = AppHost.completeSetup("alice", "alice-pw");
        Intent[] tapped = shadowOf(libraryToDownload(main).contentIntent).getSavedIntents();
        PoiLibrariesUpdateActivity update = Robolectric.buildActivity(PoiLibrariesUpdateActivity.class, tapped[tapped.length - 1]).setup().get();
        TextView status = update.findViewById(R.id.actPoiLibrariesUpdateStatus);
        AppHost.waitUntil(() -> status.getText().toString().startsWith("Done"));
        assertEquals("Done: 1 of 1 downloaded, 1 of 1 extracted", status.getText().toString());
        assertTrue(new File(libraries, "fieldpoints-1.0/fieldpoints.xml").isFile());
        assertFalse(new File(libraries, "fieldpoints-0.9").exists());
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

    /** The version check's notification of one library to download. */
    private static Notification libraryToDownload(TrackMeMainActivity main) throws Exception {
        NotificationManager manager = main.getSystemService(NotificationManager.class);
        Notification[] found = new Notification[1];
        AppHost.waitUntil(() -> (found[0] = shadowOf(manager).getAllNotifications().stream().filter(n ->
                "1 libraries to download".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT)))).findFirst().orElse(null)) != null);
        return found[0];
    }
}
