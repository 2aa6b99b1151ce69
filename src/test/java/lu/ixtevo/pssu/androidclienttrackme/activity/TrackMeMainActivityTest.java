package lu.ixtevo.pssu.androidclienttrackme.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import lu.ixtevo.pssu.androidclient.common.Notifications;
import lu.ixtevo.pssu.androidclienttrackme.host.AppHost;
import lu.ixtevo.pssu.common.client.middleware.provider.autoconfig.ConnectionProfile;

/** Jobs 12 and 13: the checks the main screen makes when the user comes back to it. */
@RunWith(RobolectricTestRunner.class)
public class TrackMeMainActivityTest {

    @Before
    public void startDevice() throws Exception {
        AppHost.startDevice();
    }

    @After
    public void stopDevice() {
        AppHost.stopDevice();
    }

    /** The user comes back to the app and waits for the dialog of that tag; its Yes button is pressed. */
    private static void answerYes(String tag) throws Exception {
        TrackMeMainActivity main = AppHost.launch().get();
        AppHost.waitUntil(() -> main.getFragmentManager().findFragmentByTag(tag) != null);
        ((AlertDialog) ((DialogFragment) main.getFragmentManager().findFragmentByTag(tag)).getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
    }

    /** Job 12: once the server serves profiles for another version only, the app asks for an update and notifies it. */
    @Test
    public void anIncompatibleVersionAsksForAnUpdate() throws Exception {
        AppHost.completeSetup("alice", "alice-pw");
        AppHost.standIn.autoConfig.profiles.set(0, new Gson().fromJson(
                "{id: 'next', listApplicableTo: [{application: 'lu.ixtevo.pssu.androidclienttrackme', version: '2.0.0'}]}", ConnectionProfile.class));
        answerYes("DIALOG_UPDATE_APPLICATION_TAG");
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=lu.ixtevo.pssu.androidclienttrackme", store.getDataString());
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        assertEquals(store.getData(), shadowOf(shadowOf(notifications).getNotification(
                Notifications.STATUS_BAR_NOTIFICATION_MIDDLEWARE_AND_APPLICATION_VERSIONS_DO_NOT_MATCH_ID).contentIntent).getSavedIntent().getData());
    }

    /** Job 13: with the GPS off, the app warns and its Yes opens the location settings. */
    @Test
    public void gpsOffLeadsToTheLocationSettings() throws Exception {
        AppHost.completeSetup("alice", "alice-pw");
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        answerYes("DIALOG_GPS_DISCONNECTED_TAG");
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    }
}
