package lu.ixtevo.pssu.sensorservice.dto;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import lu.ixtevo.pssu.common.dto.UnitId;
import lu.ixtevo.pssu.sensorservice.dto.eval.ProbeStatus;
import lu.ixtevo.pssu.sensorservice.dto.eval.Severity;

/**
 * DTO of the current state of a unit.
 */
public class DTOUnitReport {

	/**
	 * List of known device ids of the associated unit.
	 */
	private final Set<String> devices = new HashSet<String>();

	/**
	 * Unit display name.
	 */
	private String displayName;

	/**
	 * Unit email address.
	 */
	private String email;

	/** Flag indicating whether the unit is having a picture associated. */
	private boolean havingPicture = false;

	/** Date of last manual status of unit. */
	private Date lastManualStatusDate;

	/**
	 * Latest GPS location of the unit.
	 */
	private DTOLocationValue locationValue;

	/**
	 * Unit mobile phone number.
	 */
	private String mobilePhoneNumber;

	/** Flag indicating whether corresponding location value is pending or not. */
	private Boolean pending;

	/** Flag indicating whether or not the primary localization device is an Android device */
	private boolean primaryLocalisationDeviceOfTypeAndroidDevice = false;

	/** Flag indicating whether or not the unit has trace privacy. */
	private boolean tracePrivacy = false;

	/** Unit skype id. */
	private String skypeId;

	/** Unit subtype. */
	private String subtype;

	/** Unit id. */
	private UnitId unitId;

	/** Unit statuses. */
	private DtoUnitStatuses unitStatuses;

	/**
	 * current Worst severity computed from probes on all devices
	 */
	private Severity worstSeverity = Severity.NONE;

	/** Device with the worst severity */
	private String worstSeverityDevice;

	/**
	 * Creates a new instance of {@link DTOUnitReport}.
	 */
	public DTOUnitReport() {
		// nothing to do
	}

	/**
	 * Creates a new instance of {@link DTOUnitReport}.
	 * 
	 * @param unitId
	 *            id to be used for the created DTO
	 */
	public DTOUnitReport(final UnitId unitId) {
		// Only the id is set. worstSeverity starts at NONE, devices is empty, the flags are false
		// and everything else is null.
		this.unitId = unitId;
	}

	/**
	 * Updates the unit summary with the given information about a new device of
	 * the unit.
	 * 
	 * @param deviceId
	 *            id of the added device
	 * @param severity
	 *            severity determined by evaluation for the new device, could be
	 *            null
	 */
	private void processNewDevice(final String deviceId, final Severity severity) {
		// Added even when severity is null, so the device is recorded without affecting the worst
		// severity. The set ignores a duplicate id.
		devices.add(deviceId);
		if (severity != null) {
			// Starts from NONE. The pair is replaced only when exceeds returns true, so
			// worstSeverity and worstSeverityDevice change together here.
			if (severity.exceeds(worstSeverity)) {
				worstSeverity = severity;
				worstSeverityDevice = deviceId;
			}
		}
	}

	/**
	 * Returns the set of devices for this unit.
	 * 
	 * @return the devices
	 */
	public Set<String> getDevices() {
		// Returns the field itself. There is no setter, so callers add or remove devices through
		// this reference.
		return devices;
	}

	/**
	 * Returns the unit display name.
	 * 
	 * @return the display name
	 */
	public String getDisplayName() {
		return displayName;
	}

	/**
	 * Returns the email address.
	 * 
	 * @return the email address
	 */
	public String getEmail() {
		return email;
	}

	/**
	 * Returns the date of last manual status of unit.
	 * 
	 * @return the date of last manual status of unit
	 */
	public Date getLastManualStatusDate() {
		// Returned without copying. Changes to the Date show up in this report.
		return lastManualStatusDate;
	}

	/**
	 * Returns the locationValue.
	 * 
	 * @return the locationValue
	 */
	public DTOLocationValue getLocationValue() {
		// Returned as stored. Changes through the result alter this report.
		return locationValue;
	}

