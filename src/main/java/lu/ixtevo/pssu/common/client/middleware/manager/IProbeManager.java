/*
 * Joins the probe provider contract with sensor and directory service callbacks, so one
 * implementation serves probe data while reacting to both services; the sensor service is handed
 * in through setSensorService.
 */
package lu.ixtevo.pssu.common.client.middleware.manager;

import lu.ixtevo.pssu.common.client.middleware.connector.directory.IDirectoryServiceListener;
import lu.ixtevo.pssu.common.client.middleware.connector.sensor.ISensorService;
import lu.ixtevo.pssu.common.client.middleware.connector.sensor.ISensorServiceListener;
import lu.ixtevo.pssu.common.client.middleware.provider.sensor.IProbeProvider;

public interface IProbeManager extends IProbeProvider, ISensorServiceListener, IDirectoryServiceListener {

  public void setSensorService(ISensorService sensorService);

}
