package lu.ixtevo.pssu.common.geo;

/**
 * A vertex or center of a zone, in degrees.
 */
public class Point implements ILocationValue {
	private Double lat;
	private Double lng;

	public Point(double lat, double lng) {
		this.lat = lat;
		this.lng = lng;
	}

	@Override
	public Double getLat() {
		return lat;
	}

	@Override
	public Double getLng() {
		return lng;
	}

	@Override
	public void setLat(Double lat) {
		this.lat = lat;
	}

	@Override
	public void setLng(Double lng) {
		this.lng = lng;
	}
}
