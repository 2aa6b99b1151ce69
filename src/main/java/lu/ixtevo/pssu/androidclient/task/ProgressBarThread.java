/*
 * Cycles a ProgressBar the same way as ProgressBarAsyncTask, but as a plain Thread that posts each
 * step through the given Handler, so setProgress runs on that Handler's thread.
 * stopProgressBarDisplayed ends the loop after the current sleep.
 */
package lu.ixtevo.pssu.androidclient.task;

import android.os.Handler;
import android.util.Log;
import android.widget.ProgressBar;

public class ProgressBarThread extends Thread {

    private final static String LOG_TAG = "ProgressBarThread";

    private final ProgressBar progressBar;

    private int progress = 0;

    private volatile boolean progressBarDisplayed = true;

    private final Handler handler;

    public ProgressBarThread(final Handler handler, final ProgressBar progressBar) {
        super();
        this.handler = handler;
        this.progressBar = progressBar;
    }

    @Override
    public void run() {
        while (progressBarDisplayed) {
            // The counter runs 0, 1, … 101 and then wraps back to 0.
            if (progress <= 100) {
                progress++;
            } else {
                progress = 0;
            }

            this.handler.postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            // The runnable reads the shared progress field when it runs, 400 ms
                            // after posting. It therefore shows whatever value the loop holds at
                            // that moment, not the value at posting time.
                            progressBar.setProgress(progress);
                        }
                    }, 400);
            try {
                Thread.sleep(400);
            } catch (InterruptedException e) {
                Log.w(LOG_TAG, "Exception in progress bar thread " + Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Stop the progressBar displayed
     */
    public void stopProgressBarDisplayed() {
        this.progressBarDisplayed = false;
    }

}
