/*
 * Declares how listeners are registered with and removed from an event service.
 */
package lu.ixtevo.pssu.common.client.middleware.connector.event;

public interface IEventService {

	public void addListener(IEventServiceListener listener);

	public void removeListener(IEventServiceListener listener);
}
