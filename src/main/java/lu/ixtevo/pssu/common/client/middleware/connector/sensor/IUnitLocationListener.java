/*
 * Callbacks for unit location tracking, reporting either an error type or a map of location data
 * keyed by string.
 */
package lu.ixtevo.pssu.common.client.middleware.connector.sensor;

import java.util.Map;

import lu.ixtevo.pssu.common.client.middleware.connector.ErrorType;
import lu.ixtevo.pssu.common.client.middleware.provider.sensor.LocationData;

public interface IUnitLocationListener {

    void onSensorServiceError(ErrorType error);

    void onUnitLocationUpdate(Map<String, LocationData> data);

}
