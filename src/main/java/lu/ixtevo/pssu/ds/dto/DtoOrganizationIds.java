/*
 * Carries a set of organization ids that starts empty, and keeps the caller's set itself rather
 * than a copy.
 */
package lu.ixtevo.pssu.ds.dto;

import java.util.HashSet;
import java.util.Set;

public class DtoOrganizationIds {

	private Set<String> organizationIds = new HashSet<String>();

	public DtoOrganizationIds() {
	}

	/**
	 * @param organizationIds
	 */
	public DtoOrganizationIds(Set<String> organizationIds) {
		this();
		this.organizationIds = organizationIds;
	}

	public Set<String> getOrganizationIds() {
		// A null field yields a new empty set that is not stored, so anything added to it is lost.
		if (organizationIds == null) {
			return new HashSet<String>();
		}
		return organizationIds;
	}

	public void setOrganizationIds(Set<String> organizationIds) {
		this.organizationIds = organizationIds;
	}

	@Override
	public String toString() {
		return "DtoOrganizationIds [organizationIds=" + organizationIds + "]";
	}

}
