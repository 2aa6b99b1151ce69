/*
 * Asks the middleware which map element libraries are missing for the current token and reflects
 * the count in a status bar notification. An invalid token triggers a fresh login, and
 * insufficient credentials raise their own notification. Whenever the missing list comes back
 * empty, an update task is started with this task's handler. Any failure is logged and yields an
 * empty list, so onPostExecute never gets null.
 */
package lu.ixtevo.pssu.androidclient.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import lu.ixtevo.pssu.androidclient.common.LibraryId;
import lu.ixtevo.pssu.androidclient.common.Notifications;
import lu.ixtevo.pssu.androidclient.middleware.MapelementServiceTools;
import lu.ixtevo.pssu.androidclient.middleware.ServiceTools;
import lu.ixtevo.pssu.androidclient.utils.LoginHelper;
import lu.ixtevo.pssu.androidclient.utils.connection.ConnectionWatcherTool;
import lu.ixtevo.pssu.common.client.middleware.exception.InsufficientCredentialsException;
import lu.ixtevo.pssu.common.client.middleware.exception.InvalidTokenException;
import lu.ixtevo.pssu.common.client.middleware.provider.MiddlewareServicesLoginProvider;

public class MapElementLibariesVersionCheckTask extends AsyncTask<Void, Integer, List<LibraryId>> {

    private static final String LOG_TAG = "MapElementLibariesVersionCheckTask";
    protected final Activity activityContext;
    protected final Handler handler;

    public MapElementLibariesVersionCheckTask(Activity activityContext) {
        this.activityContext = activityContext;
        // A Handler created without a looper binds to the thread that builds this task, so
        // construction must happen on a thread with a looper.
        this.handler = new Handler();
    }

    @Override
    protected List<LibraryId> doInBackground(Void... params) {
        try
        {
            ServiceTools.setThreadToLowestPriority(); // Execute this task with the lowest priority
            List<LibraryId> librairiesToUpdate = new ArrayList<>();
            if (ConnectionWatcherTool.isNetworkConnected(activityContext)) {

                MapelementServiceTools mapelementServiceTools = new MapelementServiceTools(activityContext, handler);
                try {
                    // On either exception below, the list stays empty.
                    librairiesToUpdate = mapelementServiceTools.listMissingLibraries(MiddlewareServicesLoginProvider.getInstance().getToken());
                } catch (InvalidTokenException ex) {
                    Log.w(LOG_TAG, "InvalidTokenException, login again to get new token");
                    LoginHelper.loginWithLastUserAfterResetAndBroadcastStatus(activityContext, false);
                } catch (InsufficientCredentialsException ex) {
                    Log.e(LOG_TAG, String.format("InsufficientCredentialsException user %s profile should be changed", MiddlewareServicesLoginProvider.getInstance().getCurrentUser()));
                    new Notifications(activityContext).setStatusBarNotificationInvalidCredentials();
                }

                // An empty list, also the result after a token or credentials exception, starts an
                // update task from this background thread.
                if (librairiesToUpdate.size() <= 0) {
                    // Update library automatically
                    new MapelementLibrariesUpdateTask(activityContext, handler).execute();
                }
            }
            return librairiesToUpdate;
        }
        catch(Exception ex)
        {
            Log.e(LOG_TAG, "Unexpected exception in MapElementLibariesVersionCheckTask.doInBackground: " + Log.getStackTraceString(ex));
            // An empty list makes onPostExecute remove the download icon.
            return new ArrayList<>();
        }
    }

    @Override
    protected void onPostExecute(List<LibraryId> result) {
        super.onPostExecute(result);
        try {
            Notifications notifications = new Notifications(activityContext);
            // A count above zero shows the icon with that number; zero removes it.
            if (result.size() > 0) {
                notifications.setStatusBarPOILibraryToDownloadIcon(result.size());
            } else {
                notifications.removeStatusBarPoiLibraryToDownloadIcon();
            }
        } catch (Exception ex) {
            Log.w(LOG_TAG, String.format("Exception in onPostExecute, context probably do not exist anymore: %s", Log.getStackTraceString(ex)));
        }
    }
}
