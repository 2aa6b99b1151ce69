package lu.ixtevo.pssu.androidclient.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.app.DialogFragment;
import android.support.design.widget.NavigationView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;

import lu.ixtevo.pssu.androidclient.BuildConfig;
import lu.ixtevo.pssu.androidclienttrackme.R;
import lu.ixtevo.pssu.androidclienttrackme.activity.TrackMeMainActivity;
import lu.ixtevo.pssu.androidclienttrackme.host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class AboutDialogFragmentTest {

    @Before
    public void startDevice() throws Exception {
        AppHost.startDevice();
    }

    @After
    public void stopDevice() {
        AppHost.stopDevice();
    }

    /** Job 41: the drawer's About shows the app's version and its build date. */
    @Test
    public void aboutShowsVersionAndBuildDate() throws Exception {
        TrackMeMainActivity main = AppHost.completeSetup("alice", "alice-pw");
        ((NavigationView) main.findViewById(R.id.navigationDrawer)).getMenu().performIdentifierAction(R.id.navigationDrawerAbout, 0);
        AppHost.idle();
        Dialog about = ((DialogFragment) main.getFragmentManager().findFragmentByTag("DIALOG_ABOUT_TAG")).getDialog(); // (not a dialog the app shows later)
        assertEquals("Version 1.0.0", ((TextView) about.findViewById(R.id.aboutVersion)).getText().toString());
        assertEquals("Build date " + new SimpleDateFormat("yyyy/MM/dd").format(BuildConfig.BUILD_TIME),
                ((TextView) about.findViewById(R.id.aboutCompilationDate)).getText().toString());
    }
}
