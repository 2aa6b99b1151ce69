/*
 * Holds one mission's data as a mutable bean: text attributes, creation and modification dates,
 * collections of organization, middleware and category identifiers, email accounts, and enum
 * values for privacy, workflow status and security level. Date fields are copied on every get and
 * set, so callers do not share a Date instance with the object. The collections are handed out and
 * taken in by reference, and the add methods append to whatever collection is currently stored.
 * isSameSecurityLevel compares a given level with the stored one.
 */
package lu.ixtevo.pssu.ds.dto;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lu.ixtevo.pssu.ds.resources.MissionPrivacyEnum;
import lu.ixtevo.pssu.ds.resources.MissionSecurityLevelEnum;
import lu.ixtevo.pssu.ds.resources.MissionWorkflowStatusEnum;
import lu.ixtevo.tools.quality.TypeSafe;

public class DTOMission {

	private String area;
	private Date createTimestamp;
	private String description;
	private String locality;
	private String missionCertainty;
	private String missionScope;
	private String missionSeverity;
	private String missionStatus;
	private String missionType;
	private String missionUrgency;
	private Date modifyTimestamp;
	private String postalCode;
	private String uniqueId;
	/**
	 * A primitive int, so it reads 0 until setZoomLevel is called.
	 */
	private int zoomLevel;
	
	/**
	 * Boxed, so setHasPicture can store null, and getHasPicture then returns null instead of
	 * false.
	 */
	private Boolean hasPicture = false;
	
	/**
	 * Starts empty rather than null; setOrganizations replaces it with the caller's set, and later
	 * addOrganization calls then change that same set.
	 */
	private Set<String> organizations = new HashSet<>();
	private List<String> middlewares = new ArrayList<>();
	private List<String> missionCategories = new ArrayList<>();

	/**
	 * New missions start RESTRICTED unless setMissionPrivacy is called; that setter also accepts
	 * null.
	 */
	private MissionPrivacyEnum missionPrivacy = MissionPrivacyEnum.RESTRICTED;
	private List<DTOEmailAccount> emailAccounts = new ArrayList<>();
	private String displayName;
	private String owner;
	private MissionWorkflowStatusEnum workflowStatus;
	private DTOEmailAccount primaryEmailAccount;
	private MissionSecurityLevelEnum securityLevel;

	public DTOMission() {}

	/**
	 * Leaves securityLevel null, so isSameSecurityLevel returns false for every argument until
	 * setSecurityLevel is called.
	 */
	public DTOMission(String displayName, String owner, MissionWorkflowStatusEnum workflowStatus) {
		this.displayName = displayName;
		this.owner = owner;
		this.workflowStatus = workflowStatus;
	}
	public DTOMission(String displayName, String owner, MissionWorkflowStatusEnum workflowStatus,
			DTOEmailAccount primaryEmailAccount) {
		this.displayName = displayName;
		this.owner = owner;
		this.workflowStatus = workflowStatus;
		this.primaryEmailAccount = primaryEmailAccount;
	}
	/**
	 * Same as the three-argument constructor, but also stores a security level.
	 */
	@Deprecated
	public DTOMission(String displayName, MissionSecurityLevelEnum securityLevel, String owner,
			MissionWorkflowStatusEnum workflowStatus) {
		this.displayName = displayName;
		this.securityLevel = securityLevel;
		this.owner = owner;
		this.workflowStatus = workflowStatus;
	}
	@Deprecated
	public DTOMission(String displayName, MissionSecurityLevelEnum securityLevel, String owner,
			MissionWorkflowStatusEnum workflowStatus, DTOEmailAccount primaryEmailAccount) {
		this.displayName = displayName;
		this.securityLevel = securityLevel;
		this.owner = owner;
		this.workflowStatus = workflowStatus;
		this.primaryEmailAccount = primaryEmailAccount;
	}

	/**
	 * Recreates the list if it is null before appending; the account is added as given, so null
	 * entries and duplicates are kept.
	 */
	public void addEmailAccount(DTOEmailAccount account) {
		if (emailAccounts == null) {
			emailAccounts = new ArrayList<>();
		}
		emailAccounts.add(account);
	}

