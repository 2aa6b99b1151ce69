package lu.ixtevo.pssu.common.client.middleware.provider.sensor;

import lu.ixtevo.pssu.common.client.middleware.connector.ErrorType;

/**
 * Implemented by classes that wish to receive updates on sensor probe information for particular devices.
 */
public interface IProbeListener {
    /**
     * probeId names one probed property of the device, and probeData holds that property's archive
     * summary.
     */
    void onProbeUpdate(String deviceId, String probeId, ProbeData probeData);
	void onCommunicationError(ErrorType errType);
}
