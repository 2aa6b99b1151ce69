/*
 * Holds a point as latitude, longitude and optional altitude in meters, each a nullable Double
 * mapped to an XML attribute.
 */
package lu.ixtevo.pssu.eventservice.dto.model;

import javax.xml.bind.annotation.XmlAttribute;

public class DTOLocation {

	private Double altitudeInMeters;

	private Double lat;

	private Double lng;

	public DTOLocation() {
		super();
	}

	/**
	 * Note the argument order: latitude, then longitude, then altitude.
	 */
	public DTOLocation(Double lat, Double lng, Double altitudeInMeters) {
		this.lat = lat;
		this.lng = lng;
		this.altitudeInMeters = altitudeInMeters;
	}

	public Double getAltitudeInMeters() {
		return altitudeInMeters;
	}

	public Double getLat() {
		return lat;
	}

	public Double getLng() {
		return lng;
	}

	@XmlAttribute( name = "altitudeInMeters", required = false )
	public void setAltitudeInMeters(Double altitudeInMeters) {
		this.altitudeInMeters = altitudeInMeters;
	}

	/**
	 * Required in XML, but boxed, so an unset value reads as null.
	 */
	@XmlAttribute( name = "lat", required = true )
	public void setLat(Double lat) {
		this.lat = lat;
	}

	@XmlAttribute( name = "lng", required = true )
	public void setLng(Double lng) {
		this.lng = lng;
	}

}