	/**
	 * Delegates to TypeSafe.collectionAddNotNull with the list setMiddlewares last stored, so if a
	 * caller supplied that list, the new entry also appears there.
	 */
	public void addMiddleware(String s) {
		TypeSafe.collectionAddNotNull(middlewares, s);
	}

	public void addMissionCategory(String s) {
		TypeSafe.collectionAddNotNull(missionCategories, s);
	}

	public void addOrganization(String s) {
		TypeSafe.collectionAddNotNull(organizations, s);
	}

	/**
	 * @return the area
	 */
	public String getArea() {
		return area;
	}

	/**
	 * @return the createTimestamp
	 */
	public Date getCreateTimestamp() {
		// Returns a new Date with the same milliseconds, so changing the result leaves this object
		// unchanged.
		if (createTimestamp == null) {
			return null;
		} else {
			return new Date(createTimestamp.getTime());
		}
	}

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
		// When the field is null, the empty list returned here is not stored, so items added to it
		// are lost; addEmailAccount keeps them.
		if (emailAccounts == null) {
			return new ArrayList<>();
		}
		return emailAccounts;
	}
	/**
	 * @return the hasPicture
	 */
	public Boolean getHasPicture() {
		return hasPicture;
	}

	/**
	 * @return the locality
	 */
	public String getLocality() {
		return locality;
	}

	
	/**
	 * Returns the stored list itself, not a copy, so changes made through it show up in this
	 * object.
	 */
	public List<String> getMiddlewares() {
		return middlewares;
	}
	public List<String> getMissionCategories() {
		return missionCategories;
	}

	public String getMissionCertainty() {
		return missionCertainty;
	}

	public MissionPrivacyEnum getMissionPrivacy() {
		return missionPrivacy;
	}

	public String getMissionScope() {
		return missionScope;
	}

	public String getMissionSeverity() {
		return missionSeverity;
	}

	public String getMissionStatus() {
		return missionStatus;
	}

	public String getMissionType() {
		return missionType;
	}

	public String getMissionUrgency() {
		return missionUrgency;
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
	
	/**
	 * Returns the stored set itself; being a set, it holds each identifier once, while middlewares
	 * and categories are lists that can hold repeats.
	 */
	public Set<String> getOrganizations() {
		return organizations;
	}
	
	/**
	 * @return the owner
	 */
	public String getOwner() {
		return owner;
	}

	/**
	 * @return the postalCode
	 */
	public String getPostalCode() {
		return postalCode;
	}

	public DTOEmailAccount getPrimaryEmailAccount() {
		return primaryEmailAccount;
	}

	public MissionSecurityLevelEnum getSecurityLevel() {
		return securityLevel;
	}

	public String getUniqueId() {
		return uniqueId;
	}

	/**
	 * @return the workflowStatus
	 */
	public MissionWorkflowStatusEnum getWorkflowStatus() {
		return workflowStatus;
	}

	/**
	 * @return the zoomLevel
	 */
	public int getZoomLevel() {
		return zoomLevel;
	}

	/**
	 * A null argument gives false; otherwise the result is equals against the stored level, so
	 * with no stored level any non-null argument also gives false.
	 */
	public boolean isSameSecurityLevel(MissionSecurityLevelEnum msle) {
		return (msle == null) ? false : msle.equals(getSecurityLevel());
	}

	/**
	 * @param area the area to set
	 */
	public void setArea(String area) {
		this.area = area;
	}

	/**
	 * @param createTimestamp the createTimestamp to set
	 */
	public void setCreateTimestamp(Date createTimestamp) {
		// Stores a copy, so the caller can go on changing its own Date without affecting this
		// object.
		if (createTimestamp == null) {
			this.createTimestamp = null;
		} else {
			this.createTimestamp = new Date(createTimestamp.getTime());
		}
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	/**
	 * @param emailAccounts the emailAccounts to set
	 */
	public void setEmailAccounts(List<DTOEmailAccount> emailAccounts) {
		// A null argument is replaced by a new empty list; any other list is stored by reference,
		// not copied.
		if (emailAccounts == null) {
			this.emailAccounts = new ArrayList<>();
		} else {
			this.emailAccounts = emailAccounts;
		}
	}

	/**
	 * @param hasPicture the hasPicture to set
	 */
	public void setHasPicture(Boolean hasPicture) {
		this.hasPicture = hasPicture;
	}

	/**
	 * @param locality the locality to set
	 */
	public void setLocality(String locality) {
		this.locality = locality;
	}

	
	/**
	 * Stored by reference, null included; later addMiddleware calls act on exactly this list.
	 */
	public void setMiddlewares(List<String> middlewares) {
		this.middlewares = middlewares;
	}
	
	public void setMissionCategories(List<String> missionCategories) {
		this.missionCategories = missionCategories;
	}
	
	public void setMissionCertainty(String missionCertainty) {
		this.missionCertainty = missionCertainty;
	}

	public void setMissionPrivacy(MissionPrivacyEnum missionPrivacy) {
		this.missionPrivacy = missionPrivacy;
	}

	public void setMissionScope(String missionScope) {
		this.missionScope = missionScope;
	}

	public void setMissionSeverity(String missionSeverity) {
		this.missionSeverity = missionSeverity;
	}

	public void setMissionStatus(String missionStatus) {
		this.missionStatus = missionStatus;
	}

	public void setMissionType(String missionType) {
		this.missionType = missionType;
	}

	public void setMissionUrgency(String missionUrgency) {
		this.missionUrgency = missionUrgency;
	}

	/**
	 * @param modifyTimestamp the modifyTimestamp to set
	 */
	public void setModifyTimestamp(Date modifyTimestamp) {
		if (modifyTimestamp == null) {
			this.modifyTimestamp = null;
		} else {
			this.modifyTimestamp = new Date(modifyTimestamp.getTime());
		}
	}
	
	public void setOrganizations(Set<String> organizations) {
		this.organizations = organizations;
	}

	/**
	 * @param owner the owner to set
	 */
	public void setOwner(String owner) {
		this.owner = owner;
	}

	/**
	 * @param postalCode the postalCode to set
	 */
	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public void setPrimaryEmailAccount(DTOEmailAccount primaryEmailAccount) {
		this.primaryEmailAccount = primaryEmailAccount;
	}

	public void setSecurityLevel(MissionSecurityLevelEnum securityLevel) {
		this.securityLevel = securityLevel;
	}

	public void setUniqueId(String uniqueId) {
		this.uniqueId = uniqueId;
	}

	/**
	 * @param workflowStatus the workflowStatus to set
	 */
	public void setWorkflowStatus(MissionWorkflowStatusEnum workflowStatus) {
		this.workflowStatus = workflowStatus;
	}

	/**
	 * @param zoomLevel the zoomLevel to set
	 */
	public void setZoomLevel(int zoomLevel) {
		this.zoomLevel = zoomLevel;
	}
	
	/**
	 * Dates print through Date.toString, and the last entry appends Object's identity string;
	 * organizations, emailAccounts and primaryEmailAccount are not part of the output.
	 */
	@Override
	public String toString() {
		return "DTOMission [area=" + area + ", createTimestamp=" + createTimestamp + ", description=" + description
				+ ", displayName=" + displayName + ", hasPicture=" + hasPicture + ", locality=" + locality
				+ ", middlewares=" + middlewares + ", missionCategories=" + missionCategories
				+ ", missionCertainty=" + missionCertainty + ", missionPrivacy=" + missionPrivacy + ", missionScope="
				+ missionScope + ", missionSeverity=" + missionSeverity + ", missionStatus=" + missionStatus
				+ ", missionType=" + missionType + ", missionUrgency=" + missionUrgency + ", modifyTimestamp="
				+ modifyTimestamp + ", owner=" + owner + ", postalCode=" + postalCode + ", securityLevel="
				+ securityLevel + ", uniqueId=" + uniqueId + ", workflowStatus=" + workflowStatus + ", zoomLevel="
				+ zoomLevel + ", toString()=" + super.toString() + "]";
	}
}