	/**
	 * Returns the mobile phone number.
	 * 
	 * @return the mobile phone number
	 */
	public String getMobilePhoneNumber() {
		return mobilePhoneNumber;
	}

	/**
	 * Returns the pending of the associated GPS value.
	 * 
	 * @return pending value
	 */
	public Boolean getPending() {
		// Held separately from the pending flag in locationValue. Neither is derived from the
		// other here.
		return pending;
	}

	/**
	 * Returns the skypeId.
	 * 
	 * @return the skypeId
	 */
	public String getSkypeId() {
		return skypeId;
	}

	/**
	 * subtype of unit
	 * 
	 * @return subtype
	 */
	public String getSubtype() {
		return subtype;
	}

	/**
	 * Returns the unit id.
	 * 
	 * @return the unit id
	 */
	public UnitId getUnitId() {
		return unitId;
	}

	/**
	 * Returns the unitStatuses.
	 * 
	 * @return the unitStatuses
	 */
	public DtoUnitStatuses getUnitStatuses() {
		return unitStatuses;
	}

	/**
	 * current Worst severity computed from probes on all devices
	 * 
	 * @return the worstSeverity
	 */
	public Severity getWorstSeverity() {
		// NONE until a processed device's severity exceeds it, or until setWorstSeverity is
		// called.
		return worstSeverity;
	}

	/**
	 * Worst Severity Device.
	 * 
	 * @return the worstSeverityDevice
	 */
	public String getWorstSeverityDevice() {
		return worstSeverityDevice;
	}

	/**
	 * Returns the havingPicture.
	 * 
	 * @return the havingPicture
	 */
	public boolean isHavingPicture() {
		return havingPicture;
	}

	/**
	 * Flag indicating whether or not the primary localisation device is of type
	 * Android Device.
	 * 
	 * @return the primaryLocalisationDeviceOfTypeAndroidDevice
	 */
	public boolean isPrimaryLocalisationDeviceOfTypeAndroidDevice() {
		return primaryLocalisationDeviceOfTypeAndroidDevice;
	}

	/**
	 * Returns the tracePrivacy.
	 * 
	 * @return the tracePrivacy
	 */
	public boolean isTracePrivacy() {
		return tracePrivacy;
	}

	/**
	 * Updates the unit summary with the given information about a new device of
	 * the unit.
	 * 
	 * @param deviceId
	 *            id of the added device
	 * @param probeStatus
	 *            ProbeStatus, that is determined by evaluation for the new device, could be
	 *            null
	 */
	public void processNewDevice(String deviceId, ProbeStatus probeStatus) {
		// A null status only adds the device id to devices, like a null severity in the private
		// overload.
		if (probeStatus != null) {
			// Calls the private overload that takes a Severity. A literal null second argument to
			// processNewDevice would not compile, since both overloads accept it.
			processNewDevice(deviceId, probeStatus.getSeverity());
		} else {
			devices.add(deviceId);
		}
	}

	/**
	 * Sets the display name.
	 * 
	 * @param displayName
	 *            the display name to set
	 */
	public void setDisplayName(final String displayName) {
		this.displayName = displayName;
	}

	/**
	 * Sets the email address.
	 * 
	 * @param email
	 *            the email to set
	 */
	public void setEmail(final String email) {
		this.email = email;
	}

	/**
	 * Sets the havingPicture.
	 * 
	 * @param havingPicture
	 *            the havingPicture to set
	 */
	public void setHavingPicture(final boolean havingPicture) {
		this.havingPicture = havingPicture;
	}

	/**
	 * Sets date of last manual status of unit.
	 * 
	 * @param lastManualStatusDate
	 *            date of last manual status of unit
	 */
	public void setLastManualStatusDate(final Date lastManualStatusDate) {
		// Stores the caller's Date itself, so later changes to it show up here.
		this.lastManualStatusDate = lastManualStatusDate;
	}

