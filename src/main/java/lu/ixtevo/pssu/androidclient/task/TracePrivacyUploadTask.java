/*
 * Sends a chosen trace-privacy value to the directory service and keeps the local preference
 * consistent with the server's answer. doInBackground first checks connectivity, then builds the
 * directory interface and calls setMyTracePrivacy with the current login token. If the server
 * refuses, a toast and a reversal of the local preference are posted to the constructing thread
 * through the shared handler. The returned Boolean is the server's answer; it is false when there
 * is no connection, on refusal, and after any handled token, credential or SSL failure.
 */
package lu.ixtevo.pssu.androidclient.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import javax.net.ssl.SSLException;

import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.androidclient.common.MakeToast;
import lu.ixtevo.pssu.androidclient.common.Notifications;
import lu.ixtevo.pssu.androidclient.middleware.LdapDirectoryServiceTools;
import lu.ixtevo.pssu.androidclient.middleware.ServiceTools;
import lu.ixtevo.pssu.androidclient.utils.LoginHelper;
import lu.ixtevo.pssu.androidclient.utils.connection.Connectivity;
import lu.ixtevo.pssu.common.client.middleware.connector.directory.interfaces.IDirectoryServiceInterface;
import lu.ixtevo.pssu.common.client.middleware.exception.InsufficientCredentialsException;
import lu.ixtevo.pssu.common.client.middleware.exception.InvalidTokenException;
import lu.ixtevo.pssu.common.client.middleware.provider.MiddlewareServicesLoginProvider;

public class TracePrivacyUploadTask extends AsyncTask<Void, Void, Boolean> {

    private static final String LOG_TAG = "TracePrivacyUploadTask";

    private final boolean tracePrivacyToUpload;
    private final Context activityOrServiceContext;
    /**
     * Initialised with the object, so it binds to the constructing thread's Looper. That thread
     * must have one, and all toasts and the preference reversal run on it.
     */
    private final Handler handler = new Handler();

    public TracePrivacyUploadTask(Context activityOrServiceContext, boolean tracePrivacyToUpload) {
        this.activityOrServiceContext = activityOrServiceContext;
        this.tracePrivacyToUpload = tracePrivacyToUpload;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // Starts as false so every exception branch and the early return report failure without
        // assigning it.
        boolean setMyTracePrivacyResult = false;

        try {
            ServiceTools.setThreadToLowestPriority();

            // Checked before any directory setup so an offline device returns at once without
            // building the interface or touching the token.
            boolean connected = Connectivity.isConnected(activityOrServiceContext);
            if (!connected) {
                Log.w(LOG_TAG, "No connection to directory service, trace privacy upload not possible");
                return false;
            }

            LdapDirectoryServiceTools ldapDirectoryServiceTools = new LdapDirectoryServiceTools(activityOrServiceContext, handler);
            IDirectoryServiceInterface directoryServerInterface = ldapDirectoryServiceTools.initDirectoryServiceInterface();

            setMyTracePrivacyResult = directoryServerInterface.setMyTracePrivacy(MiddlewareServicesLoginProvider.getInstance().getToken(), tracePrivacyToUpload);

            if (!setMyTracePrivacyResult) {
                // Posted through the handler because a toast cannot be shown from this background
                // thread.
                handler.post(new MakeToast(activityOrServiceContext, activityOrServiceContext.getString(R.string.toast_trace_privacy_not_saved_on_remote_server), true));

                // reverse the local setting since the remote server did not save it, on the
                // constructing thread: the preference that started this task stores the new value
                // there once its change listener returns, and a refusal that comes back sooner
                // would otherwise be overwritten. Uploading true and being refused stores false.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activityOrServiceContext);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putBoolean(activityOrServiceContext.getString(R.string.settings_tag_trace_privacy), !tracePrivacyToUpload);
                        editor.commit();
                    }
                });
            }

        } catch (InvalidTokenException e) {
            Log.w(LOG_TAG, "InvalidTokenException, login again to get new token");
            // The upload is not retried after re-login; the local preference keeps the value the
            // user chose.
            LoginHelper.loginWithLastUserAfterResetAndBroadcastStatus(activityOrServiceContext, false);
        } catch (InsufficientCredentialsException e) {
            Log.e(LOG_TAG, String.format("InsufficientCredentialsException user %s profile should be changed", MiddlewareServicesLoginProvider.getInstance().getCurrentUser()));
            Notifications notifications = new Notifications(activityOrServiceContext);
            notifications.setStatusBarNotificationInvalidCredentials();
        } catch (SSLException e) {
            Log.e(LOG_TAG, "SSLException " + Log.getStackTraceString(e));
            // Only the toast is shown; the local preference is not reversed on SSL failure.
            handler.post(new MakeToast(activityOrServiceContext, activityOrServiceContext.getString(R.string.error_ssl), true));
        }
        return setMyTracePrivacyResult;
    }
}
