/*
 * Builds the base URL and Retrofit API proxy for the notification service from the configured
 * host, with the scheme chosen from the map-element service flag and the authentication-mode
 * preference. One configured host is mapped to a fixed gateway address, and buildServiceAPI
 * creates a NotificationServiceAPI whose adapter reads dates as epoch milliseconds.
 */
package lu.ixtevo.pssu.androidclient.middleware;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.androidclient.middleware.retrofit.NotificationServiceAPI;

import retrofit2.Retrofit;

public class NotificationServiceTools extends MiddlewareServiceTools {
    private static final String LOG_TAG = NotificationServiceTools.class.getName();

    public NotificationServiceTools(Context applicationContext) {
        this(applicationContext, null);
    }

    public NotificationServiceTools(Context applicationContext, Handler handler) {
        super(applicationContext, handler);
    }

    @Override
    /* return address to directly connect to notification; one known host is
    redirected to a fixed API address */
    public String getBaseUrl() {
        String connectorUrl;
        if (isHttps()) {
            connectorUrl = "https://" + getAndCheckHostSettings();

        } else {
            connectorUrl = "http://" + getAndCheckHostSettings();

        }
        // The host preference is read a second time here, so an unset host posts a second toast
        // when a handler is set. For the one matched host, the URL becomes a fixed plain-HTTP
        // address whatever isHttps returned.
        if (getAndCheckHostSettings().equals("webhost.example")) {
            connectorUrl = "http://gateway.example";

        }

        Log.i(LOG_TAG, String.format("base url => %s", connectorUrl));
        return connectorUrl;
    }

    @Override
    protected boolean isHttps() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        String authenticationMode = prefs.getString(mContext.getString(R.string.settings_tag_mw_http_https_authentication_mode), "-1");
        // Reads the map-element service flag, the same one NotificationPortalServiceTools uses,
        // not the sensor flag that the static isHttps checks.
        return  mContext.getString(R.string.settings_mw_mapelement_service_is_https).equals("true")
                && !"0".equals(authenticationMode);
    }

    public static NotificationServiceAPI buildServiceAPI(Context context) {
        NotificationServiceTools tools = new NotificationServiceTools(context);
        // The tools built here have no handler, so a missing host only logs; the alternative
        // pattern makes dates read as epoch milliseconds.
        Retrofit retrofit = tools.initRetrofitAdapter(ALTERNATIVE_DATE_FORMAT);

        NotificationServiceAPI userServiceAPI = retrofit.create(NotificationServiceAPI.class);
        return userServiceAPI;
    }

    @Override
    protected String getProjectDetailsUrlExtension() {
        return "/rest/out/project";
    }
}
