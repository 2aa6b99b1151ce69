/*
 * Holds the file paths, device id, context and delete-after-upload flag for one video upload.
 * runUpload hands the whole object to a new VideoUploadTask as its single parameter.
 */
package lu.ixtevo.pssu.androidclient.task;

import android.content.Context;

public class VideoUploadParam {

    private final String videoPath;
    private final String gpxPath;
    private final String deviceId;
    private final Context context;
    private final boolean deleteIfUploadSucceed;

    public VideoUploadParam(String videoPath, String gpxPath, String deviceId, Context context, boolean deleteIfUploadSucceed) throws Exception {
        this.videoPath = videoPath;
        this.gpxPath = gpxPath;
        this.deviceId = deviceId;
        this.context = context;
        this.deleteIfUploadSucceed = deleteIfUploadSucceed;
    }

    public Context getContext() {
        return context;
    }

    public boolean isDeleteIfUploadSucceed() {
        return deleteIfUploadSucceed;
    }

    public void runUpload() {
        // A new task is created on each call because an AsyncTask instance can be executed only
        // once.
        new VideoUploadTask().execute(this);
    }

    public String getVideoPath() {
        return videoPath;
    }

    public String getGpxPath() {
        return gpxPath;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
