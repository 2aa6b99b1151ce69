/*
 * Deprecated pairing of the location link provider with the directory service listener role,
 * attached to its source through setDirectoryService.
 */
package lu.ixtevo.pssu.common.client.middleware.manager;

import lu.ixtevo.pssu.common.client.middleware.connector.directory.IDirectoryService;
import lu.ixtevo.pssu.common.client.middleware.connector.directory.IDirectoryServiceListener;
import lu.ixtevo.pssu.common.client.middleware.provider.sensor.ILocationLinkProvider;

@Deprecated
public interface ILocationLinkManager extends ILocationLinkProvider, IDirectoryServiceListener {
    void setDirectoryService(IDirectoryService directoryService);
}
