package lu.ixtevo.pssu.androidclient.middleware;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.androidclient.common.MakeToast;
import lu.ixtevo.pssu.androidclient.common.PictureUploadSharedPreferences;
import lu.ixtevo.pssu.androidclient.middleware.retrofit.CameraServiceAPI;
import lu.ixtevo.pssu.androidclient.task.CameraUploadParam;
import lu.ixtevo.pssu.androidclient.utils.LoginHelper;
import lu.ixtevo.pssu.androidclient.utils.OfflineManagementTool;
import lu.ixtevo.pssu.common.client.middleware.exception.InsufficientCredentialsException;
import lu.ixtevo.pssu.common.client.middleware.exception.InvalidTokenException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * CameraServiceTools is a utility class allow to send a picture to a remote web services.
 */
public class CameraServiceTools extends MiddlewareServiceTools {
    private static final String LOG_TAG = "CameraServiceTools";

    // interval time between check for sending all pending pictures to the server (3 minutes)
    public static int TIMEOUT_BETWEEN_CHECK_UPLOAD_PICTURES = 180000;   // 1000ms * 60s * 3 = 3-minutes
    // minimum interval time between two picture uploads (2 minutes)
    public static int TIMEOUT_BETWEEN_UPLOAD_PICTURES = 120000; // 1000ms * 60s * 2 = 2-minutes

    /**
     * Constructor.
     *
     * @param context The caller context
     * @param handler The caller handler
     */
    public CameraServiceTools(Context context, Handler handler) {
        super(context, handler);
    }

    public CameraServiceTools(Context context) {
        super(context);
    }

    /**
     * Retrieves the URL used to send all request to the PSSU server.
     *
     * @return String the base URL
     */
    @Override
    protected String getBaseUrl() {
        String url;

        // get Host and port if available
        String hostPort = this.getAndCheckHostSettings();

        if (isHttps()) {
            // Base Url of the camera service for calling a PSSU server using HTTPS protocol
            url = "https://" + hostPort + "/" + mContext.getString(R.string.settings_mw_camera_service_url_extension);
        } else {
            // Base Url of the camera service for calling a PSSU server using HTTP protocol
            url = "http://" + hostPort + "/" + mContext.getString(R.string.settings_mw_camera_service_url_extension);
        }

        return url;
    }

    /**
     * Determines will be used HTTPS or HTTP protocol to reach web services
     *
     * @return boolean true if https is used, else false
     */
    @Override
    protected boolean isHttps() {

        boolean isHttpsEnabled;
        //get the authentication mode setting
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(mContext);
        String userEnteredValue = preference.getString(mContext.getString(R.string.settings_tag_mw_http_https_authentication_mode), "-1");

        // Same rule as the other services but governed by the camera-specific resource flag. A
        // user value of "0" forces HTTP.
        if ("true".equals(mContext.getString(R.string.settings_mw_camera_service_is_https)) && !"0".equals(userEnteredValue)) {
            isHttpsEnabled = true;
        } else {
            isHttpsEnabled = false;
        }
        return isHttpsEnabled;
    }

    /**
     * Initialize all the parameters used for uploading pictures task.
     *
     * @param context The caller context
     */
    public static void initializePictureUploadSharedPreferences(Context context) {
        // Zeroed timestamps make both elapsed-time checks pass on the next call, since now minus 0
        // exceeds any interval.
        PictureUploadSharedPreferences PUSP = new PictureUploadSharedPreferences(context);
        PUSP.setAppLastTimeCheckPictureUpdated(0);
        PUSP.setAppLastTimePictureUpdated(0);
        PUSP.setAppSendingPicture(false);
        PUSP.resetAppPictureSentList();
    }

    /**
     * Upload all pending pictures to the PSSU server.
     * When the last check is at least 3 minutes old, no picture is being sent and the last upload
     * is at least 2 minutes old, the upload is started.
     * Otherwise the current time is stored as the last check time.
     *
     * @param context The caller context.
     * @param handler The caller handler.
     * @throws Exception
     */
    public synchronized void SendAllPicturesBackground(final Context context, final Handler handler) throws Exception {
        PictureUploadSharedPreferences PUSP = new PictureUploadSharedPreferences(context);
        // The check time is written only in the else branch. Calls closer than 3 minutes apart
        // keep pushing it forward, and an upload starts only after a gap of at least 3 minutes
        // since the last check.
        if (System.currentTimeMillis() - PUSP.getAppLastTimeCheckPictureUpdated() >= TIMEOUT_BETWEEN_CHECK_UPLOAD_PICTURES) {
            if (!PUSP.isAppSendingPicture() && ((System.currentTimeMillis() - PUSP.getAppLastTimePictureUpdated()) >= TIMEOUT_BETWEEN_UPLOAD_PICTURES)) {
                CameraUploadParam cup = new CameraUploadParam(context,handler);
                cup.runUpload();
            }
        } else {
            PUSP.setAppLastTimeCheckPictureUpdated(System.currentTimeMillis());
        }
    }

