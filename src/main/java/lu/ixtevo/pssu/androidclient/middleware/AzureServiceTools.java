package lu.ixtevo.pssu.androidclient.middleware;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.androidclient.common.MakeToast;

/**
 * Builds the base URL of the Azure service from the settings.
 */
public class AzureServiceTools  {
    private static final String LOG_TAG = "AzureServiceTools";
    /**
     * Stays null with the one-argument constructor, which means no toast is ever shown.
     */
    private Handler mHandler;
    private final Context mContext;


    public AzureServiceTools(Context context, Handler h) {
        mContext = context;
        mHandler = h;
    }

    public AzureServiceTools(Context context) {
        this.mContext = context;
    }

    public String getBaseUrl() {
        String url;

        // get Host and port if available
        String hostPort = this.getAndCheckHostSettings();

        if (isHttps()) {
            url = "https://" + hostPort + "/" + mContext.getString(R.string.settings_azure_url);
        } else {
            url = "http://" + hostPort + "/" + mContext.getString(R.string.settings_azure_url);
        }

        return url;
    }

    /**
     * Determines will be used HTTPS or HTTP protocol to reach web services
     *
     * @return boolean true if https is used, else false
     */
    private boolean isHttps() {

        boolean isHttpsEnabled;
        //get the authentication mode setting
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(mContext);
        String userEnteredValue = preference.getString(mContext.getString(R.string.settings_tag_mw_http_https_authentication_mode), "-1");

        // HTTPS needs the build resource set to "true" and the user setting not "0". The default
        // "-1", meaning not set, counts as enabled.
        if ("true".equals(mContext.getString(R.string.settings_mw_ds_is_https)) && !"0".equals(userEnteredValue)) {
            isHttpsEnabled = true;
        } else {
            isHttpsEnabled = false;
        }
        return isHttpsEnabled;
    }

    /**
     * Retrieves the host property from 'settings'
     *
     * @return String representing the host
     */
    private String getAndCheckHostSettings() {

        //get details host settings
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(mContext);
        String host = preference.getString(mContext.getString(R.string.settings_tag_mw_host), "");

        // An empty host is only reported and is still returned, so the URL is built anyway.
        if (host == null || host.length() <= 0) {
            Log.e(LOG_TAG, "host is null in settings, impossible to connect");
            if (mHandler!=null)
                mHandler.post(new MakeToast( mContext, mContext.getString(R.string.error_settings_host_not_configured)));
        }

        return host;
    }
}
