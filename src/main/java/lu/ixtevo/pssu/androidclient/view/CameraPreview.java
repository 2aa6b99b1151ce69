package lu.ixtevo.pssu.androidclient.view;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Shows the live picture of a camera. The camera may be null (not available), which leaves the
 * preview blank; the owning activity opens and releases the camera.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

	private static final String LOG_TAG = "CameraPreview";

	private final Camera camera;

	public CameraPreview(Context context, Camera camera) {
		super(context);
		this.camera = camera;
		getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		startPreview(holder);
	}

	/**
	 * The preview is restarted on the changed surface.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (camera != null) {
			camera.stopPreview();
			startPreview(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	private void startPreview(SurfaceHolder holder) {
		if (camera != null) {
			try {
				camera.setPreviewDisplay(holder);
				camera.startPreview();
			} catch (IOException e) {
				Log.w(LOG_TAG, "Exception in startPreview: " + Log.getStackTraceString(e));
			}
		}
	}
}
