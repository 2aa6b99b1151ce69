/*
 * Client for a remote directory REST service. Each public operation appends a path constant, plus
 * path parameters for some endpoints, to the base URL from the superclass. It sends the request
 * through the one HttpUtils held by the instance and turns the RestResponse into a domain value.
 * Reads go through fetchJsonData. Most writes serialize an input object with the configured Gson,
 * reparse it into a JsonElement and post it through one of the uploadJsonData overloads. Failures
 * that are not thrown come back as null, false, an empty list or an UNKNOWN constant depending on
 * the method, so callers must check each method's own contract.
 */
package lu.ixtevo.pssu.common.client.middleware.connector.directory.interfaces.json;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.net.ssl.SSLException;

import lu.ixtevo.pssu.common.client.middleware.connector.Response;
import lu.ixtevo.pssu.common.client.middleware.connector.directory.interfaces.AbstractDirectoryServiceInterface;
import lu.ixtevo.pssu.common.client.middleware.exception.InsufficientCredentialsException;
import lu.ixtevo.pssu.common.client.middleware.exception.InvalidTokenException;
import lu.ixtevo.pssu.common.client.middleware.provider.Mission;
import lu.ixtevo.pssu.common.client.middleware.provider.devicemeta.DeviceMeta;
import lu.ixtevo.pssu.common.client.middleware.provider.threshold.ProbeType;
import lu.ixtevo.pssu.common.client.middleware.provider.unit.Unit;
import lu.ixtevo.pssu.common.dto.ListOfElement;
import lu.ixtevo.pssu.common.dto.UnitId;
import lu.ixtevo.pssu.common.dto.internalid.InternalID;
import lu.ixtevo.pssu.common.enums.UnitType;
import lu.ixtevo.pssu.common.exception.AuthorizationException;
import lu.ixtevo.pssu.ds.dto.DTOAuthentication;
import lu.ixtevo.pssu.ds.dto.DTOMission;
import lu.ixtevo.pssu.ds.model.AssignInternalIdToUnitInput;
import lu.ixtevo.pssu.ds.model.AssignRegistrationIdToDeviceInput;
import lu.ixtevo.pssu.ds.model.AssignUnitToMissionInput;
import lu.ixtevo.pssu.ds.model.PSSUUser;
import lu.ixtevo.pssu.ds.model.PSSUVehicle;
import lu.ixtevo.pssu.ds.model.SetMyStatusManualForMissionInput;
import lu.ixtevo.pssu.ds.resources.ManualStatusEnum;
import lu.ixtevo.tools.android.AndroidLogger;
import lu.ixtevo.tools.datatype.CollectionUtils;
import lu.ixtevo.tools.gson.GSONBuilderWrapper;
import lu.ixtevo.tools.http.HttpUtils;
import lu.ixtevo.tools.http.JsonEntity;
import lu.ixtevo.tools.http.RestResponse;
import lu.ixtevo.tools.http.TokenHeader;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The only instance state is the final httpUtils, so every call shares the transport settings
 * chosen by the constructor, and calls keep no per-request state on the object.
 */
