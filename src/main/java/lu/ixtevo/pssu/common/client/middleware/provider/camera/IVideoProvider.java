package lu.ixtevo.pssu.common.client.middleware.provider.camera;

import java.util.Set;

/**
 * Video provider interface.
 */
public interface IVideoProvider {

    /**
     * Adds a video listener.
     */
    void addVideoListener(IVideoListener listener);

    /**
     * Removes a video listener.
     */
    void removeVideoListener(IVideoListener listener);

    /**
     * Returns a set of device id(s) with video history (live and/or archive).
     */
    Set<String> getVideoDeviceIds();

    /**
     * Gets all videos of selected device.
     */
    VideoData getVideoData(String deviceId);

    /**
     * Checks whether a video history is available for selected device.
     */
    boolean hasVideoHistory(String deviceId);

}
