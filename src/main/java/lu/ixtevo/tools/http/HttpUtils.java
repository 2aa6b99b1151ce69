/*
 * Sends HTTP GET and POST requests through Apache HttpClient and returns either the raw body
 * stream or a RestResponse holding the status and body text. Each request method builds its
 * request and attaches the optional header and entity. It then gets a fresh client from
 * createHttpOrHttpsClient and passes the response to one of two processors. The stream path
 * returns content only for status 200 and turns specific 401 and 403 bodies into token exceptions,
 * while the RestResponse path wraps any status. IOExceptions are logged, the request is aborted
 * and null is returned; the ForToken variants then let RestResponse.generateTokenException raise
 * token errors.
 */
package lu.ixtevo.tools.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.UnsupportedCharsetException;
import java.security.InvalidParameterException;
import java.util.List;

import javax.net.ssl.SSLException;

import lu.ixtevo.pssu.common.client.middleware.exception.InsufficientCredentialsException;
import lu.ixtevo.pssu.common.client.middleware.exception.InvalidTokenException;
import lu.ixtevo.tools.StringUtils;
import lu.ixtevo.tools.android.AndroidLogger;
import lu.ixtevo.tools.ssl.TlsSniSocketFactory;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility class to provide methods to retrieve data through HTTP.
 * 
 */
public class HttpUtils {
	public static final String TRUSTSTORE_TYPE_BKS_ANDROID = "BKS";
	public static final String TRUSTSTORE_TYPE_SKS_JAVA = "SKS";

	public static final String KEYSTORE_TYPE_PKCS12 = "PKCS12";

	private static final Logger log = LoggerFactory.getLogger(AndroidLogger.getAndroidLoggerName(HttpUtils.class));

	/**
	 * The public constructor accepts only HTTP and HTTPS. The two deprecated values are set only
	 * by the deprecated truststore constructors, and createHttpOrHttpsClient gives them the same
	 * plain client as HTTP.
	 */
	public enum AuthType { HTTP, @Deprecated HTTPS_SERVER_AUHTENTICATION, @Deprecated HTTPS_MUTUAL_AUTHENTICATION, HTTPS };

	/**
	 * Fixed at construction; it alone decides in createHttpOrHttpsClient whether the SNI socket
	 * factory is registered.
	 */
	private final AuthType authType;
	/**
	 * Truststore settings, set only by the deprecated constructors and null when the instance is
	 * built from an AuthType.
	 */
	private InputStream trustStore;
	private String truststorePassword;
	private String truststoreType;

	/**
	 * Client keystore settings, set only by the five-argument deprecated constructor.
	 */
	private InputStream keystore;
	private String keystorePassword;

	public HttpUtils( final AuthType authType )
	{
		// Rejects the deprecated AuthType values, so an instance built here always holds HTTP or
		// HTTPS; a null authType throws NullPointerException from the switch itself.
		switch (authType)
		{
		case HTTP:
		case HTTPS:
			this.authType = authType;
			break;

		default:
			throw new InvalidParameterException();
		}
	}

	@Deprecated
	public HttpUtils(final InputStream trustStore, final String truststorePassword, final String truststoreType) {
		// The streams are stored as given and are not read or closed here.
		this.authType = AuthType.HTTPS_SERVER_AUHTENTICATION;
		this.trustStore = trustStore;
		this.truststorePassword = truststorePassword;
		this.truststoreType = truststoreType;
	}

	@Deprecated
	public HttpUtils(final InputStream trustStore, final String truststorePassword, final String truststoreType, final InputStream keystore,
			final String keystorePassword) {
		this.authType = AuthType.HTTPS_MUTUAL_AUTHENTICATION;
		this.trustStore = trustStore;
		this.truststorePassword = truststorePassword;
		this.truststoreType = truststoreType;
		this.keystore = keystore;
		this.keystorePassword = keystorePassword;
	}

	@Deprecated
	public Reader getAndRetrieveDataReader(final String url) throws InvalidTokenException, InsufficientCredentialsException {
		// Delegates with a null header, so no extra header is set on the request.
		return getAndRetrieveDataReader(url, null);
	}

