package lu.ixtevo.pssu.androidclienttrackme.host;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/**
 * The host's part: the device's camera hands the picture callback the JPEG its sensor took, on the main thread after
 * the shutter. Robolectric's camera hands it an empty array; this one hands it {@link #picture}.
 */
@Implements(Camera.class)
public class HostCamera extends ShadowCamera {

    /** The JPEG bytes of the pictures the camera takes. */
    public static byte[] picture;

    @RealObject
    private Camera camera;

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        shutter.onShutter();
        new Handler(Looper.getMainLooper()).post(() -> jpeg.onPictureTaken(picture, camera));
    }
}
