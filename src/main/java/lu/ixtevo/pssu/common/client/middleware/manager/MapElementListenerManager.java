/*
 * Keeps a registry of map element listeners and relays scene updates and communication errors to
 * each of them in registration order, on the calling thread.
 */
package lu.ixtevo.pssu.common.client.middleware.manager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import lu.ixtevo.pssu.common.client.middleware.connector.ErrorType;
import lu.ixtevo.pssu.common.client.middleware.provider.mapelement.IMapElementListener;
import lu.ixtevo.pssu.common.client.middleware.provider.mapelement.Scene;
import lu.ixtevo.pssu.common.client.middleware.provider.mapelement.SceneId;

public class MapElementListenerManager {

  /**
   * Copy-on-write list, so adding or removing listeners during a fire loop does not affect the
   * snapshot being iterated.
   */
  private final List<IMapElementListener> listeners = new CopyOnWriteArrayList<IMapElementListener>();

  public void addMapElementListener(IMapElementListener mapElementListener) {
    listeners.add(mapElementListener);
  }

  public void removeMapElementListener(IMapElementListener mapElementListener) {
    listeners.remove(mapElementListener);
  }
  
  /**
   * A null scene is how the map element manager in this package signals that a scene was deleted
   * or its mission disappeared.
   */
  void fireSceneUpdate(SceneId sceneId, final Scene scene) {
    for (IMapElementListener listener : listeners) {
      listener.onSceneUpdate(sceneId, scene);
    }
  }

  public void sendCommunicationError(ErrorType error) {
    for (IMapElementListener listener : listeners) {
      listener.onCommunicationError(error);
    }
  }

}
