package lu.ixtevo.pssu.common.client.middleware.connector.camera;

import java.util.List;

import lu.ixtevo.pssu.common.client.middleware.provider.TimeRange;
import lu.ixtevo.pssu.common.client.middleware.provider.camera.PictureArchiveItem;

/**
 * Access to a mission's cameras: changes are pushed to the registered listener, and archive items
 * are fetched on demand for a time range.
 */
public interface CameraService {

    /**
     * set a listener
     * 
     * @param listener
     */
    public void setListener(ICameraServiceListener listener);

    /**
     * Fetch the picture archive of a camera for a time range.
     * 
     * @return list of PictureIds
     */
    public List<PictureArchiveItem> fetchPictureArchiveRange(String missionId, String cameraId, TimeRange timeRange);

}
