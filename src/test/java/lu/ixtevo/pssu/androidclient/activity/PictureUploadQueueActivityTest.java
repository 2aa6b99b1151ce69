package lu.ixtevo.pssu.androidclient.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.Toolbar;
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

import lu.ixtevo.pssu.androidclient.utils.OfflineManagementTool;
import lu.ixtevo.pssu.androidclienttrackme.R;
import lu.ixtevo.pssu.androidclienttrackme.host.AppHost;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureUploadQueueActivityTest {

    @Before
    public void startDevice() throws Exception {
        AppHost.startDevice();
        AppHost.startCamera();
    }

    @After
    public void stopDevice() {
        AppHost.stopDevice();
    }

    /** Job 23: the media upload queue lists a picture and a video taken offline; the user deletes one, uploads the other. */
    @Test
    public void queuedMediaAreListedDeletedAndUploaded() throws Exception {
        PictureActivity camera = PictureActivityTest.openCamera();
        ConnectivityManager connectivity = camera.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        camera.findViewById(R.id.actPicTakePictureButton).performClick();
        OfflineManagementTool queue = new OfflineManagementTool(camera);
        AppHost.waitUntil(() -> queue.getPicturesFromTmpDirectory().size() == 1);
        camera.findViewById(R.id.actPicSwitchCameraButton).performClick();
        UploadParamActivity later = VideoActivityTest.recordVideo(AppHost.startNext(VideoActivity.class));
        ((EditText) later.findViewById(R.id.actUploadParamFieldTitle)).setText("Bridge");
        ((Toolbar) later.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.actVideoWaitButton, 0);
        camera.findViewById(R.id.actPicSwitchCameraButton).performClick();
        AppHost.startNext(VideoActivity.class).findViewById(R.id.actVidUploadQueueButton).performClick();
        PictureUploadQueueActivity media = AppHost.startNext(PictureUploadQueueActivity.class);
        ListView list = media.findViewById(R.id.actPictureUploadQueueListView);
        assertEquals(2, list.getAdapter().getCount());

        ((CheckBox) list.getChildAt(1).findViewById(R.id.itemCheckbox)).setChecked(true);
        shadowOf(media).clickMenuItem(R.id.menuDelete);
        AppHost.idle();
        AlertDialog confirm = (AlertDialog) ((DialogFragment) media.getFragmentManager().findFragmentByTag("DIALOG_DELETE_CONFIRM_TAG")).getDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(0, queue.getVideosFromTmpDirectory().size());

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        AppHost.idle();
        ((CheckBox) list.getChildAt(0).findViewById(R.id.itemCheckbox)).setChecked(true);
        shadowOf(media).clickMenuItem(R.id.menuUpload);
        AppHost.waitUntil(() -> AppHost.standIn.camera.uploads.size() == 1);
        assertEquals("pic", AppHost.standIn.camera.uploads.get(0).kind);
        assertTrue(ShadowToast.showedToast(media.getString(R.string.act_picture_upload_success)));
    }
}
