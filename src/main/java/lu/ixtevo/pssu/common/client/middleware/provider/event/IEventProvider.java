/*
 * Looks up events by reference within a mission, lists known event ids, returns a bounded list of
 * recent events, and registers listeners.
 */
package lu.ixtevo.pssu.common.client.middleware.provider.event;

import java.util.List;
import java.util.Set;

public interface IEventProvider {
    public Event getEvent(String eventRef, String missionName);

    public Set<String> getEventIds();
    
    public List<Event> getRecentEvents(int number);

    public void addEventListener(IEventListener listener);

    public void removeEventListener(IEventListener listener);
}
