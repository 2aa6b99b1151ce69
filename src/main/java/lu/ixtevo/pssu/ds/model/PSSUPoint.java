/*
 * Holds one coordinate as boxed latitude, longitude and an optional altitude, and writes it as a
 * comma-separated KML coordinate tuple.
 */
package lu.ixtevo.pssu.ds.model;

public class PSSUPoint {
	private Double altitude;
	private Double latitude;
	private Double longitude;

	public PSSUPoint() {
	}

	/**
	 * Altitude stays null here, so toKMLString writes only two values.
	 */
	public PSSUPoint(Double latitude, Double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public Double getAltitude() {
		return altitude;
	}

	public Double getLatitude() {
		return latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setAltitude(Double altitude) {
		this.altitude = altitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	/**
	 * Export to a KML String
	 * 
	 * @return The string
	 */
	public String toKMLString() {
		// Output is latitude,longitude followed by one trailing space, for example 49.6 and 6.1
		// give "49.6,6.1 ", so tuples can be joined directly.
		StringBuilder stringBuilder = new StringBuilder();

		stringBuilder.append(Double.toString(latitude));
		stringBuilder.append(",");
		stringBuilder.append(Double.toString(longitude));

		// Altitude is added only when it is set; with 3.0 the example becomes "49.6,6.1,3.0 ".
		if (altitude != null) {
			stringBuilder.append(",");
			stringBuilder.append(Double.toString(altitude));
		}

		stringBuilder.append(" ");
		return stringBuilder.toString();
	}

	@Override
	public String toString() {
		return "PSSUPoint [altitude=" + altitude + ", latitude=" + latitude + ", longitude=" + longitude + "]";
	}
}
