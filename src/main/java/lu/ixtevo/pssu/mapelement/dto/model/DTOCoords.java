/*
 * Holds a latitude, longitude and optional altitude as nullable Double values, with value equality
 * over all three. Two points are equal only when each field is null in both or equal by
 * Double.equals, and the two-argument constructor leaves altitude null.
 */
package lu.ixtevo.pssu.mapelement.dto.model;

public class DTOCoords {

	private Double lat;
	private Double lng;
	private Double alt;

	public DTOCoords() {
		super();
		// needed for JSON deserialization
	}

	public DTOCoords(Double latitude, Double longitude) {
		this();

		lat = latitude;
		lng = longitude;
	}

	public DTOCoords(Double latitude, Double longitude, Double altitude) {
		this();

		lat = latitude;
		lng = longitude;
		alt = altitude;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		DTOCoords other = (DTOCoords) obj;
		// Double.equals compares bit patterns, so 0.0 and -0.0 differ and NaN equals NaN, unlike
		// the == operator.
		if (alt == null) {
			if (other.alt != null)
				return false;
		} else if (!alt.equals(other.alt))
			return false;
		if (lat == null) {
			if (other.lat != null)
				return false;
		} else if (!lat.equals(other.lat))
			return false;
		if (lng == null) {
			if (other.lng != null)
				return false;
		} else if (!lng.equals(other.lng))
			return false;
		return true;
	}

	public Double getAlt() {
		return alt;
	}

	public Double getLat() {
		return lat;
	}

	public Double getLng() {
		return lng;
	}

	@Override
	public int hashCode() {
		// Combines the same three fields as equals, in the same order, so equal objects hash
		// alike; a null field adds 0, so all-null coordinates give 31 * 31 * 31 = 29791.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((alt == null) ? 0 : alt.hashCode());
		result = prime * result + ((lat == null) ? 0 : lat.hashCode());
		result = prime * result + ((lng == null) ? 0 : lng.hashCode());
		return result;
	}

	public void setAlt(Double alt) {
		this.alt = alt;
	}

	public void setLat(Double lat) {
		this.lat = lat;
	}

	public void setLng(Double lng) {
		this.lng = lng;
	}

}
