package lu.ixtevo.pssu.androidclient.middleware.sensor;

import java.util.Date;

/**
 * One position of a device, as posted to the REST location collector (JSON body of
 * LocationRestCollectorServiceAPI.sendLocation).
 */
public class Location {
	private final String deviceId;
	private final Double latitude;
	private final Double longitude;
	private final Date date;
	private Double accuracy;
	private Double altitude;
	private Double heading;
	private Double speed;
	private String collectorId;
	private String pushLocationId;
	private Float batteryLevel;

	public Location(String deviceId, double latitude, double longitude, Date date) {
		this.deviceId = deviceId;
		this.latitude = latitude;
		this.longitude = longitude;
		this.date = date;
	}

	public void setAccuracy(double accuracy) {
		this.accuracy = accuracy;
	}

	public void setAltitude(double altitude) {
		this.altitude = altitude;
	}

	public void setHeading(double heading) {
		this.heading = heading;
	}

	public void setSpeed(double speed) {
		this.speed = speed;
	}

	public void setCollectorId(String collectorId) {
		this.collectorId = collectorId;
	}

	public void setPushLocationId(String pushLocationId) {
		this.pushLocationId = pushLocationId;
	}

	public void setBatteryLevel(Float batteryLevel) {
		this.batteryLevel = batteryLevel;
	}
}
