package lu.ixtevo.pssu.common.client.middleware.provider.sensor;

import lu.ixtevo.pssu.common.client.middleware.connector.ErrorType;

/**
 * Implemented by classes that wish to receive updates on association between location devices and other (sensor) devices.
 */
public interface ILocationLinkListener {
	/**
	 * The link's sourceDeviceId is never null, but its localisationDeviceId may be.
	 */
	void onLocationDeviceLinkUpdate(LocationDeviceLink locationDeviceLink);
	void onCommunicationError(ErrorType errType);
}
