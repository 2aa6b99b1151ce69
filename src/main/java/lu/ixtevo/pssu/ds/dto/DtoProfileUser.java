package lu.ixtevo.pssu.ds.dto;

import java.util.ArrayList;
import java.util.List;

/**
 * Profile of one user, with their missions and organizations as nested holders. No field is
 * checked, and every scalar field starts null.
 */
public class DtoProfileUser {

	private String firstname, gender, lastname, primaryMail, profileDisplayName, profileId, userId, userType;
	/**
	 * These are Boolean wrappers, so null means not set. Unboxing a null into a boolean throws
	 * NullPointerException.
	 */
	private Boolean hasPicture, userActive;
	/**
	 * Both lists start empty, but the setters accept null. After setMissions(null) or
	 * setOrganizations(null), the matching getter returns null.
	 */
	private List<DtoProfileMission> missions = new ArrayList<DtoProfileMission>();
	private List<DtoProfileOrganization> organizations = new ArrayList<DtoProfileOrganization>();

	/**
	 * @return the firstname
	 */
	public String getFirstname() {
		return firstname;
	}

	/**
	 * @return the gender
	 */
	public String getGender() {
		return gender;
	}

	/**
	 * @return the hasPicture
	 */
	public Boolean getHasPicture() {
		return hasPicture;
	}

	/**
	 * @return the lastname
	 */
	public String getLastname() {
		return lastname;
	}

	/**
	 * @return the missions
	 */
	public List<DtoProfileMission> getMissions() {
		// Returns the stored list itself, so changes made by the caller alter this profile.
		return missions;
	}

	/**
	 * @return the organizations
	 */
	public List<DtoProfileOrganization> getOrganizations() {
		return organizations;
	}

	/**
	 * @return the primaryMail
	 */
	public String getPrimaryMail() {
		return primaryMail;
	}

	public String getProfileDisplayName() {
		return profileDisplayName;
	}

	/**
	 * @return the profileId
	 */
	public String getProfileId() {
		return profileId;
	}

	/**
	 * @return the userActive
	 */
	public Boolean getUserActive() {
		return userActive;
	}

	/**
	 * @return the userId
	 */
	public String getUserId() {
		return userId;
	}

	/**
	 * @return the userType
	 */
	public String getUserType() {
		return userType;
	}

	/**
	 * @param firstname
	 *            the firstname to set
	 */
	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}

	/**
	 * @param gender
	 *            the gender to set
	 */
	public void setGender(String gender) {
		this.gender = gender;
	}

	/**
	 * @param hasPicture
	 *            the hasPicture to set
	 */
	public void setHasPicture(Boolean hasPicture) {
		this.hasPicture = hasPicture;
	}

	/**
	 * @param lastname
	 *            the lastname to set
	 */
	public void setLastname(String lastname) {
		this.lastname = lastname;
	}

	/**
	 * The list is stored as given, not copied.
	 */
	public void setMissions(List<DtoProfileMission> missions) {
		this.missions = missions;
	}

	public void setOrganizations(List<DtoProfileOrganization> organizations) {
		this.organizations = organizations;
	}

	/**
	 * @param primaryMail
	 *            the primaryMail to set
	 */
	public void setPrimaryMail(String primaryMail) {
		this.primaryMail = primaryMail;
	}

	/**
	 * @param profileDisplayName
	 *            the profileDisplayName to set
	 */
	public void setProfileDisplayName(String profileDisplayName) {
		this.profileDisplayName = profileDisplayName;
	}

	/**
	 * @param profileId
	 *            the profileId to set
	 */
	public void setProfileId(String profileId) {
		this.profileId = profileId;
	}

	/**
	 * @param userActive
	 *            the userActive to set
	 */
	public void setUserActive(Boolean userActive) {
		this.userActive = userActive;
	}

	/**
	 * @param userId
	 *            the userId to set
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * @param userType
	 *            the userType to set
	 */
	public void setUserType(String userType) {
		this.userType = userType;
	}

}