	/**
	 * Sends a GET request to the specified URL and returns the result data.
	 * 
	 * @param url
	 *            The String defining the URL.
	 * @return The reader to the result data or null if an error occurs. If an error occurs, it is logged.
	 * @throws InsufficientCredentialsException
	 * @throws InvalidTokenException
	 */
	@Deprecated
	public Reader getAndRetrieveDataReader(final String url, final Header header) throws InvalidTokenException, InsufficientCredentialsException {
		// Stays null unless a stream is obtained. A null stream from getAndRetrieveStream makes
		// the InputStreamReader constructor throw NullPointerException, which the generic catch
		// logs, so a non-200 status or network failure still yields null.
		Reader dataReader = null;
		try {
			if (log.isDebugEnabled())
				log.debug("getAndRetrieveDataReader using url:" + url);
			final InputStream fullContent = getAndRetrieveStream(url, header);
			// Decodes with the platform default charset, not one taken from the response headers.
			dataReader = new InputStreamReader(fullContent);
			if (log.isDebugEnabled())
				log.debug("Data retrieved successfully");
		} catch (final InvalidTokenException e) {
			// Token exceptions are logged and rethrown so callers can react to them; every other
			// exception is swallowed and becomes a null return.
			log.warn(String.format("InvalidTokenException in getAndrRetrieveDataReader %s for url %s", e, url), e);
			throw e;
		} catch (final InsufficientCredentialsException e) {
			log.warn(String.format("InsufficientCredentialsException in getAndrRetrieveDataReader %s for url %s", e, url), e);
			throw e;
		} catch (final Exception e) {
			log.error(String.format("Exception in getAndrRetrieveDataReader %s for url %s", e, url), e);
		}
		return dataReader;
	}

	@Deprecated
	public InputStream getAndRetrieveStream(String url) throws InvalidTokenException, InsufficientCredentialsException {
		return getAndRetrieveStream(url, null);
	}

	/**
	 * Sends a GET request to the specified URL and returns the result data.
	 * 
	 * @param url
	 *            The String defining the URL.
	 * @return The InputStream to the result data or null if an error occurs. If an error occurs, it is logged.
	 * @throws InsufficientCredentialsException
	 * @throws InvalidTokenException
	 */
	public InputStream getAndRetrieveStream(final String url, final Header header) throws InvalidTokenException, InsufficientCredentialsException
	{
		log.info(String.format("getAndRetrieveStream using url: %s", url));
		final HttpGet request = new HttpGet(url);
		// setHeader replaces any header of the same name, and only one extra header can be passed.
		if (header != null) {
			request.setHeader(header);
		}

		InputStream fullContentStream;
		try {
			// A new client is created for every request, so no connection state is shared between
			// calls.
			final HttpResponse response = createHttpOrHttpsClient().execute(request);
			// Returns null for a non-200 status, or throws a token exception for the matching 401
			// or 403 bodies, which passes straight through the IOException catch.
			fullContentStream = processHttpResponseAndGetContentStream(url, response);
		} catch (final IOException e) {
			// connection lost or protocol exception or timeout
			request.abort();
			// Aborting releases the connection before null is returned. Callers cannot tell a
			// network failure from a non-200 status, since both give null.
			log.warn("Exception in getAndRetrieveStream, error for URL " + url + e, e);
			fullContentStream = null;
		}

		return fullContentStream;
	}
	
	
	public RestResponse getRestForToken(String url, TokenHeader header) throws InvalidTokenException, InsufficientCredentialsException {
		
		// getRest returns null on an IOException; generateTokenException ignores null, so the
		// caller then gets null rather than an exception.
		RestResponse response = getRest(url, header);
		// Any 401 throws InvalidTokenException whatever the body, unlike the stream path, which
		// also checks the body text.
		RestResponse.generateTokenException(response);
		return response;
		
	}
	

	public RestResponse getRest(final String url, final Header header)
	{
		log.info(String.format("getRest using url: %s", url));
		final HttpGet request = new HttpGet(url);
		if (header != null) {
			request.setHeader(header);
		}

		RestResponse fullContentStream;
		try {
			final HttpResponse response = createHttpOrHttpsClient().execute(request);
			// Unlike the stream path, every status is wrapped: a 404 comes back as a RestResponse
			// with status 404 and its body text.
			fullContentStream = processHttpResponseAndGenerateRestResponse(url, response);
		} catch (final IOException e) {
			// connection lost or protocol exception or timeout
			request.abort();
			// Null is returned only when executing the request or reading the body throws
			// IOException.
			log.warn("Exception in getRest, error for URL " + url + e, e);
			fullContentStream = null;
		}

		return fullContentStream;
	}
	
