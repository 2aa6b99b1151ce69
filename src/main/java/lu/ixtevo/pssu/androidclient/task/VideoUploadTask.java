/*
 * Uploads one recorded video with its GPX track through the camera service tools and reports
 * progress through status-bar icons. doInBackground copies the first parameter into fields that
 * the deletion and broadcast helpers read later. The mission name comes from the directory that
 * contains the video. On success the task can delete the video, the GPX file and the companion
 * .txt file, then broadcasts the remaining queue size in-process. It returns 0 for success and 1
 * for every kind of failure.
 */
package lu.ixtevo.pssu.androidclient.task;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.io.File;

import lu.ixtevo.pssu.androidclient.common.Notifications;
import lu.ixtevo.pssu.androidclient.middleware.CameraServiceTools;
import lu.ixtevo.pssu.androidclient.middleware.ServiceTools;
import lu.ixtevo.pssu.androidclient.utils.LoginHelper;
import lu.ixtevo.pssu.androidclient.utils.OfflineManagementTool;
import lu.ixtevo.pssu.common.client.middleware.exception.InsufficientCredentialsException;
import lu.ixtevo.pssu.common.client.middleware.exception.InvalidTokenException;
import lu.ixtevo.pssu.common.client.middleware.provider.MiddlewareServicesLoginProvider;

public class VideoUploadTask extends AsyncTask<VideoUploadParam, Integer, Integer> {

    private static final String LOG_TAG = "VideoUploadTask";

    // result event
    public final static char TASK_EVENT_FAILURE_VIDEO_UPLOADED_BUT_FILE_NOT_DELETED = 0xd4; // character only used to transmit error event
    public final static char TASK_EVENT_FAILURE_INVALID_TOKEN = 0xd5; // character only used to transmit error event

    private String videoPath;
    private String gpxPath;
    private String deviceId;
    private Context context;
    private Boolean deleteIfUploadSucceed = false;

    @Override
    protected Integer doInBackground(VideoUploadParam... params) {
        ServiceTools.setThreadToLowestPriority();

        // Only the first parameter is read; any further ones are ignored.
        videoPath = params[0].getVideoPath();
        gpxPath = params[0].getGpxPath();
        deviceId = params[0].getDeviceId();
        context = params[0].getContext();
        deleteIfUploadSucceed = params[0].isDeleteIfUploadSucceed();

        int result = 1; // failure

        Notifications notifications = new Notifications(context);

        // Path parsing runs before the try, so a path with fewer than two separators throws here
        // uncaught. For "/root/u1/m7/v.mp4" the mission is "m7".
        String mission = parseMissionInVideoPath(params[0].getVideoPath());
        // Only logs the parsed name ("u1" in the example above); the return value is discarded.
        parseUserInVideoPath(params[0].getVideoPath());

        notifications.setStatusBarVideoUploadingIcon();

        try {
            CameraServiceTools cameraServiceTools = new CameraServiceTools(context);
            result = cameraServiceTools.sendVideo(videoPath, gpxPath, mission);

            // sendVideo signals success with 0; any other code is normalised to 1 below.
            if (result == 0) {
                if (deleteIfUploadSucceed) {
                    deleteVideoFile();
                }

                // The broadcast follows deletion so the reported count already reflects the
                // removed files.
                sendBroadcastVideoUploadQueueCount();
                notifications.setStatusBarVideoUploadSuccessIcon();
            } else {
                notifications.setStatusBarVideoUploadFailureIcon();
                result = 1; // failure
            }
        } catch (InvalidTokenException e) {
            Log.w(LOG_TAG, "InvalidTokenException, login again to get new token");
            LoginHelper.loginWithLastUserAfterResetAndBroadcastStatus(context, false);
            notifications.setStatusBarVideoUploadFailureIcon();
            result = 1; // failure
        } catch (InsufficientCredentialsException e) {
            Log.e(LOG_TAG, String.format("InsufficientCredentialsException user %s profile should be changed", MiddlewareServicesLoginProvider.getInstance().getCurrentUser()));
            notifications.setStatusBarNotificationInvalidCredentials();
            result = 1; // failure
        } catch (Exception e) {
            Log.e(LOG_TAG, "Exception in process: " + Log.getStackTraceString(e));
            notifications.setStatusBarVideoUploadFailureIcon();
            result = 1; // failure
        }
        return result;
    }

    private void deleteVideoFile() {
        File videoFile = new File(videoPath);
        File gpxFile = new File(gpxPath);
        // Drops the last three characters and appends "txt", so "/root/u1/m7/v.mp4" maps to
        // "/root/u1/m7/v.txt". This assumes a three-letter extension.
        File videoInfoFile = new File(videoPath.substring(0, videoPath.length() - 3) + "txt");
        // The && short-circuits: if the video cannot be deleted, the GPX and .txt files are not
        // attempted, and if the GPX file fails, the .txt file stays.
        if (videoFile.delete() && gpxFile.delete() && videoInfoFile.delete()) {
            Log.i(LOG_TAG, String.format("File deleted: %s", videoPath));
        } else {
            Log.w(LOG_TAG, String.format("File couldn't be deleted: %s", videoPath));
        }
    }

    private static String parseUserInVideoPath(String videoPath) {
        // Strips the file name and then the directory above it, and takes the last remaining
        // component. This is the grandparent directory of the video.
        String videoFilePathWithoutVideoFileName = videoPath.substring(0, videoPath.lastIndexOf(File.separator));
        String videoFilePathWithoutCaptureId = videoFilePathWithoutVideoFileName.substring(0, videoFilePathWithoutVideoFileName.lastIndexOf(File.separator));
        String user = videoFilePathWithoutCaptureId.substring(videoFilePathWithoutCaptureId.lastIndexOf(File.separator) + 1);
        Log.i(LOG_TAG, String.format("user %s", user));
        return user;
    }

    private static String parseMissionInVideoPath(String videoPath) {
        String videoFilePathWithoutVideoFileName = videoPath.substring(0, videoPath.lastIndexOf(File.separator));
        String mission = videoFilePathWithoutVideoFileName.substring(videoFilePathWithoutVideoFileName.lastIndexOf(File.separator) + 1);

        Log.i(LOG_TAG, String.format("mission %s", mission));
        return mission;
    }

    private void sendBroadcastVideoUploadQueueCount() {
        // Counts whatever the offline tool finds in its temporary directory and sends the count as
        // a long under the "count" extra. LocalBroadcastManager delivers it only to receivers
        // inside this process.
        long numberOfFiles = new OfflineManagementTool(context).getVideosFromTmpDirectory().size();
        Intent intent = new Intent("lu.ixtevo.pssu.androidclient.receiver.uploadqueue.video");
        intent.putExtra("count", numberOfFiles);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
