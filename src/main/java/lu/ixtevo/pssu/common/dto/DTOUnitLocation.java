/*
 * Carries one reported position of a unit: the mission, middleware and collecting device that
 * reported it, the time, the latitude/longitude/altitude triple and a location status. The time is
 * the one field that is copied on the way in and out: the constructor, setter and getter each make
 * a new Date. Later changes to a caller's Date object therefore do not reach the stored time.
 */
package lu.ixtevo.pssu.common.dto;

import java.util.Date;

import lu.ixtevo.pssu.common.enums.LocationStatus;

/**
 * A unit location as reported by a collection device
 */
public class DTOUnitLocation {
	private Date time;
	/**
	 * Stored by reference; UnitId has its own setters, so changes made to that object later show
	 * up here.
	 */
	private UnitId unitId;
	private String missionId;
	private String middlewareId;
	private String collectingDeviceId;
	/**
	 * Coordinates are plain doubles with no range check; an instance from the no-argument
	 * constructor has 0.0 for all three.
	 */
	private double latitude;
	private double longitude;
	private double altitude;
	private LocationStatus locationStatus;

	public DTOUnitLocation() {
	}

	public DTOUnitLocation(final UnitId unitId,final String missionId,final String middlewareId,final LocationStatus locationStatus, final String collectingDeviceId, final Date time,
			final double latitude, final double longitude, final double altitude) {
		super();
		this.unitId = unitId;
		this.missionId = missionId;
		this.middlewareId = middlewareId;
		this.collectingDeviceId = collectingDeviceId;
		// Routed through setTime so the incoming Date is copied rather than shared, and a null
		// time stays null.
		setTime(time);
		this.latitude = latitude;
		this.longitude = longitude;
		this.altitude = altitude;
		this.locationStatus = locationStatus;
	}

	public double getAltitude() {
		return altitude;
	}

	public String getCollectingDeviceId() {
		return collectingDeviceId;
	}

	public double getLatitude() {
		return latitude;
	}

	public LocationStatus getLocationStatus() {
		return locationStatus;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getMiddlewareId() {
		return middlewareId;
	}

	public String getMissionId() {
		return missionId;
	}

	public Date getTime() {
		// Returns a fresh copy on each call, so changing the returned Date leaves this object
		// unchanged.
		return time==null?null:new Date(time.getTime());
	}


	public UnitId getUnitId() {
		return unitId;
	}

	public void setAltitude(final double altitude) {
		this.altitude = altitude;
	}

	public void setCollectingDeviceId(final String collectingDeviceId) {
		this.collectingDeviceId = collectingDeviceId;
	}

	public void setLatitude(final double latitude) {
		this.latitude = latitude;
	}

	public void setLocationStatus(final LocationStatus locationStatus) {
		this.locationStatus = locationStatus;
	}

	public void setLongitude(final double longitude) {
		this.longitude = longitude;
	}

	public void setMiddlewareId(final String middlewareId) {
		this.middlewareId = middlewareId;
	}

	public void setMissionId(final String missionId) {
		this.missionId = missionId;
	}

	public void setTime(final Date time) {
		this.time = time==null?null:new Date(time.getTime());
	}

	public void setUnitId(final UnitId unitId) {
		this.unitId = unitId;
	}

}
