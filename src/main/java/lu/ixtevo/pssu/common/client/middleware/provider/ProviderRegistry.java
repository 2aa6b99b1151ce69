/*
 * Interface through which callers obtain one provider per area: device metadata, events, location
 * links, locations, map elements, pictures, probes, thresholds, units and videos. Implementations
 * decide how each provider is built and whether repeated calls hand back the same object, so
 * callers fetch providers here instead of constructing them.
 */
package lu.ixtevo.pssu.common.client.middleware.provider;

import lu.ixtevo.pssu.common.client.middleware.provider.camera.IPictureProvider;
import lu.ixtevo.pssu.common.client.middleware.provider.camera.IVideoProvider;
import lu.ixtevo.pssu.common.client.middleware.provider.devicemeta.IDeviceMetaProvider;
import lu.ixtevo.pssu.common.client.middleware.provider.event.IEventProvider;
import lu.ixtevo.pssu.common.client.middleware.provider.mapelement.IMapElementProvider;
import lu.ixtevo.pssu.common.client.middleware.provider.sensor.ILocationLinkProvider;
import lu.ixtevo.pssu.common.client.middleware.provider.sensor.ILocationProvider;
import lu.ixtevo.pssu.common.client.middleware.provider.sensor.IProbeProvider;
import lu.ixtevo.pssu.common.client.middleware.provider.threshold.IThresholdProvider;
import lu.ixtevo.pssu.common.client.middleware.provider.unit.IUnitProvider;

public interface ProviderRegistry {
	IDeviceMetaProvider getDeviceMetaProvider();

	IEventProvider getEventProvider();
	
	ILocationLinkProvider getLocationLinkProvider();
	
	ILocationProvider getLocationProvider();
	
	IMapElementProvider getMapElementProvider();
	
	/**
	 * Pictures and videos come from two separate providers, both defined in the camera package.
	 */
	IPictureProvider getPictureProvider();
    
    IProbeProvider getProbeProvider();
	
	IThresholdProvider getThresholdProvider();
	
    IUnitProvider getUnitProvider();
		
	IVideoProvider getVideoProvider();

}
