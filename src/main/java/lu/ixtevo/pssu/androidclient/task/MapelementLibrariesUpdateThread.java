/*
 * Downloads and unpacks the map element libraries the device is missing, as a background thread.
 * If the network is connected, it gets the login token, asks MapelementServiceTools for the
 * missing libraries, deletes deprecated ones, then downloads and unzips each missing library in
 * turn. After each step it updates a status-bar icon and sends a Progress to the optional
 * IProgress listener. Each way out of run sends a closing Progress for success, abort or failure.
 * abortUpdate sets a volatile flag that the loop checks only before each download and before each
 * unzip.
 */
package lu.ixtevo.pssu.androidclient.task;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import java.util.List;

import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.androidclient.common.LibraryId;
import lu.ixtevo.pssu.androidclient.common.Notifications;
import lu.ixtevo.pssu.androidclient.middleware.MapelementServiceTools;
import lu.ixtevo.pssu.androidclient.utils.connection.ConnectionWatcherTool;
import lu.ixtevo.pssu.common.client.middleware.provider.MiddlewareServicesLoginProvider;

public class MapelementLibrariesUpdateThread extends Thread {
    private static final String LOG_TAG = "MapelementLibUpdaThread";
    /**
     * Share of the work done, from 0 to 100, counting two steps per library: one download and one
     * extraction.
     */
    private int percent = 0;
    private int numberOfDownloadedLibs = 0;
    private int numberOfExtractedLibs = 0;
    private int numberOfLibsToUpdate = 0;
    /**
     * Written by abortUpdate from another thread and read by the worker loop, so volatile makes
     * the change visible without locking.
     */
    private volatile boolean isAborted = false;
    private final Activity activityContext;
    protected final Handler handler;
    private IProgress progressListener;




    /**
     * No listener is set here, so publishProgress and publishResult do nothing and progress
     * appears only through the status-bar icon.
     */
    public MapelementLibrariesUpdateThread(Activity context, Handler handler) {
        activityContext = context;
        this.handler = handler;
    }

    public MapelementLibrariesUpdateThread(Activity context, IProgress listener) {
        activityContext = context;
        progressListener = listener;
        // A no-argument Handler binds to the Looper of the calling thread, so this constructor
        // must run on a thread that has one, such as the UI thread.
        this.handler = new Handler();
    }

    @Override
    public void run() {
        try {
            this.setPriority(Thread.MIN_PRIORITY);
            if (ConnectionWatcherTool.isNetworkConnected(activityContext)) {

                // Check for libraries to update
                final MapelementServiceTools mapelementServiceTools = new MapelementServiceTools(activityContext, handler);
                final String token = MiddlewareServicesLoginProvider.getInstance().getToken();
                // Missing libraries are listed before deprecated ones are deleted, and both calls
                // use the same token.
                final List<LibraryId> libraryIds = mapelementServiceTools.listMissingLibraries(token);
                final int numberOfDeletedLibraries = mapelementServiceTools.deleteDeprecatedLibraries(token);
                Log.i(LOG_TAG, String.format("%s deprecated libraries deleted", numberOfDeletedLibraries));

                // With zero libraries the loop never runs, so the percentage formula and its
                // division by numberOfLibsToUpdate*2 are never reached.
                numberOfLibsToUpdate = libraryIds.size();

                final Notifications notifications = new Notifications(activityContext);
                for (LibraryId libraryId : libraryIds) {
                    if (isAborted) {
                        publishResult(new Progress(String.format(activityContext.getString(R.string.task_mapelement_libraries_update_aborted),
                                numberOfDownloadedLibs, numberOfExtractedLibs),
                                percent, true));
                        return;
                    }


                    final String zipFilename = mapelementServiceTools.downloadLibraryZip(libraryId, token);
                    // A null filename means the download failed; that library is skipped with its
                    // counters unchanged, so percent then stays below 100.
                    if (zipFilename != null){
                        numberOfDownloadedLibs++;

                        // Example with 4 libraries: after the first download (1+0)*100/8 = 12,
                        // after its extraction (1+1)*100/8 = 25. Integer division rounds down.
                        percent = (numberOfDownloadedLibs + numberOfExtractedLibs) * 100 / (numberOfLibsToUpdate*2);
                        notifications.setStatusBarPoiDownloadingIcon(percent);
                        publishProgress(new Progress(String.format(activityContext.getString(R.string.task_mapelement_libraries_update_status),
                                libraryId.getName(),
                                numberOfDownloadedLibs,
                                numberOfLibsToUpdate,
                                numberOfExtractedLibs,
                                numberOfLibsToUpdate),
                                percent));


                        // A second abort check sits between download and extraction, so an abort
                        // here leaves the downloaded zip unextracted.
                        if (isAborted) {
                            publishResult(new Progress(String.format(activityContext.getString(R.string.task_mapelement_libraries_update_aborted),
                                    numberOfDownloadedLibs, numberOfExtractedLibs),
                                    percent, true));
                            return;
                        }
                        new MapelementServiceTools(activityContext, handler).unzipLibrary(zipFilename);
                        numberOfExtractedLibs++;

                        percent = (numberOfDownloadedLibs + numberOfExtractedLibs) * 100 / (numberOfLibsToUpdate*2);
                        notifications.setStatusBarPoiDownloadingIcon(percent);
                        publishProgress(new Progress(String.format(activityContext.getString(R.string.task_mapelement_libraries_update_status),
                                libraryId.getName(),
                                numberOfDownloadedLibs,
                                numberOfLibsToUpdate,
                                numberOfExtractedLibs,
                                numberOfLibsToUpdate),
                                percent));
                    }

                }
                // Reached only after the loop ends without an abort, so the icon is removed on
                // normal completion.
                notifications.removeStatusBarPoiLibraryToDownloadIcon();

                publishResult(new Progress(String.format(
                        activityContext.getString(R.string.task_mapelement_libraries_update_success),
                        numberOfDownloadedLibs,
                        numberOfLibsToUpdate,
                        numberOfExtractedLibs,
                        numberOfLibsToUpdate),
                        percent,
                        true));
                return;
            }
        } catch (Exception e) {
            // Any exception, including one from a service call, ends the run and falls through to
            // the failure result below.
            Log.e(LOG_TAG, "Exception in doInBackground " + Log.getStackTraceString(e));
        }

        // Reached when the network is not connected or after an exception; it reports the counters
        // reached so far.
        publishResult(new Progress(String.format(
                activityContext.getString(R.string.task_mapelement_libraries_update_failed),
                numberOfDownloadedLibs,
                numberOfExtractedLibs),
                percent,
                true));

    }

    /**
     * Only the first Progress is used, and the listener is called on this worker thread, not
     * through the handler.
     */
    private void publishProgress(Progress... values) {
        Progress progress = values[0];
        try {
            if (progressListener != null) {
                progressListener.onProgressUpdate(progress);
            }
        } catch (Exception e) {
            Log.w(LOG_TAG, String.format("Exception in onProgressUpdate, context probably do not exist anymore: %s",
                    Log.getStackTraceString(e)));
        }
    }

    /**
     * Same delivery as publishProgress; the closing result also goes through onProgressUpdate.
     */
    private void publishResult(Progress progress) {
        try {
            if (progressListener != null) {
                progressListener.onProgressUpdate(progress);
            }
        } catch (Exception e) {
            Log.w(LOG_TAG, String.format("Exception in onPostExecute, context probably do not exist anymore: %s",
                    Log.getStackTraceString(e)));
        }
    }

    public void abortUpdate() {
        isAborted = true;
    }
}
