/*
 * Drives a ProgressBar from a background loop. doInBackground advances a counter every 400 ms and
 * publishes it, and onProgressUpdate applies it on the UI thread together with any pending
 * visibility change. The display flag and the volatile stop flag are shared between the caller and
 * the loop. hideAndStopProgressBar hides the bar and ends the loop, after which doInBackground
 * returns false.
 */
package lu.ixtevo.pssu.androidclient.task;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import lu.ixtevo.pssu.androidclient.middleware.ServiceTools;

public class ProgressBarAsyncTask extends AsyncTask<Void, Integer, Boolean> {

    private final static String LOG_TAG = "ProgressBarAsyncTask";

    private final ProgressBar progressBar;

    /**
     * While this is false the loop keeps running but publishes nothing, so the bar keeps its last
     * value.
     */
    private boolean progressBarDisplayed;

    private boolean progressBarVisibilityHasChanged = false;

    private volatile boolean progressBarStoped = false;

    public ProgressBarAsyncTask(final ProgressBar progressBar, final boolean progressBarDisplayed) {
        this.progressBar = progressBar;
        this.progressBarDisplayed = progressBarDisplayed;
    }

    @Override
    protected Boolean doInBackground(Void... parameter) {
        ServiceTools.setThreadToLowestPriority();

        int progress = 0;
        while (!progressBarStoped) {
            if (progressBarDisplayed) {
                // The counter climbs to 101 and then wraps. At 100 it becomes 101; on the next
                // pass 101 fails the test and resets to 0.
                if (progress <= 100) {
                    progress++;
                } else {
                    progress = 0;
                }
                publishProgress(progress);
            }

            try {
                Thread.sleep(400);
            } catch (InterruptedException e) {
                Log.w(LOG_TAG, "Exception in progress bar thread " + Log.getStackTraceString(e));
            }
        }
        return false;
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        progressBar.setProgress(progress[0]);

        // Once any call to setProgressBarDisplayed has set this flag, every later update reapplies
        // the visibility that matches progressBarDisplayed.
        if (progressBarVisibilityHasChanged) {
            if (progressBarDisplayed) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
        }
        super.onProgressUpdate(progress);
    }

    /**
     * Displays or hides the progress bar.
     *
     * @param progressBarDisplayed true if the progressBar should be displayed otherwise false
     */
    public void setProgressBarDisplayed(final boolean progressBarDisplayed) {
        this.progressBarDisplayed = progressBarDisplayed;
        this.progressBarVisibilityHasChanged = true;
        // To force the progressBar update with visibility display
        publishProgress(0);
    }

    /**
     * Hide and stop the progressBar
     */
    public void hideAndStopProgressBar() {
        setProgressBarDisplayed(false);
        // This is set after hiding, so the publish made by setProgressBarDisplayed still carries
        // the GONE visibility. The loop sees the flag on its next check, up to 400 ms later.
        this.progressBarStoped = true;
    }
}
