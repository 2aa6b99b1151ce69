/*
 * Describes an access profile: display texts, a default page, four boolean wildcard and
 * related-user flags, a list of permission strings and a numeric admin level. Permissions arrive
 * either as Acl objects turned into text by addPermission or as a whole list through
 * setPermissions. addPermission and getPermissions both create the list when it is null, so
 * callers can rely on a non-null list from either.
 */
package lu.ixtevo.pssu.ds.dto;

import java.util.ArrayList;
import java.util.List;

import lu.ixtevo.tools.acl.Acl;
import lu.ixtevo.tools.quality.TypeSafe;

public class DTOProfile {

	/**
	 * Admin level constants; per getAdminLevel a smaller number is a higher level, with 1 the
	 * highest and 100 the lowest default.
	 */
	public static final int ADMIN_LEVEL_CROSS_ORGANIZATION_ADMIN_15 = 15;
	public static final int ADMIN_LEVEL_DEFAULT_LOWEST_100 = 100;
	public static final int ADMIN_LEVEL_MISSION_ADMIN_30 = 30;
	public static final int ADMIN_LEVEL_MISSION_ORGANIZATION_ADMIN_40 = 40;
	public static final int ADMIN_LEVEL_MISSION_USERS_ADMIN_35 = 35;
	public static final int ADMIN_LEVEL_MW_ADMIN_1 = 1;
	public static final int ADMIN_LEVEL_ORGANIZATION_ADMIN_20 = 20;

	/**
	 * Shares the value 25 with ADMIN_LEVEL_ORGANIZATION_USER_ADMIN_25, so a stored level of 25
	 * does not say which of the two roles was meant.
	 */
	public static final int ADMIN_LEVEL_ORGANIZATION_FLEET_MANAGER_25 = 25;

	public static final int ADMIN_LEVEL_ORGANIZATION_USER_ADMIN_25 = 25;
	public static final int ADMIN_LEVEL_SUPER_ADMIN_10 = 10;

	private String defaultPage;
	private String description;
	private String displayName;
	private boolean havingMissionsWildcard;
	private boolean havingOrganizationsWildcard;
	private boolean havingRelatedUserMissions;
	private boolean havingRelatedUserOrganizations;
	/**
	 * Null until first used or after setPermissions(null); addPermission and getPermissions create
	 * it on demand.
	 */
	private List<String> permissions;
	private String uid;

	/**
	 * A new profile starts at the lowest level, 100.
	 */
	private int adminLevel = ADMIN_LEVEL_DEFAULT_LOWEST_100;

	/**
	 * Stores the text from acl.asText() through TypeSafe.collectionAddNotNull; a null acl throws
	 * NullPointerException before anything is added.
	 */
	public void addPermission(Acl acl) {
		if (permissions == null) {
			permissions = new ArrayList<>();
		}
		TypeSafe.collectionAddNotNull(permissions, acl.asText());
	}

	/**
	 * Get the ADMIN LEVEL of this profile.
	 *
	 * The ADMIN LEVEL is a number between 1 and 100. A value of 1 as highest level, Default is 100.
	 *
	 * @return a value - by default 100.
	 */
	public int getAdminLevel() {
		return adminLevel;
	}

	public String getDefaultPage() {
		return defaultPage;
	}

	public String getDescription() {
		return description;
	}

	public String getDisplayName() {
		return displayName;
	}

	/**
	 * Stores the new empty list before returning it, so items added to the result are kept in this
	 * profile.
	 */
	public List<String> getPermissions() {
		if (permissions == null) {
			permissions = new ArrayList<>();
		}
		return permissions;
	}

	public String getUid() {
		return uid;
	}

	public boolean isHavingMissionsWildcard() {
		return havingMissionsWildcard;
	}

	public boolean isHavingOrganizationsWildcard() {
		return havingOrganizationsWildcard;
	}

	public boolean isHavingRelatedUserMissions() {
		return havingRelatedUserMissions;
	}

	public boolean isHavingRelatedUserOrganizations() {
		return havingRelatedUserOrganizations;
	}
	/**
	 * No range check: values outside 1 to 100 are stored as given.
	 */
	public void setAdminLevel(int adminLevel) {
		this.adminLevel = adminLevel;
	}
	public void setDefaultPage(String defaultPage) {
		this.defaultPage = defaultPage;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	public void setHavingMissionsWildcard(boolean havingMissionsWildcard) {
		this.havingMissionsWildcard = havingMissionsWildcard;
	}
	public void setHavingOrganizationsWildcard(boolean havingOrganizationsWildcard) {
		this.havingOrganizationsWildcard = havingOrganizationsWildcard;
	}
	public void setHavingRelatedUserMissions(boolean havingRelatedUserMissions) {
		this.havingRelatedUserMissions = havingRelatedUserMissions;
	}
	public void setHavingRelatedUserOrganizations(boolean havingRelatedUserOrganizations) {
		this.havingRelatedUserOrganizations = havingRelatedUserOrganizations;
	}
	/**
	 * Stored by reference; null is accepted, and the next getPermissions or addPermission call
	 * replaces it with an empty list.
	 */
	public void setPermissions(List<String> permissions) {
		this.permissions = permissions;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}

	/**
	 * adminLevel is left out, and permissions prints as null if the list was never created.
	 */
	@Override
	public String toString() {
		return "DTOProfile [defaultPage=" + defaultPage + ", displayName=" + displayName +
				", description=" + getDescription() +
				", havingMissionsWildcard=" + havingMissionsWildcard
				+ ", havingOrganizationsWildcard=" + havingOrganizationsWildcard + ", havingRelatedUserMissions="
				+ havingRelatedUserMissions + ", havingRelatedUserOrganizations=" + havingRelatedUserOrganizations
				+ ", permissions=" + permissions + ", uid=" + uid + "]";
	}
}
