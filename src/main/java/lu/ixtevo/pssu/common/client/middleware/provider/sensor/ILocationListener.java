package lu.ixtevo.pssu.common.client.middleware.provider.sensor;

import lu.ixtevo.pssu.common.client.middleware.connector.ErrorType;

/**
 * Implemented by classes that wish to receive updates on location information for particular devices.
 */
public interface ILocationListener {
    /**
     * The given LocationData never has a null archive summary, because its constructor rejects
     * one.
     */
    void onLocationUpdate(String deviceId, LocationData locationData);

	void onCommunicationError(ErrorType errType);
}
