package lu.ixtevo.task;

import android.content.res.Resources;
import android.util.Log;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 *
 * Task used for the HTTP Post operation
 * Performed in a separate thread
 * @see lu.ixtevo.task.Task
 * @see IntTask
 * @see IntTaskListener 
 * @see InputTaskHttpPost
 * @see TaskEvent
 *
 */
public class TaskHttpPost extends Task {

	private static final String LOG_TAG = "TaskHttpPost" ;


    public TaskHttpPost(InputTaskHttpPost input) {
        super(input);
    }

    @Override
    protected int init(InputTask input) {
        // This runs before startTask checks the duration, so the timeout becomes 1800 s, which is
        // 1,800,000 ms.
        try {
            // set max duration (seconds) to a high value that is difficult to reach
            setTaskMaxDuration(1800);
        } catch (Exception e) {
            Log.w(LOG_TAG, "Exception in init: " + Log.getStackTraceString(e));
            propagateTaskEvent(new TaskEvent(this, TaskEvent.FAILURE));
            return 1;
        }
        return 0;
    }

    @Override
    protected int process() {
        try {
            // One POST per task: stopTask below ends the run loop after this pass, and exactly one
            // event is sent.
            HttpResponse result = postData();

            if (result!=null) {
                // Only status 200 counts as success. Any other status, other 2xx codes included,
                // is reported as FAILURE.
                if (result.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    propagateTaskEvent(new TaskEvent(this, TaskEvent.SUCCESS));
                }else{
                    // the request was executed but failed on target
                    propagateTaskEvent(new TaskEvent(this, TaskEvent.FAILURE));
                }
            }else{
                // the request was not executed or failure before target
                propagateTaskEvent(new TaskEvent(this, TaskEvent.FAILURE));
            }

            stopTask();

        } catch (Resources.NotFoundException e) {
            Log.w(LOG_TAG, "Exception in process: " + Log.getStackTraceString(e));
            propagateTaskEvent(new TaskEvent(this, TaskEvent.FAILURE));
            stopTask();
            return 1;
        }
        return 0;

    }

    /**
     * Returns null after logging if any exception occurs. inputTask must be the InputTaskHttpPost
     * set by the constructor for these casts to hold.
     */
    public HttpResponse postData() {

		HttpResponse response = null;
        HttpClient httpClient = null;
        HttpPost httpPost ;

        try {
            // Create a new HttpClient and Post Header
            httpClient = new DefaultHttpClient();
            httpPost = new HttpPost(((InputTaskHttpPost) inputTask).getUri());

            // Add your data
            httpPost.setEntity(((InputTaskHttpPost) inputTask).getData());

            // Execute HTTP Post Request
            response = httpClient.execute(httpPost);
            if (response.getEntity() != null) {
                response.getEntity().consumeContent();
            }
        } catch (ClientProtocolException e) {
        	Log.w(LOG_TAG, String.valueOf(e.getMessage()));
        } catch (IOException e) {
        	Log.w(LOG_TAG, String.valueOf(e.getMessage()));
        } catch (Exception e) {
        	Log.w(LOG_TAG, String.valueOf(e.getMessage()));
        } finally {
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }

        return response;
	}


}
