/*
 * Keeps event listeners in a copy-on-write list and passes event updates and communication errors
 * to each one. Dispatch iterates a snapshot. The fire methods are package-private, and a null
 * event means the event was removed.
 */
package lu.ixtevo.pssu.common.client.middleware.manager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import lu.ixtevo.pssu.common.client.middleware.connector.ErrorType;
import lu.ixtevo.pssu.common.client.middleware.provider.event.Event;
import lu.ixtevo.pssu.common.client.middleware.provider.event.IEventListener;

public class IEventListenerManager {
    private final List<IEventListener> listeners = new CopyOnWriteArrayList<>();

    public void addEventListener(IEventListener listener) {
        this.listeners.add(listener);
    }

    public void removeEventListener(IEventListener listener) {
        this.listeners.remove(listener);
    }

    /**
     * Called by EventManagerImpl; the event is null when the id was removed.
     */
    void fireEventUpdate(String eventId, Event event) {
        for (IEventListener l : this.listeners) {
            l.onEventUpdate(eventId, event);
        }
    }

    void sendCommunicationError(ErrorType errorType) {
        for (IEventListener l : this.listeners) {
            l.onCommunicationError(errorType);
        }
    }
}
