package lu.ixtevo.pssu.common.client.middleware.connector.camera;

import java.util.List;
import java.util.Map;

import lu.ixtevo.pssu.common.client.middleware.provider.camera.Camera;

/**
 * The interface listener implemented by User for getting images from Cameras.
 *
 */
public interface ICameraServiceListener {

    /**
     * Changed cameras arrive as a map; removals arrive separately through onCamerasRemoved.
     */
    void onCamerasUpdated(Map<String, Camera> cameras);

    void onCamerasRemoved(List<String> cameraIds);
}
