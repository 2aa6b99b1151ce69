package lu.ixtevo.pssu.common.client.middleware.provider.camera;

/**
 * Picture update listener interface.
 * That listener can be registered to a {@link IPictureProvider}.
 */
public interface IPictureListener {

    /**
     * Notification: called when a picture is updated (live, archive, or both).
     */
    void onPictureUpdate(String deviceId, PictureData pictureData);

}
