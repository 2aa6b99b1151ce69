/*
 * Asks a configuration service which connection profiles apply to a platform, application and
 * version. getConnectionProfiles serializes the ApplicableToInput to JSON and hands it to
 * postJsonData, which posts to the base URL itself with no path extension. The response is then
 * parsed into a list of ConnectionProfile. The constructors differ only in how HttpUtils is
 * obtained: plain HTTP, a supplied instance, or one built from key store and trust store streams.
 * Failures are logged and returned as null, not thrown.
 */
package lu.ixtevo.pssu.common.client.middleware.connector.autoconfig.interfaces.json;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.List;

import javax.net.ssl.SSLException;

import lu.ixtevo.pssu.common.client.middleware.connector.autoconfig.interfaces.IAutoConfigInterface;
import lu.ixtevo.pssu.common.client.middleware.provider.autoconfig.ApplicableToInput;
import lu.ixtevo.pssu.common.client.middleware.provider.autoconfig.ConnectionProfile;
import lu.ixtevo.tools.android.AndroidLogger;
import lu.ixtevo.tools.gson.GSONBuilderWrapper;
import lu.ixtevo.tools.http.HttpUtils;
import lu.ixtevo.tools.http.JsonEntity;
import lu.ixtevo.tools.http.RestResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AutoConfigInterfaceJson implements IAutoConfigInterface {
    private static final Logger log = LoggerFactory.getLogger(AndroidLogger.getAndroidLoggerName(AutoConfigInterfaceJson.class));

    private final HttpUtils httpUtils;
    /**
     * Not final and left null by the no-argument constructor, so setBaseServiceUrl has to be
     * called before requesting profiles.
     */
    private String baseServiceUrl;

    public AutoConfigInterfaceJson() {
        this.httpUtils = new HttpUtils(HttpUtils.AuthType.HTTP);
    }

    public AutoConfigInterfaceJson(String baseServiceUrl) {
        this.baseServiceUrl = baseServiceUrl;
        this.httpUtils = new HttpUtils(HttpUtils.AuthType.HTTP);
    }

    public AutoConfigInterfaceJson(String baseServiceUrl, HttpUtils httpUtils) {
        this.baseServiceUrl = baseServiceUrl;
        this.httpUtils = httpUtils;
    }

    /**
     * Builds HttpUtils from a key store stream and its passwords, so the client can present a
     * certificate.
     */
    public AutoConfigInterfaceJson(String baseServiceUrl, InputStream keyStoreStream, String keyStorePassword, String keyPassword) {
        this.baseServiceUrl = baseServiceUrl;
        this.httpUtils = new HttpUtils(keyStoreStream, keyStorePassword, keyPassword);
    }

    public AutoConfigInterfaceJson(String baseServiceUrl, InputStream keyStoreStream, String keyStorePassword,
                                   String keyPassword, InputStream trustStoreStream, String trustStorePassword) {
        this.baseServiceUrl = baseServiceUrl;
        this.httpUtils = new HttpUtils(keyStoreStream, keyStorePassword, keyPassword, trustStoreStream, trustStorePassword);
    }

    @Override
    public void setBaseServiceUrl(String baseServiceUrl) {
        if (baseServiceUrl == null || baseServiceUrl.trim().length() == 0) {
            throw new IllegalArgumentException("Invalid null or empty service base URL given");
        }
        this.baseServiceUrl = baseServiceUrl;
    }

    public String getBaseServiceUrl() {
        return baseServiceUrl;
    }

    @Override
    public List<ConnectionProfile> getConnectionProfiles(ApplicableToInput applicableToInput) {
        // Start time in milliseconds, used to log elapsed time at each stage at debug level.
        long start = (new Date()).getTime();
        log.info(String.format("getConnectionProfiles %s/%s/%s",
                applicableToInput.getPlatform(), applicableToInput.getApplication(), applicableToInput.getApplicationVersion()));
        Gson json = GSONBuilderWrapper.getConfiguredGSONParser();
        String jsonString = json.toJson(applicableToInput);
        JsonObject jsonObject =  new JsonParser().parse(jsonString).getAsJsonObject();
        long firstDuration = (new Date()).getTime() - start;
        log.debug(String.format("getConnectionProfiles duration after JSON serialization: %s", firstDuration));

        RestResponse response = postJsonData(jsonObject);
        firstDuration = (new Date()).getTime() - start;
        log.debug(String.format("getConnectionProfiles duration after receiving server response: %s", firstDuration));
        // A null response comes from postJsonData swallowing an encoding or SSL exception.
        if (response == null) {
            log.warn("No connection to host, wrong URL or error in middleware deployment, couldn't getConnectionProfiles");
            return null;
        }
        // Only statuses 200 to 299 pass. For example, 204 is accepted and parsed, while 302 or 199
        // returns null and logs the body.
        if (response.getHttpStatus() >= 300 || response.getHttpStatus() < 200) {
            log.warn("getConnectionProfiles error code  {}, message: {}", response.getHttpStatus(), response.getContent());
            return null;
        }

        // The TypeToken keeps the List element type so Gson produces ConnectionProfile instances.
        List<ConnectionProfile> connectionProfiles = json.fromJson(response.getContent(), new TypeToken<List<ConnectionProfile>>() {}.getType());
        log.debug(String.format("connectionProfiles: %s", connectionProfiles));
        firstDuration = (new Date()).getTime() - start;
        // This measures total time since start, including the request and parsing the response.
        log.debug(String.format("getConnectionProfiles duration after JSON serialization: %s", firstDuration));

        return connectionProfiles;
    }


    /**
     * Posts to the base URL unchanged and passes null where the assessment client passes a
     * TokenHeader. A null jsonObject posts with no body.
     */
    private RestResponse postJsonData(JsonObject jsonObject) {
        String url = this.getBaseServiceUrl();
        if(log.isDebugEnabled()) {
            if (jsonObject != null) {
                log.debug("upload JSon data using url: " + url + ", data: " + jsonObject.toString());
            } else {
                log.debug("upload JSon data using url: " + url);
            }
        }

        try {
            if (jsonObject != null) {
                JsonEntity entity = new JsonEntity(jsonObject);
                return httpUtils.postRest(url, null, entity);
            } else {
                return httpUtils.postRest(url, null);
            }

        } catch (UnsupportedEncodingException e) {
            log.error("Unsupported encoding exception creating Json object: ", e);
        } catch (SSLException e) {
            log.error("SSLException: ", e);
        }
        return null;
    }
}
