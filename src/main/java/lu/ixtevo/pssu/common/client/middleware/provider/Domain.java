/*
 * Value object pairing a mission name with an optional middleware id, compared and hashed on both
 * fields.
 */
package lu.ixtevo.pssu.common.client.middleware.provider;

public class Domain {
	
	private String middlewareId;
	
	private final String missionName;
	
	
	public Domain(String middlewareId, String missionName) {
		this.middlewareId = middlewareId;
		this.missionName = missionName;
	}
	
	/**
	 * Leaves middlewareId null, so toString yields the mission name followed by ".null", and this
	 * instance equals only others whose middleware id is also null.
	 */
	public Domain(String missionName) {
		this.missionName = missionName;
	}

	
	public String getMiddlewareId() {
		return middlewareId;
	}
	
	public String getMissionName() {
		return missionName;
	}
	

	@Override
	public String toString() {
		return toStringDomain();
	}
	
	public String toStringDomain() {
		// The mission name comes first, joined to the middleware id by a dot.
		return missionName+"."+middlewareId;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Null-safe and consistent with equals: both fields feed the hash, with null counting as
		// 0.
		result = prime * result + ((middlewareId == null) ? 0 : middlewareId.hashCode());
		result = prime * result + ((missionName == null) ? 0 : missionName.hashCode());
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
		Domain other = (Domain) obj;
		
		if (middlewareId == null) {
			if (other.middlewareId != null) {
				return false;
			}
		} else if (!middlewareId.equals(other.middlewareId)) {
			return false;
		}
		if (missionName == null) {
			if (other.missionName != null) {
				return false;
			}
		} else if (!missionName.equals(other.missionName)) {
			return false;
		}
		return true;
	}
}
