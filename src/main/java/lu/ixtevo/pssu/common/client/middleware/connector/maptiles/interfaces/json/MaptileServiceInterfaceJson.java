/*
 * Lists the map zip archives a middleware service offers for download. listAvailableMapZipArchives
 * builds a URL from the base service URL and a fixed path. It sends an authenticated GET through
 * the HttpUtils instance picked at construction and parses the JSON reply as an array of strings.
 * A missing response and a null parse result both come back as null rather than an empty list, so
 * callers must check for null.
 */
package lu.ixtevo.pssu.common.client.middleware.connector.maptiles.interfaces.json;

import com.google.gson.Gson;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lu.ixtevo.pssu.common.client.middleware.connector.maptiles.interfaces.AbstractMaptileServiceInterface;
import lu.ixtevo.pssu.common.client.middleware.exception.InsufficientCredentialsException;
import lu.ixtevo.pssu.common.client.middleware.exception.InvalidTokenException;
import lu.ixtevo.tools.android.AndroidLogger;
import lu.ixtevo.tools.gson.GSONBuilderWrapper;
import lu.ixtevo.tools.http.HttpUtils;
import lu.ixtevo.tools.http.RestResponse;
import lu.ixtevo.tools.http.TokenHeader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MaptileServiceInterfaceJson extends AbstractMaptileServiceInterface {

	private static final String LIST_AVAILABLE_MAP_ZIP_ARCHIVE_PATH_PREFIX = "/rest/out/zip/listAvailableZipFiles/";
	
	private final static Logger log = LoggerFactory.getLogger(AndroidLogger.getAndroidLoggerName(MaptileServiceInterfaceJson.class));
	/**
	 * Set once per constructor: a plain HTTP instance by default, a caller-supplied instance, or
	 * one built from a client key store and its passwords.
	 */
	private final HttpUtils httpUtils;
	
	public MaptileServiceInterfaceJson(String baseServiceUrl) {
		super(baseServiceUrl);
		this.httpUtils = new HttpUtils(HttpUtils.AuthType.HTTP);
	}
	
	public MaptileServiceInterfaceJson(String baseServiceUrl, HttpUtils httpUtils) {
		super(baseServiceUrl);
		this.httpUtils = httpUtils;
	}

	public MaptileServiceInterfaceJson(String baseServiceUrl, InputStream keystoreStream, String keyStorePwd, String keyPwd) {
		super(baseServiceUrl);
		this.httpUtils = new HttpUtils(keystoreStream, keyStorePwd, keyPwd);
	}

	@Override
	public List<String> listAvailableMapZipArchives(String sessionToken) throws InvalidTokenException, InsufficientCredentialsException  {
		final RestResponse fetchJsonData = this.fetchJsonData(LIST_AVAILABLE_MAP_ZIP_ARCHIVE_PATH_PREFIX, sessionToken);

		// Token and credential exceptions from the fetch are not caught here and propagate to the
		// caller; only a null response is turned into a logged null result.
		if (fetchJsonData == null) {
			log.warn("No connection to host, wrong URL or error in middleware deployment, couldn't get list of map zip archives");
			return null;
		}
		
		Gson parser = GSONBuilderWrapper.getConfiguredGSONParser();

		// Gson yields null for empty content, which falls through to the final null return instead
		// of an empty list.
		final String[] maps = parser.fromJson(fetchJsonData.getContent(), String[].class);

		if (maps != null) {
			List<String> result = new ArrayList<String>();
			// Copies the parsed array into a new mutable list, keeping the order the server sent.
			Collections.addAll(result, maps);
			log.info(String.format("%s map zip archives available for download", result.size()));
			return result;
		}
		return null;
	}
	
    /**
     * Performs fetching of JSon data using an HTTP(S) GET request.
     *
     * @param path
     *            The path appended to the base service URL
     * @param sessionToken
     *            The token to be used
     * @return Returns the retrieved response, or null if none was received
     */
    private RestResponse fetchJsonData(String path, String sessionToken) throws InvalidTokenException, InsufficientCredentialsException {

        String url;
        RestResponse data = null;

        url = getBaseServiceJsonUrl() + path;
        if (log.isDebugEnabled()) {
            log.debug("fetch JSon data using url: " + url);
        }

        data = httpUtils.getRestForToken(url, new TokenHeader(sessionToken));

        return data;
    }

    private String getBaseServiceJsonUrl() {
        return baseServiceUrl;
    }

}
