/*
 * Immutable timestamped location sample: the time goes to ArchiveItem, the position is required,
 * and altitude, heading and speed are optional boxed values.
 */
package lu.ixtevo.pssu.common.client.middleware.provider.sensor;

import java.util.Date;

import lu.ixtevo.pssu.common.client.middleware.provider.ArchiveItem;
import lu.ixtevo.pssu.common.client.middleware.provider.GeoLocation2D;

/**
 * Object holding the geographical position, altitude, heading and speed of an object at a particular instant.
 */
public class LocationArchiveItem extends ArchiveItem {

    private final GeoLocation2D location;
    /**
     * Boxed Double, so a missing altitude, heading or speed can be stored as null.
     */
    private final Double altitude;
    private final Double heading;
    private final Double speed;

    public LocationArchiveItem(Date time, GeoLocation2D location, Double altitude, Double heading, Double speed) {
        super(time);
        // Only the position is checked here; a null location fails at once with
        // IllegalArgumentException, before any field is set.
        if (location == null) {
            throw new IllegalArgumentException("Invalid null location given");
        }
        this.location = location;
        this.altitude = altitude;
        this.heading = heading;
        this.speed = speed;
    }

    public GeoLocation2D getLocation() {
        return location;
    }

    public Double getAltitude() {
        return altitude;
    }

    public Double getHeading() {
        return heading;
    }

    public Double getSpeed() {
        return speed;
    }
}
