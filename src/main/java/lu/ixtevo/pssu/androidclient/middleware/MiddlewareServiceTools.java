/*
 * Builds Retrofit REST adapters and plain HTTP calls against a middleware host read from the
 * default shared preferences, and checks the app's version against the middleware's. Subclasses
 * supply the base URL, scheme and project-details path. getProjectDetails fetches those details,
 * the version comparison parses them, and the notification method turns the result into a
 * status-bar notice or a toast. Every OkHttp client built here pins certificates through
 * SecurityUtil and adds the login provider's token header when it is authenticated. After a call,
 * generateTokenException and generateExceptions map known error bodies to typed exceptions.
 */
package lu.ixtevo.pssu.androidclient.middleware;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.androidclient.common.MakeToast;
import lu.ixtevo.pssu.androidclient.common.Notifications;
import lu.ixtevo.pssu.androidclient.security.SecurityUtil;
import lu.ixtevo.pssu.androidclient.utils.ssl.SSLUtils;
import lu.ixtevo.pssu.common.client.middleware.connector.MiddlewareProjectDetails;
import lu.ixtevo.pssu.common.client.middleware.exception.InsufficientCredentialsException;
import lu.ixtevo.pssu.common.client.middleware.exception.InvalidTokenException;
import lu.ixtevo.pssu.common.client.middleware.provider.MiddlewareServicesLoginProvider;
import lu.ixtevo.pssu.common.exception.ResourceNotFoundException;
import lu.ixtevo.tools.http.HttpUtils;
import lu.ixtevo.tools.http.RestResponse;

