package lu.ixtevo.pssu.ds.dto;

import java.util.HashSet;
import java.util.Set;

public class DtoAssignUnassignUsers {

	private String portalBaseUrl;
	private String portalName;
	private Set<String> userIds = new HashSet<>();

	public DtoAssignUnassignUsers() {}

	/**
	 * The set passed in replaces the default empty one. It is stored by reference, and null is
	 * accepted.
	 */
	public DtoAssignUnassignUsers(Set<String> userIds, String portalBaseUrl, String portalName) {
		this();
		this.userIds = userIds;
		this.portalBaseUrl = portalBaseUrl;
		this.portalName = portalName;
	}

	/**
	 * @return the portalBaseUrl
	 */
	public String getPortalBaseUrl() {
		return portalBaseUrl;
	}

	/**
	 * @return the portalName
	 */
	public String getPortalName() {
		return portalName;
	}

	/**
	 * @return the userIds
	 */
	public Set<String> getUserIds() {
		// When the field is null, an empty set is returned but not stored, so anything added to it
		// is lost.
		if (userIds == null) {
			return new HashSet<>();
		}
		return userIds;
	}
	/**
	 * @param portalBaseUrl the portalBaseUrl to set
	 */
	public void setPortalBaseUrl(String portalBaseUrl) {
		this.portalBaseUrl = portalBaseUrl;
	}

	/**
	 * @param portalName the portalName to set
	 */
	public void setPortalName(String portalName) {
		this.portalName = portalName;
	}

	/**
	 * @param userIds the userIds to set
	 */
	public void setUserIds(Set<String> userIds) {
		// Stored by reference, with null accepted; getUserIds then returns a new empty set on each
		// call.
		this.userIds = userIds;
	}

	/**
	 * Prints under the label DtoAssignUsersToMission, not the class name, so log searches must use
	 * that label.
	 */
	@Override
	public String toString() {
		return "DtoAssignUsersToMission [userIds=" + userIds
				+ ", portalBaseUrl=" + portalBaseUrl
				+ ", portalName=" + portalName + "]";
	}
}
