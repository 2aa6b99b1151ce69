package lu.ixtevo.pssu.androidclient.utils.location;

/**
 * A circle on the earth: center in degrees, radius in meters.
 */
public class Circle {

    public final double latitude;
    public final double longitude;
    public final double radius;

    public Circle(double latitude, double longitude, double radius) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
    }
}
