/*
 * Tracks probe types with their thresholds as pushed by the directory service and notifies
 * threshold listeners of each type that is new or changed. setDirectoryService registers this
 * object as a directory listener, after which onThresholdsUpdate fills a map keyed by type name;
 * the other directory callbacks are ignored. Directory errors are relayed to every threshold
 * listener.
 */
package lu.ixtevo.pssu.common.client.middleware.manager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import lu.ixtevo.pssu.common.client.middleware.connector.ErrorType;
import lu.ixtevo.pssu.common.client.middleware.connector.directory.IDirectoryService;
import lu.ixtevo.pssu.common.client.middleware.connector.directory.IDirectoryServiceListener;
import lu.ixtevo.pssu.common.client.middleware.provider.devicemeta.DeviceMeta;
import lu.ixtevo.pssu.common.client.middleware.provider.threshold.IThresholdListener;
import lu.ixtevo.pssu.common.client.middleware.provider.threshold.IThresholdProvider;
import lu.ixtevo.pssu.common.client.middleware.provider.threshold.ProbeType;
import lu.ixtevo.pssu.common.client.middleware.provider.unit.Unit;

public class ThresholdManager implements IDirectoryServiceListener, IThresholdProvider {


  /**
   * The current directory service; setDirectoryService replaces it and moves the listener
   * registration.
   */
  private IDirectoryService directoryService;

  private final List<IThresholdListener> listeners = new CopyOnWriteArrayList<IThresholdListener>();

  /**
   * Type name to the last probe type received; a plain HashMap, filled only by onThresholdsUpdate
   * and returned as is by getAllProbeTypes.
   */
  private final Map<String, ProbeType> probeTypes = new HashMap<String, ProbeType>();

  /**
   * Rejects null and detaches from the previous service before attaching to the new one, so only
   * one service delivers callbacks here.
   */
  public void setDirectoryService(final IDirectoryService directoryService) {

    if (directoryService == null) {
      throw new NullPointerException("Parameter must not be null");
    }

    if (this.directoryService != null) {
      this.directoryService.removeListener(this);
    }
    this.directoryService = directoryService;
    this.directoryService.addListener(this);
  }

  @Override
  public void addThresholdListener(final IThresholdListener listener) {
    listeners.add(listener);
  }

  @Override
  public void removeThresholdListener(final IThresholdListener listener) {
    listeners.remove(listener);
  }


  @Override
  public void onDeviceMetaUpdated(Map<String, DeviceMeta> deviceMetas) {
    // Nothing to do!
  }

  @Override
  public void onDeviceMetaRemoved(List<String> deviceMetaIds) {
    // Nothing to do
  }

  @Override
  public void onUnitsUpdated(Map<String, Unit> units) {
    // Don't care!
  }

  @Override
  public void onUnitsRemoved(List<String> unitIds) {
    // Don't care!
  }

  @Override
  public void onLocalisationMappingUpdate(Map<String, String> methodLokalisationMapping) {
    // Don't care!
  }

  @Override
  public void onThresholdsUpdate(List<ProbeType> probeTypes) {
    for (ProbeType probeType : probeTypes) {
      ProbeType ownProbe = this.probeTypes.get(probeType.getName());

      if ((ownProbe == null) || !ownProbe.equals(probeType)) {
        // probe type is new or values has changed
        this.probeTypes.put(probeType.getName(), probeType);
        triggerListeners(probeType);
      }
    }
  }

  private void triggerListeners(ProbeType probeType) {
    for (IThresholdListener listener : listeners) {
      listener.onThresholdUpdate(probeType);
    }
  }

  @Override
  public Map<String, ProbeType> getAllProbeTypes() {
    return probeTypes;
  }

  @Override
  public void onDirectorySerivceError(ErrorType error) {
    for (IThresholdListener listener : listeners) {
      listener.onCommunicationError(error);
    }
  }
}
