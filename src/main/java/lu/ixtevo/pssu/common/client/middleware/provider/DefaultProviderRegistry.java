/*
 * Holds one instance of each provider type behind the ProviderRegistry getters, filled in through
 * the matching setters. Nothing is created or checked here. Each getter returns null until its
 * setter is called, and each setter accepts null and replaces the previous instance without
 * notice. The fields are plain references with no synchronization.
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

public class DefaultProviderRegistry implements ProviderRegistry {

	/**
	 * Each field is independent; setting one provider neither touches nor checks the others.
	 */
	private IMapElementProvider mapElementProvider;
	private IEventProvider eventProvider;
	private IPictureProvider pictureProvider;
	private IVideoProvider videoProvider;
	private ILocationProvider locationProvider;
	private IProbeProvider probeProvider;
	private IUnitProvider unitProvider;
	private ILocationLinkProvider locationLinkProvider;
	private IThresholdProvider thresholdProvider;
	private IDeviceMetaProvider deviceMetaProvider;

	
	/**
	 * Returns the last value passed to setMapElementProvider, or null if none was set.
	 */
	@Override
	public IMapElementProvider getMapElementProvider() {
		return mapElementProvider;
	}

	public void setMapElementProvider(IMapElementProvider mapElementProvider) {
		this.mapElementProvider = mapElementProvider;
	}

	@Override
	public IEventProvider getEventProvider() {
		return eventProvider;
	}

	public void setEventProvider(IEventProvider eventProvider) {
		this.eventProvider = eventProvider;
	}

	@Override
	public IPictureProvider getPictureProvider() {
		return pictureProvider;
	}

	public void setPictureProvider(IPictureProvider pictureProvider) {
		this.pictureProvider = pictureProvider;
	}

	/**
	 * The getters return the stored reference itself, so every caller shares the same provider
	 * instance.
	 */
	@Override
	public IVideoProvider getVideoProvider() {
		return videoProvider;
	}

	public void setVideoProvider(IVideoProvider videoProvider) {
		this.videoProvider = videoProvider;
	}

	@Override
	public ILocationProvider getLocationProvider() {
		return locationProvider;
	}

	public void setLocationProvider(ILocationProvider locationProvider) {
		this.locationProvider = locationProvider;
	}

	@Override
	public IProbeProvider getProbeProvider() {
		return probeProvider;
	}

	public void setProbeProvider(IProbeProvider probeProvider) {
		this.probeProvider = probeProvider;
	}

	@Override
	public IUnitProvider getUnitProvider() {
		return unitProvider;
	}

	public void setUnitProvider(IUnitProvider unitProvider) {
		this.unitProvider = unitProvider;
	}

	@Override
	public ILocationLinkProvider getLocationLinkProvider() {
		return locationLinkProvider;
	}

	public void setLocationLinkProvider(ILocationLinkProvider locationLinkProvider) {
		this.locationLinkProvider = locationLinkProvider;
	}

	@Override
	public IThresholdProvider getThresholdProvider() {
		return thresholdProvider;
	}

	public void setThresholdProvider(IThresholdProvider thresholdProvider) {
		this.thresholdProvider = thresholdProvider;
	}

	@Override
	public IDeviceMetaProvider getDeviceMetaProvider() {
		return deviceMetaProvider;
	}

	/**
	 * As with every setter here, no one is told of the change; code that fetched the earlier
	 * provider keeps using it.
	 */
	public void setDeviceMetaProvider(IDeviceMetaProvider deviceMetaProvider) {
		this.deviceMetaProvider = deviceMetaProvider;
	}
}
