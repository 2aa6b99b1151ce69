/*
 * Combines the device meta provider with the directory service listener role. setDirectoryService
 * connects an implementation to the service that feeds it.
 */
package lu.ixtevo.pssu.common.client.middleware.manager;

import lu.ixtevo.pssu.common.client.middleware.connector.directory.IDirectoryService;
import lu.ixtevo.pssu.common.client.middleware.connector.directory.IDirectoryServiceListener;
import lu.ixtevo.pssu.common.client.middleware.provider.devicemeta.IDeviceMetaProvider;

public interface IDeviceMetaManager extends IDeviceMetaProvider, IDirectoryServiceListener {
    void setDirectoryService(IDirectoryService directoryService);
}
