/*
 * Keeps device meta listeners in a copy-on-write list and passes each meta update or communication
 * error to every one of them. Dispatch iterates a snapshot, so listeners can be added or removed
 * during a callback.
 */
package lu.ixtevo.pssu.common.client.middleware.manager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import lu.ixtevo.pssu.common.client.middleware.connector.ErrorType;
import lu.ixtevo.pssu.common.client.middleware.provider.devicemeta.DeviceMeta;
import lu.ixtevo.pssu.common.client.middleware.provider.devicemeta.IDeviceMetaListener;

public class DeviceMetaListenerManager {
    private final List<IDeviceMetaListener> listeners = new CopyOnWriteArrayList<>();

    public void addMetaListener(IDeviceMetaListener listener) {
        this.listeners.add(listener);
    }

    public void removeMetaListener(IDeviceMetaListener listener) {
        this.listeners.remove(listener);
    }

    /**
     * A null meta signals that the device's metadata was removed.
     */
    void fireMetaUpdate(String deviceId, DeviceMeta meta) {
        for (IDeviceMetaListener l : this.listeners) {
            l.onMetaUpdate(deviceId, meta);
        }
    }

    public void sendCommunicationError(ErrorType errorType) {
        for (IDeviceMetaListener l : this.listeners) {
            l.onCommunicationError(errorType);
        }
    }
}
