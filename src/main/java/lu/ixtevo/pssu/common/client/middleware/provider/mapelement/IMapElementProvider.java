/*
 * Read and write access to scenes keyed by SceneId, with listener registration for scene updates.
 */
package lu.ixtevo.pssu.common.client.middleware.provider.mapelement;

import java.util.Set;

import javax.net.ssl.SSLException;

import lu.ixtevo.pssu.common.client.middleware.exception.InsufficientCredentialsException;
import lu.ixtevo.pssu.common.client.middleware.exception.InvalidTokenException;

public interface IMapElementProvider {
    public Scene getScene(SceneId sceneId);
    
    public Set<SceneId> getSceneIds();

    public void addMapElementListener(IMapElementListener listener);

    public void removeMapElementListener(IMapElementListener listener);

    /**
     * The write calls report their outcome as a MapElementUpdateResult, whose codes include
     * concurrent update, concurrent delete and an unreachable authoritative middleware. Both
     * declare token, credential and SSL exceptions.
     */
    public MapElementUpdateResult saveScene(Scene scene, boolean overwriteConflicts, boolean ignoreUnreachableAuthorityMW) 
    		throws InvalidTokenException, InsufficientCredentialsException, SSLException;

    /**
     * Takes the modification time the caller holds, alongside the scene id.
     */
    public MapElementUpdateResult deleteScene(SceneId sceneId, long modTime, boolean ignoreUnreachableAuthorityMW) 
    		throws InvalidTokenException, InsufficientCredentialsException, SSLException;
}
