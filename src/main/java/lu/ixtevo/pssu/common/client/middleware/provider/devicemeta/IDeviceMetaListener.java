/*
 * Callback contract notified with a device's updated meta data, or with the type of a
 * communication error.
 */
package lu.ixtevo.pssu.common.client.middleware.provider.devicemeta;

import lu.ixtevo.pssu.common.client.middleware.connector.ErrorType;

public interface IDeviceMetaListener {
    public void onMetaUpdate(String id, DeviceMeta meta);

    public void onCommunicationError(ErrorType type);
}
