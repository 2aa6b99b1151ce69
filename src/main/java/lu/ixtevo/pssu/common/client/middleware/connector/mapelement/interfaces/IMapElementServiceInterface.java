package lu.ixtevo.pssu.common.client.middleware.connector.mapelement.interfaces;

import javax.net.ssl.SSLException;

import lu.ixtevo.pssu.common.client.middleware.exception.InsufficientCredentialsException;
import lu.ixtevo.pssu.common.client.middleware.exception.InvalidTokenException;
import lu.ixtevo.pssu.common.client.middleware.provider.mapelement.MapElementMissionUpdates;
import lu.ixtevo.pssu.common.client.middleware.provider.mapelement.MapElementUpdateResult;
import lu.ixtevo.pssu.common.client.middleware.provider.mapelement.Scene;
import lu.ixtevo.pssu.common.client.middleware.provider.mapelement.SceneId;
import lu.ixtevo.pssu.mapelement.dto.DTOSceneItemPoint;

/**
 * Map element service interface used to fetch data on the model server
 * and push data to the server
 * 
 *
 */
public interface IMapElementServiceInterface {

	/**
	 * Initializes the service, should be called before any other call
	 * and as soon as the service base URL has been set
	 */
	public void init();

	/**
	 * Sets the base URL of the map element service. The base URL is
	 * teh literal URL of the resource, eg https://server/MyWebApp/rest/MyAuthService
	 * 
	 * @param baseServiceUrl
	 *            Base URL of the service
	 */
	public void setBaseServiceUrl(final String baseServiceUrl);

	/**
	 * Fetches the scene updates of a mission since the given modification time,
	 * using the authentication token provided
	 * 
	 * @param token
	 *            Authentication token
	 * @param missionId
	 *            Mission ID
	 * @param lastModTime
	 *            Last known modification time, may be {@code null}
	 * @return Mission scene updates
	 * @throws InvalidTokenException
	 *             if the authentication token provided is no longer valid
	 * @throws Exception
	 *             in case of other error
	 */
	public MapElementMissionUpdates getMissionDetailsUpdatesByMissions(final String token, final String missionId, final Long lastModTime)
			throws InvalidTokenException, InsufficientCredentialsException,
			Exception;

	/**
	 * Saves or updates a scene
	 * @param scene Scene to save or update
	 * @param keepOldScene {@code true} to keep previous instance in the scene history
	 * @param pushUpdates {@code true} if the update need to be sent to other devices
	 * @param token Authentication token
	 * @return Result of the operation
	 */
	public MapElementUpdateResult saveScene(Scene scene, boolean keepOldScene, boolean pushUpdates, String token)
			throws InvalidTokenException, InsufficientCredentialsException, SSLException;

	/**
	 * Adds a point of interest to a scene
	 * @param poi Point of interest to add
	 * @param token Authentication token
	 * @param sceneID Scene ID
	 * @return Result of the operation
	 */
	public MapElementUpdateResult addPoiToMission(DTOSceneItemPoint poi, String token, String sceneID)
			throws InvalidTokenException, InsufficientCredentialsException, SSLException;
	
	/**
	 * Deletes a scene
	 * @param sceneId ID of the scene to delete
	 * @param modTime Modification time of the scene to delete
	 * @param keepOldScene Flag forwarded to the service
	 * @param token Authentication token
	 * @return Result of the operation
	 */
	public MapElementUpdateResult deleteScene(SceneId sceneId,
			long modTime,
			boolean keepOldScene, String token)
			throws InvalidTokenException, InsufficientCredentialsException,
			SSLException;

}