    /**
     * Upload all pending pictures to the PSSU server on the active user depending on the interval time and if no other picture is not being sent.
     *
     * @param context The caller context.
     * @param handler The caller handler.
     */
    public synchronized void sendAllPicturesFromTask(final Context context, final Handler handler) {
        PictureUploadSharedPreferences PUSP = new PictureUploadSharedPreferences(context);
        if ((System.currentTimeMillis() - PUSP.getAppLastTimePictureUpdated()) >= TIMEOUT_BETWEEN_UPLOAD_PICTURES) {

            OfflineManagementTool ofm = new OfflineManagementTool(context);
            Set<String> paths = ofm.getPicturesFromTmpDirectory();

            int nbUpload = paths.size();
            // With no pictures and no send running, an empty list still goes through. The timer in
            // sendPicture then rescans the tmp directory.
            if (nbUpload > 0 || !PUSP.isAppSendingPicture()) {
                Log.d(LOG_TAG,String.format("sendAllPicturesFromTask, %d pictures to upload",nbUpload));
                // Arrays.asList gives a fixed-size list. Every later removal works on a LinkedList
                // copy.
                List<String> picturesToUploadList = Arrays.asList(paths.toArray(new String[0]));
                sendPicture(picturesToUploadList, context, handler);
            }
        }
    }

    /**
     * Upload a list of pending pictures to the PSSU server on the active user depending on the interval time and if no other picture is not being sent.
     *
     * @param picturesToUploadList The picture files path list to upload.
     * @param context              The caller context.
     * @param handler              The caller handler.
     */
    public synchronized void sendPicture(final List<String> picturesToUploadList, final Context context, final Handler handler) {
        PictureUploadSharedPreferences PUSP = new PictureUploadSharedPreferences(context);
        // Runs on an AsyncTask because the inner method does file and Retrofit setup. It passes
        // blockSending=false, so it returns at once if a chain is already flagged as sending.
        if ((System.currentTimeMillis() - PUSP.getAppLastTimePictureUpdated()) >= TIMEOUT_BETWEEN_UPLOAD_PICTURES) {    // the last upload is more than TIMEOUT_BETWEEN_UPLOAD_PICTURES
            AsyncTask<Void,Void,Integer> asyncTask = new AsyncTask<Void,Void,Integer>() {
                @Override
                protected Integer doInBackground(Void... params) {
                    ServiceTools.setThreadToLowestPriority();
                    sendPicture(picturesToUploadList, context, handler, false);
                    return 0;
                }
            };
            asyncTask.execute();
        }
    }

