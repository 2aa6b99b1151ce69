/*
 * Fetches the current user's trace-privacy flag from the directory service in the background and
 * caches it in the default shared preferences. doInBackground runs at the lowest thread priority.
 * It only contacts the server when a user and a mission are set, the network is connected and the
 * login provider reports an authenticated session; otherwise it does nothing and still returns
 * true. An invalid token triggers a fresh login, refused credentials raise a status-bar
 * notification, and any other exception is logged and yields false.
 */
package lu.ixtevo.pssu.androidclient.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.androidclient.common.Notifications;
import lu.ixtevo.pssu.androidclient.middleware.LdapDirectoryServiceTools;
import lu.ixtevo.pssu.androidclient.middleware.ServiceTools;
import lu.ixtevo.pssu.androidclient.utils.LoginHelper;
import lu.ixtevo.pssu.androidclient.utils.connection.ConnectionWatcherTool;
import lu.ixtevo.pssu.common.client.middleware.connector.directory.interfaces.IDirectoryServiceInterface;
import lu.ixtevo.pssu.common.client.middleware.exception.InsufficientCredentialsException;
import lu.ixtevo.pssu.common.client.middleware.exception.InvalidTokenException;
import lu.ixtevo.pssu.common.client.middleware.provider.MiddlewareServicesLoginProvider;

public class TracePrivacyRetrieveTask extends AsyncTask<Void, Void, Boolean> {

    private static final String LOG_TAG = "TracePrivacyRetrieveTask";

    protected final Context activityContext;
    protected final Handler handler;

    /**
     * The Handler is bound to the Looper of the constructing thread, so the task must be
     * constructed on a thread that has one, normally the UI thread.
     */
    public TracePrivacyRetrieveTask(Context activityContext) {
        this.activityContext = activityContext;
        handler = new Handler();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // The outer try also covers failures while the directory interface is built. Any such
        // exception ends the task with false instead of crashing the worker thread.
        try {
            ServiceTools.setThreadToLowestPriority();

            String userName = MiddlewareServicesLoginProvider.getInstance().getCurrentUser();
            String missionId = MiddlewareServicesLoginProvider.getInstance().getCurrentMissionId();

            // connect to the directory server only if a user is logged in, a mission selected and network is up/connected to remote server
            if (userName != null && missionId != null && ConnectionWatcherTool.isNetworkConnected(activityContext) && MiddlewareServicesLoginProvider.getInstance().isAuthenticated()) {

                String connectionToken = MiddlewareServicesLoginProvider.getInstance().getToken();
                LdapDirectoryServiceTools ldapDirectoryServiceTools = new LdapDirectoryServiceTools(activityContext);
                IDirectoryServiceInterface directoryServerInterface = ldapDirectoryServiceTools.initDirectoryServiceInterface();

                try {
                    // A null answer means no value was obtained, so the cached preference is left
                    // as it was.
                    Boolean retrievedTracePrivacy = directoryServerInterface.getMyTracePrivacy(connectionToken);

                    if (retrievedTracePrivacy != null) {
                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activityContext);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putBoolean(activityContext.getString(R.string.settings_tag_trace_privacy), retrievedTracePrivacy);
                        // commit writes synchronously, which is acceptable here because this runs
                        // off the UI thread.
                        editor.commit();
                    }
                } catch (InvalidTokenException e) {
                    Log.w(LOG_TAG, "InvalidTokenException, login again to get new token");
                    // The fetch is not retried in this run; the new token only serves later tasks.
                    LoginHelper.loginWithLastUserAfterResetAndBroadcastStatus(activityContext, false);
                } catch (InsufficientCredentialsException e) {
                    Log.e(LOG_TAG, String.format("InsufficientCredentialsException user %s profile should be changed", MiddlewareServicesLoginProvider.getInstance().getCurrentUser()));
                    Notifications notifications = new Notifications(activityContext);
                    notifications.setStatusBarNotificationInvalidCredentials();
                }
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "Exception in doInBackground: " + Log.getStackTraceString(e));
            return false;
        }
        // True covers the skipped case and both handled auth failures, so callers cannot tell from
        // the result whether the preference changed.
        return true;
    }
}
