/*
 * Combines the event provider with the event service listener role; setEventService attaches an
 * implementation to its source.
 */
package lu.ixtevo.pssu.common.client.middleware.manager;

import lu.ixtevo.pssu.common.client.middleware.connector.event.IEventService;
import lu.ixtevo.pssu.common.client.middleware.connector.event.IEventServiceListener;
import lu.ixtevo.pssu.common.client.middleware.provider.event.IEventProvider;

public interface IEventManager extends IEventProvider, IEventServiceListener {
    void setEventService(IEventService eventService);
}