    /**
     * Upload a list of pending pictures to the PSSU server recursively.
     * Only one picture is sent at with this method.
     * When the server has received the picture, the picture file is deleted and the next upload is scheduled in 'onResponse()'.
     * When the upload fails, the same list is scheduled again in 'onFailure()'.
     *
     * @param picturesToUploadList The picture files path list to upload.
     * @param context              The caller context.
     * @param handler              The caller handler.
     */
    private synchronized void sendPicture(final List<String> picturesToUploadList, final Context context, final Handler handler, boolean blockSending) {
        final PictureUploadSharedPreferences PUSP = new PictureUploadSharedPreferences(context);
        try {
            if (!blockSending && PUSP.isAppSendingPicture()) {  // a picture is currently being sent - kill itself off
                return;
            }

            // Nothing is dropped here. The same list is rescheduled, and an empty list is refilled
            // from the tmp directory when the timer fires.
            if ((picturesToUploadList == null || picturesToUploadList.size() == 0) ||         // the picture list is empty - try again later
                    (System.currentTimeMillis() - PUSP.getAppLastTimePictureUpdated()) < TIMEOUT_BETWEEN_UPLOAD_PICTURES) {    // the last upload is not more than TIMEOUT_BETWEEN_UPLOAD_PICTURES , so we wait for one last time
                sendPictureBackgroundTimered(picturesToUploadList, context, handler);
                return;
            }

            // a new upload process in beginning
            PUSP.setAppSendingPicture(true);
            //Log Offline manager files
            OfflineManagementTool offlineManagementTool = new OfflineManagementTool(context);
            Set<String> paths = offlineManagementTool.getPicturesFromTmpDirectory();
            // The count is sent before the upload, so it still includes the picture about to be
            // sent.
            sendBroadcastPictureUploadQueueCount(paths.size(), context);
            // retrieve the path of the first picture file in the array
            final String picturePath = picturesToUploadList.get(0);
            File pictureFile = new File(picturePath);
            // skip the picture when it has already been sent or it does not exist anymore
            if (!PUSP.getPictureSentList().contains(picturePath) && pictureFile.exists()) {
                CameraServiceAPI cameraServiceAPI = initRetrofitAdapterNotJson().create(CameraServiceAPI.class);

                //Retrieve Mission from destination url
                String mission = OfflineManagementTool.parseMissionInPicturePath(picturePath);

                Call<ResponseBody> call = cameraServiceAPI.sendPicture(
                        RequestBody.create(MediaType.parse("application/octet-stream"), pictureFile),
                        RequestBody.create(MediaType.parse("text/plain; charset=utf-8"), mission));
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            Log.d(LOG_TAG, String.format("picture upload success"));

                            // The timestamp and sent list are updated before deleting, so a failed
                            // delete still marks the path as done.
                            PUSP.setAppLastTimePictureUpdated(System.currentTimeMillis());
                            PUSP.setAppPictureSentListAdd(picturePath);
                            try {
                                if (deleteFile(picturePath)) {
                                    if (handler != null && context != null)
                                        handler.post(new MakeToast(context, context.getString(R.string.act_picture_upload_success), true));
                                    if (offlineManagementTool != null && context !=null) {
                                        sendBroadcastPictureUploadQueueCount(offlineManagementTool.getPicturesFromTmpDirectory().size(), context);
                                    }
                                } else {
                                    Log.e(LOG_TAG, String.format("error when deleting picture %s", picturePath));
                                }
                            } catch (Exception e) {
                                Log.e(LOG_TAG, String.format("retrofit sendPicture exception: %s %s", response.code(), response.message()));
                            }
                        } else {
                            Log.e(LOG_TAG, String.format("retrofit sendPicture error http response: %s %s", response.code(), response.message()));
                            try {
                                // May throw a token exception for this response. An invalid token
                                // triggers a non-forced re-login, and in every case the chain
                                // still moves on to the next picture.
                                generateTokenException(response);
                            } catch (InvalidTokenException e) {
                                Log.e(LOG_TAG, "sendPicture InvalidTokenException");
                                // try to log in again with the last user, without force
                                LoginHelper.loginWithLastUserAfterResetAndBroadcastStatus(context, false);
                            } catch (InsufficientCredentialsException e) {
                                Log.e(LOG_TAG, "sendPicture InsufficientCredentialsException");
                            }
                        }

                        // the upload completed (success or failure), wait TIMEOUT_BETWEEN_UPLOAD_PICTURES before uploading the next picture
                        List<String> picturesToUploadNextList = new LinkedList<>(picturesToUploadList);
                        picturesToUploadNextList.remove(0);
                        sendPictureBackgroundTimered(picturesToUploadNextList, context, handler);
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Transport failure: the whole list, current picture included, is retried
                        // after the interval.
                        Log.e(LOG_TAG, String.format("retrofit sendPicture exception: %s %s", t.getCause(), t.getMessage()));

                        // retry the same list later
                        sendPictureBackgroundTimered(picturesToUploadList, context, handler);
                    }
                });
            } else {
                // A skipped picture is removed without waiting for any network call, but the next
                // one still waits a full interval.
                List<String> picturesToUploadNextList = new LinkedList<>(picturesToUploadList);
                picturesToUploadNextList.remove(0);
                sendPictureBackgroundTimered(picturesToUploadNextList, context, handler);
            }
        } catch (Exception e) { // There is an exception affecting the upload, so we retry the same list later
            Log.w(LOG_TAG, "Exception in process: " + Log.getStackTraceString(e));

            sendPictureBackgroundTimered(picturesToUploadList, context, handler);
        }
    }

    /**
     * Start re-sending the list of pending pictures to the PSSU server after a fixed period of time.
     *
     * @param picturesToUploadList The picture files path list to upload.
     * @param context              The caller context.
     * @param handler              The caller handler.
     */
    private void sendPictureBackgroundTimered(List picturesToUploadList, final Context context, final Handler handler) {
        // The raw List parameter also accepts the list passed by sendPictureInMainThread. Null is
        // treated as empty.
        if (picturesToUploadList==null)
            picturesToUploadList = new ArrayList();

        List<String> pendingList = new LinkedList<String>((List<String>) picturesToUploadList);
        // An empty list is refilled from the tmp directory so newly taken pictures are picked up.
        // If that is empty too, the timer still fires and reschedules, polling every 2 minutes.
        if (pendingList.size()==0) {
            OfflineManagementTool ofl = new OfflineManagementTool(context);
            Set<String> paths = ofl.getPicturesFromTmpDirectory();
            if (paths.size() > 0) {
                pendingList = new LinkedList<String>(paths);
            }
        }
        final List<String> picturesToUploadNextList = pendingList;

        try {
            // wait until next upload
            Handler backgroundHandler = new Handler();
            backgroundHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AsyncTask<Void,Void,Integer> asyncTask = new AsyncTask<Void, Void, Integer>() {
                        @Override
                        protected Integer doInBackground(Void... params) {
                            try {
                                // true because this chain's own sending flag is still set.
                                sendPicture(picturesToUploadNextList, context, handler, true);
                            } catch (Exception e) {
                                Log.i(LOG_TAG, "Warning in background process: " + Log.getStackTraceString(e));
                                sendPictureInMainThread(picturesToUploadNextList, context, handler);
                            }
                            return 0;
                        }
                    };
                    asyncTask.execute();
                }
            }, TIMEOUT_BETWEEN_UPLOAD_PICTURES);
        } catch (Exception e) {
            sendPictureInMainThread(picturesToUploadNextList, context, handler);
        }
    }

    /**
     * Runs one attempt immediately on the UI thread, with no delay. If posting fails, the sending
     * flag is cleared so a later public call can start a new chain.
     */
    private void sendPictureInMainThread( final List pictures, final Context context, final Handler handler) {
        try {
            // send once directly on the UI thread without waiting
            if( context instanceof Activity ) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sendPicture(pictures, context, handler, true);
                    }
                });
            } else {
                ServiceTools.runOnUiThread(handler, new Runnable() {
                    @Override
                    public void run() {
                        sendPicture(pictures, context, handler, true);
                    }
                });
            }
        } catch (Exception e) { // log the error and release the sending flag
            Log.e(LOG_TAG, "Exception in background process: " + Log.getStackTraceString(e));
            PictureUploadSharedPreferences PUSP = new PictureUploadSharedPreferences(context);
            PUSP.setAppSendingPicture(false);
        }
    }

    private void sendBroadcastPictureUploadQueueCount(long count, Context context){
        // Local broadcast only, carrying the queue size as a long extra named "count".
        Intent intent = new Intent("lu.ixtevo.pssu.androidclient.receiver.uploadqueue.picture");
        intent.putExtra("count",count);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Delete the specified file from the storage space of the device.
     *
     * @param filePath Absolute path of an uploaded picture file to the server.
     * @return "true" if the file is deleted and "false" if the file is not deleted.
     */
    private boolean deleteFile(String filePath) {
        File file = new File(filePath);
        // Returns false when the file is missing or cannot be removed.
        boolean deleted = file.delete();

        if (!deleted) {
            Log.w(LOG_TAG, "Picture not deleted: " + filePath);
        }

        return deleted;
    }

    /**
     * Upload the image to the PSSU server.
     *
     * @param sPicturePath Url of the picture.
     * @param strMetaData  MetaData of the picture.
     * @return boolean true if request send correctly, else false.
     */
    public boolean sendPictureWithMetadata(final String sPicturePath, final String strMetaData)
            throws InvalidTokenException, InsufficientCredentialsException {
        try {
            CameraServiceAPI cameraServiceAPI = initRetrofitAdapterNotJson().create(CameraServiceAPI.class);

            final File file = new File(sPicturePath);

            // The same metadata string is sent as every one of the six text parts.
            Call<ResponseBody> call = cameraServiceAPI.sendPictureWithMetadata(
                    RequestBody.create(MediaType.parse("application/octet-stream"), file),
                    RequestBody.create(MediaType.parse("text/plain; charset=utf-8"), strMetaData),
                    RequestBody.create(MediaType.parse("text/plain; charset=utf-8"), strMetaData),
                    RequestBody.create(MediaType.parse("text/plain; charset=utf-8"), strMetaData),
                    RequestBody.create(MediaType.parse("text/plain; charset=utf-8"), strMetaData),
                    RequestBody.create(MediaType.parse("text/plain; charset=utf-8"), strMetaData),
                    RequestBody.create(MediaType.parse("text/plain; charset=utf-8"), strMetaData));

            // Synchronous call. On the main thread Android throws NetworkOnMainThreadException, so
            // callers must be on a background thread.
            Response<ResponseBody> response = call.execute();
            if (response.body() != null) {
                response.body().close();
            }
            boolean success = response.isSuccessful();
            if (!success) {
                Log.e(LOG_TAG, String.format("retrofit error http response: %s %s", response.code(), response.message()));
                // May throw a token exception. If it returns normally, false is returned.
                generateTokenException(response);
            } else {
                Log.d(LOG_TAG, String.format("picture upload success"));
            }
            return success;
        } catch (IOException e) {
            Log.w(LOG_TAG, "IOException in process: " + Log.getStackTraceString(e));
            return false;
        }
    }

    /**
     * Upload the video to the PSSU server.
     *
     * @param sVideoPath           Url of the video.
     * @param sPictureLastFramePath  last frame of the video.
     * @param strTimer  Time of the record
     * @return int 0 if request send correctly, else 1.
     */
    public int sendVideo(final String sVideoPath, final String sPictureLastFramePath, final String strTimer)
            throws InvalidTokenException, InsufficientCredentialsException {
        try {
            CameraServiceAPI cameraServiceAPI = initRetrofitAdapterNotJson().create(CameraServiceAPI.class);

            final File fVideo = new File(sVideoPath);
            final File fPictureLastFramePath = new File(sPictureLastFramePath);

            int result = 0;
            String[] metaData;
            String szUser="";
            String szId="";

            try {
                // Swaps the last three characters for "txt", for example "clip.mp4" becomes
                // "clip.txt", which assumes a three-letter extension.
                final String TxtPath=sVideoPath.substring(0, sVideoPath.length() - 3) + "txt";
                metaData = retrieveMeta(TxtPath);
                // First line is the user, second is the id. A missing user line becomes "", a
                // missing id line stays null, and a missing file leaves both as "".
                szUser = StringUtils.defaultString(metaData[0]);
                szId = metaData[1];
            } catch (IOException e) {
                Log.w(LOG_TAG, "No metadata file: " + Log.getStackTraceString(e));
            }

            Call<ResponseBody> call = cameraServiceAPI.sendVideo(
                    RequestBody.create(MediaType.parse("application/octet-stream"), fVideo),
                    RequestBody.create(MediaType.parse("text/plain; charset=utf-8"), szUser),
                    StringUtils.isNotEmpty(szId) ? RequestBody.create(MediaType.parse("text/plain; charset=utf-8"), szId) : null,
                    RequestBody.create(MediaType.parse("application/octet-stream"), fPictureLastFramePath),
                    StringUtils.isNotEmpty(strTimer) ? RequestBody.create(MediaType.parse("text/plain; charset=utf-8"), strTimer) : null);

            Response<ResponseBody> response = call.execute();
            if (response.body() != null) {
                response.body().close();
            }
            if (!response.isSuccessful()) {
                Log.e(LOG_TAG, String.format("retrofit error http response: %s %s", response.code(), response.message()));
                generateTokenException(response);
                Log.w(LOG_TAG, "Video post error");
                // Reached only when no token exception was thrown.
                result = 1;
            }
            return result;
        } catch (IOException e) {
            Log.w(LOG_TAG, "IOException in process: " + Log.getStackTraceString(e));
            return 1;
        }
    }

    /**
     * Reads at most two lines. Further lines are ignored, and the reader is closed in
     * finally.
     */
    private static String[] retrieveMeta(String sUrl) throws IOException {
        String[] ret = new String[2];
        int index=0;
        String line;
        BufferedReader input;

        input = new BufferedReader(
                new FileReader(sUrl));
        try{
            while (index < ret.length && (line = input.readLine()) != null) {
                ret[index] = line;
                index++;
            }
        } catch (IOException e) {
            Log.e(LOG_TAG,"FileReader Meta Failed");
        } finally {
            input.close();
        }
        return ret;
    }

    @Override
    protected String getProjectDetailsUrlExtension() {
        return "/rest/out/project";
    }

}
