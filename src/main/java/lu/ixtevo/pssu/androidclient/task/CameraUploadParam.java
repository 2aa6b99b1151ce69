package lu.ixtevo.pssu.androidclient.task;

import android.content.Context;
import android.os.Handler;

/**
 * Holds the inputs of one upload of all pending pictures.
 */
public class CameraUploadParam {

    private final Context context;
    private final Handler handler;

    public CameraUploadParam(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public Context getContext() {
        return context;
    }

    public Handler getHandler() {
        return handler;
    }

    public void runUpload() {
        new CameraUploadTask().execute(this);
    }
}
