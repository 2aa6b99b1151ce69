/*
 * Supplies the head-count service's base URL, HTTPS choice and project-details path to the shared
 * middleware base class, and builds its Retrofit API. The URL is the chosen scheme, the checked
 * host-and-port, a slash and the head-count extension resource.
 */
package lu.ixtevo.pssu.androidclient.middleware;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;

import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.androidclient.middleware.retrofit.HeadCountServiceAPI;

public class HeadCountServiceTools extends MiddlewareServiceTools {

    private static final String LOG_TAG = "HeadCountServiceTools";


    /**
     * Delegates with a null Handler.
     */
    public HeadCountServiceTools(Context context) {
        this(context, null);
    }

    public HeadCountServiceTools(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public String getBaseUrl() {
        String mwHostNameAndPort = getAndCheckHostSettings();
        String lUrl;
        if (isHttps()) {
            lUrl = "https://" +
                    mwHostNameAndPort + "/" + mContext.getString(R.string.settings_mw_headcount_service_url_extension);
        } else {
            lUrl = "http://" +
                    mwHostNameAndPort + "/" + mContext.getString(R.string.settings_mw_headcount_service_url_extension);
        }
        return lUrl;
    }


    /**
     * HTTPS is used only when the checked resource flag is exactly "true" and the stored
     * authentication mode is not "0". A missing mode preference defaults to "-1".
     */
    @Override
    protected boolean isHttps() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
        String authenticationMode = sharedPref.getString(
                mContext.getString(R.string.settings_tag_mw_http_https_authentication_mode), "-1");
        return "true".equals(mContext.getString(R.string.settings_mw_mapelement_service_is_https)) &&
                !"0".equals(authenticationMode);
    }

    @Override
    protected String getProjectDetailsUrlExtension() {
        return "/rest/out/project";
    }

    /**
     * Creates a new tools instance for each call and turns its Retrofit adapter into a
     * `HeadCountServiceAPI`.
     */
    public static HeadCountServiceAPI buildHeadCountServiceAPI(Context context) {
        return new HeadCountServiceTools(context).initRetrofitAdapter().create(HeadCountServiceAPI.class);
    }

}
