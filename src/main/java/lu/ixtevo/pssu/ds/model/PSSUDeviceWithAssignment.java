package lu.ixtevo.pssu.ds.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one device's attributes plus its assignment indicator. There is no equals or hashCode, so
 * two instances are equal only if they are the same object.
 */
public class PSSUDeviceWithAssignment {
	/**
	 * A primitive that defaults to false when it is never set.
	 */
	private boolean assignmentInd;

	private String cameraservicePicLiveMWAuthoritative;
	private String cameraservicePicliveAuthLogin;
	private String cameraservicePicliveAuthPass;
	private String cameraservicePicliveAuthType;
	/**
	 * A primitive that defaults to 0 when it is never set, so 0 cannot be told apart from "not
	 * provided".
	 */
	private int cameraservicePicliveAutoArchivePeriodinSecs; // integerValue
	private String cameraservicePicliveURL;
	private String cameraserviceVidLiveMWAuthoritative;
	private String cameraserviceVidliveAuthLogin;
	private String cameraserviceVidliveAuthPass;
	private String cameraserviceVidliveAuthType;
	private String cameraserviceVidliveAutoArchive;
	private String cameraserviceVidliveFormat;
	private String cameraserviceVidliveURL;
	private String description; // textValue
	/**
	 * Stays null until the getter or setter touches it.
	 */
	private List<String> deviceCapabilities; // textList
	private String displayName; // textValue
	private String organization;
	private String uid;

	/**
	 * @return the assignmentInd
	 */
	public boolean isAssignmentInd() {
		return assignmentInd;
	}

	/**
	 * @return the cameraservicePicLiveMWAuthoritative
	 */
	public String getCameraservicePicLiveMWAuthoritative() {
		return cameraservicePicLiveMWAuthoritative;
	}

	/**
	 * @return the cameraservicePicliveAuthLogin
	 */
	public String getCameraservicePicliveAuthLogin() {
		return cameraservicePicliveAuthLogin;
	}

	/**
	 * @return the cameraservicePicliveAuthPass
	 */
	public String getCameraservicePicliveAuthPass() {
		return cameraservicePicliveAuthPass;
	}

	/**
	 * @return the cameraservicePicliveAuthType
	 */
	public String getCameraservicePicliveAuthType() {
		return cameraservicePicliveAuthType;
	}

	/**
	 * @return the cameraservicePicliveAutoArchivePeriodinSecs
	 */
	public int getCameraservicePicliveAutoArchivePeriodinSecs() {
		return cameraservicePicliveAutoArchivePeriodinSecs;
	}

	/**
	 * @return the cameraservicePicliveURL
	 */
	public String getCameraservicePicliveURL() {
		return cameraservicePicliveURL;
	}

	/**
	 * @return the cameraserviceVidLiveMWAuthoritative
	 */
	public String getCameraserviceVidLiveMWAuthoritative() {
		return cameraserviceVidLiveMWAuthoritative;
	}

	/**
	 * @return the cameraserviceVidliveAuthLogin
	 */
	public String getCameraserviceVidliveAuthLogin() {
		return cameraserviceVidliveAuthLogin;
	}

	/**
	 * @return the cameraserviceVidliveAuthPass
	 */
	public String getCameraserviceVidliveAuthPass() {
		return cameraserviceVidliveAuthPass;
	}

	/**
	 * @return the cameraserviceVidliveAuthType
	 */
	public String getCameraserviceVidliveAuthType() {
		return cameraserviceVidliveAuthType;
	}

	/**
	 * @return the cameraserviceVidliveAutoArchive
	 */
	public String getCameraserviceVidliveAutoArchive() {
		return cameraserviceVidliveAutoArchive;
	}

	/**
	 * @return the cameraserviceVidliveFormat
	 */
	public String getCameraserviceVidliveFormat() {
		return cameraserviceVidliveFormat;
	}

