/*
 * Groups a unit's emergency, sensor and zone severities with a general severity. The no-argument
 * constructor sets all four to NONE, while the three-argument one derives the general severity
 * from the other three. Setters store values as given and never recompute the general severity.
 */
package lu.ixtevo.pssu.sensorservice.dto;

import lu.ixtevo.pssu.sensorservice.dto.eval.Severity;

public class DtoUnitStatuses {

	private Severity emergencyStatus;

	private Severity generalStatus;

	private Severity sensorStatus;

	private Severity zoneStatus;

	public DtoUnitStatuses() {
		super();
		this.emergencyStatus = Severity.NONE;
		this.generalStatus = Severity.NONE;
		this.sensorStatus = Severity.NONE;
		this.zoneStatus = Severity.NONE;
	}

	public DtoUnitStatuses(final Severity sensorStatus, final Severity zoneStatus, final Severity emergencyStatus) {
		super();
		this.sensorStatus = sensorStatus;
		this.zoneStatus = zoneStatus;
		this.emergencyStatus = emergencyStatus;
		// Gives CRITICAL if any input is CRITICAL, else WARNING only when the sensor is WARNING,
		// else NORMAL. For example, sensor NORMAL, zone WARNING and emergency NONE give NORMAL.
		this.generalStatus = ((emergencyStatus == Severity.CRITICAL) || (sensorStatus == Severity.CRITICAL)) || (this.zoneStatus == Severity.CRITICAL) ? Severity.CRITICAL : (sensorStatus == Severity.WARNING ? Severity.WARNING : Severity.NORMAL);
	}

	public Severity getEmergencyStatus() {
		return this.emergencyStatus;
	}

	public Severity getGeneralStatus() {
		return this.generalStatus;
	}

	public Severity getSensorStatus() {
		return this.sensorStatus;
	}

	public Severity getZoneStatus() {
		return this.zoneStatus;
	}

	public void setEmergencyStatus(final Severity emergencyStatus) {
		this.emergencyStatus = emergencyStatus;
	}

	/**
	 * Overrides the derived value; nothing checks it against the other three severities.
	 */
	public void setGeneralStatus(final Severity generalStatus) {
		this.generalStatus = generalStatus;
	}

	public void setSensorStatus(final Severity sensorStatus) {
		this.sensorStatus = sensorStatus;
	}

	public void setZoneStatus(final Severity zoneStatus) {
		this.zoneStatus = zoneStatus;
	}

	@Override
	public String toString() {
		return "DtoUnitStatuses [emergencyStatus=" + this.emergencyStatus + ", generalStatus=" + this.generalStatus + ", sensorStatus=" + this.sensorStatus + ", zoneStatus=" + this.zoneStatus + "]";
	}
}
