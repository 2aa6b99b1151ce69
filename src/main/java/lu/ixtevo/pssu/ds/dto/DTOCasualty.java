package lu.ixtevo.pssu.ds.dto;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lu.ixtevo.tools.quality.TypeSafe;

/**
 * DTO to store minimal information on a casualty.
 */
public class DTOCasualty {

	private Date birthDate;
	private Double coordLatitude;
	private Double coordLongitude;
	private String country;
	private String description;
	private String firstname;
	private String gender;
	/**
	 * Starts as an empty list so addInjuryScale works on a fresh DTO; setInjuryScale can replace
	 * it with any list, including null.
	 */
	private List<String> injuryScale = new ArrayList<>();
	private String language;
	private String lastname;
	private String medicalDetails;
	private String mission;
	private String mobile;
	private String nationality;
	private String precision;
	/**
	 * This is a primitive int, so an unset radius reads as 0, while unset coordinates read as
	 * null.
	 */
	private int radiusInMeters;
	private String uniqueId;

	public DTOCasualty() {

	}

	/**
	 * Only the names and mission are set; every other field keeps its default.
	 */
	public DTOCasualty(String firstname, String lastname, String mission) {
		super();
		this.firstname = firstname;
		this.lastname = lastname;
		this.mission = mission;
	}

	/**
	 * Adds to whatever list the field holds now, so after setInjuryScale it writes into the
	 * caller's list.
	 */
	public final void addInjuryScale(String injection) {
		TypeSafe.collectionAddNotNull(injuryScale, injection);
	}

	/**
	 * @return the birthDate
	 */
	public final Date getBirthDate() {
		// Returns a copy, so changing the returned Date leaves this DTO unchanged.
		return birthDate == null ? null : new Date(birthDate.getTime());
	}

	/**
	 * @return the coordLatitude
	 */
	public final Double getCoordLatitude() {
		return coordLatitude;
	}

	/**
	 * @return the coordLongitude
	 */
	public final Double getCoordLongitude() {
		return coordLongitude;
	}

	/**
	 * @return the country
	 */
	public String getCountry() {
		return country;
	}

	/**
	 * @return the description
	 */
	public final String getDescription() {
		return description;
	}

	/**
	 * @return the firstname
	 */
	public final String getFirstname() {
		return firstname;
	}

	/**
	 * @return the gender
	 */
	public final String getGender() {
		return gender;
	}

	/**
	 * @return the injuryScale
	 */
	public final List<String> getInjuryScale() {
		// Returns the live list, so changes made through it alter this DTO.
		return injuryScale;
	}

	/**
	 * @return the language
	 */
	public final String getLanguage() {
		return language;
	}

	/**
	 * @return the lastname
	 */
	public final String getLastname() {
		return lastname;
	}

	/**
	 * @return the medicalDetails
	 */
	public final String getMedicalDetails() {
		return medicalDetails;
	}

	/**
	 * @return the mission
	 */
	public final String getMission() {
		return mission;
	}

	/**
	 * @return the mobile
	 */
	public final String getMobile() {
		return mobile;
	}

	/**
	 * @return the nationality
	 */
	public final String getNationality() {
		return nationality;
	}

	/**
	 * @return the precision
	 */
	public final String getPrecision() {
		return precision;
	}

	/**
	 * @return the radiusInMeters
	 */
	public final int getRadiusInMeters() {
		return radiusInMeters;
	}

	/**
	 * @return the uniqueId
	 */
	public final String getUniqueId() {
		return uniqueId;
	}

	/**
	 * @param birthDate
	 *            the birthDate to set
	 */
	public final void setBirthDate(Date birthDate) {
		// Stores a copy, so later changes to the caller's Date do not reach this DTO; null clears
		// the field.
		if (birthDate == null) {
			this.birthDate = null;
		} else {
			this.birthDate = new Date(birthDate.getTime());
		}
	}

	/**
	 * @param coordLatitude
	 *            the coordLatitude to set
	 */
	public final void setCoordLatitude(Double coordLatitude) {
		this.coordLatitude = coordLatitude;
	}

	/**
	 * @param coordLongitude
	 *            the coordLongitude to set
	 */
	public final void setCoordLongitude(Double coordLongitude) {
		this.coordLongitude = coordLongitude;
	}

	/**
	 * @param country
	 *            the country to set
	 */
	public void setCountry(String country) {
		this.country = country;
	}

	/**
	 * @param description
	 *            the description to set
	 */
	public final void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @param firstname
	 *            the firstname to set
	 */
	public final void setFirstname(String firstname) {
		this.firstname = firstname;
	}

	/**
	 * @param gender
	 *            the gender to set
	 */
	public final void setGender(String gender) {
		this.gender = gender;
	}

	/**
	 * @param injuryScale
	 *            the injuryScale to set
	 */
	public final void setInjuryScale(List<String> injuryScale) {
		// Keeps the given reference without copying, so the caller and this DTO share one list.
		this.injuryScale = injuryScale;
	}

	/**
	 * @param language
	 *            the language to set
	 */
	public final void setLanguage(String language) {
		this.language = language;
	}

	/**
	 * @param lastname
	 *            the lastname to set
	 */
	public final void setLastname(String lastname) {
		this.lastname = lastname;
	}

	/**
	 * @param medicalDetails
	 *            the medicalDetails to set
	 */
	public final void setMedicalDetails(String medicalDetails) {
		this.medicalDetails = medicalDetails;
	}

	/**
	 * @param mission
	 *            the mission to set
	 */
	public final void setMission(String mission) {
		this.mission = mission;
	}

	/**
	 * @param mobile
	 *            the mobile to set
	 */
	public final void setMobile(String mobile) {
		this.mobile = mobile;
	}

	/**
	 * @param nationality
	 *            the nationality to set
	 */
	public final void setNationality(String nationality) {
		this.nationality = nationality;
	}

	/**
	 * @param precision
	 *            the precision to set
	 */
	public final void setPrecision(String precision) {
		this.precision = precision;
	}

	/**
	 * @param radiusInMeters
	 *            the radiusInMeters to set
	 */
	public final void setRadiusInMeters(int radiusInMeters) {
		this.radiusInMeters = radiusInMeters;
	}

	/**
	 * @param uniqueId
	 *            the uniqueId to set
	 */
	public final void setUniqueId(String uniqueId) {
		this.uniqueId = uniqueId;
	}

	@Override
	public String toString() {
		return "DTOCasualty [birthDate=" + birthDate + ", coordLatitude=" + coordLatitude + ", coordLongitude="
				+ coordLongitude + ", country=" + country + ", description=" + description + ", firstname=" + firstname
				+ ", gender=" + gender + ", injuryScale=" + injuryScale + ", language=" + language + ", lastname="
				+ lastname + ", medicalDetails=" + medicalDetails + ", mission=" + mission + ", mobile=" + mobile
				+ ", nationality=" + nationality + ", precision=" + precision + ", radiusInMeters=" + radiusInMeters
				+ ", uniqueId=" + uniqueId + "]";
	}

}
