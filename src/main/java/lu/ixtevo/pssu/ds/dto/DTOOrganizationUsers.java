/*
 * Groups user identities under an organization's id and display name; the list field is final, so
 * the constructor and setUsers copy entries into it instead of replacing it.
 */
package lu.ixtevo.pssu.ds.dto;

import java.util.ArrayList;
import java.util.List;

public class DTOOrganizationUsers {
	private final List<DTOUserIdentity> users = new ArrayList<>();
	private String uniqueId;
	private String displayName;

	public DTOOrganizationUsers() {}

	public DTOOrganizationUsers(String uniqueId, String displayName) {
		this.uniqueId = uniqueId;
		this.displayName = displayName;
	}

	public DTOOrganizationUsers(String uniqueId, String displayName, List<DTOUserIdentity> users) {
		this.uniqueId = uniqueId;
		this.displayName = displayName;
		// Copies the entries; passing a null list throws NullPointerException from addAll.
		this.users.addAll(users);
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getUniqueId() {
		return uniqueId;
	}

	public List<DTOUserIdentity> getUsers() {
		return users;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setUniqueId(String uniqueId) {
		this.uniqueId = uniqueId;
	}

	/**
	 * Clears first, so a null argument leaves an empty list, not null.
	 */
	public void setUsers(List<DTOUserIdentity> users) {
		this.users.clear();
		if (users != null) {
			this.users.addAll(users);
		}
	}
}
