/*
 * Holds a certification's id, type, provider, open-ended flag and validity window. Both Date
 * fields are copied on every get and set, so callers never share the stored instances.
 */
package lu.ixtevo.pssu.ds.dto;

import java.util.Date;

public class DTOCertification {
	private boolean infinite;
	private String organisationProvider;
	private String type;
	private String uniqueId;
	private Date validFrom;
	private Date validTo;

	public DTOCertification() {

	}

	public DTOCertification(String inUniqueId, boolean inInfinite,
			String inOrganisationProvider, Date inValidFrom, String inType) {
		super();
		this.uniqueId = inUniqueId;
		this.infinite = inInfinite;
		this.organisationProvider = inOrganisationProvider;
		// Copies the start date so that later changes to the caller's Date do not alter this
		// object; a null input stays null.
		this.validFrom = inValidFrom== null ? null : new Date(inValidFrom.getTime());
		this.type = inType;
	}

	public boolean getInfinite() {
		return infinite;
	}

	public String getOrganisationProvider() {
		return organisationProvider;
	}

	public String getType() {
		return type;
	}

	public String getUniqueId() {
		return uniqueId;
	}

	/**
	 * Returns a fresh copy on each call, so mutating the result leaves the stored start date
	 * unchanged.
	 */
	public Date getValidFrom() {
		return this.validFrom == null ? null : new Date(this.validFrom
				.getTime());
	}

	public Date getValidTo() {
		return this.validTo == null ? null : new Date(this.validTo.getTime());
	}

	public void setInfinite(boolean infinite) {
		this.infinite = infinite;
	}

	public void setOrganisationProvider(String organisationProvider) {
		this.organisationProvider = organisationProvider;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUniqueId(String uniqueId) {
		this.uniqueId = uniqueId;
	}

	/**
	 * Stores a copy rather than the argument itself; null clears the date.
	 */
	public void setValidFrom(Date validFrom) {
		if (validFrom == null) {
			this.validFrom = null;
		} else {
			this.validFrom = new Date(validFrom.getTime());
		}
	}

	/**
	 * Uses the same copy rule as setValidFrom: the stored end date is independent of the caller's
	 * object, and null clears it.
	 */
	public void setValidTo(Date validTo) {
		if (validTo == null) {
			this.validTo = null;
		} else {
			this.validTo = new Date(validTo.getTime());
		}
	}

	@Override
	public String toString() {
		return "DTOCertification [infinite=" + infinite
				+ ", organisationProvider=" + organisationProvider + ", type="
				+ type + ", uniqueId=" + uniqueId + ", validFrom=" + validFrom
				+ ", validTo=" + validTo + "]";
	}

}
