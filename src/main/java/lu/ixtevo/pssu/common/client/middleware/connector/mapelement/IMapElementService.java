package lu.ixtevo.pssu.common.client.middleware.connector.mapelement;

import javax.net.ssl.SSLException;

import lu.ixtevo.pssu.common.client.middleware.exception.InsufficientCredentialsException;
import lu.ixtevo.pssu.common.client.middleware.exception.InvalidTokenException;
import lu.ixtevo.pssu.common.client.middleware.provider.mapelement.MapElementUpdateResult;
import lu.ixtevo.pssu.common.client.middleware.provider.mapelement.Scene;
import lu.ixtevo.pssu.common.client.middleware.provider.mapelement.SceneId;

/**
 * Map element service interface used to request and receive
 * mission informations from model server
 * 
 *
 */
public interface IMapElementService {

  /**
   * Adds a service listener
   * @param listener Service listener
   */
  public void addListener(final IMapElementServiceListener listener);

  /**
   * Removes a service listener
   * @param listener Service listener
   */
  public void removeListener(final IMapElementServiceListener listener);


  /**
   * Saves or updates a scene
   * @param scene Scene to save or update
   * @param keepOldScene {@code true} to keep previous instance in the scene history
   * @param pushUpdates {@code true} if the update need to be sent to other devices running the same application
   * @return Result of the operation
   */
  public MapElementUpdateResult saveScene(final Scene scene, final boolean keepOldScene, final boolean pushUpdates) throws InvalidTokenException, InsufficientCredentialsException, SSLException;


  /**
   * Deletes a scene
   * @param sceneId ID of the scene to delete
   * @param modTime Modification time (in milliseconds since epoch) of the scene to detel
   * @param pushUpdates {@code true} if the update need to be sent to other devices running the same application
   * @return Result of the operation
   */
  public MapElementUpdateResult deleteScene(final SceneId sceneId, final long modTime, final boolean pushUpdates) throws InvalidTokenException, InsufficientCredentialsException, SSLException;

}
