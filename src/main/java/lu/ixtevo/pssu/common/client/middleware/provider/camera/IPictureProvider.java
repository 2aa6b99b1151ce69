package lu.ixtevo.pssu.common.client.middleware.provider.camera;

import java.util.List;
import java.util.Set;

import lu.ixtevo.pssu.common.client.middleware.provider.TimeRange;

/**
 * Picture provider interface.
 */
public interface IPictureProvider {

    /**
     * Adds a picture listener.
     */
    void addPictureListener(IPictureListener listener);

    /**
     * Removes a picture listener.
     */
    void removePictureListener(IPictureListener listener);

    /**
     * Returns a set of device id(s) with picture history (live and/or archive).
     */
    Set<String> getPictureDeviceIds();

    /**
     * Gets all pictures of selected device.
     */
    PictureData getPictureData(String deviceId);

    /**
     * Checks whether a picture history is available for selected device.
     */
    boolean hasPictureHistory(String deviceId);

    /**
     * Gets picture(s) archived in selected time range.
     */
    List<PictureArchiveItem> getPictureArchiveRange(String deviceId, TimeRange timeRange);

}
