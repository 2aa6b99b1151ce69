/*
 * Uploads every queued picture through CameraServiceTools on a lowest-priority background thread,
 * taking the context and handler from the first CameraUploadParam. The outcome is reduced to an
 * integer code of 0 or 1.
 */
package lu.ixtevo.pssu.androidclient.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import lu.ixtevo.pssu.androidclient.middleware.CameraServiceTools;
import lu.ixtevo.pssu.androidclient.middleware.ServiceTools;

/**
 * Async Task sending all pictures through CameraServiceTools
 */
public class CameraUploadTask extends AsyncTask<CameraUploadParam, Integer, Integer> {

	private static final String LOG_TAG = "CameraUploadTask";
	
	private Context context;
	private Handler handler;
	
    /**
     * @return 0 on success, 1 if sending failed
     */
    @Override
    protected Integer doInBackground(CameraUploadParam... param) {
    	ServiceTools.setThreadToLowestPriority();
    	
    	int result = 0;
    	try {
    		
    		this.context = param[0].getContext();
    		this.handler = param[0].getHandler();
    		
    		new CameraServiceTools(this.context).sendAllPicturesFromTask(this.context, this.handler);
    		
    	} catch (Exception e) {
    		// Any exception, including an empty parameter array, is swallowed and reported only as
    		// result 1.
    		result = 1;
    	}

    	return result;
    	
    }
}
