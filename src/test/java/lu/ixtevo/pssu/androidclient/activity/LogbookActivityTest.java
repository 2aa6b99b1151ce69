package lu.ixtevo.pssu.androidclient.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import lu.ixtevo.pssu.androidclienttrackme.R;
import lu.ixtevo.pssu.androidclienttrackme.activity.TrackMeMainActivity;
import lu.ixtevo.pssu.androidclienttrackme.host.AppHost;
import lu.ixtevo.pssu.eventservice.dto.model.DTOEvent;

@RunWith(RobolectricTestRunner.class)
public class LogbookActivityTest {

    @Before
    public void startDevice() throws Exception {
        AppHost.startDevice();
    }

    @After
    public void stopDevice() {
        AppHost.stopDevice();
    }

    /**
     * Job 24: Send is refused while the subject is empty; a logbook entry is saved as a GPX event and published to
     * the event service by the upload task.
     */
    @Test
    public void logbookEntryIsPublished() throws Exception {
        TrackMeMainActivity main = AppHost.completeSetup("alice", "alice-pw");
        ((NavigationView) main.findViewById(R.id.navigationDrawer)).getMenu().performIdentifierAction(R.id.navigationDrawerLogbook, 0);
        LogbookActivity logbook = AppHost.startNext(LogbookActivity.class);
        Menu menu = ((Toolbar) logbook.findViewById(R.id.toolbar)).getMenu();
        assertFalse(menu.performIdentifierAction(R.id.menuSend, 0));
        ((EditText) logbook.findViewById(R.id.actLogbookFieldTitle)).setText("Road blocked");
        ((EditText) logbook.findViewById(R.id.actLogbookFieldMessage)).setText("Tree across the road");
        logbook.findViewById(R.id.severityButton).performClick();
        AppHost.idle();
        AlertDialog severity = (AlertDialog) ((DialogFragment) logbook.getFragmentManager().findFragmentByTag("Severity")).getDialog();
        severity.getListView().performItemClick(null, 2, 2);
        AppHost.idle();
        menu.performIdentifierAction(R.id.menuSend, 0);
        assertEquals(logbook.getString(R.string.toast_logbook_created), ShadowToast.getTextOfLatestToast());
        AppHost.waitUntil(() -> !AppHost.standIn.event.events.isEmpty());
        DTOEvent event = AppHost.standIn.event.events.get(0);
        assertEquals("Road blocked", event.getDesc().getShortDescription());
        assertEquals("Tree across the road", event.getDesc().getLongDescription());
        assertEquals("CRITICAL", event.getSeverity().name());
        assertEquals("m-flood", event.getDomain().getMissionName());
    }
}
