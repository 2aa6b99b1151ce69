/*
 * Holds the input for assigning or unassigning users under a portal base URL, portal name and ACL
 * profile, as a plain bean with getters, setters and a text form.
 */
package lu.ixtevo.pssu.ds.dto;

import java.util.HashSet;
import java.util.Set;

public class DtoAssignUnassignUsersToRoleWithMission {

	private Set<String> userIds = new HashSet<String>();
	private String portalBaseUrl;
	private String portalName;
	private AclProfileEnum aclProfileEnum;

	public DtoAssignUnassignUsersToRoleWithMission() {
	}

	public DtoAssignUnassignUsersToRoleWithMission(String portalBaseUrl, String portalName, AclProfileEnum aclProfileEnum,
			Set<String> userIds) {
		super();
		this.portalBaseUrl = portalBaseUrl;
		this.portalName = portalName;
		this.aclProfileEnum = aclProfileEnum;
		// The caller's set is stored as is, not copied, so the caller's later changes show here. A
		// null set is allowed because getUserIds handles it.
		this.userIds = userIds;
	}

	public AclProfileEnum getAclProfileEnum() {
		return aclProfileEnum;
	}

	public String getPortalBaseUrl() {
		return portalBaseUrl;
	}

	public String getPortalName() {
		return portalName;
	}

	public Set<String> getUserIds() {
		// A null field yields a new empty set that is never stored, so anything added to it is
		// lost.
		if (userIds == null) {
			return new HashSet<String>();
		}
		return userIds;
	}

	public void setAclProfileEnum(AclProfileEnum aclProfileEnum) {
		this.aclProfileEnum = aclProfileEnum;
	}

	public void setPortalBaseUrl(String portalBaseUrl) {
		this.portalBaseUrl = portalBaseUrl;
	}

	public void setPortalName(String portalName) {
		this.portalName = portalName;
	}

	public void setUserIds(Set<String> userIds) {
		this.userIds = userIds;
	}

	@Override
	public String toString() {
		return "DtoAssignUnassignUsersToRoleWithMission [portalBaseUrl=" + portalBaseUrl + ", portalName=" + portalName
				+ ", aclProfileEnum=" + aclProfileEnum + ", userIds=" + userIds + "]";
	}

}
