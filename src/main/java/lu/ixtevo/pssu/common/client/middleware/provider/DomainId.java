/*
 * Deprecated immutable pair of a middleware id and a domain name, compared and hashed on both
 * fields, with nulls allowed.
 */
package lu.ixtevo.pssu.common.client.middleware.provider;

@Deprecated
public class DomainId {
	
	private final String middlewareId;
	
	private final String domainName;
	
	
	
	public DomainId(String middlewareId, String domainName) {
		this.middlewareId = middlewareId;
		this.domainName = domainName;
	}
	
	public String getMiddlewareId() {
		return middlewareId;
	}
	
	public String getDomainName() {
		return domainName;
	}
	
	@Override
	public String toString() {
		return toStringDomainId();
	}
	
	public String toStringDomainId() {
		// The domain name comes first; a null part prints as "null".
		return domainName+"."+middlewareId;
	}
	
	

    @Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Combines domainName, then middlewareId, with the multiplier 31, so equal instances
		// always hash alike.
		result = prime * result + ((domainName == null) ? 0 : domainName.hashCode());
		result = prime * result + ((middlewareId == null) ? 0 : middlewareId.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		} else if (obj == null) {
			return false;
		} else if (getClass() != obj.getClass()) {
			return false;
		}
		DomainId other = (DomainId) obj;
		if (domainName == null) {
			if (other.domainName != null) {
				return false;
			}
		} else if (!domainName.equals(other.domainName)) {
			return false;
		}
		
		if (middlewareId == null) {
			if (other.middlewareId != null) {
				return false;
			}
		} else if (!middlewareId.equals(other.middlewareId)) {
			return false;
		}
		return true;
	}
	
	
	
}
