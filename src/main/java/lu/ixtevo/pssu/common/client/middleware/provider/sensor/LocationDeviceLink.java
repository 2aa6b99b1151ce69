/*
 * Value pair linking a source device id to a location device id; both are fixed at construction
 * and exposed only through getters.
 */
package lu.ixtevo.pssu.common.client.middleware.provider.sensor;

/**
 * Contains the association of a location device to another device (identified by sourceDeviceId).
 */
public class LocationDeviceLink {
	private String sourceDeviceId;
	private String localisationDeviceId;

	public LocationDeviceLink(
			String sourceDeviceId,
			String localisationDeviceId
	) {
		 // Only the source id is required; a null localisation id is stored as given.
		 if (sourceDeviceId == null) {
	            throw new IllegalArgumentException("Source device Id must not be null");
	        }
	        this.sourceDeviceId = sourceDeviceId;
			this.localisationDeviceId = localisationDeviceId;
	}

	public String getSourceDeviceId() {
		return sourceDeviceId;
	}
	
	public String getLocalisationDeviceId() {
		return localisationDeviceId;
	}
}
