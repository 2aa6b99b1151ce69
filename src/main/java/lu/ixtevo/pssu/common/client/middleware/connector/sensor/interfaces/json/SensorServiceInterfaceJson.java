/*
 * Fetches a device's reporter configuration from the sensor service over REST.
 * getReporterConfiguration appends the configuration path and device id to the base URL plus the
 * REST prefix. It sends an authenticated GET through the HttpUtils chosen at construction and
 * parses the JSON body with the shared Gson parser. The base URL comes from a constructor or from
 * setBaseServiceUrl; with the no-argument constructor it must be set before any request, or the
 * URL starts with the text null.
 */
package lu.ixtevo.pssu.common.client.middleware.connector.sensor.interfaces.json;

import com.google.gson.Gson;

import java.io.InputStream;

import javax.net.ssl.SSLException;

import lu.ixtevo.pssu.common.client.middleware.connector.sensor.interfaces.AbstractSensorServiceInterface;
import lu.ixtevo.pssu.common.client.middleware.exception.InsufficientCredentialsException;
import lu.ixtevo.pssu.common.client.middleware.exception.InvalidTokenException;
import lu.ixtevo.pssu.sensorservice.dto.DtoReporterConfiguration;
import lu.ixtevo.tools.android.AndroidLogger;
import lu.ixtevo.tools.gson.GSONBuilderWrapper;
import lu.ixtevo.tools.http.HttpUtils;
import lu.ixtevo.tools.http.RestResponse;
import lu.ixtevo.tools.http.TokenHeader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SensorServiceInterfaceJson extends AbstractSensorServiceInterface {

    private static final Logger log = LoggerFactory.getLogger(AndroidLogger.getAndroidLoggerName(SensorServiceInterfaceJson.class));

    private static final String URI_EXTENSION_GET_UNIT_LOCATION_RANGE = "/getUnitLocationRange";
    private static final String URI_EXTENSION_GET_DEVICES = "/getDevices";
    /**
     * Inserted between the base URL and each request path by getBaseServiceJsonRestUrl.
     */
    private static final String URI_EXTENSION_REST = "/rest/out";
    public static final String URI_EXTENSION_REPORTER_CONFIGURATION = "/device/reporterConfiguration";
    public static final String URI_EXTENSION_UNIT_SUMMARY = "/unitSummary";

    /**
     * Package-private and not final, so code in this package can replace the HTTP client after
     * construction.
     */
    HttpUtils httpUtils;

    public SensorServiceInterfaceJson() {
        super();
        this.httpUtils = new HttpUtils(HttpUtils.AuthType.HTTP);
    }

    public SensorServiceInterfaceJson(String baseServiceUrl) {
        super(baseServiceUrl);
        this.httpUtils = new HttpUtils(HttpUtils.AuthType.HTTP);
    }

    public SensorServiceInterfaceJson(String baseServiceUrl, HttpUtils httpUtils) {
        super(baseServiceUrl);
        this.httpUtils = httpUtils;
    }

    public SensorServiceInterfaceJson(String baseServiceUrl, InputStream keystoreStream, String keyStorePwd,
            String keyPwd) {
        super(baseServiceUrl);
        this.httpUtils = new HttpUtils(keystoreStream, keyStorePwd, keyPwd);
    }

    /**
     * Adds a trust store on top of the client key store, and both are passed straight to
     * HttpUtils.
     */
    public SensorServiceInterfaceJson(String baseServiceUrl, InputStream keystoreStream, String keyStorePwd,
            String keyPwd, InputStream trustStoreStream, String trustStorePwd) {
        super(baseServiceUrl);
        this.httpUtils = new HttpUtils(keystoreStream, keyStorePwd, keyPwd, trustStoreStream, trustStorePwd);
    }

    @Override
    public void init() {
    }

    @Override
    public DtoReporterConfiguration getReporterConfiguration(String authToken, String deviceId)
            throws InvalidTokenException, InsufficientCredentialsException {
        Gson parser = GSONBuilderWrapper.getConfiguredGSONParser();

        RestResponse fetchJsonData = fetchJsonRestData(
                String.format("%s/%s", URI_EXTENSION_REPORTER_CONFIGURATION, deviceId), authToken);

        // A null response is logged and returned as null, while token and credential exceptions
        // propagate uncaught.
        if (fetchJsonData == null) {
            log.warn("No connection to host, wrong URL or error in middleware deployment, couldn't getReporterConfiguration");
            return null;
        }

        // Empty content makes Gson return null, so a null result does not always mean there was no
        // connection.
        return parser.fromJson(fetchJsonData.getContent(), DtoReporterConfiguration.class);
    }

    /**
     * Performs fetching of JSon data using an HTTP(S) GET request.
     * 
     * @param relativeUrl
     *            The path appended to the base REST URL
     * @param authToken
     *            The token to be used
     * @return Returns the retrieved response, or null if none was received
     */
    private RestResponse fetchJsonRestData(String relativeUrl, String authToken) throws InvalidTokenException,
            InsufficientCredentialsException {

        String url;
        RestResponse data = null;

        // The path is simply concatenated, so relativeUrl must begin with a slash.
        url = getBaseServiceJsonRestUrl() + relativeUrl;

        data = httpUtils.getRestForToken(url, new TokenHeader(authToken));
        return data;
    }

    @SuppressWarnings("unused")
    private RestResponse uploadJsonData(String relativeUrl, String jsonContent, String authToken)
            throws InvalidTokenException, InsufficientCredentialsException, SSLException {

        String url;
        RestResponse data = null;

        url = getBaseServiceJsonRestUrl() + relativeUrl;
        if (log.isTraceEnabled()) {
            log.trace(String.format("upload JSon data (url: %s", url));
        }
        data = httpUtils.postRestForToken(url, new TokenHeader(authToken), jsonContent);
        return data;
    }

    private String getBaseServiceJsonRestUrl() {
        // No separator is added, so a base URL ending in a slash yields a double slash before
        // rest.
        return baseServiceUrl + URI_EXTENSION_REST;
    }

}
