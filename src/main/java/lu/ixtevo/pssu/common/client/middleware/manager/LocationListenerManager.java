/*
 * Keeps a registry of location listeners and passes each location update and communication error
 * to every registered listener in order, on the caller's thread.
 */
package lu.ixtevo.pssu.common.client.middleware.manager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import lu.ixtevo.pssu.common.client.middleware.connector.ErrorType;
import lu.ixtevo.pssu.common.client.middleware.provider.sensor.ILocationListener;
import lu.ixtevo.pssu.common.client.middleware.provider.sensor.LocationData;

public class LocationListenerManager {

  /**
   * Copy-on-write list, so a fire loop iterates a snapshot and registration changes during
   * dispatch do not disturb it.
   */
  private final List<ILocationListener> listeners = new CopyOnWriteArrayList<ILocationListener>();

  public void addLocationListener(ILocationListener locationListener) {
    listeners.add(locationListener);
  }

  public void removeLocationListener(ILocationListener locationListener) {
    listeners.remove(locationListener);
  }

  /**
   * Package-private so only this package can emit updates; a listener that throws stops delivery
   * to later ones.
   */
  void fireLocationUpdate(String id, LocationData locationData) {
    for (ILocationListener listener : listeners) {
      listener.onLocationUpdate(id, locationData);
    }
  }
  public void sendCommunicationError(ErrorType error) {
    for (ILocationListener listener : listeners) {
      listener.onCommunicationError(error);
    }
  }

}
