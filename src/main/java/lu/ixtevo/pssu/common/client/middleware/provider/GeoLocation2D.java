package lu.ixtevo.pssu.common.client.middleware.provider;

/**
 * A latitude/longitude pair in degrees.
 */
public class GeoLocation2D {

    private final double lat;
    private final double lng;

    public GeoLocation2D(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
