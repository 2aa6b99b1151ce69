/*
 * Immutable key for a scene, made of a reference and a domain that must both be non-null. Equality
 * and hash both come from the text built from ref, a dot, then domain.toStringDomain(). Two ids
 * are therefore equal exactly when those strings match, whatever other Domain state differs.
 */
package lu.ixtevo.pssu.common.client.middleware.provider.mapelement;

import lu.ixtevo.pssu.common.client.middleware.provider.Domain;

/**
 * Immutable composite scene identification.
 * The scene unique identifier is the domain and reference
 */
public class SceneId {

    private final String ref;
    private final Domain domain;
	
    public SceneId(String ref, Domain domain) {
        if (ref == null || domain == null) {
	    throw new NullPointerException("Invalid null parameter(s)");
	}
	this.ref = ref;
	this.domain = domain;
    }
    
    public String getRef() {
        return ref;
    }
    
    public Domain getDomain() {
        return domain;
    }
    
    @Override
    public String toString() {
	return String.format("%s.%s", ref, domain.toStringDomain());
    }
    
    @Override
    public int hashCode() {
	// Hashing the same string that equals compares keeps hashCode consistent with equals.
	return toString().hashCode();
    }
    
    @Override
    public boolean equals(Object other) {
    	if (!(other instanceof SceneId)) {
    	    return false;
    	}
    	return toString().equals(other.toString());
    }
}
