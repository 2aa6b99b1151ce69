/*
 * Carries a set of user ids that starts empty. When the field is null, the getter returns a new,
 * unstored empty set, and anything added to it is lost.
 */
package lu.ixtevo.pssu.ds.dto;

import java.util.HashSet;
import java.util.Set;

public class DtoUserIds {

	private Set<String> userIds = new HashSet<String>();

	public DtoUserIds() {
	}
	
	/**
	 * @param userIds
	 */
	public DtoUserIds(Set<String> userIds) {
		this();
		this.userIds = userIds;
	}

	public Set<String> getUserIds() {
		if (userIds == null) {
			return new HashSet<String>();
		}
		return userIds;
	}

	public void setUserIds(Set<String> userIds) {
		this.userIds = userIds;
	}

	@Override
	public String toString() {
		return "DtoOrganizationIds [userIds=" + userIds + "]";
	}

}
