package lu.ixtevo.pssu.androidclient.task;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import lu.ixtevo.pssu.androidclient.utils.OfflineManagementTool;

/**
 * count picture files and video files queued for upload and send broadcast
 */
public class BroadcastUploadQueuePictureAndVideoCountTask extends Thread {
	private static final String	LOG_TAG = "UploadQueuePicdVidCount";
	
	private Context context;

	public BroadcastUploadQueuePictureAndVideoCountTask(Context context) {
		super();
		this.context = context;
	}

	@Override
	public void run() {
		// Failures are only logged. If counting pictures throws, the video count is not broadcast
		// either.
		try {
			//count and inform broadcast receiver of count of pictures for waiting upload
			sendBroadcastPictureUploadQueueCount();
			//count and inform broadcast receiver of count of videos for waiting upload
			sendBroadcastVideoUploadQueueCount();
			
		} catch (Exception e) {
			Log.e(LOG_TAG, "Exception in BroadcastUploadQueuePictureCountTask run: "+Log.getStackTraceString(e));
		}
		
	}

	/**
	 * count pictures waiting to be uploaded
	 */
    private void sendBroadcastPictureUploadQueueCount(){
    	// The count is put as a long, so receivers must read the "count" extra as a long.
    	long pictureCountQueueForUpload = new OfflineManagementTool(this.context).getPicturesFromTmpDirectory().size();
    	  	
    	// Sent through LocalBroadcastManager, so only receivers in this process that are
    	// registered for this action get it.
    	Intent intent = new Intent("lu.ixtevo.pssu.androidclient.receiver.uploadqueue.picture");
    	intent.putExtra("count", pictureCountQueueForUpload);
    	LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
    
    /**
     * count videos waiting to be uploaded
     */
    private void sendBroadcastVideoUploadQueueCount(){
    	long videosCountQueueForUpload = new OfflineManagementTool(this.context).getVideosFromTmpDirectory().size();
    	Intent intentVideo = new Intent("lu.ixtevo.pssu.androidclient.receiver.uploadqueue.video");
    	intentVideo.putExtra("count", videosCountQueueForUpload);
    	LocalBroadcastManager.getInstance(context).sendBroadcast(intentVideo);
    }
}
