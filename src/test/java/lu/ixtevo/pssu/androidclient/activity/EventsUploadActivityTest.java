package lu.ixtevo.pssu.androidclient.activity;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.MenuItem;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import lu.ixtevo.pssu.androidclient.task.EventSaveTask;
import lu.ixtevo.pssu.androidclienttrackme.R;
import lu.ixtevo.pssu.androidclienttrackme.activity.TrackMeMainActivity;
import lu.ixtevo.pssu.androidclienttrackme.host.AppHost;
import lu.ixtevo.pssu.common.client.middleware.provider.event.Event;
import lu.ixtevo.pssu.common.enums.resourcetype.EventTypeEnum;

@RunWith(RobolectricTestRunner.class)
public class EventsUploadActivityTest {

    @Before
    public void startDevice() throws Exception {
        AppHost.startDevice();
    }

    @After
    public void stopDevice() {
        AppHost.stopDevice();
    }

    /**
     * Job 38: the events upload screen, opened from its notification with an event queued offline, tells that
     * Start needs the network, and Clean, once confirmed, empties the events queue.
     */
    @Test
    public void startNeedsTheNetworkAndCleanEmptiesTheQueue() throws Exception {
        TrackMeMainActivity main = AppHost.completeSetup("alice", "alice-pw");
        AppHost.setNetwork(false);
        new EventSaveTask(main, EventTypeEnum.EVENT_TYPE_TRACKING_STARTED, "Tracking started", "alice", Event.Severity.INFORMATION).execute();
        MenuItem queue = ((NavigationView) main.findViewById(R.id.navigationDrawer)).getMenu().findItem(R.id.navigationDrawerUploadQueue);
        AppHost.waitUntil(() -> "Upload queue (1)".contentEquals(queue.getTitle()));

        EventsUploadActivity screen = Robolectric.buildActivity(EventsUploadActivity.class,
                new Intent(main, EventsUploadActivity.class).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)).setup().get();
        TextView progress = screen.findViewById(R.id.actEventsUploadStatus);
        screen.findViewById(R.id.actEventsUploadStartButton).performClick();
        AppHost.waitUntil(() -> screen.getString(R.string.task_event_upload_no_connection).contentEquals(progress.getText()));
        screen.findViewById(R.id.actEventsUploadCleanButton).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitUntil(() -> "Queue cleaned, 0 events left".contentEquals(progress.getText())
                && "Upload queue (0)".contentEquals(queue.getTitle()));
    }
}
