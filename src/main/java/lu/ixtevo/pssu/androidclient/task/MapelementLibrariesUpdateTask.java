/*
 * Downloads and unpacks each missing map element library, after deleting the deprecated ones, and
 * reports progress. Each step updates a status bar percentage and publishes a Progress, which
 * reaches progressListener if one was given. The final Progress is marked with an extra true flag
 * and reports success, failure (no network or an exception) or abort, with the download and
 * extract counts. abortUpdate or a cancel sets isAborted, and the loop checks it before each
 * download and again before each unzip. After a cancel, onCancelled reports the aborted state in
 * place of onPostExecute.
 */
package lu.ixtevo.pssu.androidclient.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import java.util.List;

import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.androidclient.common.LibraryId;
import lu.ixtevo.pssu.androidclient.common.Notifications;
import lu.ixtevo.pssu.androidclient.middleware.MapelementServiceTools;
import lu.ixtevo.pssu.androidclient.middleware.ServiceTools;
import lu.ixtevo.pssu.androidclient.utils.connection.ConnectionWatcherTool;
import lu.ixtevo.pssu.common.client.middleware.provider.MiddlewareServicesLoginProvider;

@Deprecated
public class MapelementLibrariesUpdateTask extends AsyncTask<Void, Progress, Progress> {

    private static final String LOG_TAG = "MapelementLibUpdateTask";
    private final Activity activityContext;
    private IProgress progressListener;
    protected final Handler handler;
    private int percent = 0;
    private int numberOfDownloadedLibs = 0;
    private int numberOfExtractedLibs = 0;
    private int numberOfLibsToUpdate = 0;
    /**
     * Written on the calling thread by abortUpdate or onCancelled and read by the worker loop,
     * hence volatile.
     */
    private volatile boolean isAborted = false;

    /**
     * With this constructor progressListener stays null, so only the status bar notifications show
     * progress.
     */
    public MapelementLibrariesUpdateTask(Activity activityContext, Handler handler) {
        this.activityContext = activityContext;
        this.handler = handler;
    }

    /**
     * The Handler created here binds to the calling thread's looper.
     */
    public MapelementLibrariesUpdateTask(Activity activityContext, IProgress progressListener) {
        this.activityContext = activityContext;
        this.progressListener = progressListener;

        // Used in order to run on caller thread
        this.handler = new Handler();
    }

