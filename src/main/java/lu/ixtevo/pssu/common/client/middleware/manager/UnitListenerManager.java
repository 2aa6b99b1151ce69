/*
 * Keeps a registry of unit listeners and relays unit updates, tagged with their update type, and
 * communication errors to each listener in order, on the caller's thread.
 */
package lu.ixtevo.pssu.common.client.middleware.manager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import lu.ixtevo.pssu.common.client.middleware.connector.ErrorType;
import lu.ixtevo.pssu.common.client.middleware.provider.unit.IUnitListener;
import lu.ixtevo.pssu.common.client.middleware.provider.unit.Unit;

public class UnitListenerManager {

  /**
   * Copy-on-write list, so a fire loop iterates a snapshot and registration changes during
   * dispatch do not disturb it.
   */
  private final List<IUnitListener> listeners = new CopyOnWriteArrayList<IUnitListener>();

  public void addUnitListener(IUnitListener listener) {
    listeners.add(listener);
  }

  public void removeUnitListener(IUnitListener listener) {
    listeners.remove(listener);
  }

  /**
   * Package-private so only this package emits unit events; a listener that throws stops delivery
   * to later ones.
   */
  void fireUnitUpdate(String unitId, Unit unit, IUnitListener.UpdateType updateType) {
    for (IUnitListener listener : listeners) {
      listener.onUnitUpdate(unitId, unit, updateType);
    }
  }

  public void sendCommunicationError(ErrorType error) {
    for (IUnitListener listener : listeners) {
      listener.onCommunicationError(error);
    }
  }

}
