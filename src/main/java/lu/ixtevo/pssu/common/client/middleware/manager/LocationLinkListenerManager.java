/*
 * Keeps a registry of location link listeners and fans out link updates and communication errors
 * to each of them in registration order, on the caller's thread.
 */
package lu.ixtevo.pssu.common.client.middleware.manager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import lu.ixtevo.pssu.common.client.middleware.connector.ErrorType;
import lu.ixtevo.pssu.common.client.middleware.provider.sensor.ILocationLinkListener;
import lu.ixtevo.pssu.common.client.middleware.provider.sensor.LocationDeviceLink;

public class LocationLinkListenerManager {

  /**
   * Copy-on-write list: each fire loop walks a snapshot, so listeners may add or remove themselves
   * during dispatch without a ConcurrentModificationException.
   */
  private final List<ILocationLinkListener> listeners = new CopyOnWriteArrayList<ILocationLinkListener>();

  public void addLocationLinkListener(ILocationLinkListener locationLinkListener) {
    listeners.add(locationLinkListener);
  }

  public void removeLocationLinkListener(ILocationLinkListener locationLinkListener) {
    listeners.remove(locationLinkListener);
  }

  /**
   * Package-private so only managers in this package emit link updates; a listener that throws
   * stops delivery to the listeners after it.
   */
  void fireLocationDeviceLinkUpdate(LocationDeviceLink locationDeviceLink) {
    for (ILocationLinkListener listener : listeners) {
      listener.onLocationDeviceLinkUpdate(locationDeviceLink);
    }
  }

  public void sendCommunicationError(ErrorType error) {
    for (ILocationLinkListener listener : listeners) {
      listener.onCommunicationError(error);
    }
  }

}
