/*
 * Holds event filter criteria: a set of type names, a source and a minimum severity. They are
 * stored as given without checks, so any of them may be null.
 */
package lu.ixtevo.pssu.common.client.middleware.provider.event;

import java.util.Set;

public class EventFilter {

    private final Set<String> types;
    private final String src;
    private final Event.Severity minSeverity;

    public EventFilter(Set<String> types, String src,
	    Event.Severity minSeverity) {
	this.types = types;
	this.src = src;
	this.minSeverity = minSeverity;
    }

    public String getSrc() {
	return src;
    }

    public Set<String> getTypes() {
	return types;
    }

    public Event.Severity getMinSeverity() {
	return minSeverity;
    }
}
