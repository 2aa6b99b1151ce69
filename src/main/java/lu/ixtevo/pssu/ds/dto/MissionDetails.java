package lu.ixtevo.pssu.ds.dto;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lu.ixtevo.pssu.ds.resources.MissionPrivacyEnum;
import lu.ixtevo.pssu.ds.resources.MissionSecurityLevelEnum;
import lu.ixtevo.tools.quality.TypeSafe;

/**
 * The attributes of a Mission.
 * <p>
 * This encompasses the displayName, area, description, e-mail accounts,
 * locality, categories, scope, severity, status, urgency, certainty, postal
 * code, owner, securityLevel, privacy and picture flag.
 */
public class MissionDetails {

	private String area;
	/**
	 * Both timestamps are copied on the way in and on the way out, so no caller holds a reference
	 * to the stored Date.
	 */
	private Date createTimestamp;
	private String description;
	private String locality;
	private String missionCertainty;
	private String missionId;
	private String missionScope;
	private String missionSeverity;
	private String missionStatus;
	private String missionUrgency;

	private Date modifyTimestamp;
	private String postalCode;
	private DTOEmailAccount primaryEmailAccount;
	/**
	 * Privacy defaults to RESTRICTED and hasPicture to false. The security level and owner stay
	 * null unless they are passed to the constructor or set.
	 */
	private MissionPrivacyEnum missionPrivacy = MissionPrivacyEnum.RESTRICTED;
	private Boolean hasPicture = false;
	private List<DTOEmailAccount> emailAccounts = new ArrayList<>();
	/**
	 * The categories list can become null through setMissionCategories, and no method here
	 * recreates it.
	 */
	private List<String> missionCategories = new ArrayList<>();
	private String displayName;
	private MissionSecurityLevelEnum securityLevel;
	private String owner;

	public MissionDetails() {

	}

	/**
	 * Only the display name, the security level and the owner are set. Every other field keeps its
	 * default.
	 */
	public MissionDetails(final String displayName, final MissionSecurityLevelEnum securityLevel,
			final String missionOwnerUID) {
		this.displayName = displayName;
		this.securityLevel = securityLevel;
		this.owner = missionOwnerUID;
	}

	public void addEmailAccount(final DTOEmailAccount email) {
		// setEmailAccounts(null) stores an empty list. If the list is still null, this branch
		// creates a new list first, so the account is still kept.
		if (emailAccounts == null)
			emailAccounts = new ArrayList<>();
		emailAccounts.add(email);
	}

	public void addMissionCategory(final String missionCategory) {

		// Unlike addEmailAccount, this does not recreate a null categories list before the call.
		TypeSafe.collectionAddNotNull(missionCategories, missionCategory);
	}

	/**
	 * This is the area where the mission is, e.g. Luxembourg
	 * 
	 * @return the area
	 */
	public String getArea() {
		return area;
	}