    @Override
    protected Progress doInBackground(Void... params) {
        try
        {
            ServiceTools.setThreadToLowestPriority(); // Execute this task with the lowest priority

            if (ConnectionWatcherTool.isNetworkConnected(activityContext)) {
                MapelementServiceTools mapelementServiceTools = new MapelementServiceTools(activityContext, handler);

                String token = MiddlewareServicesLoginProvider.getInstance().getToken();

                // Check if there are new libraries to update
                List<LibraryId> libraries = mapelementServiceTools.listMissingLibraries(token);

                // Delete old libraries and folders
                int numberOfLibDeleted = mapelementServiceTools.deleteDeprecatedLibraries(token);

                // Deprecated libraries are removed before any new one is downloaded.
                Log.i(LOG_TAG, String.format("%s deprecated libraries deleted", numberOfLibDeleted));

                // Loop through each new library to update it
                numberOfLibsToUpdate = libraries.size();
                // The loop never runs for an empty list, so the percent division below never sees
                // a zero total.
                Notifications notifications = new Notifications(activityContext);
                for(LibraryId library: libraries) {

                    // Abort the whole pull updates operations
                    if(isAborted)
                        return new Progress(String.format(activityContext.getString(R.string.task_mapelement_libraries_update_aborted), numberOfDownloadedLibs, numberOfExtractedLibs), percent, true);

                    // Download each update
                    String destinationPath = mapelementServiceTools.downloadLibraryZip(library, token);

                    // Library zip downloaded
                    if(destinationPath != null) {
                        numberOfDownloadedLibs++;

                        // Each library counts twice, once for download and once for extraction;
                        // for 3 libraries the first download gives 1*100/6 = 16 and its extraction
                        // 2*100/6 = 33, using integer division.
                        percent = ((numberOfDownloadedLibs + numberOfExtractedLibs) * 100) / (numberOfLibsToUpdate * 2);
                        notifications.setStatusBarPoiDownloadingIcon(percent);
                        this.publishProgress(new Progress(String.format(activityContext.getString(R.string.task_mapelement_libraries_update_status), library.getName(), numberOfDownloadedLibs, numberOfLibsToUpdate, numberOfExtractedLibs, numberOfLibsToUpdate), percent));

                        // Abort the whole pull updates operations
                        if(isAborted)
                            return new Progress(String.format(activityContext.getString(R.string.task_mapelement_libraries_update_aborted), numberOfDownloadedLibs, numberOfExtractedLibs), percent, true);

                        // Unzip the downloaded file
                        new MapelementServiceTools(activityContext, handler).unzipLibrary(destinationPath);
                        // A failed download returns a null path, which skips the library without
                        // counting it, so the final percent can stay below 100.
                        numberOfExtractedLibs++;
                        percent = ((numberOfDownloadedLibs + numberOfExtractedLibs) * 100) / (numberOfLibsToUpdate * 2);
                        notifications.setStatusBarPoiDownloadingIcon(percent);
                        this.publishProgress(new Progress(String.format(activityContext.getString(R.string.task_mapelement_libraries_update_status), library.getName(), numberOfDownloadedLibs, numberOfLibsToUpdate, numberOfExtractedLibs, numberOfLibsToUpdate), percent));
                    }
                }

                // The download icon is cleared only on the success path; failures and aborts leave
                // it in place.
                notifications.removeStatusBarPoiLibraryToDownloadIcon();

                // Success result
                Progress result = new Progress(String.format(activityContext.getString(R.string.task_mapelement_libraries_update_success), numberOfDownloadedLibs, numberOfLibsToUpdate, numberOfExtractedLibs, numberOfLibsToUpdate), percent, true);
                return result;
            }
        }
        catch (Exception ex)
        {
            Log.e(LOG_TAG, "Exception in doInBackground " + Log.getStackTraceString(ex));
        }

        // Failure result
        Progress result = new Progress(String.format(activityContext.getString(R.string.task_mapelement_libraries_update_failed), numberOfDownloadedLibs, numberOfExtractedLibs), percent, true);
        // Reached with no network or after any exception, carrying the counts reached so far.
        return result;
    }

    @Override
    protected void onProgressUpdate(Progress... progress) {
        // Only the first Progress is forwarded, matching the single value passed to each
        // publishProgress call.
        Progress currentProgress = progress[0];
        try {
            if (progressListener != null) {
                progressListener.onProgressUpdate(currentProgress);
            }
        } catch (Exception e) {
            Log.w(LOG_TAG, String.format("Exception in onProgressUpdate, context probably do not exist anymore: %s", Log.getStackTraceString(e)));
        }
        super.onProgressUpdate(progress);
    }

    @Override
    protected void onPostExecute(Progress result) {
        try {
            if (progressListener != null) {
                // The final Progress goes through the same listener method as the intermediate
                // ones.
                progressListener.onProgressUpdate(result);
            }
        } catch (Exception e) {
            Log.w(LOG_TAG, String.format("Exception in onPostExecute, context probably do not exist anymore: %s", Log.getStackTraceString(e)));
        }
        super.onPostExecute(result);
    }

    @Override
    protected void onCancelled() {
        // Setting the flag here also stops the loop when cancel is called directly rather than
        // through abortUpdate.
        isAborted = true;
        if (progressListener != null) {
            progressListener.onProgressUpdate(new Progress(String.format(activityContext.getString(R.string.task_mapelement_libraries_update_aborted), numberOfDownloadedLibs, numberOfExtractedLibs), percent, true));
        }
        super.onCancelled();
    }

    /**
     * Update abortion flag for this task.
     */
    public void abortUpdate() {
        // The flag is set before cancel(true) interrupts the worker, so the loop sees it at its
        // next check.
        isAborted = true;
        cancel(true);
    }
}