	/**
	 * Sets the locationValue
	 * 
	 * @param locationValue
	 *            the locationValue to set
	 */
	public void setLocationValue(final DTOLocationValue locationValue) {
		this.locationValue = locationValue;
	}

	/**
	 * Sets the mobile phone number.
	 * 
	 * @param mobilePhoneNumber
	 *            the mobile phone number to set
	 */
	public void setMobilePhoneNumber(final String mobilePhoneNumber) {
		this.mobilePhoneNumber = mobilePhoneNumber;
	}

	/**
	 * Sets the pending of the associated GPS value.
	 * 
	 * @param pending
	 *            the pending of the associated GPS value.
	 */
	public void setPending(final Boolean pending) {
		this.pending = pending;
	}

	/**
	 * Sets the PrimaryLocalisationDeviceOfTypeAndroidDevice.
	 * 
	 * @param primaryLocalisationDeviceOfTypeAndroidDevice
	 *            the primaryLocalisationDeviceOfTypeAndroidDevice to set
	 */
	public void setPrimaryLocalisationDeviceOfTypeAndroidDevice(final boolean primaryLocalisationDeviceOfTypeAndroidDevice) {
		this.primaryLocalisationDeviceOfTypeAndroidDevice = primaryLocalisationDeviceOfTypeAndroidDevice;
	}

	/**
	 * Sets the skypeId.
	 * 
	 * @param skypeId
	 *            the skypeId to set
	 */
	public void setSkypeId(final String skypeId) {
		this.skypeId = skypeId;
	}

	/**
	 * subtype of unit
	 * 
	 * @param subtype
	 *            the subtype to set
	 */
	public void setSubtype(final String subtype) {
		this.subtype = subtype;
	}

	/**
	 * Sets the tracePrivacy.
	 * 
	 * @param tracePrivacy
	 *            the tracePrivacy to set
	 */
	public void setTracePrivacy(final boolean tracePrivacy) {
		this.tracePrivacy = tracePrivacy;
	}

	/**
	 * Sets the unit id.
	 * 
	 * @param unitId
	 *            the unit id to set
	 */
	public void setUnitId(final UnitId unitId) {
		this.unitId = unitId;
	}

	/**
	 * Sets the unitStatuses.
	 * 
	 * @param unitStatuses
	 *            the unitStatuses to set
	 */
	public void setUnitStatuses(final DtoUnitStatuses unitStatuses) {
		this.unitStatuses = unitStatuses;
	}

	/**
	 * Sets the current Worst severity computed from probes on all devices.
	 * 
	 * @param worstSeverity
	 *            current Worst severity computed from probes on all devices
	 */
	public void setWorstSeverity(final Severity worstSeverity) {
		// Set directly, without a device. worstSeverityDevice is not updated to match.
		this.worstSeverity = worstSeverity;
	}

	/**
	 * Sets the worstSeverityDevice.
	 * 
	 * @param worstSeverityDevice
	 *            the worstSeverityDevice to set
	 */
	public void setWorstSeverityDevice(final String worstSeverityDevice) {
		this.worstSeverityDevice = worstSeverityDevice;
	}

	@Override
	public String toString() {
		return "DTOUnitReport [devices=" + devices + ", displayName=" + displayName + ", email=" + email + ", locationValue=" + locationValue
				+ ", mobilePhoneNumber=" + mobilePhoneNumber + ", pending=" + pending + ", primaryLocalisationDeviceOfTypeAndroidDevice="
				+ primaryLocalisationDeviceOfTypeAndroidDevice + ", tracePrivacy=" + tracePrivacy + ", skypeId=" + skypeId + ", subtype=" + subtype
				+ ", unitId=" + unitId + ", unitStatuses=" + unitStatuses + ", worstSeverity=" + worstSeverity + ", worstSeverityDevice="
				+ worstSeverityDevice + ", havingPicture=" + havingPicture + ", lastManualStatusDate=" + lastManualStatusDate + "]";
	}

}
