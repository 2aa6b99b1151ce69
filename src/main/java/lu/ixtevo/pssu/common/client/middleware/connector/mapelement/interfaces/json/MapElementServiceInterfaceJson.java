/*
 * Turns map element operations (mission updates, saving and deleting scenes, adding a POI, listing
 * libraries) into JSON REST calls against the inherited baseServiceUrl. Each operation builds a
 * query DTO and serializes it with the configured Gson parser. It then sends the request through
 * uploadJsonData as a POST, or through fetchJsonData as a GET. The response body is parsed back
 * into a DTO and mapped by MapElementConverterUtilJson. A missing transport response becomes a
 * null return, and on write operations an unparseable or empty body becomes a FAIL result. The
 * HttpUtils instance is fixed at construction and shared by every call.
 */
package lu.ixtevo.pssu.common.client.middleware.connector.mapelement.interfaces.json;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.Date;
import java.util.List;

import javax.net.ssl.SSLException;

import lu.ixtevo.pssu.common.client.middleware.connector.mapelement.interfaces.AbstractMapElementServiceInterface;
import lu.ixtevo.pssu.common.client.middleware.exception.InsufficientCredentialsException;
import lu.ixtevo.pssu.common.client.middleware.exception.InvalidTokenException;
import lu.ixtevo.pssu.common.client.middleware.provider.mapelement.MapElementMissionUpdates;
import lu.ixtevo.pssu.common.client.middleware.provider.mapelement.MapElementUpdateResult;
import lu.ixtevo.pssu.common.client.middleware.provider.mapelement.Scene;
import lu.ixtevo.pssu.common.client.middleware.provider.mapelement.SceneId;
import lu.ixtevo.pssu.mapelement.dto.DTOSceneItemPoint;
import lu.ixtevo.pssu.mapelement.dto.gson.MapElementGSONBuilderWrapper;
import lu.ixtevo.pssu.mapelement.dto.model.librarymanagement.Libraries;
import lu.ixtevo.pssu.mapelement.dto.query.DeleteScene;
import lu.ixtevo.pssu.mapelement.dto.query.GetMissionDetails;
import lu.ixtevo.pssu.mapelement.dto.query.SaveScene;
import lu.ixtevo.pssu.mapelement.dto.response.DTOMissionDetails;
import lu.ixtevo.pssu.mapelement.dto.response.DTOUpdateResult;
import lu.ixtevo.tools.android.AndroidLogger;
import lu.ixtevo.tools.http.HttpUtils;
import lu.ixtevo.tools.http.JsonEntity;
import lu.ixtevo.tools.http.RestResponse;
import lu.ixtevo.tools.http.TokenHeader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MapElementServiceInterfaceJson extends AbstractMapElementServiceInterface {

	private static final String URI_EXTENSION_SAVE_SCENE = "/rest/in/saveScene";

	private static final String URI_EXTENSION_DELETE_SCENE = "/rest/in/deleteScene";

	private static final String URI_EXTENSION_GET_MISSION_DETAILS_UPDATE_BY_MISSION = "/rest/out/getMissionDetailsUpdatesByMission";

	private static final String URI_EXTENSION_GET_AVAILABLE_LIBRARIES = "/rest/out/libraries";

	private static final Logger log = LoggerFactory.getLogger(AndroidLogger.getAndroidLoggerName(MapElementServiceInterfaceJson.class));

	/**
	 * Ends with a slash so the mission id can be appended directly as the last path segment, e.g.
	 * mission "m1" gives "/rest/in/addPoiToMission/m1".
	 */
	private static String URI_EXTENSION_ADD_POI = "/rest/in/addPoiToMission/";
	
	/**
	 * Single transport for all requests; which constructor ran decides its authentication setup.
	 */
	private final HttpUtils httpUtils;

	public MapElementServiceInterfaceJson() {
		// Plain HTTP authentication type, with no key or trust material supplied.
		httpUtils = new HttpUtils(HttpUtils.AuthType.HTTP);
	}
	
	public MapElementServiceInterfaceJson(HttpUtils httpUtils) {
		this.httpUtils = httpUtils;
	}
	
	public MapElementServiceInterfaceJson(InputStream inputStream, String password, String alias) {
		this.httpUtils = new HttpUtils(inputStream, password, alias);
	}
	
	public MapElementServiceInterfaceJson(InputStream keyStreamFile, String keyStorePassword, String keyAlias, InputStream trustStreamFile, String truststorePassword) {		
		super();
		// Builds the transport from a client key store, its password and key alias, plus a
		// separate trust store and its password.
		this.httpUtils = new HttpUtils(keyStreamFile, keyStorePassword, keyAlias, trustStreamFile, truststorePassword);
	}

	/**
	 * A null modTime requests every known map element, while a value requests only changes since
	 * that instant. Returns null when there is no response or the status is not 200; otherwise
	 * returns the converted scenes with the server's status mod time in milliseconds.
	 */
	@Override
	public MapElementMissionUpdates getMissionDetailsUpdatesByMissions(String token, String missionId, Long modTime) throws InvalidTokenException, InsufficientCredentialsException, Exception {
		if (log.isDebugEnabled()) {

			if (modTime == null) {
				log.debug("retrieveMissionUpdates, mission " + missionId + ", no mod time -> all known mapelements will be retrieved");
			} else {
				log.debug("retrieveMissionUpdates, mission " + missionId + ", last known mod time " + modTime + " equivalent to date: " + new Date(modTime));
			}

		}

		GetMissionDetails query = new GetMissionDetails();
		query.setMission(missionId);
		// Only a null modTime omits the filter; 0 still sends a since date at the epoch.
		if (modTime != null) {
			query.setSince(new Date(modTime));
		}

		Gson gson = MapElementGSONBuilderWrapper.getconfiguredGSONParser();
		String jsonString = gson.toJson(query);
		// The Gson string is reparsed into a JsonObject because uploadJsonData takes a JsonObject,
		// not a string.
		RestResponse response = uploadJsonData(URI_EXTENSION_GET_MISSION_DETAILS_UPDATE_BY_MISSION, token, new JsonParser().parse(jsonString).getAsJsonObject());
		if (response == null) {
			log.warn("No connection to host, wrong URL or error in middleware deployment, couldn't retrieveMissionUpdates");
			return null;
		}

		// This is the only method that checks the HTTP status before parsing; the other operations
		// parse the body whatever the status.
		if (response.getHttpStatus() != HttpURLConnection.HTTP_OK) {
			log.error("Couldn't get mission details, http error {}", response.getHttpStatus());
			return null;
		}

		DTOMissionDetails missionDetails = gson.fromJson(response.getContent(), DTOMissionDetails.class);

		List<Scene> list = MapElementConverterUtilJson.convertDtoScenesToScenes(missionDetails.getScenes());
		// The mod time comes from the response status, not from the modTime argument, so it
		// reflects the server's latest state.
		return new MapElementMissionUpdates(missionId, missionDetails.getStatus().getModTime().getTime(), list);
	}

	/**
	 * Sends the converted scene with the force flag and returns the converted server result.
	 * Returns null when no response arrives and FAIL when the body yields no DTO.
	 */
	@Override
	public MapElementUpdateResult saveScene(Scene scene, boolean force, boolean merge, String token) throws InvalidTokenException, InsufficientCredentialsException, SSLException {
		if (log.isDebugEnabled()) {
			log.debug("saveScene, scene " + scene.getRef() + ", force " + force);
		}

		// Save scene query for REST query
		SaveScene saveSceneQuery = MapElementConverterUtilJson.convertSceneToSaveScene(scene);
		saveSceneQuery.setForce(force);

		Gson gson = MapElementGSONBuilderWrapper.getconfiguredGSONParser();
		String jsonString = gson.toJson(saveSceneQuery);
		RestResponse response = uploadJsonData(URI_EXTENSION_SAVE_SCENE, token, new JsonParser().parse(jsonString).getAsJsonObject());
		if (response == null) {
			log.warn("No response received after posting to json URL " + URI_EXTENSION_SAVE_SCENE + " data " + jsonString);
			return null;
		}

		// Gson returns null for empty content, which drives the FAIL branch below.
		DTOUpdateResult dtoResult = gson.fromJson(response.getContent(), DTOUpdateResult.class);

		MapElementUpdateResult updateResult = null;
		if (dtoResult == null) {
			log.warn("Scene not stored: " + scene.getRef());
			updateResult = new MapElementUpdateResult(MapElementUpdateResult.Code.FAIL);
		} else {
			if (log.isDebugEnabled()) {
				log.debug("Result code of scene store: " + dtoResult.getCode());
			}

			updateResult = MapElementConverterUtilJson.convertDTOUpdateResultToMapelementUpdateResult(dtoResult);
			// OK and OK_LOCAL_COPY pass silently; any other code is only logged, and the converted
			// result is still returned to the caller.
			switch (dtoResult.getCode()) {
			case OK:
			case OK_LOCAL_COPY:
				break;
			default:
				log.warn(String.format("%s, scene not stored: %s ", dtoResult.getCode(), scene.getRef()));
			}
		}

		return updateResult;
	}

	/**
	 * Posts the point as-is, with the mission id carried in the URL path rather than the body.
	 * Null and FAIL handling match saveScene.
	 */
	@Override
	public MapElementUpdateResult addPoiToMission(DTOSceneItemPoint point, String missionId, String token) throws InvalidTokenException, InsufficientCredentialsException, SSLException {
		Gson gson = MapElementGSONBuilderWrapper.getconfiguredGSONParser();
		String jsonString = gson.toJson(point);
		JsonObject asJsonObject = new JsonParser().parse(jsonString).getAsJsonObject();
		String uri = URI_EXTENSION_ADD_POI + missionId;
		RestResponse response = uploadJsonData(uri, token, asJsonObject);
		if (response == null) {
			log.warn("No response received after posting to json URL " + uri + " data " + jsonString);
			return null;
		}

		DTOUpdateResult dtoResult = gson.fromJson(response.getContent(), DTOUpdateResult.class);

		MapElementUpdateResult updateResult = null;
		if (dtoResult == null) {
			log.warn(String.format("POI not uploaded: %s/%s", point.getUniqueLibraryCode(), point.getId()));
			updateResult = new MapElementUpdateResult(MapElementUpdateResult.Code.FAIL);
		} else {
			if (log.isDebugEnabled()) {
				log.debug("Result code of poi upload: " + dtoResult.getCode());
			}

			updateResult = MapElementConverterUtilJson.convertDTOUpdateResultToMapelementUpdateResult(dtoResult);
			switch (dtoResult.getCode()) {
			default:
				break;
			}
		}
		return updateResult;
	}

	/**
	 * Deletes the scene identified by ref and converted domain, sending modTime as a Date and the
	 * force flag. Null and FAIL handling match saveScene.
	 */
	@Override
	public MapElementUpdateResult deleteScene(SceneId id, long modTime, boolean force, String token) throws InvalidTokenException, InsufficientCredentialsException, SSLException {
		if (log.isDebugEnabled()) {
			log.debug("deleteScene, sceneId " + id.getRef() + ", modTime " + modTime + ", force " + force);
		}

		DeleteScene deleteQuery = new DeleteScene();
		deleteQuery.setRef(id.getRef());
		deleteQuery.setDomain(MapElementConverterUtilJson.convertDomainToDtoDomain(id.getDomain()));
		// modTime is a primitive, so a date is always sent; 0 becomes the epoch.
		deleteQuery.setModTime(new Date(modTime));
		deleteQuery.setForce(force);

		Gson gson = MapElementGSONBuilderWrapper.getconfiguredGSONParser();
		String jsonString = gson.toJson(deleteQuery);
		RestResponse response = uploadJsonData(URI_EXTENSION_DELETE_SCENE, token, new JsonParser().parse(jsonString).getAsJsonObject());
		if (response == null) {
			log.warn("No response received after posting to json URL " + URI_EXTENSION_DELETE_SCENE + " data " + jsonString);
			return null;
		}

		DTOUpdateResult dtoResult = gson.fromJson(response.getContent(), DTOUpdateResult.class);

		MapElementUpdateResult updateResult = null;
		if (dtoResult == null) {
			log.warn("Scene not stored: " + id);
			updateResult = new MapElementUpdateResult(MapElementUpdateResult.Code.FAIL);
		} else {
			if (log.isDebugEnabled()) {
				log.debug("Result code of scene delete: " + dtoResult.getCode());
			}
			updateResult = MapElementConverterUtilJson.convertDTOUpdateResultToMapelementUpdateResult(dtoResult);
			// Only OK and OK_LOCAL_COPY count as a successful delete; other codes are logged but
			// still returned.
			switch (dtoResult.getCode()) {
			case OK:
			case OK_LOCAL_COPY:
				break;
			default:
				log.warn(String.format("%s, scene not deleted: %s ", dtoResult.getCode(), id.getRef()));
			}
		}
		return updateResult;
	}

	@Override
	public void init() {
	}

	/**
	 * Issues a GET with both flags in the query string. For example, true and false give
	 * "/rest/out/libraries?withoutAreasAndLines=true&lastVersionOnly=false". The body is parsed
	 * without a status check, and a null response returns null.
	 */
	public Libraries getAvailableLibraries(String token, boolean withoutAreasAndLines, boolean lastVersionOnly) throws InvalidTokenException, InsufficientCredentialsException {
		if (log.isDebugEnabled()) {
			log.debug("getAvaliableLibraries");
		}

		String path = String.format("%s?withoutAreasAndLines=%s&lastVersionOnly=%s", URI_EXTENSION_GET_AVAILABLE_LIBRARIES, withoutAreasAndLines, lastVersionOnly);
		
		RestResponse response = fetchJsonData(path, token);
		if (response == null) {
			log.warn("No connection to host, wrong URL or error in middleware deployment, couldn't deletePoi");
			return null;
		}
		
		Gson gson = MapElementGSONBuilderWrapper.getconfiguredGSONParser();
		Libraries libraries = gson.fromJson(response.getContent(), Libraries.class);

		return libraries;
	}

	/**
	 * Appends the path to the base URL and performs a GET carrying the token in a TokenHeader.
	 */
	private RestResponse fetchJsonData(String path, String token) throws InvalidTokenException, InsufficientCredentialsException {
		String url = getBaseServiceJsonUrl() + path;
		if (log.isDebugEnabled()) {
			log.debug("fetch JSon data using url: " + url);
		}
		return httpUtils.getRestForToken(url, new TokenHeader(token));
	}

	/**
	 * Appends the path to the base URL and POSTs the JSON object with the token header. An
	 * UnsupportedEncodingException while building the entity is logged and yields null, so callers
	 * handle it the same way as a missing response.
	 */
	private RestResponse uploadJsonData(String path, String token, JsonObject data) throws InvalidTokenException, InsufficientCredentialsException, SSLException {

		String url = getBaseServiceJsonUrl() + path;
		if (log.isDebugEnabled()) {
			log.debug("upload JSon data using url: " + url + ", data: " + data.toString());
		}

		try {
			JsonEntity entity = new JsonEntity(data);
			return httpUtils.postRestForToken(url, new TokenHeader(token), entity);
		} catch (UnsupportedEncodingException e) {
			log.error("Unsupported encoding exception creating Json object: ", e);
			return null;
		}
	}

	/**
	 * Returns the inherited base URL unchanged. Every path constant starts with "/", so a base
	 * ending in "/" would produce a double slash.
	 */
	private String getBaseServiceJsonUrl() {
		return baseServiceUrl;
	}
}
