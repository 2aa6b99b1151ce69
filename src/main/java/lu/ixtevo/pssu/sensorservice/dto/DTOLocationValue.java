package lu.ixtevo.pssu.sensorservice.dto;

import java.util.Date;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import lu.ixtevo.pssu.common.enums.LocationMode;
import lu.ixtevo.pssu.common.enums.LocationStatus;
import lu.ixtevo.pssu.common.geo.ILocationValue;

/**
 * GPS Location value of unit.
 */
@XmlRootElement(name = "LocationValue")
public class DTOLocationValue implements ILocationValue {

    /** Accuracy of associated GPS location. */
    private Double accuracyInMeters;
    
    /** Flag indicating whether corresponding location value is pending or not. */
    private Boolean pending;
    
    /** Unit Location Mode */
    private LocationMode locationMode = LocationMode.GPS;

    /** Time of sensor value. */
    private Date time;

 /**
     * Altitude at the time of sensor value.
     */
    private Double altitude;

    /**
     * Heading at the time of the sensor value.
     */
    private Double heading;

    /**
     * Speed at the time of the sensor value.
     */
    private Double speed;

    /** Latitude of GPS location. */
    private Double lat;

    /** Longitude of GPS location. */
    private Double lng;
    
    /** Geo Fencing Status at the time of the sensor value. */
    private LocationStatus geoFencingStatus;

    /**
     * Creates a new instance of {@link DTOLocationValue}.
     */
    public DTOLocationValue() {
    }

    /**
     * Creates a new instance of {@link DTOLocationValue}.
     * 
     * @param date Date of location update
     * @param latitude Latitude of updated location
     * @param longitude Longitude of updated location
     */
    public DTOLocationValue(final Date date, final double latitude, final double longitude) {
        // this() leaves locationMode at GPS. Every field not assigned below stays null.
        this();

        if (date == null) {
            this.time = null;
        } else {
            // Copies the Date, so later changes to the caller's object do not alter this value. A
            // null date stays null.
            this.time = new Date(date.getTime());
        }
        // The primitive doubles are boxed here, so lat and lng are never null after a constructor.
        // Through setLat and setLng they can be null.
        this.lat = latitude;
        this.lng = longitude;
    }

    /**
     * Creates a new instance of {@link DTOLocationValue}.
     * 
     * @param date Date of location update
     * @param latitude Latitude of updated location
     * @param longitude Longitude of updated location
     * @param altitude Altitude at the time of location update
     * @param heading Heading at the time of location update
     * @param speed Speed at the time of location update
     * @param geoFencingStatus Geo Fencing Status.
     */
    public DTOLocationValue(final Date date, final double latitude, final double longitude, final Double altitude,
            final Double heading, final Double speed, final LocationStatus geoFencingStatus) {
        // Chains through the four-argument constructor, so time, lat, lng and geoFencingStatus are
        // set before altitude, heading and speed.
        this(date, latitude, longitude, geoFencingStatus);
        this.altitude = altitude;
        this.heading = heading;
        this.speed = speed;
    }

	/**
     * Creates a new instance of {@link DTOLocationValue}.
     * 
     * @param date Date of location update
     * @param latitude Latitude of updated location
     * @param longitude Longitude of updated location
     * @param altitude Altitude at the time of location update
     * @param heading Heading at the time of location update
     * @param speed Speed at the time of location update
     * @param geoFencingStatus Geo Fencing Status.
     * @param locationMode Location Mode.
     */
    public DTOLocationValue(final Date date, final double latitude, final double longitude, final Double altitude,
            final Double heading, final Double speed, final LocationStatus geoFencingStatus,
            final LocationMode locationMode) {
        this(date, latitude, longitude, altitude, heading, speed, geoFencingStatus);
        // Assigned after the chain and overrides the GPS default. A null argument is stored as
        // null.
        this.locationMode = locationMode;
    }

    /**
     * Creates a new instance of {@link DTOLocationValue}.
     * 
     * @param date Date of location update
     * @param latitude Latitude of updated location
     * @param longitude Longitude of updated location
     * @param geoFencingStatus Geo Fencing Status.
     */
    public DTOLocationValue(final Date date, final double latitude, final double longitude,
            final LocationStatus geoFencingStatus) {
        this(date, latitude, longitude);
        this.geoFencingStatus = geoFencingStatus;
    }

	/**
     * Creates a new instance of {@link DTOLocationValue}.
     * 
     * @param date Date of location update
     * @param latitude Latitude of updated location
     * @param longitude Longitude of updated location
     * @param geoFencingStatus Geo Fencing Status.
     * @param locationMode Location Mode.
     */
    public DTOLocationValue(final Date date, final double latitude, final double longitude,
            final LocationStatus geoFencingStatus, final LocationMode locationMode) {
        this(date, latitude, longitude, geoFencingStatus);
        // Overrides the GPS default left by the chained constructors. Null is stored as given.
        this.locationMode = locationMode;
    }


