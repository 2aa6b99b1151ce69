/*
 * Outcome of a scene save or delete. It always carries a code, and with the second constructor
 * also the reference, domain and modification time of the affected scene.
 */
package lu.ixtevo.pssu.common.client.middleware.provider.mapelement;

import lu.ixtevo.pssu.common.client.middleware.provider.Domain;

public class MapElementUpdateResult {
	
	public enum Code {OK, OK_LOCAL_COPY, CONCURRENT_UPDATE, CONCURRENT_DELETE, INCORRECT_PARAMETER, OBSOLETE_LIBRARY_FORBIDDEN, UNREACHABLE_AUTHORITATIVE_MW, FAIL}
	
	private final Code code;

	// Managed scene related info
    private String ref;
	private Domain domain;
	private Long modTime;

	/**
	 * Results built with only a code leave ref, domain and modTime null.
	 */
	public MapElementUpdateResult(Code code) {
		this.code = code;
	}
	
	/**
	 * All three scene fields must be non-null here, or IllegalArgumentException is thrown; the
	 * code itself is not checked.
	 */
	public MapElementUpdateResult(Code code, String ref, Domain domain, Long modTime) {
		if (ref == null || domain == null || modTime == null) {
		    throw new IllegalArgumentException("Invalid null parameter(s)");
		}
		this.code = code;
		this.ref = ref;
		this.domain = domain;
		this.modTime = modTime;
    }

	public Code getCode() {
		return this.code;
	}
	
	public String getRef() {
		return this.ref;
	}
	
	public Domain getDomain() {
		return this.domain;
	}
	
	public Long getModTime() {
		return this.modTime;
	}
}
