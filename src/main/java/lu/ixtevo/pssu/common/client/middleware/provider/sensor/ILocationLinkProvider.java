package lu.ixtevo.pssu.common.client.middleware.provider.sensor;

import java.util.Set;

/**
 * Implemented by modules that provide various types of data on sensors.
 * 
 * Allows to get association between location devices (e.g. GPS or mobile handset) and other devices (e.g. light bulb).
 */
public interface ILocationLinkProvider {

	Set<String> getLocationDeviceIds();
	
	/**
	 * Looks up from a location device to the devices linked to it.
	 */
	Set<String> getLinkedDevicesForLocationDevice(String locationDeviceId);

	/**
	 * Reverse lookup: from any device to the location device linked to it.
	 */
	String getLinkedLocationDevice(String deviceId);
	
	void addLocationLinkListener(ILocationLinkListener locationLinkListener);

	void removeLocationLinkListener(ILocationLinkListener locationLinkListener);
	
}
