package lu.ixtevo.pssu.androidclient.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.support.design.widget.NavigationView;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;

import lu.ixtevo.pssu.androidclient.utils.OfflineManagementTool;
import lu.ixtevo.pssu.androidclienttrackme.R;
import lu.ixtevo.pssu.androidclienttrackme.activity.TrackMeMainActivity;
import lu.ixtevo.pssu.androidclienttrackme.host.AppHost;
import lu.ixtevo.pssu.androidclienttrackme.host.HostCamera;
import standin.CameraService;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureActivityTest {

    @Before
    public void startDevice() throws Exception {
        AppHost.startDevice();
        AppHost.startCamera();
    }

    @After
    public void stopDevice() {
        AppHost.stopDevice();
    }

    /** Opens the camera from the main screen's drawer, accepting the camera and audio permissions it asks for. */
    static PictureActivity openCamera() throws Exception {
        ActivityController<TrackMeMainActivity> main = AppHost.controllerOf(AppHost.completeSetup("alice", "alice-pw"));
        for (int tap = 0; tap < 2; tap++) {
            ((NavigationView) main.get().findViewById(R.id.navigationDrawer)).getMenu().performIdentifierAction(R.id.navigationDrawerCamera, 0);
            AppHost.idle();
            AppHost.acceptPermissions(main);
        }
        return AppHost.startNext(PictureActivity.class);
    }

    /** Job 21: a picture taken with a description is saved with its EXIF data, queued, and uploaded in the background. */
    @Test
    public void describedPictureIsSavedQueuedAndUploaded() throws Exception {
        PictureActivity camera = openCamera();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(49.61);
        fix.setLongitude(6.13);
        fix.setTime(new Date().getTime());
        shadowOf(camera.getSystemService(LocationManager.class)).simulateLocation(fix);
        camera.findViewById(R.id.actPicCommentButton).performClick();
        camera.findViewById(R.id.actPicTakePictureButton).performClick();
        AppHost.idle();
        AlertDialog description = (AlertDialog) ((DialogFragment) camera.getFragmentManager().findFragmentByTag("DIALOG_ADD_DESCRIPTION_TAG")).getDialog();
        ((EditText) shadowOf(description).getView()).setText("Bridge down");
        description.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        AppHost.waitUntil(() -> AppHost.standIn.camera.uploads.size() == 1);
        assertTrue(ShadowToast.showedToast(camera.getString(R.string.act_picture_toast_upload_queue_pic_num) + 1));
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "DISP").listFiles();
        ExifInterface exif = new ExifInterface(saved[0].getPath());
        assertEquals("Bridge down", exif.getAttribute(ExifInterface.TAG_USER_COMMENT));
        assertEquals("49/1,36/1,3600000/100000", exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE));
        assertEquals(saved[0].getPath(), AppHost.mediaStore.rows.get(0).getAsString("_data"));
        CameraService.Upload upload = AppHost.standIn.camera.uploads.get(0);
        assertEquals("m-flood", upload.parts.get("missionId").text());
        assertArrayEquals(Files.readAllBytes(saved[0].toPath()), upload.parts.get("file").data);
        AppHost.waitUntil(() -> new OfflineManagementTool(camera).getPicturesFromTmpDirectory().isEmpty());
    }

    /** A picture whose upload queue cannot be written: the user is told that it was not saved for upload. */
    @Test
    public void pictureThatCannotBeQueuedIsReported() throws Exception {
        PictureActivity camera = openCamera();
        File queue = new File(new OfflineManagementTool(camera).createPictureDirectoryPath("alice", "m-flood"));
        assertTrue(queue.delete() && queue.createNewFile());
        camera.findViewById(R.id.actPicTakePictureButton).performClick();
        AppHost.waitUntil(() -> ShadowToast.showedToast(camera.getString(R.string.act_picture_error_save)));
    }

    /**
     * A picture taken offline with no GPS fix and no description, past the queue limit: named by its date, copied to
     * the user's and mission's queue, its EXIF with the default comment, the portrait orientation and no position;
     * the warnings replace the count toast, and the limit's one opens the upload queue.
     */
    @Test
    public void pictureWithoutFixOrDescriptionPastTheQueueLimit() throws Exception {
        PictureActivity camera = openCamera();
        shadowOf(camera.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        File queue = new File(new OfflineManagementTool(camera).createPictureDirectoryPath("alice", "m-flood"));
        for (int earlier = 0; earlier < 9; earlier++) {
            Files.write(new File(queue, "pic_" + earlier + ".jpg").toPath(), HostCamera.picture);
        }
        camera.findViewById(R.id.actPicTakePictureButton).performClick();
        AppHost.waitUntil(() -> camera.getFragmentManager().findFragmentByTag("DIALOG_UPLOAD_QUEUE_LIMIT_EXCEDEED_TAG") != null);
        assertNotNull(camera.getFragmentManager().findFragmentByTag("DIALOG_NO_LOCATION_TAG"));
        assertFalse(ShadowToast.showedToast(camera.getString(R.string.act_picture_toast_upload_queue_pic_num) + 10));
        String name = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "DISP").list()[0];
        assertTrue(name.matches("pic_\\d{12}\\.jpg"));
        ExifInterface exif = new ExifInterface(new File(queue, name).getPath());
        assertEquals(camera.getString(R.string.act_picture_exif_comment_default), exif.getAttribute(ExifInterface.TAG_USER_COMMENT));
        assertEquals(ExifInterface.ORIENTATION_ROTATE_90, exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));
        assertNull(exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE));

        ((AlertDialog) ((DialogFragment) camera.getFragmentManager().findFragmentByTag("DIALOG_UPLOAD_QUEUE_LIMIT_EXCEDEED_TAG"))
                .getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        assertEquals(UploadQueueActivity.class.getName(), shadowOf(camera).getNextStartedActivity().getComponent().getClassName());
    }
}