public class DirectoryServiceInterfaceJson extends
		AbstractDirectoryServiceInterface {

	/**
	 * Ends with a slash because fetchUsers concatenates the mission id directly, e.g. mission "M1"
	 * gives ".../getUsersAssignedToMission/M1".
	 */
	public static final String URI_EXTENSION_GET_USERS_AND_DEVICES_BY_MISSION = "/rest/out/user/getUsersAssignedToMission/";
	public static final String URI_EXTENSION_GET_VEHICLES_AND_DEVICES_BY_MISSION = "/rest/out/vehicle/getVehiclesAssignedToMission/";
	/**
	 * Has no trailing slash: getMyMissionsIDs appends "/" and the token, while getMyMissions posts
	 * to it bare, so the two calls reach different paths.
	 */
	public static final String URI_EXTENSION_GET_MY_MISSIONS = "/rest/out/mission/getMissions";

	public static final String URI_EXTENSION_CHECK_TOKEN = "/rest/out/user/checkTokenGetUser";
	public static final String URI_EXTENSION_AUTHENTICATE = "/rest/out/user/authenticate";
	public final static String URI_EXTENSION_ASSIGN_INTERNAL_ID_TO_UNIT = "/rest/in/internalId/assignInternalIdToUnit";
	/**
	 * Has no trailing slash because getInternalIdsAssignedToUnit joins it with "%s/%s/%s", e.g.
	 * unit type T and id "u1" give ".../getInternalIdsAssignedToUnit/T/u1".
	 */
	public final static String URI_EXTENSION_GET_INTERNAL_IDS_ASSIGNED_TO_UNIT = "/rest/out/internalId/getInternalIdsAssignedToUnit";
	/**
	 * Ends with a slash because the caller appends "type/id" without a leading separator.
	 */
	public final static String URI_EXTENSION_GET_ORGANIZATIONS_ASSIGNED_TO_UNIT = "/rest/out/unit/getOrganizationsAssignedToUnit/";

	/**
	 * Posted with nothing appended; the mission and unit ids travel in the JSON body built by
	 * assignUnitToMission.
	 */
	private final static String URI_EXTENSION_ASSIGN_UNIT_TO_MISSION_PATH_PREFIX = "/rest/in/unit/assignUnitToMission/";
	/**
	 * getMyStatusManual adds "/" and the mission id to this path.
	 */
	private final static String URI_EXTENSION_GET_MY_STATUS_MANUAL = "/rest/out/user/getMyStatusManual";
	private final static String URI_EXTENSION_SET_MY_STATUS_MANUAL = "/rest/in/user/setMyStatusManual";
	private final static String URI_EXTENSION_GET_MY_TRACE_PRIVACY = "/rest/out/user/getMyTracePrivacy";
	private final static String URI_EXTENSION_SET_MY_TRACE_PRIVACY = "/rest/in/user/setMyTracePrivacy";
	public final static String URI_EXTENSION_DELETE_DEVICE = "/rest/in/device/delete";
	private final static String URI_EXTENSION_REGISTER_GOOGLE_CLOUD_ID = "/rest/in/device/android/registration";
	private final static String URI_EXTENSION_ASSIGN_MY_LOCALISATION_DEVICE = "/rest/in/user/assignMyLocalisationDevice";
	
	private static final Logger log = LoggerFactory
			.getLogger(AndroidLogger
					.getAndroidLoggerName(DirectoryServiceInterfaceJson.class));

	private final HttpUtils httpUtils; // used to perform requests to Directory
										// Service

	public DirectoryServiceInterfaceJson() {
		super();
		// Uses the superclass's default base URL and a plain HTTP HttpUtils, with no trust or key
		// store configured.
		this.httpUtils = new HttpUtils(HttpUtils.AuthType.HTTP);
	}

	/**
	 * Same transport as the no-argument constructor, but with the given base URL, which every
	 * endpoint is appended to.
	 */
	public DirectoryServiceInterfaceJson(String baseServiceJsonUrl) {
		super(baseServiceJsonUrl);
		this.httpUtils = new HttpUtils(HttpUtils.AuthType.HTTP);
	}

	/**
	 * Lets the caller supply an already configured HttpUtils; it is stored as given and used for
	 * every request.
	 */
	public DirectoryServiceInterfaceJson(String baseServiceJsonUrl,
			HttpUtils httpUtils) {
		super(baseServiceJsonUrl);
		this.httpUtils = httpUtils;
	}

	/**
	 * Builds the transport from a trust store stream with its password and certificate algorithm;
	 * the stream is handed to HttpUtils during construction.
	 */
	public DirectoryServiceInterfaceJson(String baseServiceJsonUrl,
			InputStream stream, String trustAndroidStorePassword,
			String androidCertificateAlgorithm) {
		super(baseServiceJsonUrl);
		httpUtils = new HttpUtils(stream, trustAndroidStorePassword, androidCertificateAlgorithm);
	}

	/**
	 * Hands both a trust store and a key store, each with its password, to HttpUtils; the trust
	 * store type applies to the trust store stream.
	 */
	public DirectoryServiceInterfaceJson(String baseServiceJsonUrl,
			InputStream trustStore, String trustStorePassword,
			String trustStoreType, InputStream keyStore, String keyStorePassword) {
		super(baseServiceJsonUrl);
		httpUtils = new HttpUtils(trustStore, trustStorePassword,
				trustStoreType, keyStore, keyStorePassword);
	}

	/**
	 * Get users participating in a mission
	 */
	private ListOfElement<PSSUUser> fetchUsers(final String token,
			final String missionId) throws InvalidTokenException, InsufficientCredentialsException {
		RestResponse restResponse = fetchJsonData(
				URI_EXTENSION_GET_USERS_AND_DEVICES_BY_MISSION + missionId,
				token);
		// Returns null instead of throwing, so fetchUnits passes a null listing on to the
		// converter.
		if(RestResponse.isErrorOrHasNoContent(restResponse)) {
			log.warn("No connection to host, wrong URL or error in middleware deployment, couldn't fetch users");
			return null;
		}

		Gson gsonParser = GSONBuilderWrapper.getConfiguredGSONParser();

		// The anonymous TypeToken subclass keeps the generic argument PSSUUser at runtime; a plain
		// ListOfElement.class would lose it and Gson could not build typed elements.
		final Type type = new TypeToken<ListOfElement<PSSUUser>>() {
		}.getType();
		final ListOfElement<PSSUUser> pssuUsers = gsonParser.fromJson(
				restResponse.getContent(), type);
		// The count is computed only when debug logging is on; the null checks guard against a
		// parse result or element list that is null.
		if (log.isDebugEnabled()) {
			if (pssuUsers != null && pssuUsers.getElements() != null
					&& pssuUsers.getElements().size() > 0) {
				log.debug("Number of users received: "
						+ pssuUsers.getElements().size());
			} else {
				log.debug("No user received");
			}
		}
		return pssuUsers;
	}

	/**
	 * Get vehicles participating in a mission
	 */
	private ListOfElement<PSSUVehicle> fetchVehicles(final String token,
			final String missionId) throws InvalidTokenException, InsufficientCredentialsException {
		RestResponse restResponse = fetchJsonData(
				URI_EXTENSION_GET_VEHICLES_AND_DEVICES_BY_MISSION + missionId,
				token);
		// Same failure contract as fetchUsers: null on an error or an empty body.
		if(RestResponse.isErrorOrHasNoContent(restResponse)) {
			log.warn("No connection to host, wrong URL or error in middleware deployment, couldn't fetch vehicles");
			return null;
		}

		Gson gsonParser = GSONBuilderWrapper.getConfiguredGSONParser();

		// Uses a TypeToken for the same reason as in fetchUsers, here to keep PSSUVehicle as the
		// element type.
		final Type type = new TypeToken<ListOfElement<PSSUVehicle>>() {
		}.getType();
		final ListOfElement<PSSUVehicle> pssuUsers = gsonParser.fromJson(
				restResponse.getContent(), type);
		if (log.isDebugEnabled()) {
			if (pssuUsers != null && pssuUsers.getElements() != null
					&& pssuUsers.getElements().size() > 0) {
				log.debug("Number of users received: "
						+ pssuUsers.getElements().size());
			} else {
				log.debug("No user received");
			}
		}
		return pssuUsers;
	}

	/**
	 * Always issues both requests in sequence, users first, and one failing does not stop the
	 * other.
	 */
	@Override
	public Set<Unit> fetchUnits(String token, String missionId) throws InvalidTokenException, InsufficientCredentialsException {
		// get the users from directory service
		ListOfElement<PSSUUser> pssuUsers = fetchUsers(token, missionId);

		// get the vehicles from directory service
		ListOfElement<PSSUVehicle> pssuVehicles = fetchVehicles(token, missionId);

		// convert DS to MW structure
		Set<Unit> units = CollectionUtils.emptySetForNull(DirectoryConverterUtilJson
				.convertPssuUsersToUnitSet(pssuUsers));
		// Vehicle units are added into the set built from users, so set semantics drop any vehicle
		// unit equal to one already present.
		units.addAll(CollectionUtils.emptySetForNull(DirectoryConverterUtilJson.convertPssuVehiclesToUnitSet(pssuVehicles)));

		return units;
	}

	/**
	 * Concatenates base URL and service path without encoding, so ids and tokens that callers
	 * build into serviceName reach the URL verbatim; the token is also sent as a header.
	 */
	private RestResponse fetchJsonData(final String serviceName, final String token) throws InvalidTokenException, InsufficientCredentialsException {

		String endPoint = getBaseServiceJsonUrl() + serviceName;

		log.trace(String.format("fetch JSon data (url: %s", endPoint));
		return httpUtils.getRestForToken(endPoint, new TokenHeader(token));
	}

	/**
	 * Token-authenticated POST; passing a null json posts without a body. At debug level the full
	 * JSON payload is logged along with the URL.
	 */
	private RestResponse uploadJsonData(final String serviceName,
			final String token, final JsonElement json) throws InvalidTokenException, InsufficientCredentialsException, SSLException {

		String endPoint = getBaseServiceJsonUrl() + serviceName;
		if (log.isDebugEnabled()) {
			if (json != null) {
				log.debug("upload JSon data using url: " + endPoint
						+ ", data: " + json.toString());
			} else {
				log.debug("upload JSon data using url: " + endPoint);
			}
		}

		try {
			// Wraps the element in a JsonEntity, whose construction can throw
			// UnsupportedEncodingException; that case is logged below and turned into a null
			// result.
			if (json != null) {
				JsonEntity entity = new JsonEntity(json);
				return httpUtils.postRestForToken(endPoint, new TokenHeader(
						token), entity);
			} else {
				return httpUtils.postRestForToken(endPoint, new TokenHeader(
						token));
			}
		} catch (UnsupportedEncodingException e) {
			log.error("Unsupported encoding exception creating Json object: ",
					e);
		}
		return null;
	}

	/**
	 * Tokenless POST with no header object, used by authenticate(login, password, sessionID)
	 * before any token exists.
	 */
	private RestResponse uploadJsonData(final String serviceName,
			final JsonObject json) throws SSLException {

		String endPoint = getBaseServiceJsonUrl() + serviceName;
		// the payload carries credentials, so only the url is logged
		if (log.isDebugEnabled()) {
			log.debug("upload JSon data using url: " + endPoint);
		}

		try {
			if (json != null) {
				JsonEntity entity = new JsonEntity(json);
				// The null second argument means no token header is attached.
				return httpUtils.postRest(endPoint, null, entity);
			} else {
				return httpUtils.postRest(endPoint, null);
			}
		} catch (UnsupportedEncodingException e) {
			log.error("Unsupported encoding exception creating Json object: ",
					e);
		}
		// Reached only when building the JsonEntity failed, so callers see a null response in that
		// case.
		return null;
	}

	/**
	 * Reads the superclass field set by the constructor; each endpoint URL is built on it.
	 */
	private String getBaseServiceJsonUrl() {
		return baseServiceUrl;
	}

	@Override
	public List<ProbeType> fetchProbeTypes() {
		return null;
	}

	@Override
	public Set<DeviceMeta> fetchDevicesMeta() {
		return null;
	}

	@Override
	public List<String> getMyMissionsIDs(String token) throws InvalidTokenException, InsufficientCredentialsException {
		// The token travels both in the path, as ".../getMissions/<token>", and in the header;
		// only the uniqueId of each mission is kept.
		RestResponse restResponse = fetchJsonData(URI_EXTENSION_GET_MY_MISSIONS + "/" + token, token);
		if(RestResponse.isErrorOrHasNoContent(restResponse)) {
			log.warn("No connection to host, wrong URL or error in middleware deployment, couldn't get my missions");
			return null;
		}
		Gson gsonParser = GSONBuilderWrapper.getConfiguredGSONParser();

		final Type type = new TypeToken<ListOfElement<DTOMission>>() {
		}.getType();
		final ListOfElement<DTOMission> missions = gsonParser.fromJson(restResponse.getContent(), type);

		// Ids are appended in the order the server listed the missions.
		List<String> missionIds = new LinkedList<String>();
		for (DTOMission mission : missions.getElements()) {
			missionIds.add(mission.getUniqueId());
		}

		return missionIds;
	}

	@Override
	public List<Mission> getMyMissions(String token) throws InvalidTokenException, InsufficientCredentialsException {
		// Unlike getMyMissionsIDs, a failure here yields an empty list rather than null, so
		// callers can iterate the result at once.
		RestResponse restResponse = fetchJsonData(URI_EXTENSION_GET_MY_MISSIONS, token);
		if(RestResponse.isErrorOrHasNoContent(restResponse)) {
			log.warn("No connection to host, wrong URL or error in middleware deployment, couldn't get my missions");
			return new ArrayList<Mission>();
		}
		Gson gsonParser = GSONBuilderWrapper.getConfiguredGSONParser();

		final Type type = new TypeToken<ListOfElement<DTOMission>>() {
		}.getType();
		final ListOfElement<DTOMission> missions = gsonParser.fromJson(restResponse.getContent(), type);

		// Uses an instance of the converter, whereas fetchUnits calls its static methods.
		DirectoryConverterUtilJson directoryConverterUtilJson = new DirectoryConverterUtilJson();
		List<Mission> missionList = directoryConverterUtilJson.convertDTOMissionsToMissionList(missions.getElements());
		log.debug(String.format("%s mission retrieved", missionList.size()));
		return missionList;
	}

	/**
	 * Returns the raw response body on success. It throws AuthorizationException only for HTTP 401
	 * and returns null for any other failure.
	 */
	@Override
	public String authenticate(String login, String password, String sessionID) throws AuthorizationException, SSLException {
		DTOAuthentication auth = new DTOAuthentication();
		auth.setUid(login);
		auth.setCredential(password);
		auth.setSessionID(sessionID);
		Gson gsonParser = GSONBuilderWrapper.getConfiguredGSONParser();
		
		// The DTO is turned into JSON text and reparsed into a JsonObject because the tokenless
		// uploadJsonData accepts only a JsonObject.
		String jsonAuth = gsonParser.toJson(auth);
		RestResponse restResponse = uploadJsonData(URI_EXTENSION_AUTHENTICATE, new JsonParser().parse(jsonAuth).getAsJsonObject());
		if(RestResponse.isErrorOrHasNoContent(restResponse)) {
			log.warn(String.format("No connection to host, wrong URL or error in middleware deployment, couldn't authenticate"));
			if(restResponse != null) {
				log.warn(String.format("Couldn't authenticate; HTTP response: %s", restResponse.getHttpStatus()));
				// Only 401 is mapped to an exception; other error statuses fall through to the
				// null return below.
				if(restResponse.getHttpStatus() == 401) {
					throw new AuthorizationException();
				}
			}
			return null;
		}

		return restResponse.getContent();
	}

	/**
	 * Validates the token against the check-token endpoint. It has the same outcomes as the
	 * password overload: the body on success, AuthorizationException on 401 and null otherwise.
	 */
	@Override
	public String authenticate(String token, String userName)
			throws AuthorizationException, SSLException,
			InvalidTokenException, InsufficientCredentialsException {
		RestResponse restResponse = fetchJsonData(URI_EXTENSION_CHECK_TOKEN, token);
		if(RestResponse.isErrorOrHasNoContent(restResponse)) {
			log.warn(String.format("No connection to host, wrong URL or error in middleware deployment, couldn't authenticate using token"));
			if(restResponse != null) {
				log.warn(String.format("Couldn't authenticate using token; HTTP response: %s", restResponse.getHttpStatus()));
				if(restResponse.getHttpStatus() == 401) {
					throw new AuthorizationException();
				}
			}
			return null;
		}

		return restResponse.getContent();
	}

	/**
	 * Wraps type and id in a UnitId and posts it with the internal id. Success needs a non-error
	 * response with content, so an empty body counts as failure here.
	 */
	@Override
	public boolean assignInternalIdsToUnit(String token, String unitId,
			UnitType unitType, InternalID internalId)
			throws InvalidTokenException, InsufficientCredentialsException, SSLException {
		UnitId unit = new UnitId(unitType, unitId);
		AssignInternalIdToUnitInput assignInternalIdToUnitInput = new AssignInternalIdToUnitInput(internalId, unit);
		
		Gson gsonParser = GSONBuilderWrapper.getConfiguredGSONParser();
		
		String jsonAuth = gsonParser.toJson(assignInternalIdToUnitInput);
		RestResponse restResponse = uploadJsonData(URI_EXTENSION_ASSIGN_INTERNAL_ID_TO_UNIT, token,
				new JsonParser().parse(jsonAuth).getAsJsonObject());
		if(RestResponse.isErrorOrHasNoContent(restResponse)) {
			log.warn("No connection to host, wrong URL or error in middleware deployment, couldn't assignInternalIdsToUnit");
			return false;
		}
		return true;
	}

	@Override
	public List<InternalID> getInternalIdsAssignedToUnit(String token,
			String unitId, UnitType unitType) throws InvalidTokenException, InsufficientCredentialsException {
		// For unit type T and id "u1" this requests ".../getInternalIdsAssignedToUnit/T/u1", with
		// T rendered through String.format.
		RestResponse restResponse = fetchJsonData(
				String.format("%s/%s/%s",
						URI_EXTENSION_GET_INTERNAL_IDS_ASSIGNED_TO_UNIT,
						unitType, unitId), token);
		// Failure yields an empty list, not null.
		if(RestResponse.isErrorOrHasNoContent(restResponse)) {
			log.warn("No connection to host, wrong URL or error in middleware deployment, couldn't assignInternalIdsToPlace");
			return new ArrayList<InternalID>();
		}

		Gson gsonParser = GSONBuilderWrapper.getConfiguredGSONParser();

		final Type type = new TypeToken<ListOfElement<InternalID>>() {
		}.getType();

		final ListOfElement<InternalID> internalIds = gsonParser
				.fromJson(restResponse.getContent(), type);

		if (log.isDebugEnabled()) {
			if (internalIds != null && internalIds.getElements() != null
					&& internalIds.getElements().size() > 0) {
				log.debug("Number of internal IDs received: "
						+ internalIds.getElements().size());
			} else {
				log.debug("No internal IDs received");
			}
		}

		// Copies the parsed elements into a fresh ArrayList, and a null parse result leaves it
		// empty.
		List<InternalID> ids = new ArrayList<InternalID>();
		if (internalIds != null) {
			ids.addAll(internalIds.getElements());
		}
		return ids;
	}

	/**
	 * Takes the token as its last parameter, unlike most methods here.
	 */
	@Override
	public boolean assignUnitToMission(String missionId, String unitId,
			UnitType unitType, String token) throws InvalidTokenException, InsufficientCredentialsException, SSLException {
		log.info(String.format("assignUnitToMission %s/%s", unitId, missionId));
		AssignUnitToMissionInput assignPlaceToMissionInput = new AssignUnitToMissionInput(missionId, new UnitId(unitType, unitId));
		
		Gson gsonParser = GSONBuilderWrapper.getConfiguredGSONParser();
		
		String jsonAuth = gsonParser.toJson(assignPlaceToMissionInput);
		RestResponse restResponse = uploadJsonData(URI_EXTENSION_ASSIGN_UNIT_TO_MISSION_PATH_PREFIX, token,
				new JsonParser().parse(jsonAuth).getAsJsonObject());
		// Only isError is checked, so a successful response with an empty body counts as success,
		// unlike assignInternalIdsToUnit.
		if(RestResponse.isError(restResponse)) {
			log.warn("No connection to host, wrong URL or error in middleware deployment, couldn't assignPlaceToMission");
			return false;
		}
		return true;
	}

	@Override
	public ManualStatusEnum getMyStatusManual(String token, String missionId)
			throws InvalidTokenException, InsufficientCredentialsException {
		log.info(String.format("getMyStatusManual for mission %s", missionId));
		Gson gsonParser = GSONBuilderWrapper.getConfiguredGSONParser();
				
		// For mission "M1" this requests ".../getMyStatusManual/M1".
		RestResponse restResponse = fetchJsonData(URI_EXTENSION_GET_MY_STATUS_MANUAL + "/" + missionId, token);
		// An error or an empty body maps to UNKNOWN; any other body is parsed as a JSON enum value.
		if(RestResponse.isError(restResponse)) {
			log.warn("No connection to host, wrong URL or error in middleware deployment, couldn't getMyStatusManual");
			return ManualStatusEnum.UNKNOWN;
		}
		
		ManualStatusEnum status = gsonParser.fromJson( restResponse.getContent(), ManualStatusEnum.class );
		return status == null ? ManualStatusEnum.UNKNOWN : status;
	}

	@Override
	public boolean setMyStatusManual(String token, String missionId,
			SetMyStatusManualForMissionInput input)
			throws InvalidTokenException, InsufficientCredentialsException, SSLException {
		// missionId appears only in this log line; the server receives only the serialized input.
		log.info(String.format("setMyStatusManual for mission %s", missionId));
		Gson gsonParser = GSONBuilderWrapper.getConfiguredGSONParser();
		String jsonAuth = gsonParser.toJson(input);
		RestResponse restResponse = uploadJsonData(URI_EXTENSION_SET_MY_STATUS_MANUAL, token,
				new JsonParser().parse(jsonAuth).getAsJsonObject());
		// An empty body counts as success; only an error response returns false.
		if(RestResponse.isError(restResponse)) {
			log.warn("No connection to host, wrong URL or error in middleware deployment, couldn't setMyStatusManual");
			return false;
		}
		return true;
	}

	/**
	 * Three-valued result: null when the request failed, otherwise the Boolean parsed from the
	 * body.
	 */
	@Override
	public Boolean getMyTracePrivacy(String token) throws InvalidTokenException, InsufficientCredentialsException {
		if (log.isDebugEnabled()) {
			log.debug("getMyTracePrivacy ");
		}
		Gson gsonParser = GSONBuilderWrapper.getConfiguredGSONParser();

		RestResponse restResponse = fetchJsonData(URI_EXTENSION_GET_MY_TRACE_PRIVACY, token);
		if (RestResponse.isError(restResponse)) {
			log.warn("No connection to host, wrong URL or error in middleware deployment, couldn't getMyTracePrivacy");
			return null;
		}

		return gsonParser
				.fromJson(restResponse.getContent(), Boolean.class);
	}

	@Override
	public boolean setMyTracePrivacy(String token, boolean privacy)
			throws InvalidTokenException, InsufficientCredentialsException, SSLException {
		log.info(String.format("setMyTracePrivacy %s", privacy));
		Gson gsonParser = GSONBuilderWrapper.getConfiguredGSONParser();
		// Serializing a boolean gives the JSON literal true or false, so the reparsed element is a
		// primitive and the body is that bare literal rather than an object.
		String jsonAuth = gsonParser.toJson(privacy);
		
		RestResponse restResponse = uploadJsonData(
				URI_EXTENSION_SET_MY_TRACE_PRIVACY, token, new JsonParser()
						.parse(jsonAuth).getAsJsonPrimitive());
		if (RestResponse.isError(restResponse)) {
			log.warn("No connection to host, wrong URL or error in middleware deployment, couldn't setMyTracePrivacy");
			return false;
		}
		return true;
	}

	@Override
	public void init() {
	}

	/**
	 * Takes unitType before unitId, the reverse of getInternalIdsAssignedToUnit.
	 */
	@Override
	public List<String> getOrganizationsAssignedToUnit(String token,
			UnitType unitType, String unitId) throws InvalidTokenException, InsufficientCredentialsException {
		log.info(String.format("getOrganizationsAssignedToUnit %s, unit type %s", unitId, unitType));
		Gson gsonParser = GSONBuilderWrapper.getConfiguredGSONParser();
				
		// For unit type T and id "u1" the path is ".../getOrganizationsAssignedToUnit/T/u1", since
		// the constant already ends with a slash.
		RestResponse restResponse = fetchJsonData(URI_EXTENSION_GET_ORGANIZATIONS_ASSIGNED_TO_UNIT + 
				String.format("%s/%s", unitType, unitId), token);
		
		if(RestResponse.isErrorOrHasNoContent(restResponse)) {
			log.warn("No connection to host, wrong URL or error in middleware deployment, couldn't getOrganizationsAssignedToUnit");
			return null;
		}
		
		// The body is parsed as a JSON array of strings. On failure the method returns null,
		// unlike getInternalIdsAssignedToUnit, which returns an empty list.
		Type type = new TypeToken<List<String>>() {
		}.getType();
		final List<String> organizations = gsonParser.fromJson(restResponse.getContent(), type);
		
		return organizations;
	}

	@Override
	public boolean deleteDeviceById(String token, String deviceId)
			throws InvalidTokenException, InsufficientCredentialsException,
			UnsupportedCharsetException, SSLException {
		log.info(String.format("deleteDeviceById %s", deviceId));
		String endPoint = getBaseServiceJsonUrl() + URI_EXTENSION_DELETE_DEVICE;
		// Posts the device id as a plain string body with the token header, not as JSON, and
		// bypasses uploadJsonData.
		RestResponse restResponse = httpUtils.postRest(endPoint, new TokenHeader(token), deviceId);
		
		// Success requires content in the response, so an empty body is reported as false.
		if(RestResponse.isErrorOrHasNoContent(restResponse)) {
			log.warn("No connection to host, wrong URL or error in middleware deployment, couldn't deleteDeviceById");
			return false;
		}
		return true;
	}

	@Override
	public boolean registerGoogleCloudID(String token, String deviceId,
			String googleCloudId) throws InvalidTokenException, InsufficientCredentialsException, UnsupportedEncodingException, SSLException {
		log.info(String.format("registerGoogleCloudID deviceId=%s/registrationId=%s", deviceId, googleCloudId));
		// Calls httpUtils directly instead of uploadJsonData, so an UnsupportedEncodingException
		// from JsonEntity reaches the caller instead of being logged and turned into null.
		String endPoint = getBaseServiceJsonUrl() + URI_EXTENSION_REGISTER_GOOGLE_CLOUD_ID;
		
		Gson gsonParser = GSONBuilderWrapper.getConfiguredGSONParser();
		AssignRegistrationIdToDeviceInput input = new AssignRegistrationIdToDeviceInput(deviceId, googleCloudId);
		String jsonAuth = gsonParser.toJson(input);
		JsonObject json = new JsonParser().parse(jsonAuth).getAsJsonObject();
		
		RestResponse restResponse = httpUtils.postRestForToken(endPoint, new TokenHeader(token), new JsonEntity(json) );
		
		// Only an error response fails; an empty body counts as success.
		if(RestResponse.isError(restResponse)) {
			log.warn("No connection to host, wrong URL or error in middleware deployment, couldn't registerGoogleCloudID");
			return false;
		}
		return true;
	}

	@Override
	public Response assignMyLocationDevice(String token, String deviceID) throws InvalidTokenException, InsufficientCredentialsException, SSLException, UnsupportedEncodingException {
		log.info(String.format("assignMyLocationDevice %s", deviceID));
		String endPoint = getBaseServiceJsonUrl() + URI_EXTENSION_ASSIGN_MY_LOCALISATION_DEVICE;
		
		// The device id is sent as a name-value parameter list under the key "deviceId", not as a
		// JSON body.
		List<NameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair("deviceId", deviceID));
		
		RestResponse restResponse = httpUtils.postRestForToken(endPoint, new TokenHeader(token), params);
		// Failure returns null, which is distinct from the UNKNOWN returned when the body cannot
		// be mapped.
		if(RestResponse.isErrorOrHasNoContent(restResponse)) {
			log.warn("No connection to host, wrong URL or error in middleware deployment, couldn't assignMyLocationDevice");
			return null;
		}

		try {
			// The whole body is passed to Response.valueOf. Any exception it throws, such as for a
			// body that names no constant, is logged and the method falls through to UNKNOWN.
			return Response.valueOf(restResponse.getContent());
		} catch (Exception e) {
			log.warn("Error parsing response: ", e);
		}
		return Response.UNKNOWN;
	}

}
