/*
 * Keeps a registry of probe listeners and relays probe updates and communication errors to each of
 * them in registration order, on the calling thread.
 */
package lu.ixtevo.pssu.common.client.middleware.manager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import lu.ixtevo.pssu.common.client.middleware.connector.ErrorType;
import lu.ixtevo.pssu.common.client.middleware.provider.sensor.IProbeListener;
import lu.ixtevo.pssu.common.client.middleware.provider.sensor.ProbeData;

public class ProbeListenerManager {

  /**
   * Copy-on-write list, so adding or removing listeners while a fire loop runs does not affect the
   * snapshot being iterated.
   */
  private final List<IProbeListener> listeners = new CopyOnWriteArrayList<IProbeListener>();

  public void addProbeListener(final IProbeListener listener) {
    listeners.add(listener);
  }

  public void removeProbeListener(final IProbeListener listener) {
    listeners.remove(listener);
  }

  /*package*/void fireProbeUpdate(String probeId, String sensorId, ProbeData data) {
    for (IProbeListener listener : listeners) {
      listener.onProbeUpdate(probeId, sensorId, data);
    }
  }

  public void sendCommunicationError(ErrorType error) {
    for (IProbeListener listener : listeners) {
      listener.onCommunicationError(error);
    }
  }

}
