package lu.ixtevo.pssu.androidclient.utils.ssl;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.tools.http.HttpUtils;

import org.apache.http.client.HttpClient;

/**
 * Builds HTTP clients whose scheme depends on the stored authentication mode.
 */
public class SSLUtils {

    private static final String LOG_TAG = "SSLUtils";

    // password for the bks keystore
    public static final String TRUST_STORE_PASS = "changeit";

    // filename of the bks truststore, located in assets
    public static final String TRUST_STORE = "cert/truststore.bks";


    /**
     * Creates a org.apache.http.client.HttpClient client (apache commons) or
     * null if error encountered opening the pkcs12 client certificate and bks truststore both
     * located in assets.
     *
     * Applies security settings found in settings.
     *
     * @param ctx Android activity context.
     * @return an http or https based instance of org.apache.http.client.HttpClient, or null.
     */
    public static HttpClient createHttpOrHttpsClientFollowingSettings(final Context ctx) {
        // Only IOException is caught; the method then returns null, so callers must check for it.
        HttpClient ret = null;
        try {
            HttpUtils httpUtils = createHttpUtilsFollowingSettings(ctx);
            ret = httpUtils.createHttpOrHttpsClient();
        } catch (IOException e) {
            Log.w(LOG_TAG, "IOException " + Log.getStackTraceString(e));
        }
        return ret;
    }

    /**
     * Creates an HttpUtils instance for HTTP or HTTPS, depending on the authentication mode
     * found in settings. Fails if the pkcs12 client certificate or the bks truststore, both
     * located in assets, cannot be opened.
     *
     * @param ctx Android activity context.
     * @return an http or https based instance of HttpUtils.
     *
     * @throws IOException if an asset cannot be opened
     */
    public static HttpUtils createHttpUtilsFollowingSettings(final Context ctx) throws IOException {
        HttpUtils httpUtils;

        AssetManager am = ctx.getAssets();
        // Both assets are opened whatever the mode, so a missing truststore or p12 file throws
        // IOException even when HTTP is selected.
        InputStream trustStore = am.open(SSLUtils.TRUST_STORE);
        trustStore.close();

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ctx);

        // The p12 file name and its password come from string resources, not from preferences.
        String p12 = ctx.getString(R.string.settings_p12_cert_file);
        // open p12 file from assets, its name comes from string resources
        InputStream p12Stream = am.open(p12);
        p12Stream.close();
        // get p12 file pwd from string resources
        String p12Pwd = ctx.getString(R.string.settings_p12_cert_pass);
        // The preference is read as a String. When it is unset, the default "-1" applies.
        String securityMode = preferences.getString(
                ctx.getString(R.string.settings_tag_mw_http_https_authentication_mode),
                "-1");
        // Only the exact value "0" selects HTTP; any other value, including the unset default,
        // selects HTTPS.
        if (securityMode.equals("0"))  {
            httpUtils =
                    new HttpUtils(HttpUtils.AuthType.HTTP);
        }
        else {
            httpUtils =
                    new HttpUtils(HttpUtils.AuthType.HTTPS);
        }
        return httpUtils;
    }

}
