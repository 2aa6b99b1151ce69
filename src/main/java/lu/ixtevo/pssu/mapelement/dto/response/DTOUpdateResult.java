/*
 * Reports the outcome of an update as a Code, optionally with the reference, modification time and
 * domain of the affected item. The modTime is copied wherever it enters or leaves, in the full
 * constructor, the setter and the getter, so no caller shares the stored Date.
 */
package lu.ixtevo.pssu.mapelement.dto.response;

import java.util.Date;

import lu.ixtevo.pssu.common.dto.DTODomain;

public class DTOUpdateResult {

	public enum Code {
		CONCURRENT_DELETE,
		CONCURRENT_UPDATE,
		FAIL,
		INCORRECT_PARAMETER,
		OBSOLETE_LIBRARY_FORBIDDEN,
		OK,
		OK_LOCAL_COPY,
		UNREACHABLE_AUTHORITATIVE_MW
	}

	private Code code;
	private String ref;
	private Date modTime;
	private DTODomain domain;

	/**
	 * Leaves every field null, code included, so getCode returns null until setCode is called.
	 */
	public DTOUpdateResult() {

	}

	/**
	 * Sets only the code; ref, modTime and domain stay null.
	 */
	public DTOUpdateResult(Code code) {
		this.code = code;
	}

	public DTOUpdateResult(Code code, String ref, Date modTime, DTODomain domain) {
		this.code = code;
		this.ref = ref;
		this.modTime = modTime == null ? null : new Date(modTime.getTime());
		this.domain = domain;
	}

	public Code getCode() {
		return this.code;
	}

	public DTODomain getDomain() {
		return this.domain;
	}

	public Date getModTime() {
		if (this.modTime == null) {
			return null;
		}
		return new Date(this.modTime.getTime());
	}

	public String getRef() {
		return this.ref;
	}

	public void setCode(Code code) {
		this.code = code;
	}

	public void setDomain(DTODomain domain) {
		this.domain = domain;
	}

	public void setModTime(Date modTime) {
		if (modTime == null) {
			this.modTime = null;
		} else {
			this.modTime = new Date(modTime.getTime());
		}
	}

	public void setRef(String ref) {
		this.ref = ref;
	}

	@Override
	public String toString() {
		// Lists the fields in the order code, domain, modTime, ref, which differs from the order
		// in which they are declared.
		return String.format("DTOUpdateResult [code=%s, domain=%s, modTime=%s, ref=%s]", this.code, this.domain, this.modTime, this.ref);
	}
}
