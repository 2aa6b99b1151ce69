/*
 * Callback contract for receiving an event by its reference, and for communication errors reported
 * by type.
 */
package lu.ixtevo.pssu.common.client.middleware.provider.event;

import lu.ixtevo.pssu.common.client.middleware.connector.ErrorType;

public interface IEventListener {

    public abstract void onEventUpdate(String eventRef, Event event);

    public abstract void onCommunicationError(ErrorType error);

}
