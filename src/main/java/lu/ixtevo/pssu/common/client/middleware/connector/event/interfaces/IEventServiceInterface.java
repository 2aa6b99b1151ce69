package lu.ixtevo.pssu.common.client.middleware.connector.event.interfaces;

import javax.net.ssl.SSLException;

import lu.ixtevo.pssu.common.client.middleware.exception.ExpiredDataException;
import lu.ixtevo.pssu.common.client.middleware.exception.InsufficientCredentialsException;
import lu.ixtevo.pssu.common.client.middleware.exception.InvalidTokenException;
import lu.ixtevo.pssu.common.client.middleware.provider.event.Event;
import lu.ixtevo.pssu.common.client.middleware.provider.event.EventFilter;
import lu.ixtevo.pssu.common.client.middleware.provider.event.ListOfMissionUpdate;

/**
 * Interface for clients communicating with the event service
 *
 */
public interface IEventServiceInterface {
	/**
	 * Provide a base URL where service is exposed
	 * @param baseServiceUrl the new base service URL to set
	 */
	void setBaseServiceUrl(String baseServiceUrl);

	/**
	 * Do some initialisation after service has been set, can't be done in constructor
	 */
	void init();

	/**
	 * Return a list of events for the latest missions since a given timestamp
	 * @param token the security token provided by the login service
	 * @param since the timestamp from which to fetch missions (in ms), may be null to retrieve all events
	 * @param filter limit result to missions matching this filter
	 * @param limit maximum number of events to retrieve
	 * @return a List of Mission Updates
	 * @throws InvalidTokenException in case requester provided an invalid token (unkown, not recognised)
	 * @throws InsufficientCredentialsException if requester did not authenticate with sufficient authorization rights
	 * @throws SSLException in case of any macro failure (connection to service failed)
	 */
	ListOfMissionUpdate getEventUpdates(String token, Long since, EventFilter filter, int limit) throws InvalidTokenException, InsufficientCredentialsException, SSLException;

	/**
	 * Publish an event/message
	 * @param event the event to publish
	 * @param token the security token
	 * @return a JSON representation of the published event in case the publish operation was successfully performed, null if nothing has been returned
	 * @throws InvalidTokenException in case requester provided an invalid token (unkown, not recognised)
	 * @throws InsufficientCredentialsException if requester did not authenticate with sufficient authorization rights
	 * @throws ExpiredDataException if the event data has expired
	 * @throws SSLException in case of any macro failure (connection to service failed)
	 */
	String publishEvent(Event event, String token) throws InvalidTokenException, InsufficientCredentialsException, ExpiredDataException, SSLException;
}
