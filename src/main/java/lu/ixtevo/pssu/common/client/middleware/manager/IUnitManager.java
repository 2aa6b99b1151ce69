/*
 * Joins the unit provider contract with directory and unit location callbacks, so one
 * implementation serves units while listening to both sources.
 */
package lu.ixtevo.pssu.common.client.middleware.manager;

import lu.ixtevo.pssu.common.client.middleware.connector.directory.IDirectoryService;
import lu.ixtevo.pssu.common.client.middleware.connector.directory.IDirectoryServiceListener;
import lu.ixtevo.pssu.common.client.middleware.connector.sensor.IUnitLocationListener;
import lu.ixtevo.pssu.common.client.middleware.connector.sensor.IUnitLocationService;
import lu.ixtevo.pssu.common.client.middleware.provider.unit.IUnitProvider;

public interface IUnitManager extends IUnitProvider, IDirectoryServiceListener, IUnitLocationListener {

  /**
   * Supplies the directory service whose unit events this manager listens to.
   */
  public void setDirectoryService(IDirectoryService directoryService);

  /**
   * Supplies the service that reports unit locations to this manager.
   */
  public void setUnitLocationService(IUnitLocationService unitLocationService);

}
