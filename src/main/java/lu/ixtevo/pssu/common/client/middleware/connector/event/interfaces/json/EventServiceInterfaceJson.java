/*
 * Sends events and event-update queries to the middleware's REST API as Json. Each operation turns
 * its input into a middleware object with EventConverterUtilJson or a query object, serializes it
 * with the configured Gson parser, and re-parses the text into a JsonObject. It then hands that
 * object to uploadJsonData, which appends a fixed path to baseServiceUrl and posts it through the
 * httpUtils field that each constructor sets. Replies are read back with the same configured
 * parser.
 */
package lu.ixtevo.pssu.common.client.middleware.connector.event.interfaces.json;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Date;

import javax.net.ssl.SSLException;

import lu.ixtevo.pssu.common.client.middleware.connector.ErrorType;
import lu.ixtevo.pssu.common.client.middleware.connector.event.interfaces.AbstractEventServiceInterface;
import lu.ixtevo.pssu.common.client.middleware.exception.ExpiredDataException;
import lu.ixtevo.pssu.common.client.middleware.exception.InsufficientCredentialsException;
import lu.ixtevo.pssu.common.client.middleware.exception.InvalidTokenException;
import lu.ixtevo.pssu.common.client.middleware.provider.event.Event;
import lu.ixtevo.pssu.common.client.middleware.provider.event.EventFilter;
import lu.ixtevo.pssu.common.client.middleware.provider.event.ListOfMissionUpdate;
import lu.ixtevo.pssu.eventservice.dto.query.GetEventUpdatesQuery;
import lu.ixtevo.pssu.eventservice.dto.response.ListOfMissionUpdates;
import lu.ixtevo.tools.android.AndroidLogger;
import lu.ixtevo.tools.gson.GSONBuilderWrapper;
import lu.ixtevo.tools.http.HttpUtils;
import lu.ixtevo.tools.http.JsonEntity;
import lu.ixtevo.tools.http.RestResponse;
import lu.ixtevo.tools.http.TokenHeader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class provides an implementation of the EventServiceInterface using REST middleware HTTP API that
 * encodes events in Json format.
 */
public class EventServiceInterfaceJson extends AbstractEventServiceInterface {

  private static final Logger log = LoggerFactory.getLogger(AndroidLogger.getAndroidLoggerName(EventServiceInterfaceJson.class));
  
  /**
   * Both paths begin with a slash and are appended to baseServiceUrl with no separator, so a base
   * URL ending in a slash would produce a double slash.
   */
  private static final String URI_EXTENSION_POST_PUBLISH_EVENT_NO_SLASH = "/rest/in/publishEvent";
  private static final String URI_EXTENSION_POST_GET_EVENT_UPDATES_NO_SLASH = "/rest/out/getEventUpdatesForMyMissions";

  HttpUtils httpUtils;
  /**
  * Constructor
  */
  public EventServiceInterfaceJson() {
    // Unlike the other constructors, this one does not pass a base URL to the superclass, so
    // requests use whatever baseServiceUrl the superclass leaves.
    this.httpUtils = new HttpUtils(HttpUtils.AuthType.HTTP);
  }

  /**
   * Constructor
   * @param baseServiceUrl base URL of service without any trailing slash, e.g. "http://events.example/service"
   */  
  public EventServiceInterfaceJson(String baseServiceUrl) {
    super(baseServiceUrl);
    this.httpUtils = new HttpUtils(HttpUtils.AuthType.HTTP);
  }
  
  /**
   * Constructor
   * @param baseServiceUrl base URL of service without any trailing slash, e.g. "http://events.example/service"
   * @param aHttpUtils HttpUtils to be used for the requests communication
   */  
  public EventServiceInterfaceJson(String baseServiceUrl, HttpUtils aHttpUtils) {
	super(baseServiceUrl);
	// The given HttpUtils is stored and used for every request made by this instance.
	this.httpUtils = aHttpUtils;
  }

  /**
   * Constructor
   * @param baseServiceUrl base URL of service without any trailing slash, e.g. "http://events.example/service"
   * @param keyStream key store stream passed to HttpUtils
   * @param keyPassword key store password passed to HttpUtils
   * @param keyAlias key alias passed to HttpUtils
   */  
  public EventServiceInterfaceJson(String baseServiceUrl, InputStream keyStream, String keyPassword, String keyAlias) {
	super(baseServiceUrl);
	this.httpUtils = new HttpUtils(keyStream, keyPassword, keyAlias);
  }
  
  /**
   * Constructor
   * @param baseServiceUrl base URL of service without any trailing slash, e.g. "http://events.example/service"
   */  
  public EventServiceInterfaceJson(String baseServiceUrl, InputStream keyStream, String keyPassword, String keyAlias, 
		  InputStream trustStream, String trustPassword) {
	super(baseServiceUrl);
	this.httpUtils = new HttpUtils(keyStream, keyPassword, keyAlias, trustStream, trustPassword);
  }

  @Override
  public void init(){
    // nothing to initialize
  }

