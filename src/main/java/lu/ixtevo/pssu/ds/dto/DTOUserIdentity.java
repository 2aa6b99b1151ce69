/*
 * Carries a user's identity and profile data: names, mail, dates, blood type, country,
 * nationality, plus picture and enabled flags. Dates are copied on every get and set. Country is
 * trimmed, length-checked and upper-cased on input, and nationality is upper-cased. getUnitId
 * wraps the uid as a USER unit identifier.
 */
package lu.ixtevo.pssu.ds.dto;

import java.util.Date;

import javax.annotation.CheckForNull;

import lu.ixtevo.pssu.common.dto.UnitId;
import lu.ixtevo.pssu.common.enums.UnitType;
import lu.ixtevo.pssu.ds.resources.BloodTypeEnum;

public class DTOUserIdentity {

	private Date birthDate;
	private BloodTypeEnum bloodType;
	private String country;
	private String firstname;
	private String gender;
	private String jobTitle;
	private String lastname;
	private String localityName;
	private Date modifyTimestamp;
	private String nationality;
	private String organizationalUnitName;
	private String personalTitle;
	private String primaryMail;
	private String type;
	private String uid;
	/**
	 * Primitive flags always hold a value: no picture and enabled, unless set otherwise.
	 */
	private boolean hasPicture = false;
	private boolean userEnabled = true;
	
	/**
	 * Returns a copy, so changing the result does not change the stored birth date.
	 */
	public Date getBirthDate() {
		if (birthDate == null) {
			return null;
		} else {
			return new Date(birthDate.getTime());
		}
	}
	/**
	 * @return the bloodType
	 */
	public BloodTypeEnum getBloodType() {
		return bloodType;
	}
	/**
	 * Get the country.
	 *
	 * @return a validated 2 char ISO code, or null
	 */
	@CheckForNull
	public String getCountry() {
		// Returns null when unset; otherwise the stored code, upper-cased again on read.
		return (country != null) ? country.toUpperCase() : country;
	}
	public String getFirstname() {
		return firstname;
	}
	public String getGender() {
		return gender;
	}
	public boolean getHasPicture() {
		return hasPicture;
	}

	public String getJobTitle() {
		return jobTitle;
	}
	public String getLastname() {
		return lastname;
	}
	/**
	 * @return the localityName
	 */
	public String getLocalityName() {
		return localityName;
	}
	
	/**
	 * @return the modifyTimestamp
	 */
	public Date getModifyTimestamp() {
		if (modifyTimestamp == null) {
			return null;
		} else {
			return new Date(modifyTimestamp.getTime());
		}
	}
	public String getNationality() {
		return nationality;
	}
	public String getOrganizationalUnitName() {
		return organizationalUnitName;
	}
	public String getPersonalTitle() {
		return personalTitle;
	}
	public String getPrimaryMail() {
		return primaryMail;
	}
	public String getType() {
		return type;
	}
	public String getUid() {
		return uid;
	}
	
	/**
	 * Builds a new UnitId on every call from UnitType.USER and the current uid, which may be null.
	 */
	public UnitId getUnitId() {
		return new UnitId(UnitType.USER, getUid());
	}
	/**
	 * @return the userEnabled
	 */
	public boolean getUserEnabled() {
		return userEnabled;
	}
	
	/**
	 * @param birthDate the birthDate to set
	 */
	public void setBirthDate(Date birthDate) {
		if (birthDate == null) {
			this.birthDate = null;
		} else {
			this.birthDate = new Date(birthDate.getTime());
		}
	}
	
	/**
	 * @param bloodType the bloodType to set
	 */
	public void setBloodType(BloodTypeEnum bloodType) {
		this.bloodType = bloodType;
	}
	/**
	 * Set the country.
	 *
	 * @throws IllegalArgumentException If the passed string is not null and not a 2 char code
	 */
	public void setCountry(String country) throws IllegalArgumentException {
		// Only the trimmed length is checked, and before any assignment: " lu " is stored as "LU",
		// while "lux" or a blank string throws and leaves the previous value in place.
		if ((country != null) && (country.trim().length() != 2)) {
			throw new IllegalArgumentException("Country must be a 2 characters ISO code");
		}
		this.country = (country != null) ? country.trim().toUpperCase() : null;

	}
	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	/**
	 * @param hasPicture the hasPicture to set
	 */
	public void setHasPicture(boolean hasPicture) {
		this.hasPicture = hasPicture;
	}

	public void setJobTitle(String jobTitle) {
		this.jobTitle = jobTitle;
	}
	public void setLastname(String lastname) {
		this.lastname = lastname;
	}
	/**
	 * @param localityName the localityName to set
	 */
	public void setLocalityName(String localityName) {
		this.localityName = localityName;
	}
	/**
	 * @param modifyTimestamp the modifyTimestamp to set
	 */
	public void setModifyTimestamp(Date modifyTimestamp) {
		// Stores a copy, so later changes to the caller's Date do not reach this object.
		if (modifyTimestamp == null) {
			this.modifyTimestamp = null;
		} else {
			this.modifyTimestamp = new Date(modifyTimestamp.getTime());
		}
	}
	public void setNationality(String nationality) {
		// Upper-cased but neither trimmed nor length-checked, unlike country: "lu " becomes "LU ".
		this.nationality = (nationality != null) ? nationality.toUpperCase() : null;
	}
	public void setOrganizationalUnitName(String organizationalUnitName) {
		this.organizationalUnitName = organizationalUnitName;
	}
	public void setPersonalTitle(String personalTitle) {
		this.personalTitle = personalTitle;
	}
	public void setPrimaryMail(String primaryMail) {
		this.primaryMail = primaryMail;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	
	/**
	 * @param userEnabled the userEnabled to set
	 */
	public void setUserEnabled(boolean userEnabled) {
		this.userEnabled = userEnabled;
	}
	
	/**
	 * Dates print through Date.toString, and the value from getUnitId is not included.
	 */
	@Override
	public String toString() {
		return "DTOUserIdentity [modifyTimestamp=" + modifyTimestamp
				+ ", type=" + type + ", uid=" + uid + ", birthDate=" + birthDate + ", bloodType=" + bloodType
				+ ", country=" + country + ", firstname=" + firstname + ", gender=" + gender + ", hasPicture="
				+ hasPicture + ", jobTitle=" + jobTitle + ", organizationalUnitName=" + organizationalUnitName
				+ ", lastname=" + lastname + ", localityName=" + localityName + ", nationality=" + nationality
				+ ", personalTitle=" + personalTitle + ", primaryMail=" + primaryMail
				+ ", userEnabled=" + userEnabled + "]";
	}
}
