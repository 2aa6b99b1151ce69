/*
 * Read access to device meta data by device id, plus registration of listeners that receive its
 * updates.
 */
package lu.ixtevo.pssu.common.client.middleware.provider.devicemeta;

import java.util.Set;

public interface IDeviceMetaProvider {

    public DeviceMeta getMeta(String deviceId);

    public Set<String> getDeviceIds();

    public void addMetaListener(IDeviceMetaListener listener);

    public void removeMetaListener(IDeviceMetaListener listener);
}