    /**
     * Returns accuracy in meters of associated GPS value.
     * 
     * @return accuracy in meters
     */
    public Double getAccuracyInMeters() {
        return accuracyInMeters;
    }

    /**
     * Returns the altitude of the associated GPS value.
     * 
     * @return altitude value
     */
    public Double getAltitude() {
        return altitude;
    }

    /**
     * Returns the geo fencing status.
     * 
     * @return the geo fencing status.
     */
    public LocationStatus getGeoFencingStatus() {
        return geoFencingStatus;
    }

    /**
     * Returns the heading of the associated GPS value.
     * 
     * @return heading value
     */
    public Double getHeading() {
        return heading;
    }

    @Override
    public Double getLat() {
        return lat;
    }

    @Override
    public Double getLng() {
        return lng;
    }

    /**
     * @return the locationMode
     */
    public LocationMode getLocationMode() {
        return locationMode;
    }

	/**
     * Returns the pending of the associated GPS value.
     * 
     * @return pending value
     */
    public Boolean getPending() {
		return pending;
	}

    /**
     * Returns the speed of the associated GPS value.
     * 
     * @return speed value
     */
    public Double getSpeed() {
        return speed;
    }

    /**
     * Time of location value update.
     * 
     * @return time of location value update
     */
    public Date getTime() {
        if (time == null) {
            return null;
        } else {
            // Returns a copy, so callers cannot change the stored time through the result.
            return new Date(time.getTime());
        }
    }

    /**
     * Sets the accuracy in meters.
     * 
     * @param accuracyInMeters
     *            accuracy in meters
     */
    @XmlAttribute(name = "accuracyInMeters", required = false)
    public void setAccuracyInMeters(final Double accuracyInMeters) {
        this.accuracyInMeters = accuracyInMeters;
    }

    /**
     * Sets altitude of associated GPS value.
     * 
     * @param altitude
     *            altitude value
     */
    @XmlAttribute(name = "alt", required = false)
    public void setAltitude(final Double altitude) {
        this.altitude = altitude;
    }

    /**
     * Sets the geo fencing status of the associated GPS value.
     * 
     * @param geoFencingStatus
     *            the geo fencing status of the associated GPS value.
     */
    @XmlAttribute(name = "geoFencingStatus", required = false)
    public void setGeoFencingStatus(final LocationStatus geoFencingStatus) {
        this.geoFencingStatus = geoFencingStatus;
    }

    /**
     * Sets the heading of the associated GPS value.
     * 
     * @param heading
     *            the heading of the associated GPS value.
     */
    @XmlAttribute(name = "hdg", required = false)
    public void setHeading(final Double heading) {
        this.heading = heading;
    }

    @Override
    @XmlAttribute(name = "lat", required = true)
    public void setLat(final Double lat) {
        // Accepts null, unlike the constructors, which always set a value.
        this.lat = lat;
    }

	@Override
	@XmlAttribute(name = "lng", required = true)
    public void setLng(final Double lng) {
        this.lng = lng;
    }

    /**
     * @param locationMode
     *            the locationMode to set
     */
    @XmlAttribute(name = "locationMode", required = false)
    public void setLocationMode(final LocationMode locationMode) {
        // Null is stored as given and replaces the GPS default.
        this.locationMode = locationMode;
    }

    /**
     * Sets the pending of the associated GPS value.
     * 
     * @param pending
     *            the pending of the associated GPS value.
     */
    @XmlAttribute(name = "pending", required = true)
    public void setPending(Boolean pending) {
		// No constructor sets pending, so it stays null until this setter runs, even though the
		// attribute is marked required.
		this.pending = pending;
	}

    /**
     * Sets the speed of the associated GPS value.
     * 
     * @param speed
     *            the speed of the associated GPS value.
     */
    @XmlAttribute(name = "spd", required = false)
    public void setSpeed(final Double speed) {
        this.speed = speed;
    }

    /**
     * Sets time of sensor value.
     * 
     * @param date
     *            time
     */
    @XmlAttribute(name = "time", required = true)
    public void setTime(final Date date) {
        if (date == null) {
            this.time = null;
        } else {
            // Same copy as in the constructor, so the stored time never shares a Date with the
            // caller.
            this.time = new Date(date.getTime());
        }
    }

    @Override
    public String toString() {
        return "DTOLocationValue [accuracyInMeters=" + accuracyInMeters + ", altitude=" + altitude
                + ", geoFencingStatus=" + geoFencingStatus + ", Unit Location Mode=" + locationMode
                + ", heading=" + heading + ", lat=" + lat + ", lng=" + lng + ", pending=" + pending + ", speed=" + speed + ", time="
                + time + "]";
    }

}
