/*
 * Request to delete a scene, carrying its reference, its domain, a force flag and a modification
 * time. The time is copied both when it is set and when it is read, so a caller holding a Date
 * cannot change the stored value by mutating that Date.
 */
package lu.ixtevo.pssu.mapelement.dto.query;

import java.util.Date;

import lu.ixtevo.pssu.common.dto.DTODomain;

public class DeleteScene {

	private DTODomain domain;
	private boolean force;
	private Date modTime;
	private String ref;

	public final DTODomain getDomain() {
		return domain;
	}

	public final Date getModTime() {
		if (this.modTime == null) {
			return null;
		}
		return new Date(this.modTime.getTime());
	}

	public final String getRef() {
		return this.ref;
	}

	public final boolean isForce() {
		return this.force;
	}

	public final void setDomain(DTODomain domain) {
		this.domain = domain;
	}

	public final void setForce(boolean force) {
		this.force = force;
	}

	/**
	 * Null is stored as null rather than copied, because making a copy would call getTime on it.
	 */
	public final void setModTime(Date modTime) {
		if (modTime == null) {
			this.modTime = null;
		} else {
			this.modTime = new Date(modTime.getTime());
		}
	}

	public final void setRef(String ref) {
		this.ref = ref;
	}
}
