package lu.ixtevo.pssu.common.client.middleware.connector.event;

import java.util.Date;
import java.util.List;

import lu.ixtevo.pssu.common.client.middleware.connector.ErrorType;
import lu.ixtevo.pssu.common.client.middleware.provider.event.Event;

/**
 * A Listener for the Event Service connector
 *
 */
public interface IEventServiceListener {

	/**
	 * A new list of events has been retrieved for a given mission
	 * @param missionName the name of the mission which the events refer to
	 * @param listOfEvents a new list of events for the given mission, can't be null
	 * @param oldestEventTime time of the oldest event in the update
	 */
	public void onEventUpdatesForMission(String missionName, List<Event> listOfEvents, Date oldestEventTime);

	/**
	 * Called when a mission has been removed on the server side
	 * @param missionName the mission that has just been removed on the server side (since last update check)
	 */
	public void onMissionRemoval(String missionName);

	/**
	 * An error has happened
	 * @param error the type of error which has just happened
	 */
	public void onEventServiceError(ErrorType error);
}
