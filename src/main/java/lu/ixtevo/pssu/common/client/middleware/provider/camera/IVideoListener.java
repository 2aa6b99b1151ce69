package lu.ixtevo.pssu.common.client.middleware.provider.camera;

/**
 * Video update listener interface.
 */
public interface IVideoListener {

    /**
     * Notification: called when a video is updated (live, archive, or both).
     */
    void onVideoUpdate(String deviceId, VideoData videoData);

}