	public RestResponse getRest(final String url)
	{
		return getRest(url, null);
	}

	private static InputStream processHttpResponseAndGetContentStream(final String url, final HttpResponse response) throws IOException,
			InvalidTokenException, InsufficientCredentialsException {
		final StatusLine statusLine = response.getStatusLine();
		final int statusCode = statusLine.getStatusCode();
		// Only exactly 200 counts as success; 201 or 204 fall into the error branch and return
		// null.
		if (statusCode == 200) {
			// The entity stream is returned unread and left open for the caller to consume and
			// close.
			final InputStream fullContent = response.getEntity().getContent();
			return fullContent;
		} else {
			log.warn(String.format("Error %s for URL %s", statusCode, url));
			if (response.getEntity() != null) {
				try {
					// Reads the whole error body into a string so it can be logged and compared;
					// the entity stream is consumed here.
					final String content = StringUtils.convertInputStreamToString(response.getEntity().getContent());
					log.warn(String.format("Error %s , content %s URL %s", statusCode, content, url));
					// Both status and exact body must match. A 401 with body INVALID_TOKEN throws
					// InvalidTokenException, while a 401 with any other body falls through and
					// returns null.
					if (statusCode == 401 && content.equals(RestResponse.ERROR_TOKEN_INVALID)) {
						log.warn(String.format("Error %s ,tokenError %s URL %s", statusCode, content, url));
						throw new InvalidTokenException();
					} else if (statusCode == 403 && content.equals(RestResponse.ERROR_TOKEN_INSUFFICIENT_CREDENTIALS)) {
						log.warn(String.format("Error %s ,tokenError %s URL %s", statusCode, content, url));
						throw new InsufficientCredentialsException();
					}
				} catch (final IllegalStateException e) {
					// HttpEntity.getContent may throw IllegalStateException when the content is
					// not available; that case is logged and treated like any other error status.
					log.warn("No content in entity, IllegalStateException: " + e, e);
				}
			}

			return null;
		}
	}

	public HttpClient createHttpOrHttpsClient()
	{
		HttpClient client;

		switch (authType)
		{
		case HTTPS:
			client = new DefaultHttpClient();
		{
			final SchemeRegistry schemeRegistry = client.getConnectionManager().getSchemeRegistry();
			// Registers TlsSniSocketFactory for the https scheme on default port 443, replacing
			// the socket factory this client would otherwise use for https URLs.
			schemeRegistry.register(new Scheme("https", new TlsSniSocketFactory(), 443));
			if (log.isDebugEnabled())
			{
				Scheme sch = schemeRegistry.getScheme("https");
				log.debug(String.format("registered https scheme: %s/%s", sch.getName(), sch.getDefaultPort()));
			}
		}
		break;

		// HTTP and both deprecated types get an unmodified DefaultHttpClient.
		default:
			client = new DefaultHttpClient();
		}
		return client;

	}

	@Deprecated
	public Reader postAndRetrieveDataReader(final String url, final Header header, final String postData) throws InvalidTokenException,
			InsufficientCredentialsException {
		Reader dataReader = null;
		try {
			if (log.isDebugEnabled()) {
				log.debug("retrieve data using url:" + url + ", post data: " + postData);
			}
			// Delegates to the String overload, which sends postData as a UTF-8 StringEntity. A
			// null stream again ends in a logged NullPointerException and a null reader.
			final InputStream fullContent = postAndRetrieveStream(url, header, postData);
			dataReader = new InputStreamReader(fullContent);
			if (log.isDebugEnabled())
				log.debug("Data retrieved successfully");
		} catch (final InvalidTokenException e) {
			// Unlike the GET reader, the log text holds the full stack trace from
			// AndroidLogger.getStackTraceString.
			log.warn(String.format("InvalidTokenException in postAndRetrieveDataReader %s for URL %s", AndroidLogger.getStackTraceString(e), url), e);
			throw e;
		} catch (final InsufficientCredentialsException e) {
			log.warn(String.format("InsufficientCredentialsException in postAndRetrieveDataReader %s for URL %s", AndroidLogger.getStackTraceString(e), url), e);
			throw e;
		} catch (final Exception e) {
			log.error(String.format("Exception in postAndRetrieveDataReader %s for URL %s", AndroidLogger.getStackTraceString(e), url), e);
		}
		return dataReader;
	}