	/**
	 * Returns a copy, or null when no creation time is set.
	 */
	public Date getCreateTimestamp() {
		if (createTimestamp == null)
			return null;
		return new Date(createTimestamp.getTime());
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	public String getDisplayName() {
		return displayName;
	}

	/**
	 * @return the emailAccounts
	 */
	public List<DTOEmailAccount> getEmailAccounts() {
		// A null list yields a new empty list that is not stored, so additions to it are lost.
		if (emailAccounts == null)
			return new ArrayList<>();
		return emailAccounts;
	}

	/**
	 * @return the hasPicture
	 */
	public Boolean getHasPicture() {
		return hasPicture;
	}

	/**
	 * @return the locality where the mission is, e.g. Niedercorn in Lux.
	 */
	public String getLocality() {
		return locality;
	}

	/**
	 * @return the missionCategories
	 */
	public List<String> getMissionCategories() {
		return missionCategories;
	}

	/**
	 * @return the missionCertainty
	 */
	public String getMissionCertainty() {
		return missionCertainty;
	}

	/**
	 * @return the missionId
	 */
	public String getMissionId() {
		return missionId;
	}

	/**
	 * @return the missionPrivacy
	 */
	public MissionPrivacyEnum getMissionPrivacy() {
		return missionPrivacy;
	}

	/**
	 * @return the missionScope
	 */
	public String getMissionScope() {
		return missionScope;
	}

	/**
	 * @return the missionSeverity
	 */
	public String getMissionSeverity() {
		return missionSeverity;
	}

	/**
	 * @return the missionStatus
	 */
	public String getMissionStatus() {
		return missionStatus;
	}

	/**
	 * @return the missionUrgency
	 */
	public String getMissionUrgency() {
		return missionUrgency;
	}

	public Date getModifyTimestamp() {
		if (modifyTimestamp == null)
			return null;
		return new Date(modifyTimestamp.getTime());
	}

	public String getOwner() {
		return owner;
	}

	/**
	 * @return the postalCode
	 */
	public String getPostalCode() {
		return postalCode;
	}

	/**
	 * @return the primaryEmailAccount
	 */
	public DTOEmailAccount getPrimaryEmailAccount() {
		return primaryEmailAccount;
	}

	/**
	 * @return the securityLevel
	 */
	public MissionSecurityLevelEnum getSecurityLevel() {
		return securityLevel;
	}

	/**
	 * Returns true if the given security is the same as the mission's security.
	 * 
	 * @param missionSecurityLevel
	 * @return true if this missionSecurity level is the same as the other given
	 *         param.
	 */
	public boolean isSameSecurityLevel(final MissionSecurityLevelEnum missionSecurityLevel) {
		// A null argument always gives false. Otherwise an unset stored security level gives
		// false. Enum constants are single instances, so
		// equals matches identity.
		return missionSecurityLevel == null ? false : missionSecurityLevel.equals(getSecurityLevel());
	}

	/**
	 * @param area
	 *            the area to set
	 */
	public void setArea(final String area) {
		this.area = area;
	}

	/**
	 * Stores a copy, so later changes to the caller's Date do not show here. Null clears the
	 * timestamp.
	 */
	public void setCreateTimestamp(final Date createTimestamp) {
		if (createTimestamp == null)
			this.createTimestamp = null;
		else
			this.createTimestamp = new Date(createTimestamp.getTime());
	}

	/**
	 * @param description
	 *            the description to set
	 */
	public void setDescription(final String description) {
		this.description = description;
	}

	public void setDisplayName(final String displayName) {
		this.displayName = displayName;
	}

	/**
	 * @param emailAccounts
	 *            the emailAccounts to set
	 */
	public void setEmailAccounts(final List<DTOEmailAccount> emailAccounts) {
		if (emailAccounts == null) {
			this.emailAccounts = new ArrayList<>();
		} else {
			// The given list is stored as it is, and the caller's later changes show through.
			this.emailAccounts = emailAccounts;
		}
	}

	/**
	 * @param hasPicture
	 *            the hasPicture to set
	 */
	public void setHasPicture(final Boolean hasPicture) {
		this.hasPicture = hasPicture;
	}

	/**
	 * @param locality
	 *            the locality to set
	 */
	public void setLocality(final String locality) {
		this.locality = locality;
	}

	/**
	 * @param missionCategories
	 *            the missionCategories to set
	 */
	public void setMissionCategories(final List<String> missionCategories) {
		this.missionCategories = missionCategories;
	}

	/**
	 * @param missionCertainty
	 *            the missionCertainty to set
	 */
	public void setMissionCertainty(final String missionCertainty) {
		this.missionCertainty = missionCertainty;
	}

	/**
	 * @param missionId
	 *            the missionId to set
	 */
	public void setMissionId(final String missionId) {
		this.missionId = missionId;
	}

	/**
	 * @param missionPrivacy
	 *            the missionPrivacy to set
	 */
	public void setMissionPrivacy(final MissionPrivacyEnum missionPrivacy) {
		this.missionPrivacy = missionPrivacy;
	}

	/**
	 * @param missionScope
	 *            the missionScope to set
	 */
	public void setMissionScope(final String missionScope) {
		this.missionScope = missionScope;
	}

	/**
	 * @param missionSeverity
	 *            the missionSeverity to set
	 */
	public void setMissionSeverity(final String missionSeverity) {
		this.missionSeverity = missionSeverity;
	}

	/**
	 * @param missionStatus
	 *            the missionStatus to set
	 */
	public void setMissionStatus(final String missionStatus) {
		this.missionStatus = missionStatus;
	}

	/**
	 * @param missionUrgency
	 *            the missionUrgency to set
	 */
	public void setMissionUrgency(final String missionUrgency) {
		this.missionUrgency = missionUrgency;
	}

	/**
	 * Stores a copy, so later changes to the caller's Date do not show here. Null clears the
	 * timestamp.
	 */
	public void setModifyTimestamp(final Date modifyTimestamp) {
		if (modifyTimestamp == null)
			this.modifyTimestamp = null;
		else
			this.modifyTimestamp = new Date(modifyTimestamp.getTime());
	}

	public void setOwner(final String owner) {
		this.owner = owner;
	}

	/**
	 * This is the postal code belonging to the mission's address.
	 * @param postalCode
	 *            the postalCode to set
	 */
	public void setPostalCode(final String postalCode) {
		this.postalCode = postalCode;
	}

	/**
	 * @param primaryEmailAccount
	 *            the primaryEmailAccount to set
	 */
	public void setPrimaryEmailAccount(final DTOEmailAccount primaryEmailAccount) {
		this.primaryEmailAccount = primaryEmailAccount;
	}

	/**
	 * @param securityLevel
	 *            the securityLevel to set
	 */
	public void setSecurityLevel(final MissionSecurityLevelEnum securityLevel) {
		this.securityLevel = securityLevel;
	}

	/**
	 * Email accounts and the primary email account are left out. super.toString() is Object's
	 * version, which adds the class name and identity hash.
	 */
	@Override
	public String toString() {
		return "MissionDetails [area=" + area + ", createTimestamp=" + createTimestamp + ", description="
				+ description + ", displayName=" + displayName + ", hasPicture=" + hasPicture + ", locality="
				+ locality + ", missionCategories=" + missionCategories + ", missionCertainty=" + missionCertainty
				+ ", missionPrivacy=" + missionPrivacy + ", missionScope=" + missionScope + ", missionSeverity="
				+ missionSeverity + ", missionStatus=" + missionStatus + ", missionUrgency=" + missionUrgency
				+ ", modifyTimestamp=" + modifyTimestamp + ", owner=" + owner + ", postalCode=" + postalCode
				+ ", securityLevel=" + securityLevel + ", missionId=" + missionId + ", toString()=" + super.toString()
				+ "]";
	}
}
