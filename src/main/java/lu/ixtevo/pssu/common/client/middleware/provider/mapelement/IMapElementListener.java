/*
 * Callback contract for receiving a scene by its id, and for communication errors reported by
 * type.
 */
package lu.ixtevo.pssu.common.client.middleware.provider.mapelement;

import lu.ixtevo.pssu.common.client.middleware.connector.ErrorType;

public interface IMapElementListener {

    public abstract void onSceneUpdate(SceneId id, Scene scene);

    public abstract void onCommunicationError(ErrorType error);

}
