/*
 * Caches device metadata by device id as pushed by a directory service, and forwards every change
 * to the registered meta listeners. setDirectoryService registers this manager as a listener on
 * the service, after unregistering it from any previous one. Updates merge into already stored
 * DeviceMeta objects through update, and removals are reported to listeners as a null meta. The
 * directory callbacks for localisation mapping, thresholds and units are accepted but do nothing
 * here.
 */
package lu.ixtevo.pssu.common.client.middleware.manager;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import lu.ixtevo.pssu.common.client.middleware.connector.ErrorType;
import lu.ixtevo.pssu.common.client.middleware.connector.directory.IDirectoryService;
import lu.ixtevo.pssu.common.client.middleware.provider.devicemeta.DeviceMeta;
import lu.ixtevo.pssu.common.client.middleware.provider.devicemeta.IDeviceMetaListener;
import lu.ixtevo.pssu.common.client.middleware.provider.threshold.ProbeType;
import lu.ixtevo.pssu.common.client.middleware.provider.unit.Unit;
import lu.ixtevo.tools.android.AndroidLogger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of {@link IDeviceMetaManager}
 */
public class DeviceMetaManagerImpl implements IDeviceMetaManager {
    private static final Logger log = LoggerFactory.getLogger(AndroidLogger.getAndroidLoggerName(DeviceMetaManagerImpl.class));

    /**
     * Set only through setDirectoryService.
     */
    private IDirectoryService directoryService;
    /**
     * Also locked on itself, so the get-then-put or get-then-update in onDeviceMetaUpdated cannot
     * interleave with other access.
     */
    private final Map<String, DeviceMeta> metaMap = new ConcurrentHashMap<>();
    private final DeviceMetaListenerManager metaListenerManager = new DeviceMetaListenerManager();

    @Override
    public void addMetaListener(IDeviceMetaListener listener) {
        this.metaListenerManager.addMetaListener(listener);
    }

    @Override
    public void removeMetaListener(IDeviceMetaListener listener) {
        this.metaListenerManager.removeMetaListener(listener);
    }

    /**
     * Returns a copy of the key set, so later updates do not change the caller's set.
     */
    @Override
    public Set<String> getDeviceIds() {
        synchronized (metaMap) {
            return new HashSet<>(metaMap.keySet());
        }
    }

    /**
     * Returns the stored object itself, which later updates modify in place; null when the id is
     * unknown.
     */
    @Override
    public DeviceMeta getMeta(String deviceId) {
        synchronized (metaMap) {
            DeviceMeta meta = metaMap.get(deviceId);
            if (meta != null) {
                return meta;
            }
        }
        return null;
    }

    /**
     * Entries are keyed by each meta's own device id, not by the key of the incoming map. A new id
     * stores the incoming object; a known id merges it into the stored one. Listeners are notified
     * outside the lock, once per incoming entry, with the incoming meta rather than the merged
     * object.
     */
    @Override
    public void onDeviceMetaUpdated(Map<String, DeviceMeta> devicesMetaMap) {
        if (log.isDebugEnabled()) {
            log.debug(String.format("Got updates for metadata of %d device(s)", devicesMetaMap.size()));
        }
        for (DeviceMeta meta : devicesMetaMap.values()) {
            String deviceId = meta.getDeviceId();
            synchronized (metaMap) {
                DeviceMeta existingMeta = metaMap.get(meta.getDeviceId());
                if (existingMeta == null) {
                    metaMap.put(meta.getDeviceId(), meta);
                } else {
                    existingMeta.update(meta);
                }
            }
            this.metaListenerManager.fireMetaUpdate(deviceId, meta);
        }
    }

    /**
     * Unlike camera removal, a null update is fired for every listed id, including ids that were
     * not stored and only produced a warning.
     */
    @Override
    public void onDeviceMetaRemoved(List<String> deviceIds) {
        if (log.isDebugEnabled()) {
            log.debug(String.format("Received info about %d removed device meta(s)", deviceIds.size()));
        }
        for (String deviceId : deviceIds) {
            synchronized (metaMap) {
                DeviceMeta existingMeta = metaMap.remove(deviceId);
                if (existingMeta == null) {
                    log.warn(String.format("Failed removing DeviceMeta '%s' from device meta manager, not found", deviceId));
                }
            }
            this.metaListenerManager.fireMetaUpdate(deviceId, null);
        }
    }

    /**
     * Forwarded to every listener's onCommunicationError.
     */
    @Override
    public void onDirectorySerivceError(ErrorType errorType) {
        this.metaListenerManager.sendCommunicationError(errorType);
    }

    /**
     * Rejects null, removes this manager from the previous service's listeners, then adds it to
     * the new one.
     */
    @Override
    public void setDirectoryService(IDirectoryService directoryService) {
        if (directoryService == null) {
            throw new NullPointerException("Parameter must not be null");
        }
        if (this.directoryService != null) {
            this.directoryService.removeListener(this);
        }
        this.directoryService = directoryService;
        this.directoryService.addListener(this);
    }

    /** This method do not have action here */
    @Override
    public void onLocalisationMappingUpdate(Map<String, String> mapping) {

    }

    /** This method do not have action here */
    @Override
    public void onThresholdsUpdate(List<ProbeType> thresholds) {

    }

    /** This method do not have action here */
    @Override
    public void onUnitsUpdated(Map<String, Unit> units) {

    }

    /** This method do not have action here */
    @Override
    public void onUnitsRemoved(List<String> unitIds) {

    }


}
