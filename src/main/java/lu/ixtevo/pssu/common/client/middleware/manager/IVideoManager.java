/*
 * Joins the video provider contract with camera service callbacks; the CameraService it listens to
 * is handed in through setCameraService.
 */
package lu.ixtevo.pssu.common.client.middleware.manager;

import lu.ixtevo.pssu.common.client.middleware.connector.camera.CameraService;
import lu.ixtevo.pssu.common.client.middleware.connector.camera.ICameraServiceListener;
import lu.ixtevo.pssu.common.client.middleware.provider.camera.IVideoProvider;

public interface IVideoManager extends IVideoProvider, ICameraServiceListener {

  public void setCameraService(CameraService cameraService);

}
