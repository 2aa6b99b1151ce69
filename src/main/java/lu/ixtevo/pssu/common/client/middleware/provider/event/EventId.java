/*
 * Deprecated composite key for an event, pairing a reference with a mission Domain, both required
 * to be non-null. Equality compares the reference plus the domain's middleware id and mission
 * name, rather than calling Domain.equals.
 */
package lu.ixtevo.pssu.common.client.middleware.provider.event;

import lu.ixtevo.pssu.common.client.middleware.provider.Domain;

/**
 * Immutable composite event identification.
 * The event unique identifier is the reference ref and the mission domain.
 */

@Deprecated
public class EventId {
	
    private final String ref;
    private final Domain missionId;
	
    public EventId(String ref, Domain missionId) {
        if (ref == null || missionId == null) {
	    throw new NullPointerException("Invalid null parameter(s)");
	}
	this.ref = ref;
	this.missionId = missionId;
    }

    public String getRef() {
        return ref;
    }
    
    public Domain getMissionId() {
        return missionId;
    }
    
    @Override
    public String toString() {
	return String.format("%s.%s", ref, missionId);
    }
    
    @Override
    public boolean equals(Object other) {
	if (other instanceof EventId) {
	    EventId otherEvent = (EventId)other;
	    // The domain values are compared with equals on this side, so a null middleware id or
	    // mission name in this id's domain throws NullPointerException.
	    return this.ref.equals(otherEvent.ref)
		    && this.missionId.getMiddlewareId().equals(otherEvent.missionId.getMiddlewareId())
		    && this.missionId.getMissionName().equals(otherEvent.missionId.getMissionName());
	}
	return false;
    }
        
    @Override
    public int hashCode() {
	return ref.hashCode() * missionId.hashCode();
    }
}