	@Deprecated
	public InputStream postAndRetrieveStream(final String url, final Header header, final JsonEntity entity) throws InvalidTokenException,
			InsufficientCredentialsException {
		// entity must not be null, since its content encoding is read for the log before the
		// request is sent.
		log.info(String.format("post and retrieve stream using url: %s, content encoding: %s", url, entity.getContentEncoding()));
		return postAndRetrieveStreamBase(url, header, entity);
	}

	@Deprecated
	public Reader postAndRetrieveDataReader(final String url, final Header header, final JsonEntity entity) throws InvalidTokenException, InsufficientCredentialsException {
		Reader dataReader = null;
		try {
			if (log.isDebugEnabled()) {
				log.debug("retrieve data using url:" + url + ", post data: " + entity.toString());
			}
			// Resolves to the JsonEntity overload of postAndRetrieveStream.
			final InputStream fullContent = postAndRetrieveStream(url, header, entity);
			dataReader = new InputStreamReader(fullContent);
			if (log.isDebugEnabled())
				log.debug("Data retrieved successfully");
		} catch (final InvalidTokenException e) {
			log.warn(String.format("InvalidTokenException in postAndRetrieveDataReader %s for URL %s", AndroidLogger.getStackTraceString(e), url), e);
			throw e;
		} catch (final InsufficientCredentialsException e) {
			log.warn(String.format("InsufficientCredentialsException in postAndRetrieveDataReader %s for URL %s", AndroidLogger.getStackTraceString(e), url), e);
			throw e;
		} catch (final Exception e) {
			log.error(String.format("Exception in postAndRetrieveDataReader %s for URL %s", AndroidLogger.getStackTraceString(e), url), e);
		}
		return dataReader;
	}

	@Deprecated
	public InputStream postAndRetrieveStream(String url, Header header, String postData) throws InvalidTokenException, InsufficientCredentialsException
	{
		log.info(String.format("post and retrieve stream using url: %s, post data: %s", url, postData));
		// Encodes postData as UTF-8 in a StringEntity before handing it to the shared POST path.
		return postAndRetrieveStreamBase(url, header, new StringEntity(postData, "UTF-8"));
	}

	@Deprecated
	public Reader postAndRetrieveDataReader(String url, Header header) throws InvalidTokenException, InsufficientCredentialsException
	{
		Reader dataReader = null;
		try
		{
			if (log.isDebugEnabled())
				log.debug("retrieve data using url:" + url);
			// Posts with no body at all.
			InputStream fullContent = postAndRetrieveStream(url, header);
			dataReader = new InputStreamReader(fullContent);
			if (log.isDebugEnabled())
				log.debug("Data retrieved successfully");
		} catch (InvalidTokenException e)
		{
			log.warn(String.format("InvalidTokenException in postAndRetrieveDataReader %s for URL %s", AndroidLogger.getStackTraceString(e), url), e);
			throw e;
		} catch (InsufficientCredentialsException e)
		{
			log.warn(String.format("InsufficientCredentialsException in postAndRetrieveDataReader %s for URL %s", AndroidLogger.getStackTraceString(e), url), e);
			throw e;
		} catch (Exception e)
		{
			log.error(String.format("Exception in postAndRetrieveDataReader %s for URL %s", AndroidLogger.getStackTraceString(e), url), e);
		}
		return dataReader;
	}

	@Deprecated
	public InputStream postAndRetrieveStream(String url, Header header) throws InvalidTokenException, InsufficientCredentialsException
	{
		log.info(String.format("post and retrieve stream using url: %s", url));
		// A null entity makes postAndRetrieveStreamBase send the POST without setting a body.
		return postAndRetrieveStreamBase(url, header, null);
	}

