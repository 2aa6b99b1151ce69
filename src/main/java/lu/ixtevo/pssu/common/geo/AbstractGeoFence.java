/*
 * Common state and behaviour for the geofence classes: name, severity, location status and the
 * device and mission ids a fence applies to. The status decides which of the safe, unsafe or
 * neutral location predicates is true. mustBeEvaluated filters fences by device and mission before
 * any geometry is tested. Subclasses supply the shape test and finish the HTML description, which
 * this class leaves as an unclosed list.
 */
package lu.ixtevo.pssu.common.geo;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import lu.ixtevo.pssu.common.enums.LocationStatus;
import lu.ixtevo.pssu.common.enums.Severity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractGeoFence implements GeoFence {
	private final static Logger LOGGER = LoggerFactory.getLogger(AbstractGeoFence.class);

	/**
	 * Null when no ids were given, otherwise an unmodifiable view of the caller's set, so later
	 * changes to that set still show through.
	 */
	protected final Set<String> applicableDevicesIds;
	protected final Set<String> applicableMissionIds;
	private final String name;
	private final Severity severity;
	private final LocationStatus locationStatus;

	/**
	 * Leaves every field null, so a fence built this way matches no device or mission and reports
	 * no status.
	 */
	public AbstractGeoFence() {
		applicableDevicesIds = null;
		applicableMissionIds = null;
		name = null;
		severity = null;
		locationStatus = null;
	}

	public AbstractGeoFence(String name, Severity severity, LocationStatus locationStatus, Set<String> devicesIds,
			Set<String> missionsIds) {
		super();
		this.name = name;
		this.severity = severity;
		this.locationStatus = locationStatus;
		Set<String> nullMissionIds = null;

		if (devicesIds != null) {
			applicableDevicesIds = Collections.unmodifiableSet(devicesIds);
		} else {
			applicableDevicesIds = null;
		}
		applicableMissionIds = missionsIds != null ? Collections.unmodifiableSet(missionsIds) : nullMissionIds;
	}

	/**
	 * A device counts only if it is listed explicitly; a null set matches no device.
	 */
	private boolean deviceMustBeEvaluated(String deviceId) {
		return (applicableDevicesIds != null && applicableDevicesIds.contains(deviceId));
	}

	/**
	 * Opens a ul element and never closes it, so subclasses append their own items and the closing
	 * tag. Device and mission items are omitted when their sets are null or empty.
	 */
	@Override
	public String getHtmlString() {
		StringBuilder builder = new StringBuilder();
		builder.append("Type : ");
		builder.append(this.getClass().getSimpleName());
		builder.append("<ul><li>name : ");
		builder.append(getName());
		builder.append("</li>");
		builder.append("<li>Severity : ");
		builder.append(getSeverity());
		builder.append("</li>");
		builder.append("<li>Location Status : ");
		builder.append(getLocationStatus());
		builder.append("</li>");
		if (applicableDevicesIds != null && !applicableDevicesIds.isEmpty()) {
			builder.append("<li>Devices : ");
			for (String deviceId : applicableDevicesIds) {
				builder.append("[");
				builder.append(deviceId);
				builder.append("]");

			}
			builder.append("</li>");
		}
		if (applicableMissionIds != null && !applicableMissionIds.isEmpty()) {
			builder.append("<li>Missions : ");
			for (String missionId : applicableMissionIds) {
				builder.append("[");
				builder.append(missionId);
				builder.append("]");

			}
			builder.append("</li>");
		}
		return builder.toString();
	}

	@Override
	public LocationStatus getLocationStatus() {
		return locationStatus;
	}

	/**
	 * Returns a new empty mutable set rather than null when no missions were given, so callers can
	 * iterate without a null check.
	 */
	@Override
	public Set<String> getMissionIds() {
		if (applicableMissionIds == null) {
			return new HashSet<>();
		} else {
			return applicableMissionIds;
		}
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public Severity getSeverity() {
		return severity;
	}
	
	@Override
	public boolean isMemberOfMission(String missionId) {
		return (applicableMissionIds != null && applicableMissionIds.contains(missionId));
	}

	/**
	 * Comparing from the constant side makes a null status give false instead of throwing.
	 */
	@Override
	public boolean isNeutralLocation() {
		return LocationStatus.STATUS_NEUTRAL.equals(getLocationStatus());
	}

	@Override
	public boolean isSafeLocation() {
		return LocationStatus.STATUS_SAFE.equals(getLocationStatus());
	}

	@Override
	public boolean isUnsafeLocation() {
		return LocationStatus.STATUS_UNSAFE.equals(getLocationStatus());
	}

	/**
	 * Both the device and the mission must be listed. With devices {d1} and missions {m1}, (d1,
	 * m1) gives true, while (d1, m2) or (d2, m1) gives false.
	 */
	@Override
	public boolean mustBeEvaluated(String deviceId, String missionId) {
		if  (LOGGER.isTraceEnabled()) {
			LOGGER.trace("AbstractGeoFence: MustBeEvaluated device {}",deviceId);
			LOGGER.trace("AbstractGeoFence: MustBeEvaluated missionId {}",missionId);
		}
		
		boolean deviceMustBeEvaluated = deviceMustBeEvaluated(deviceId);
		boolean memberOfMission = isMemberOfMission(missionId);
		
		if  (LOGGER.isTraceEnabled()) {
			LOGGER.trace("AbstractGeoFence: deviceMustBeEvaluated {}",deviceMustBeEvaluated);
			LOGGER.trace("AbstractGeoFence: memberOfMission {}",memberOfMission);
		}
		
		return deviceMustBeEvaluated && memberOfMission;
	}

	@Override
	public String toString() {
		return "AbstractGeoFence [applicableDevicesIds=" + applicableDevicesIds + ", applicableMissionIds="
				+ applicableMissionIds + ", locationStatus=" + locationStatus + ", name=" + name + ", severity="
				+ severity + "]";
	}
	
	
}
