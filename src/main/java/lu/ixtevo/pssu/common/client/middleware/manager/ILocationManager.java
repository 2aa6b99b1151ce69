/*
 * Combines the location provider with the sensor service listener role; setSensorService attaches
 * an implementation to its source.
 */
package lu.ixtevo.pssu.common.client.middleware.manager;

import lu.ixtevo.pssu.common.client.middleware.connector.sensor.ISensorService;
import lu.ixtevo.pssu.common.client.middleware.connector.sensor.ISensorServiceListener;
import lu.ixtevo.pssu.common.client.middleware.provider.sensor.ILocationProvider;

public interface ILocationManager extends ILocationProvider,ISensorServiceListener {
    void setSensorService(ISensorService sensorService);
}
