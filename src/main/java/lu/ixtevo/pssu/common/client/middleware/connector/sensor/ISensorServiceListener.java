/*
 * Callbacks a sensor service delivers to its listeners: an error type, a map of updated sensors
 * keyed by string, or the ids of removed units.
 */
package lu.ixtevo.pssu.common.client.middleware.connector.sensor;

import java.util.List;
import java.util.Map;

import lu.ixtevo.pssu.common.client.middleware.connector.ErrorType;
import lu.ixtevo.pssu.common.client.middleware.provider.sensor.Sensor;

public interface ISensorServiceListener {

    void onSensorServiceError(ErrorType error);

    void onSensorsUpdated(Map<String, Sensor> sensors);

    void onSensorsRemoved(List<String> unitIds);
}