	@Deprecated
	public Reader postAndRetrieveDataReader(String url, Header header, MultipartEntity entity) throws InvalidTokenException, InsufficientCredentialsException
	{
		Reader dataReader = null;
		try
		{
			if (log.isDebugEnabled())
				log.debug("retrieve data using url:" + url + ", post multipartEntity");
			// Resolves to the MultipartEntity overload of postAndRetrieveStream.
			InputStream fullContent = postAndRetrieveStream(url, header, entity);
			dataReader = new InputStreamReader(fullContent);
			if (log.isDebugEnabled())
				log.debug("Data retrieved successfully");
		} catch (InvalidTokenException e)
		{
			log.warn(String.format("InvalidTokenException in postAndRetrieveDataReader %s for URL %s", AndroidLogger.getStackTraceString(e), url), e);
			throw e;
		} catch (InsufficientCredentialsException e)
		{
			log.warn(String.format("InsufficientCredentialsException in postAndRetrieveDataReader %s for URL %s", AndroidLogger.getStackTraceString(e), url), e);
			throw e;
		} catch (Exception e)
		{
			log.error(String.format("Exception in postAndRetrieveDataReader %s for URL %s", AndroidLogger.getStackTraceString(e), url), e);
		}
		return dataReader;
	}

	@Deprecated
	public InputStream postAndRetrieveStream(String url, Header header, MultipartEntity entity) throws InvalidTokenException,
			InsufficientCredentialsException
	{
		log.info(String.format("post and retrieve stream using url: %s, input MultipartEntity", url));
		return postAndRetrieveStreamBase(url, header, entity);
	}

	@Deprecated
	private InputStream postAndRetrieveStreamBase(String url, Header header, HttpEntity entity) throws InvalidTokenException, InsufficientCredentialsException
	{
		HttpPost postRequest = new HttpPost(url);
		InputStream fullContent;
		try
		{
			// Header and entity are both optional; each is set only when non-null.
			if (header != null)
			{
				postRequest.setHeader(header);
			}
			if (entity != null)
			{
				postRequest.setEntity(entity);
			}
			HttpClient httpClient = createHttpOrHttpsClient();
			HttpResponse postResponse = httpClient.execute(postRequest);
			// Follows the same rules as the GET stream path: only 200 yields a stream, and the 401
			// and 403 token bodies throw.
			fullContent = processHttpResponseAndGetContentStream(url, postResponse);
		} catch (IOException e)
		{
			// connection lost or protocol exception or timeout
			postRequest.abort();
			// The request is aborted before the null return so its connection is released.
			log.warn("Exception in postAndRetrieveStream, error for URL " + url + AndroidLogger.getStackTraceString(e), e);
			fullContent = null;
		}
		return fullContent;
	}

	/**
	 * SSLException is a subclass of IOException, so a TLS failure during execute is caught below
	 * like any other IOException and yields null.
	 */
	public RestResponse postRestBase(String url, Header header, HttpEntity entity) throws SSLException
	{
		HttpPost postRequest = new HttpPost(url);
		RestResponse fullContent;
		try
		{
			if (header != null)
			{
				postRequest.setHeader(header);
			}
			if (entity != null)
			{
				postRequest.setEntity(entity);
			}
			HttpClient httpClient = createHttpOrHttpsClient();
			HttpResponse postResponse = httpClient.execute(postRequest);
			// Wraps any status with its body text; no token check happens here, so callers that
			// need one use the ForToken variants.
			fullContent = processHttpResponseAndGenerateRestResponse(url, postResponse);
		} catch (IOException e)
		{
			// connection lost or protocol exception or timeout
			postRequest.abort();
			log.warn("IOException in postRest, error for URL " + url + " " + AndroidLogger.getStackTraceString(e), e);
			fullContent = null;
		}
		return fullContent;
	}

	public RestResponse postRest(String url, Header header, JsonEntity entity) throws SSLException
	{
		// entity must not be null, because its content encoding is read for logging before the
		// request is built.
		log.info(String.format("post and retrieve rest response using url: %s, content encoding: %s", url, entity.getContentEncoding()));
		return postRestBase(url, header, entity);
	}

	public RestResponse postRestForToken(String url, TokenHeader header, JsonEntity entity) throws InvalidTokenException, InsufficientCredentialsException, SSLException
	{
		log.info(String.format("post and retrieve rest response using url: %s, content encoding: %s", url, entity.getContentEncoding()));
		RestResponse response = postRestBase(url, header, entity);
		// Throws InvalidTokenException for any 401, and InsufficientCredentialsException for a 403
		// with body INSUFFICIENT_CREDENTIALS. A null response from an IOException passes through
		// unchanged.
		RestResponse.generateTokenException(response);
		return response;
	}

