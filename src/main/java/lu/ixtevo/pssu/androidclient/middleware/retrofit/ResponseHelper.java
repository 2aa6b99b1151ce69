/*
 * Reacts to the status code of a finished Retrofit response. 401 starts a new login with the last
 * user, and 403 logs the current user and may raise a status bar notification. Every other code,
 * successes included, passes without action.
 */
package lu.ixtevo.pssu.androidclient.middleware.retrofit;

import android.content.Context;
import android.util.Log;

import java.net.HttpURLConnection;

import lu.ixtevo.pssu.androidclient.common.Notifications;
import lu.ixtevo.pssu.androidclient.task.LoginWithLastUserTask;
import lu.ixtevo.pssu.common.client.middleware.provider.MiddlewareServicesLoginProvider;

import retrofit2.Response;

/**
 * Set of helper methods for retrofit responses interpretation,
 * basic status code check,
 * pushing notification to user
 */

public class ResponseHelper {

    private static final String LOG_TAG = ResponseHelper.class.getSimpleName();

    /**
     * Shortcut that allows the notification on 403.
     */
    public static void checkResponse(Context context, Response response) {

        checkResponse(context, response, true);
    }

    public static void checkResponse(Context context, Response response, boolean pushNotification) {

        switch (response.code()) {
            case HttpURLConnection.HTTP_UNAUTHORIZED:
                Log.w(LOG_TAG, "Invalid token, login again to get new token");
                // Each 401 starts its own login task, and the pushNotification flag does not apply
                // to this case.
                new LoginWithLastUserTask(context, false).execute();
                break;
            case HttpURLConnection.HTTP_FORBIDDEN:
                Log.e(LOG_TAG, String.format("Insufficient credentials %s profile should be changed",
                        MiddlewareServicesLoginProvider.getInstance().getCurrentUser()));
                // With false, a 403 is only logged.
                if(pushNotification) {
                    new Notifications(context).setStatusBarNotificationInvalidCredentials();
                }
                break;
            default: break;
        }
    }
}
