package lu.ixtevo.pssu.androidclient.utils.location;

import java.util.List;

import org.osmdroid.api.IGeoPoint;
import org.osmdroid.util.GeoPoint;

/**
 * Bounds a set of points with a circle built from their latitude/longitude bounding box.
 */
public class CircleApproximator {

    public static final double EARTH_RADIUS_IN_M = 6371_000D;

    public static final double EARTH_DIAMETER_IN_M = EARTH_RADIUS_IN_M * 2;

    /**
     * Equals 2 * 6,371,000 * PI, about 40,030,174 m.
     */
    public static final double EARTH_CIRCUMFERENCE_IN_M = EARTH_DIAMETER_IN_M * Math.PI;

    /**
     * Approximates a circle for a polygon given by the passed points, using the bounding box
     * of the points. The center is the middle of the bounding box and the radius is the larger
     * of the latitude and longitude segment lengths.
     * Note: Angles on a sphere are expressed in degrees, not radians.
     *
     * @param points The GeoPoints (latitude, longitude pair instances)
     * @return a Circle instance with center and radius in meters
     */
    public static Circle approximateCircleWithPolygon(final List<GeoPoint> points) {
        // Seeding from the first point keeps min and max inside the data; an empty list throws
        // IndexOutOfBoundsException here.
        double latMin = points.get(0).getLatitude();
        double latMax = points.get(0).getLatitude();
        double lngMin = points.get(0).getLongitude();
        double lngMax = points.get(0).getLongitude();
        for (IGeoPoint gp : points) {
            if (latMin > gp.getLatitude()) {
                latMin = gp.getLatitude();
            }
            if (latMax < gp.getLatitude()) {
                latMax = gp.getLatitude();
            }
            if (lngMin > gp.getLongitude()) {
                lngMin = gp.getLongitude();
            }
            if (lngMax < gp.getLongitude()) {
                lngMax = gp.getLongitude();
            }
        }
        final double diameterLat = calculateLatSegmentInM(latMin, latMax);
        final double diameterLng = calculateLngSegmentInM(lngMin, lngMax);
        // The larger of the two spans becomes the radius, so the circle covers the box in both
        // directions.
        final double radius = diameterLat > diameterLng ? diameterLat : diameterLng;
        // The center is the box midpoint, which need not be the vertex mean.
        final Circle circle = new Circle(((latMax + latMin) / 2), ((lngMax + lngMin) / 2), radius);
        return circle;
    }

    private static double calculateLatSegmentInM(double latMin, double latMax) {
        return Math.abs(latMax - latMin) * EARTH_CIRCUMFERENCE_IN_M / 360;
    }

    private static double calculateLngSegmentInM(double lngMin, double lngMax) {
        // A 1 degree span gives 40,030,174 / 360, about 111,195 m.
        return Math.abs(lngMax - lngMin) * EARTH_CIRCUMFERENCE_IN_M / 360;
    }

}
