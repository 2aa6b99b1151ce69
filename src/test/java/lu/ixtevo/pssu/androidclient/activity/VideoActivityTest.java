package lu.ixtevo.pssu.androidclient.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Date;
import java.util.Map;

import lu.ixtevo.pssu.androidclient.common.Settings;
import lu.ixtevo.pssu.androidclienttrackme.R;
import lu.ixtevo.pssu.androidclienttrackme.host.AppHost;
import standin.MiddlewareStandIn;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoActivityTest {

    @Before
    public void startDevice() throws Exception {
        AppHost.startDevice();
        AppHost.startCamera();
    }

    @After
    public void stopDevice() {
        AppHost.stopDevice();
    }

    /** Records a video on the video screen while the device moves, up to the upload screen. */
    static UploadParamActivity recordVideo(VideoActivity video) throws Exception {
        video.findViewById(R.id.actVidTakeVideoButton).performClick();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(49.61);
        fix.setLongitude(6.13);
        fix.setTime(new Date().getTime());
        shadowOf(video.getSystemService(LocationManager.class)).simulateLocation(fix);
        AppHost.idle();
        video.findViewById(R.id.actVidTakeVideoButton).performClick();
        return AppHost.startNext(UploadParamActivity.class);
    }

    /**
     * Job 22: each recorded video is uploaded with its title, comment, GPX location file and mission; its files go.
     * The next recording starts from the camera screen on a video screen of its own; a line break typed in the
     * comment does not reach the metadata file.
     */
    @Test
    public void eachRecordedVideoIsUploadedWithItsTitleAndTrack() throws Exception {
        PictureActivity camera = PictureActivityTest.openCamera();
        String[] titles = {"Bridge", "Pump station"};
        for (int i = 0; i < titles.length; i++) {
            camera.findViewById(R.id.actPicSwitchCameraButton).performClick();
            VideoActivity video = AppHost.startNext(VideoActivity.class);
            UploadParamActivity upload = recordVideo(video);
            assertTrue(video.isDestroyed());
            ((EditText) upload.findViewById(R.id.actUploadParamFieldTitle)).setText(titles[i]);
            EditText comment = upload.findViewById(R.id.actUploadParamFieldComments);
            comment.requestFocus();
            InputConnection keyboard = comment.onCreateInputConnection(new EditorInfo());
            keyboard.commitText("Water at 40 cm", 1);
            comment.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            comment.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
            keyboard.commitText("Pumps running", 1);
            ((Toolbar) upload.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.actVideoUploadButton, 0);
            assertTrue(upload.isFinishing());

            int uploaded = i + 1;
            AppHost.waitUntil(() -> AppHost.standIn.camera.uploads.size() == uploaded);
            Map<String, MiddlewareStandIn.Part> parts = AppHost.standIn.camera.uploads.get(i).parts;
            assertEquals("vid", AppHost.standIn.camera.uploads.get(i).kind);
            assertEquals("recorded video", parts.get("file").text());
            assertEquals(titles[i], parts.get("title").text());
            assertEquals("Water at 40 cmPumps running", parts.get("comment").text());
            assertEquals("m-flood", parts.get("missionId").text());
            String track = parts.get("locationFile").text();
            assertTrue(track.contains("<trkpt lat=\"49.61\" lon=\"6.13\">"));
            assertEquals(track.indexOf("<trkpt"), track.lastIndexOf("<trkpt"));
        }
        File missionVideos = new File(new Settings(camera).getTmpVidToUploadDirAbsolutePath(), "alice/m-flood");
        AppHost.waitUntil(() -> missionVideos.list().length == 0);
    }

    /**
     * Uploads wait for the network their policy allows: pictures for a fast one (not a 2G mobile one), videos for Wi-Fi
     * when the user's policy says so, the media queue's upload for Wi-Fi switched on.
     */
    @Test
    public void uploadsWaitForTheNetworkTheirPolicyAllows() throws Exception {
        PictureActivity camera = PictureActivityTest.openCamera();
        shadowOf(camera.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, true, NetworkInfo.State.CONNECTED));
        PreferenceManager.getDefaultSharedPreferences(camera).edit().putString(camera.getString(R.string.settings_tag_user_pref_upload_video), "0").apply();
        camera.findViewById(R.id.actPicTakePictureButton).performClick();
        String blocked = camera.getString(R.string.task_upload_picture_blocked_low_bandwidth);
        AppHost.waitUntil(() -> shadowOf(camera.getSystemService(NotificationManager.class)).getAllNotifications().stream()
                .anyMatch(notification -> blocked.equals(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT)))));

        camera.findViewById(R.id.actPicSwitchCameraButton).performClick();
        UploadParamActivity upload = recordVideo(AppHost.startNext(VideoActivity.class));
        ((EditText) upload.findViewById(R.id.actUploadParamFieldTitle)).setText("Bridge");
        Menu menu = ((Toolbar) upload.findViewById(R.id.toolbar)).getMenu();
        menu.performIdentifierAction(R.id.actVideoUploadButton, 0);
        assertEquals(upload.getString(R.string.act_picture_upload_need_fast_connection), ShadowToast.getTextOfLatestToast());
        menu.performIdentifierAction(R.id.actVideoWaitButton, 0);

        camera.getSystemService(WifiManager.class).setWifiEnabled(false);
        camera.findViewById(R.id.actPicSwitchCameraButton).performClick();
        AppHost.startNext(VideoActivity.class).findViewById(R.id.actVidUploadQueueButton).performClick();
        PictureUploadQueueActivity queue = AppHost.startNext(PictureUploadQueueActivity.class);
        ((CheckBox) ((ListView) queue.findViewById(R.id.actPictureUploadQueueListView)).getChildAt(1).findViewById(R.id.itemCheckbox)).setChecked(true);
        shadowOf(queue).clickMenuItem(R.id.menuUpload);
        assertEquals(queue.getString(R.string.act_picture_upload_need_wifi), ShadowToast.getTextOfLatestToast());
        AppHost.idle();
        assertTrue(AppHost.standIn.camera.uploads.isEmpty());
    }
}