  @Override
  public String publishEvent(Event msg, String token) throws InvalidTokenException, 
  InsufficientCredentialsException, ExpiredDataException, SSLException {
	  //must convert to JsonObject via gson parser...
	  Gson configuredGSONParser = GSONBuilderWrapper.getConfiguredGSONParser();
	  // The event is serialized to text and parsed back because uploadJsonData accepts a
	  // JsonObject. This keeps the configured parser's encoding of each field.
	  String event = configuredGSONParser.toJson(EventConverterUtilJson.convertEventToJsonEvent(msg));
	  JsonObject jsonObj = new JsonParser().parse(event).getAsJsonObject();
	  if (log.isDebugEnabled()){
		  log.debug(String.format("Event json %s", event));
	  }
	  
	  // uploadJsonData returns null when the Json entity cannot be built, so a missing response is
	  // checked before the status is read.
	  RestResponse response = uploadJsonData(URI_EXTENSION_POST_PUBLISH_EVENT_NO_SLASH, token, jsonObj); 
	  
	  if (response == null) {
		  log.warn("No response received after posting to json URL " + URI_EXTENSION_POST_PUBLISH_EVENT_NO_SLASH + " data " +  event);
		  return null;
	  }
	  int responseStatus = response.getHttpStatus();
	  switch(responseStatus){
	  	// Both 200 and 201 count as success; the body is read as a Json string and returned as the
	  	// event ID.
	  	case 200 :
	  	case 201 : {
	  		String eventId =  configuredGSONParser.fromJson(response.getContent(),String.class);
	  		if (log.isDebugEnabled()) {
	  			log.debug(String.format("Event published with ID %s", eventId));
	  		}
	  		return eventId;
	  	}
	  	// For 400 or 422, only a body exactly equal to the EXPIRED_DATA name raises
	  	// ExpiredDataException. Any other body falls through to the default case.
	  	case 400 :
	  	case 422 : {
	  		if (ErrorType.EXPIRED_DATA.name().equals(response.getContent())) {
		  		throw new ExpiredDataException("Cannot publish too old event, expired data");
		  	}
	  	}
	  	// Every other status, and a 400 or 422 without the expired marker, returns null, the same
	  	// value as a missing response.
	  	default:{
	  		return null;
	  	}
	  }
  }

  @Override
  public ListOfMissionUpdate getEventUpdates(String token, Long date, EventFilter filter, int maxItems) 
		  throws InvalidTokenException, InsufficientCredentialsException, SSLException {
	  GetEventUpdatesQuery missionUpdate = new GetEventUpdatesQuery();
	  // A null date leaves "since" unset. Otherwise the epoch milliseconds become a Date, so 0L
	  // gives the epoch itself.
	  if (date != null) {
		  missionUpdate.setSince(new Date(date.longValue()));
	  }
	  // A null filter leaves the query's filter unset rather than sending an empty one.
	  if (filter != null) {
		  missionUpdate.setFilter(EventConverterUtilJson.convertEventFilterToJsonEventFilter(filter));
	  }
	  missionUpdate.setMaxEvents(maxItems);
	  Gson gson = GSONBuilderWrapper.getConfiguredGSONParser();
	  String filterJsonString = gson.toJson(missionUpdate);
	  RestResponse response = uploadJsonData(URI_EXTENSION_POST_GET_EVENT_UPDATES_NO_SLASH, token, new JsonParser().parse(filterJsonString).getAsJsonObject());
	  // HTTP errors and empty bodies give the same null result, so callers cannot tell them apart.
	  if (RestResponse.isErrorOrHasNoContent(response)){
		  log.warn("No connection to host, wrong URL or error in middleware deployment, couldn't get my missions");
		  return null;
	  }
	  
	  // The mission updates are converted to client objects, and the latest timestamp is returned
	  // as epoch milliseconds through getTime().
	  ListOfMissionUpdates missionList = gson.fromJson(response.getContent(),ListOfMissionUpdates.class);
	  return new ListOfMissionUpdate(EventConverterUtilJson.convertJsonMissionsUpdatesToMissionsUpdates(missionList.getMissionUpdates()), 
			  missionList.getLatestTimestamp().getTime());
  }  
  
  /**
   * Returns URL for Json interfaces of middleware
   * @return the base service json url
   */
  private String getBaseServiceJsonUrl() {
    return baseServiceUrl ;
  }

  private RestResponse uploadJsonData(String uri, String token, JsonObject dataToUpload) throws InvalidTokenException, InsufficientCredentialsException, SSLException {
    // The URL is a plain concatenation; the uri argument must start with a slash, as both
    // constants do.
    String urlToUse=getBaseServiceJsonUrl() + uri;
    if (log.isDebugEnabled()){
    	log.debug("upload JSon data using url: " + urlToUse + ", data: " + dataToUpload.toString());
    }

    try {
    JsonEntity jsonEntity = new JsonEntity(dataToUpload);
    // The token is sent in a TokenHeader. The declared token, credential and SSL exceptions come
    // from postRestForToken and are passed on to the caller.
    return httpUtils.postRestForToken(urlToUse, new TokenHeader(token), jsonEntity);
    } catch (UnsupportedEncodingException e) {
    	log.error("Unsupported encoding exception creating Json object: ", e);
    	return null;
    }
  }
 
}