	/**
	 * @return the cameraserviceVidliveURL
	 */
	public String getCameraserviceVidliveURL() {
		return cameraserviceVidliveURL;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @return the deviceCapabilities
	 */
	public List<String> getDeviceCapabilities() {
		// Creating the list on first access lets callers add capabilities through the returned
		// list and have them kept on this object.
		if (this.deviceCapabilities == null)
			this.deviceCapabilities = new ArrayList<String>();
		return deviceCapabilities;
	}

	/**
	 * @return the displayName
	 */
	public String getDisplayName() {
		return displayName;
	}

	/**
	 * @return the organization
	 */
	public String getOrganization() {
		return organization;
	}

	/**
	 * @return the uid
	 */
	public String getUid() {
		return uid;
	}

	/**
	 * @param assignmentInd
	 *            the assignmentInd to set
	 */
	public void setAssignmentInd(boolean assignmentInd) {
		this.assignmentInd = assignmentInd;
	}

	/**
	 * @param cameraservicePicLiveMWAuthoritative
	 *            the cameraservicePicLiveMWAuthoritative to set
	 */
	public void setCameraservicePicLiveMWAuthoritative(String cameraservicePicLiveMWAuthoritative) {
		this.cameraservicePicLiveMWAuthoritative = cameraservicePicLiveMWAuthoritative;
	}

	/**
	 * @param cameraservicePicliveAuthLogin
	 *            the cameraservicePicliveAuthLogin to set
	 */
	public void setCameraservicePicliveAuthLogin(String cameraservicePicliveAuthLogin) {
		this.cameraservicePicliveAuthLogin = cameraservicePicliveAuthLogin;
	}

	/**
	 * @param cameraservicePicliveAuthPass
	 *            the cameraservicePicliveAuthPass to set
	 */
	public void setCameraservicePicliveAuthPass(String cameraservicePicliveAuthPass) {
		this.cameraservicePicliveAuthPass = cameraservicePicliveAuthPass;
	}

	/**
	 * @param cameraservicePicliveAuthType
	 *            the cameraservicePicliveAuthType to set
	 */
	public void setCameraservicePicliveAuthType(String cameraservicePicliveAuthType) {
		this.cameraservicePicliveAuthType = cameraservicePicliveAuthType;
	}

	/**
	 * @param cameraservicePicliveAutoArchivePeriodinSecs
	 *            the cameraservicePicliveAutoArchivePeriodinSecs to set
	 */
	public void setCameraservicePicliveAutoArchivePeriodinSecs(int cameraservicePicliveAutoArchivePeriodinSecs) {
		this.cameraservicePicliveAutoArchivePeriodinSecs = cameraservicePicliveAutoArchivePeriodinSecs;
	}

	/**
	 * @param cameraservicePicliveURL
	 *            the cameraservicePicliveURL to set
	 */
	public void setCameraservicePicliveURL(String cameraservicePicliveURL) {
		this.cameraservicePicliveURL = cameraservicePicliveURL;
	}

	/**
	 * @param cameraserviceVidLiveMWAuthoritative
	 *            the cameraserviceVidLiveMWAuthoritative to set
	 */
	public void setCameraserviceVidLiveMWAuthoritative(String cameraserviceVidLiveMWAuthoritative) {
		this.cameraserviceVidLiveMWAuthoritative = cameraserviceVidLiveMWAuthoritative;
	}

	/**
	 * @param cameraserviceVidliveAuthLogin
	 *            the cameraserviceVidliveAuthLogin to set
	 */
	public void setCameraserviceVidliveAuthLogin(String cameraserviceVidliveAuthLogin) {
		this.cameraserviceVidliveAuthLogin = cameraserviceVidliveAuthLogin;
	}

	/**
	 * @param cameraserviceVidliveAuthPass
	 *            the cameraserviceVidliveAuthPass to set
	 */
	public void setCameraserviceVidliveAuthPass(String cameraserviceVidliveAuthPass) {
		this.cameraserviceVidliveAuthPass = cameraserviceVidliveAuthPass;
	}

	/**
	 * @param cameraserviceVidliveAuthType
	 *            the cameraserviceVidliveAuthType to set
	 */
	public void setCameraserviceVidliveAuthType(String cameraserviceVidliveAuthType) {
		this.cameraserviceVidliveAuthType = cameraserviceVidliveAuthType;
	}

	/**
	 * @param cameraserviceVidliveAutoArchive
	 *            the cameraserviceVidliveAutoArchive to set
	 */
	public void setCameraserviceVidliveAutoArchive(String cameraserviceVidliveAutoArchive) {
		this.cameraserviceVidliveAutoArchive = cameraserviceVidliveAutoArchive;
	}

	/**
	 * @param cameraserviceVidliveFormat
	 *            the cameraserviceVidliveFormat to set
	 */
	public void setCameraserviceVidliveFormat(String cameraserviceVidliveFormat) {
		this.cameraserviceVidliveFormat = cameraserviceVidliveFormat;
	}

	/**
	 * @param cameraserviceVidliveURL
	 *            the cameraserviceVidliveURL to set
	 */
	public void setCameraserviceVidliveURL(String cameraserviceVidliveURL) {
		this.cameraserviceVidliveURL = cameraserviceVidliveURL;
	}

	/**
	 * @param description
	 *            the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @param deviceCapabilities
	 *            the deviceCapabilities to set
	 */
	public void setDeviceCapabilities(List<String> deviceCapabilities) {
		// Stores the caller's list reference as given, so later changes to that list show up here.
		// A null value is allowed; the next getter call replaces it with an empty list.
		this.deviceCapabilities = deviceCapabilities;
	}

	/**
	 * @param displayName
	 *            the displayName to set
	 */
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	/**
	 * @param organization
	 *            the organization to set
	 */
	public void setOrganization(String organization) {
		this.organization = organization;
	}

	/**
	 * @param uid
	 *            the uid to set
	 */
	public void setUid(String uid) {
		this.uid = uid;
	}

	@Override
	public String toString() {
		// Reads deviceCapabilities directly rather than through the getter, so an unset list
		// prints as null and is not created here.
		return "PSSUDeviceWithAssignment [assignmentInd=" + this.assignmentInd + ", cameraservicePicliveAuthLogin=" + this.cameraservicePicliveAuthLogin
				+ ", cameraservicePicliveAuthPass=" + (this.cameraservicePicliveAuthPass == null ? null : "****") + ", cameraservicePicliveAuthType=" + this.cameraservicePicliveAuthType
				+ ", cameraservicePicliveAutoArchivePeriodinSecs=" + this.cameraservicePicliveAutoArchivePeriodinSecs + ", cameraservicePicLiveMWAuthoritative="
				+ this.cameraservicePicLiveMWAuthoritative + ", cameraservicePicliveURL=" + this.cameraservicePicliveURL + ", cameraserviceVidliveAuthLogin="
				+ this.cameraserviceVidliveAuthLogin + ", cameraserviceVidliveAuthPass=" + (this.cameraserviceVidliveAuthPass == null ? null : "****") + ", cameraserviceVidliveAuthType="
				+ this.cameraserviceVidliveAuthType + ", cameraserviceVidliveAutoArchive=" + this.cameraserviceVidliveAutoArchive + ", cameraserviceVidliveFormat="
				+ this.cameraserviceVidliveFormat + ", cameraserviceVidLiveMWAuthoritative=" + this.cameraserviceVidLiveMWAuthoritative + ", cameraserviceVidliveURL="
				+ this.cameraserviceVidliveURL + ", description=" + this.description + ", deviceCapabilities=" + this.deviceCapabilities + ", displayName="
				+ this.displayName + ", organization=" + this.organization + ", uid=" + this.uid + "]";
	}
}