import okhttp3.CertificatePinner;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public abstract class MiddlewareServiceTools {

    private static final String LOG_TAG = "MiddlewareServiceTools";

    /**
     * Exact error-body texts that generateTokenException and generateExceptions compare against;
     * those methods use equal string literals, so changing a value here alone changes neither
     * check.
     */
    public static final String ERROR_TOKEN_INVALID = "INVALID_TOKEN";
    public static final String ERROR_TOKEN_INSUFFICIENT_CREDENTIALS = "INSUFFICIENT_CREDENTIALS";
    public static final String ERROR_NOT_FOUND =  "NOT_FOUND";

    protected final Context mContext;
    /**
     * Null when built with the single-argument constructor; every toast post checks for that and
     * is skipped when it is null.
     */
    protected Handler mHandler;

    /**
     * Gson date pattern used when no other is given; Z here is a numeric zone offset such as
     * +0100.
     */
    public static final String DEFAULT_DATE_FORMAT = "yyyyMMdd'T'HH:mm:ss.SSSZ";
    /**
     * Passing this exact pattern also makes initRetrofitAdapterBase read dates as epoch
     * milliseconds; here Z is a quoted literal, not a zone offset.
     */
    public static final String ALTERNATIVE_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    /**
     * One thread is shared by every background adapter, so callbacks from all of them run one at a
     * time in submission order.
     */
    protected static final Executor BACKGROUND_CALLBACK_EXECUTOR = Executors.newSingleThreadExecutor();

    public MiddlewareServiceTools(Context applicationContext, Handler handler) {
        mContext = applicationContext;
        mHandler = handler;
    }

    /**
     * Leaves mHandler null, so the missing-host and older-middleware toasts are not shown for this
     * instance.
     */
    public MiddlewareServiceTools(Context applicationContext) {
        mContext = applicationContext;
    }

    /**
     * Appended directly to getBaseUrl() with no separator, so it should begin with a slash, as the
     * subclasses' /rest/out/project does.
     */
    protected abstract String getProjectDetailsUrlExtension();

    protected abstract boolean isHttps();

    protected abstract String getBaseUrl();

    /**
     * Performs a synchronous GET and returns null, after logging, when the host is unset, the
     * HttpUtils cannot be built, there is no response, the status is not 200 or the body is empty;
     * only a 200 with content reaches the parser.
     */
    public MiddlewareProjectDetails getProjectDetails() {
        if (!checkHostSettings()) {
            return null;
        }
        String url = getBaseUrl() + getProjectDetailsUrlExtension();
        HttpUtils http = null;
        try {
            // Connection settings for this request come from SSLUtils, not from the OkHttp clients
            // that the Retrofit adapters below build.
            http = SSLUtils.createHttpUtilsFollowingSettings(mContext);
        } catch (IOException e) {
            Log.e(LOG_TAG, String.format("Exception creating HttpUtils: %s", Log.getStackTraceString(e)));
            return null;
        }

        RestResponse response = http.getRest(url);
        if (response == null) {
            Log.e(LOG_TAG, String.format("getProjectDetails failed, no response, %s", url));
            return null;
        } else {
            String stringResponse = response.getContent();
            int httpStatusCode = response.getHttpStatus();
            if (httpStatusCode != 200
                    || stringResponse == null
                    || stringResponse.length() <= 0) {

                Log.w(LOG_TAG, String.format("getProjectDetails failed, HTTP status=%s: %s", httpStatusCode, url));
                return null;
            }

            return MiddlewareProjectDetails.parseProjectDetails(stringResponse);
        }
    }

    // return code :
    //   0  versions are identical or could not be compared
    //   1  middleware version is newer
    //  -1  middleware version is older
    public int compareMiddlewareVersionAndApplicationVersion() {
        MiddlewareProjectDetails projectDetails = getProjectDetails();
        return compareMiddlewareVersionAndApplicationVersion(projectDetails);
    }

    /**
     * Every failure path (null details, a bad format on either side, an unknown package) yields 0,
     * so callers cannot tell equal versions from versions that could not be compared.
     */
    private int compareMiddlewareVersionAndApplicationVersion(MiddlewareProjectDetails projectDetails) {
        if (projectDetails != null) {
            try {
                List<Integer> mwVersion = MiddlewareServiceTools.convertVersionsStringsTo3LevelsInt(projectDetails.getVersionABCD());

                // The app side comes from the installed package's versionName, split by
                // MiddlewareProjectDetails.parseVersionCodes and then converted the same way as
                // the middleware version.
                String versionName = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
                List<String> appVersionString = MiddlewareProjectDetails.parseVersionCodes(versionName);
                List<Integer> appVersion = MiddlewareServiceTools.convertVersionsStringsTo3LevelsInt(appVersionString);

                if (!checkVersionFormat(mwVersion)) {
                    // one of the version is not correctly set
                    Log.e(LOG_TAG, String.format("Middleware version %s format is wrong, should be of type a.b.c-d", projectDetails.getVersion()));
                    return 0;
                } else if (!checkVersionFormat(appVersion)) {
                    Log.e(LOG_TAG, String.format("Application version %s format is wrong, should be of type a.b.c-d", versionName));
                    return 0;
                }
                // The app version goes first, so 1 means the middleware is ahead: app [1,2,3]
                // against middleware [1,3,0] differs at the second entry, 2 < 3, giving 1. Both
                // lists hold exactly three entries here, because conversion trims longer lists and
                // the format checks reject shorter ones.
                int res = compareVersions(appVersion, mwVersion);
                switch (res) {
                    case 0:
                        // versions are equal
                        Log.w(LOG_TAG, String.format("Middleware version %s and application version %s matching", projectDetails.getVersion(), versionName));
                        break;
                    case 1:
                        // mw version greater than app version
                        Log.w(LOG_TAG, String.format("Middleware version %s greater than application version %s ", projectDetails.getVersion(), versionName));
                        break;
                    default:
                        // mw version smaller than app version
                        Log.w(LOG_TAG, String.format("Middleware version %s smaller than application version %s ", projectDetails.getVersion(), versionName));
                        break;
                }

                return res;
            } catch (PackageManager.NameNotFoundException e) {
                Log.e(LOG_TAG, String.format("NameNotFoundException while getting application version : %s", Log.getStackTraceString(e)));
                return 0;
            }
        }

        return 0;
    }

    /**
     * Walks version1 and compares each entry with the same position in version2, returning at the
     * first difference: -1 when version1 is higher there, 1 when version2 is, and 0 when all
     * match. version2 needs at least as many entries as version1.
     */
    public static int compareVersions(List<Integer> version1, List<Integer> version2) {
        int index = 0;
        for (int a : version1) {
            int b = version2.get(index);
            if (a > b) {
                return -1;
            } else if (a < b) {
                return 1;
            }
            index++;
        }
        return 0;
    }

    /**
     * Check that the entry version is made of at least three valid Integers X.Y.Z
     *
     * @param version the version as a list of integers
     * @return true if the version has at least three levels and none of them is invalid (-1)
     */
    public static boolean checkVersionFormat(List<Integer> version) {
        if (version.size() < 3) {
            return false;
        }
        for (Integer property : version) {
            if (property == -1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Convert the version properties list into a three integer version
     * Example ["1", "0", "0", "2"] becomes [1.0.0]
     *
     * @param properties the version properties separated with dots in a String list
     * @return a three integers version as a list example : [1.0.0]
     */
    public static List<Integer> convertVersionsStringsTo3LevelsInt(List<String> properties) {
        // Any entry that is not a plain integer becomes -1, e.g. ["2","x","1"] gives [2,-1,1],
        // which checkVersionFormat then rejects.
        List<Integer> version3LevelsInt = new ArrayList<>();
        for (String property : properties) {
            try {
                version3LevelsInt.add(Integer.parseInt(property));
            } catch (Exception e) {
                version3LevelsInt.add(-1);
            }
        }

        // Only trims from the end; a list with fewer than three entries is returned short, not
        // padded.
        while (version3LevelsInt.size() > 3) {
            version3LevelsInt.remove(version3LevelsInt.size() - 1);
        }
        return version3LevelsInt;
    }

    /**
     * Returns false only when the middleware is newer, after raising an update notification. An
     * older middleware shows a toast when a handler exists but still returns true, as do equal or
     * uncomparable versions.
     */
    public boolean compareMiddlewareVersionAndApplicationVersionAndSendNotification() {
        Notifications notif = new Notifications(mContext);
        int versionDiffCode = this.compareMiddlewareVersionAndApplicationVersion();
        switch (versionDiffCode) {
            case 0:
                return true;
            case 1:
                // mw version greater than app version
                notif.setStatusBarNotificationUpdateApplication();
                return false;
            case -1:
                 // mw version smaller than app version
                 if (mHandler != null) {
                     mHandler.post(new MakeToast(mContext, mContext.getString(R.string.error_middleware_version_older_than_app_version), true));
                 }
                 return true;
            default:
                 return true;
        }
    }

    /**
     * True exactly when getProjectDetails returns non-null, so it fails on the same conditions:
     * unset host, request failure, non-200 status or empty body.
     */
    public boolean ping() throws SSLHandshakeException, SSLPeerUnverifiedException {
        MiddlewareProjectDetails projectDetails = this.getProjectDetails();
        return projectDetails != null;
    }

    /**
     * Reads the host preference, which defaults to an empty string. When it is empty, it logs and,
     * if a handler is set, posts a toast; the empty value is still returned so callers decide what
     * to do.
     */
    public String getAndCheckHostSettings() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);

        String host = prefs.getString(mContext.getString(R.string.settings_tag_mw_host), "");
        if (host == null || host.length() <= 0) {
            Log.e(LOG_TAG, "host is null in settings, impossible to connect");
            if (mHandler != null) {
                mHandler.post(new MakeToast(mContext, mContext.getString(R.string.error_settings_host_not_configured)));
            }
        }
        return host;
    }

    /**
     * Same lookup as the instance version, but it only logs and never toasts, for callers that
     * hold just a Context.
     */
    public static String getAndCheckHostSettings(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String host = prefs.getString(context.getString(R.string.settings_tag_mw_host), "");
        if (host == null || host.length() <= 0) {
            Log.e(LOG_TAG, "host is null in settings, impossible to connect");
        }
        return host;
    }

    public static String getBaseUrl(Context context) {
        String host = getAndCheckHostSettings(context);
        String connectorUrl = null;
        if (MiddlewareServiceTools.isHttps(context)) {
            connectorUrl = "https://" + host;
        } else {
            connectorUrl = "http://" + host;
        }
        return connectorUrl;

    }

    /**
     * HTTPS only when the sensor-service resource string is exactly "true" and the
     * authentication-mode preference is not "0"; a missing preference reads as "-1", so it does
     * not force HTTP.
     */
    public static boolean isHttps(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String authenticationMode = prefs.getString(context.getString(R.string.settings_tag_mw_http_https_authentication_mode), "-1");
        return  context.getString(R.string.settings_mw_sensor_service_is_https).equals("true")
                && !"0".equals(authenticationMode);
    }

    /**
     * Also triggers the toast from getAndCheckHostSettings when the host is empty, because that
     * call runs first.
     */
    public boolean checkHostSettings() {
        String host = getAndCheckHostSettings();
        return host != null && host.length() > 0;
    }

    public Retrofit initRetrofitAdapterNotJson() {
        String connectorUrl = getBaseUrl();
        Log.d(LOG_TAG, String.format("Base url: %s", connectorUrl));
        return initRetrofitAdapterNotJson(connectorUrl, mContext);
    }

    /**
     * Builds an adapter with no converter factory, so service methods can only use Retrofit's
     * built-in types such as ResponseBody. It has no logging interceptor and no background
     * callback executor.
     */
    protected static Retrofit initRetrofitAdapterNotJson(String connectorUrl, Context context) {
        Retrofit.Builder builder = new Retrofit.Builder();

        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
        CertificatePinner certificatePinner = SecurityUtil.getCertificatePinner(context);
        okHttpClientBuilder.certificatePinner(certificatePinner);

        okHttpClientBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request original = chain.request();

                // Request customization: add request headers
                // With the token if authenticated
                Request request;
                Response response;
                MiddlewareServicesLoginProvider loginProvider = MiddlewareServicesLoginProvider.getInstance();
                // The login provider singleton is consulted on every request, so a token obtained
                // after the adapter was built is still sent.
                if (loginProvider.isAuthenticated()) {
                    String token = loginProvider.getToken();
                    // header() replaces any token header already on the request; the method and
                    // body are carried over unchanged.
                    request = original.newBuilder()
                            .header("token", token)
                            .method(original.method(), original.body())
                            .build();
                    response = chain.proceed(request);
                } else {
                    request = original;
                    response = chain.proceed(request);
                }
                return response;
            }
        });

        // Retrofit requires the base URL to end with a slash, so one is appended; relative
        // endpoint paths then resolve below it.
        builder.baseUrl(connectorUrl +"/").client(okHttpClientBuilder.build());

        Retrofit retrofit = builder.build();
        Log.d(LOG_TAG, String.format("New retrofit rest adapter with url %s", retrofit.baseUrl()));
        return retrofit;
    }

    public Retrofit initRetrofitAdapter() {
        String connectorUrl = getBaseUrl();
        Log.d(LOG_TAG, String.format("Base url: %s", connectorUrl));
        return initRetrofitAdapter(connectorUrl,false);
    }

    public Retrofit initRetrofitAdapter(String dateFormat) {
        String connectorUrl = getBaseUrl();
        Log.d(LOG_TAG, String.format("Base url: %s", connectorUrl));
        return initRetrofitAdapter(connectorUrl,false, dateFormat);
    }

    public Retrofit initRetrofitAdapter(boolean isBackgroundRequest) {
        String connectorUrl = getBaseUrl();
        Log.d(LOG_TAG, String.format("Base url: %s", connectorUrl));
        return initRetrofitAdapter(connectorUrl,isBackgroundRequest);
    }

    public static Retrofit initRetrofitAdapter(Context context, boolean isBackgroundRequest) {
        String connectorUrl = getBaseUrl(context);
        Log.d(LOG_TAG, String.format("Base url: %s", connectorUrl));
        return initRetrofitAdapterBase(connectorUrl, isBackgroundRequest, DEFAULT_DATE_FORMAT, context);
    }

    public static Retrofit initRetrofitAdapter(Context context, boolean isBackgroundRequest, String dateFormat) {
        String connectorUrl = getBaseUrl(context);
        Log.d(LOG_TAG, String.format("Base url: %s", connectorUrl));
        return initRetrofitAdapterBase(connectorUrl, isBackgroundRequest, dateFormat, context);
    }

    protected Retrofit initRetrofitAdapter(String connectorUrl, boolean isBackgroundRequest) {
        return initRetrofitAdapterBase(connectorUrl, isBackgroundRequest, mContext);
    }

    protected Retrofit initRetrofitAdapter(String connectorUrl, boolean isBackgroundRequest, String dateFormat) {
        return initRetrofitAdapterBase(connectorUrl, isBackgroundRequest, dateFormat, mContext);
    }

    public static Retrofit initRetrofitAdapterBase(String connectorUrl, boolean isBackgroundRequest, Context context) {
        return initRetrofitAdapterBase(connectorUrl, isBackgroundRequest, DEFAULT_DATE_FORMAT, context);
    }

    /**
     * dateFormat must be non-null, since equals is called on it below.
     */
    public static Retrofit initRetrofitAdapterBase(String connectorUrl, boolean isBackgroundRequest, String dateFormat, Context context) {
        Retrofit.Builder builder = new Retrofit.Builder();
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // BODY level logs the headers and full bodies of requests and responses.
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
        CertificatePinner certificatePinner = SecurityUtil.getCertificatePinner(context);
        okHttpClientBuilder.certificatePinner(certificatePinner);
        // Added before the token interceptor, so the logged request does not yet carry the token
        // header, while the logged response is the final one.
        okHttpClientBuilder.addInterceptor(interceptor);

        okHttpClientBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request original = chain.request();

                // Request customization: add request headers
                // With the token if authenticated
                Request request;
                Response response;
                MiddlewareServicesLoginProvider loginProvider = MiddlewareServicesLoginProvider.getInstance();
                if (loginProvider.isAuthenticated()) {
                    String token = loginProvider.getToken();
                    request = original.newBuilder()
                            .header("token", token)
                            .method(original.method(), original.body())
                            .build();
                    response = chain.proceed(request);
                } else {
                    request = original;
                    response = chain.proceed(request);
                }
                return response;
            }
        });

        builder.baseUrl(connectorUrl +"/").client(okHttpClientBuilder.build());
        // Without this, Retrofit's default callback executor is used; with it, callbacks run on
        // the shared single background thread.
        if (isBackgroundRequest) {
            builder.callbackExecutor(BACKGROUND_CALLBACK_EXECUTOR);
        }

        GsonBuilder gsonBuilder = new GsonBuilder();
        // Only the exact alternative pattern string switches reading to epoch milliseconds; any
        // other string is only used as a pattern.
        if (dateFormat.equals(ALTERNATIVE_DATE_FORMAT)) {
            // register a custom Gson date type adapter reading dates as epoch milliseconds
            gsonBuilder.registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
                @Override
                public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                    // Expects a JSON number or numeric string: 1000 becomes one second after the
                    // epoch, while an object or non-numeric text throws during conversion.
                    return new Date(json.getAsJsonPrimitive().getAsLong());
                }
            });
        }
        // The registered deserializer covers reading only, so dates written into request bodies
        // still use this pattern.
        gsonBuilder.setDateFormat(dateFormat);
        builder.addConverterFactory(GsonConverterFactory.create(gsonBuilder.create()));
        Retrofit retrofit = builder.build();
        Log.d(LOG_TAG, String.format("New retrofit rest adapter with url %s", retrofit.baseUrl()));
        retrofit.baseUrl();
        return retrofit;
    }

    public Retrofit initRetrofitAdapterMicroservices() {
        String connectorUrl = getBaseUrl();
        Log.d(LOG_TAG, String.format("Base url: %s", connectorUrl));
        return initRetrofitAdapterMicroservices(connectorUrl, mContext);
    }

    protected static Retrofit initRetrofitAdapterMicroservices(String connectorUrl, Context context) {
        return initRetrofitAdapterMicroservices(connectorUrl, context, null);
    }

    // connectionTimeout is in seconds; when null the OkHttp default is kept
    protected static Retrofit initRetrofitAdapterMicroservices(String connectorUrl, Context context, Long connectionTimeout) {
        Retrofit.Builder builder = new Retrofit.Builder();
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
        CertificatePinner certificatePinner = SecurityUtil.getCertificatePinner(context);
        okHttpClientBuilder.certificatePinner(certificatePinner)
                .addInterceptor(interceptor);

        okHttpClientBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request original = chain.request();

                // Request customization: add request headers
                // With the token if authenticated
                Request request;
                Response response;
                MiddlewareServicesLoginProvider loginProvider = MiddlewareServicesLoginProvider.getInstance();
                if (loginProvider.isAuthenticated()) {
                    String token = loginProvider.getToken();
                    request = original.newBuilder()
                            .header("token", token)
                            .method(original.method(), original.body())
                            .build();
                    response = chain.proceed(request);
                } else {
                    request = original;
                    response = chain.proceed(request);
                }
                return response;
            }
        });

        if (connectionTimeout != null) {
            okHttpClientBuilder.connectTimeout(connectionTimeout, TimeUnit.SECONDS);
        }

        OkHttpClient client = okHttpClientBuilder.build();
        // Logs the effective timeout truncated to whole seconds; when none was given, OkHttp's
        // default of 10 seconds shows as 10.
        Log.i(LOG_TAG, String.format("Connection timeout set to %s seconds", client.connectTimeoutMillis() / 1000));
        builder.baseUrl(connectorUrl +"/").client(client);

        // Unlike initRetrofitAdapterBase, epoch-millisecond reading is always registered here, and
        // there is no background-executor option.
        GsonBuilder gsonBuilder = new GsonBuilder();
        // register a custom Gson date type adapter reading dates as epoch milliseconds
        gsonBuilder.registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
            @Override
            public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                return new Date(json.getAsJsonPrimitive().getAsLong());
            }
        });
        gsonBuilder.setDateFormat(ALTERNATIVE_DATE_FORMAT);
        builder.addConverterFactory(GsonConverterFactory.create(gsonBuilder.create()));
        Retrofit retrofit = builder.build();
        Log.d(LOG_TAG, String.format("New retrofit rest adapter with url %s", retrofit.baseUrl()));
        return retrofit;
    }

    /**
     * Throws an InvalidTokenException or an InsufficientCredentialsException if a token error is present in the response body
     * @param response the retrofit response to inspect, may be null
     * @throws InvalidTokenException on a 401 with INVALID_TOKEN
     * @throws InsufficientCredentialsException on a 403 with INSUFFICIENT_CREDENTIALS
     */
    public static void generateTokenException(retrofit2.Response response) throws InvalidTokenException, InsufficientCredentialsException {
        if (response != null) {
            int code = response.code();
            ResponseBody body = response.errorBody();
            if (body == null) {
                return;
            }
            String errorString = "";
            try {
                // string() reads the error body to its end, so it cannot be read again after this
                // call; a read failure leaves the text empty, and nothing is thrown.
                errorString = body.string();
            } catch (IOException e) {}
            // Matching is on the whole body text: a 401 whose body is anything other than exactly
            // INVALID_TOKEN, or any other status, returns normally.
            switch (code) {
                case 401:
                    if ("INVALID_TOKEN".equals(errorString)) {
                        Log.w(LOG_TAG, String.format("Error %s, tokenError %s", code, "INVALID_TOKEN"));
                        throw new InvalidTokenException();
                    }
                    break;
                case 403:
                    if ("INSUFFICIENT_CREDENTIALS".equals(errorString)) {
                        Log.w(LOG_TAG, String.format("Error %s, tokenError %s", code, "INSUFFICIENT_CREDENTIALS"));
                        throw new InsufficientCredentialsException();
                    }
                    break;
            }
        }
    }

    /**
     * Throws a token exception if a token error is present in the response body
     * Throws an ResourceNotFoundException if NOT_FOUND error is present in response body
     * @param response the retrofit response to inspect, may be null
     * @throws InvalidTokenException on a 401 with INVALID_TOKEN
     * @throws InsufficientCredentialsException on a 403 with INSUFFICIENT_CREDENTIALS
     * @throws ResourceNotFoundException on a 404 with NOT_FOUND
     */
    public static void generateExceptions(retrofit2.Response response) throws InvalidTokenException, InsufficientCredentialsException, ResourceNotFoundException {
        // A 404 skips the token check, so its error body is still unread when it is compared with
        // NOT_FOUND below.
        if (response == null || response.code() != 404) {
            generateTokenException(response);
        }
        if (response != null) {
            int code = response.code();
            ResponseBody body = response.errorBody();
            if (body == null) {
                return;
            }
            String errorString = "";
            try {
                errorString = body.string();
            } catch (IOException e) {}
            // Only an exact NOT_FOUND body on a 404 throws; other 404 bodies return normally.
            if (code == 404 && "NOT_FOUND".equals(errorString)) {
                Log.w(LOG_TAG, String.format("Error %s, %s", code, "NOT_FOUND"));
                throw new ResourceNotFoundException();
            }
        }
    }
}
