/*
 * Keeps a registry of picture listeners and hands each picture update for a camera to every
 * registered listener in order, on the caller's thread.
 */
package lu.ixtevo.pssu.common.client.middleware.manager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import lu.ixtevo.pssu.common.client.middleware.provider.camera.IPictureListener;
import lu.ixtevo.pssu.common.client.middleware.provider.camera.PictureData;

public class PictureListenerManager {

  /**
   * Copy-on-write list, so registration changes during a fire loop do not affect the snapshot
   * being iterated.
   */
  private List<IPictureListener> listeners = new CopyOnWriteArrayList<IPictureListener>();

  public void addPictureListener(IPictureListener pictureListener) {
    listeners.add(pictureListener);
  }

  public void removePictureListener(IPictureListener pictureListener) {
    listeners.remove(pictureListener);
  }

  /**
   * Package-private so only this package emits picture updates; a listener that throws stops
   * delivery to later ones.
   */
  void firePictureUpdate(String cameraId, PictureData pictureData) {
    for (IPictureListener listener : listeners) {
      listener.onPictureUpdate(cameraId, pictureData);
    }

  }

}
