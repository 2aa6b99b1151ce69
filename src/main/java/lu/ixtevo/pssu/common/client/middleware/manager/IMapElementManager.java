/*
 * Combines the map element provider with the map element service listener role;
 * setMapElementService attaches an implementation to its source.
 */
package lu.ixtevo.pssu.common.client.middleware.manager;

import lu.ixtevo.pssu.common.client.middleware.connector.mapelement.IMapElementService;
import lu.ixtevo.pssu.common.client.middleware.connector.mapelement.IMapElementServiceListener;
import lu.ixtevo.pssu.common.client.middleware.provider.mapelement.IMapElementProvider;

public interface IMapElementManager extends IMapElementProvider, IMapElementServiceListener {
    void setMapElementService(IMapElementService mapElementService);
}
