/*
 * Describes an equipment kit by uid, display name, owning organization, responsible party, status
 * and type. Equality and hashing both use all six fields with the same null-safe rules, which
 * keeps them consistent for sets and map keys.
 */
package lu.ixtevo.pssu.ds.dto;

public final class DTOKit {

	private String displayName;

	private String organization;

	private String responsible;

	private String status;

	private String type;

	private String uid;

	public DTOKit() {
	}

	public DTOKit(final String uid, final String displayName,
			final String organization, final String status, final String type) {
		// Leaves responsible null; it is set only through setResponsible.
		this.uid = uid;
		this.displayName = displayName;
		this.organization = organization;
		this.status = status;
		this.type = type;
	}

	@SuppressWarnings("null")
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Exact class match; because the class is final, this behaves like an instanceof check.
		if (getClass() != obj.getClass()) {
			return false;
		}
		DTOKit other = (DTOKit) obj;
		// For each field, two nulls match, one null fails, and otherwise String.equals decides.
		// The first difference returns false, so a kit with a responsible set never equals the
		// same kit without one.
		if (this.displayName == null) {
			if (other.displayName != null) {
				return false;
			}
		} else if (!this.displayName.equals(other.displayName)) {
			return false;
		}
		if (this.organization == null) {
			if (other.organization != null) {
				return false;
			}
		} else if (!this.organization.equals(other.organization)) {
			return false;
		}
		if (this.responsible == null) {
			if (other.responsible != null) {
				return false;
			}
		} else if (!this.responsible.equals(other.responsible)) {
			return false;
		}
		if (this.status == null) {
			if (other.status != null) {
				return false;
			}
		} else if (!this.status.equals(other.status)) {
			return false;
		}
		if (this.type == null) {
			if (other.type != null) {
				return false;
			}
		} else if (!this.type.equals(other.type)) {
			return false;
		}
		if (this.uid == null) {
			if (other.uid != null) {
				return false;
			}
		} else if (!this.uid.equals(other.uid)) {
			return false;
		}
		return true;
	}

	public String getDisplayName() {
		return this.displayName;
	}

	/**
	 * @return the organization
	 */
	public String getOrganization() {
		return this.organization;
	}

	/**
	 * @return the responsible
	 */
	public String getResponsible() {
		return this.responsible;
	}

	public String getStatus() {
		return this.status;
	}

	public String getType() {
		return this.type;
	}

	public String getUid() {
		return this.uid;
	}

	@Override
	public int hashCode() {
		// Uses the same six fields in the same order as equals, with null counting as 0, so equal
		// kits hash equally.
		final int prime = 31;
		// Worked example: with all fields null, the result is 31^6 = 887503681, which still fits
		// in an int. Non-null fields add their String hashes at each step and may wrap.
		int result = 1;
		result = prime * result + ((this.displayName == null) ? 0 : this.displayName.hashCode());
		result = prime * result + ((this.organization == null) ? 0 : this.organization.hashCode());
		result = prime * result + ((this.responsible == null) ? 0 : this.responsible.hashCode());
		result = prime * result + ((this.status == null) ? 0 : this.status.hashCode());
		result = prime * result + ((this.type == null) ? 0 : this.type.hashCode());
		result = prime * result + ((this.uid == null) ? 0 : this.uid.hashCode());
		return result;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	/**
	 * @param organization
	 *            the organization to set
	 */
	public void setOrganization(final String organization) {
		this.organization = organization;
	}

	/**
	 * @param responsible
	 *            the responsible to set
	 */
	public void setResponsible(final String responsible) {
		// Accepts any value, including null, and the change affects both equality and the hash.
		// Remove a kit held in a HashSet before calling this, then add it back afterwards.
		this.responsible = responsible;

	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	@Override
	public String toString() {
		return "DTOKit [displayName=" + this.displayName + ", organization="
				+ this.organization + ", responsible=" + this.responsible
				+ ", status=" + this.status + ", type=" + this.type + ", uid="
				+ this.uid + "]";
	}

}