	public RestResponse postRest(String url, Header header, MultipartEntity entity) throws SSLException
	{
		log.info(String.format("post and retrieve rest response using url: %s, input MultipartEntity", url));
		return postRestBase(url, header, entity);
	}

	public RestResponse postRestForToken(String url, TokenHeader header, MultipartEntity entity) throws InvalidTokenException, InsufficientCredentialsException, SSLException
	{
		log.info(String.format("post and retrieve rest response using url: %s, input MultipartEntity", url));
		// Same token checks as the JsonEntity variant, applied after a multipart POST.
		RestResponse response = postRestBase(url, header, entity);
		RestResponse.generateTokenException(response);
		return response;
	}

	public RestResponse postRestForToken(String url, TokenHeader header, UrlEncodedFormEntity entity) throws InvalidTokenException, InsufficientCredentialsException, SSLException
	{
		log.info(String.format("post and retrieve rest response using url: %s, input UrlEncodedFormEntity", url));
		RestResponse response = postRestBase(url, header, entity);
		RestResponse.generateTokenException(response);
		return response;
	}

	public RestResponse postRest(String url, Header header, String postData) throws UnsupportedCharsetException, SSLException
	{
		log.info(String.format("post and retrieve rest response using url: %s, post data: %s", url, postData));
		// Encodes postData as UTF-8 in a StringEntity.
		return postRestBase(url, header, new StringEntity(postData, "UTF-8"));
	}

	public RestResponse postRestForToken(String url, TokenHeader header, String postData) throws InvalidTokenException, InsufficientCredentialsException,
			UnsupportedCharsetException, SSLException
	{
		log.info(String.format("post and retrieve rest response using url: %s, post data: %s", url, postData));
		RestResponse response = postRestBase(url, header, new StringEntity(postData, "UTF-8"));
		RestResponse.generateTokenException(response);
		return response;
	}

	public RestResponse postRestForToken(String url, TokenHeader header, final List<NameValuePair> params) throws InvalidTokenException, InsufficientCredentialsException,
			SSLException, UnsupportedEncodingException
	{
		log.info(String.format("post and retrieve rest response using url: %s, post params: %s", url, params));
		// UrlEncodedFormEntity sends params as an application/x-www-form-urlencoded body, and its
		// constructor is the source of the declared UnsupportedEncodingException.
		RestResponse response = postRestBase(url, header, new UrlEncodedFormEntity(params));
		RestResponse.generateTokenException(response);
		return response;
	}

	public RestResponse postRest(String url, Header header) throws SSLException
	{
		log.info(String.format("post and retrieve rest response using url: %s", url));
		// A null entity sends the POST without a body.
		return postRestBase(url, header, null);
	}

	public RestResponse postRestForToken(String url, TokenHeader header) throws InvalidTokenException, InsufficientCredentialsException, SSLException
	{
		log.info(String.format("post and retrieve rest response using url: %s", url));
		RestResponse response = postRestBase(url, header, null);
		RestResponse.generateTokenException(response);
		return response;
	}

	private static RestResponse processHttpResponseAndGenerateRestResponse(String url, HttpResponse response) throws IOException
	{
		StatusLine statusLine = response.getStatusLine();
		int statusCode = statusLine.getStatusCode();
		// A non-200 status is only logged; the response is still wrapped, so callers inspect the
		// status themselves, for example with RestResponse.isError.
		if (statusCode != 200)
		{
			log.warn(String.format("Error %s for URL %s", statusCode, url));
		}
		RestResponse restResponse;
		// With no entity, content stays null, which isErrorOrHasNoContent treats as no content
		// even for status 200.
		if (response.getEntity() != null)
		{
			// Reading the body can throw IOException, which the calling method catches and turns
			// into a null return.
			String content = StringUtils.convertInputStreamToString(response.getEntity().getContent());
			restResponse = new RestResponse(statusCode, content);
		} else
		{
			restResponse = new RestResponse(statusCode);
		}

		return restResponse;
	}

	

	public AuthType getAuthType()
	{
		return authType;
	}
}
