package lu.ixtevo.pssu.androidclient.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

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

    /** Job 22: a recorded video is uploaded with its title, comment, GPX location file and mission; its files go. */
    @Test
    public void recordedVideoIsUploadedWithItsTitleAndTrack() throws Exception {
        PictureActivityTest.openCamera().findViewById(R.id.actPicSwitchCameraButton).performClick();
        UploadParamActivity upload = recordVideo(AppHost.startNext(VideoActivity.class));
        ((EditText) upload.findViewById(R.id.actUploadParamFieldTitle)).setText("Bridge");
        ((EditText) upload.findViewById(R.id.actUploadParamFieldComments)).setText("Water rising");
        ((Toolbar) upload.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.actVideoUploadButton, 0);

        AppHost.waitUntil(() -> AppHost.standIn.camera.uploads.size() == 1);
        Map<String, MiddlewareStandIn.Part> parts = AppHost.standIn.camera.uploads.get(0).parts;
        assertEquals("vid", AppHost.standIn.camera.uploads.get(0).kind);
        assertEquals("recorded video", parts.get("file").text());
        assertEquals("Bridge", parts.get("title").text());
        assertEquals("Water rising", parts.get("comment").text());
        assertEquals("m-flood", parts.get("missionId").text());
        assertTrue(parts.get("locationFile").text().contains("<trkpt lat=\"49.61\" lon=\"6.13\">"));
        assertTrue(upload.isFinishing());
        File missionVideos = new File(new Settings(upload).getTmpVidToUploadDirAbsolutePath(), "alice/m-flood");
        AppHost.waitUntil(() -> missionVideos.list().length == 0);
    }
}
