package lu.ixtevo.pssu.common.client.middleware.connector.event;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.SSLException;

import lu.ixtevo.pssu.common.client.middleware.connector.AbstractSecuredPeriodicConnector;
import lu.ixtevo.pssu.common.client.middleware.connector.ErrorType;
import lu.ixtevo.pssu.common.client.middleware.connector.event.interfaces.IEventServiceInterface;
import lu.ixtevo.pssu.common.client.middleware.exception.InsufficientCredentialsException;
import lu.ixtevo.pssu.common.client.middleware.exception.InvalidTokenException;
import lu.ixtevo.pssu.common.client.middleware.provider.MiddlewareServicesLoginProvider;
import lu.ixtevo.pssu.common.client.middleware.provider.event.Event;
import lu.ixtevo.pssu.common.client.middleware.provider.event.ListOfMissionUpdate;
import lu.ixtevo.pssu.common.client.middleware.provider.event.MissionStatus;
import lu.ixtevo.pssu.common.client.middleware.provider.event.MissionUpdate;
import lu.ixtevo.tools.android.AndroidLogger;
import lu.ixtevo.tools.collection.ItemCollectionToMapConverter;
import lu.ixtevo.tools.collection.ItemKeyExtractor;
import lu.ixtevo.tools.collection.SetPartitioner;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This connector is responsible for communicating with the event service, and periodically polling it for updates
 *
 */
public class PollingEventServiceConnector extends AbstractSecuredPeriodicConnector implements IEventService {
	private final static Logger log = LoggerFactory.getLogger(AndroidLogger.getAndroidLoggerName(PollingEventServiceConnector.class));
	/**
	 * Default value for the query limit
	 */
	private final static int DEFAULT_EVENT_LIMIT = 100;

	/**
	 * Limits the number of events to be pulled
	 */
	private int eventLimit = DEFAULT_EVENT_LIMIT;

	/**
	 * Task of the event service connector Thread
	 */
	private final Runnable periodicTask = new EventFetchingTask();

	/**
	 * A list of listeners for both periodic checks as well as error to notify
	 */
	protected List<IEventServiceListener> listenersList = new CopyOnWriteArrayList<IEventServiceListener>();

	/**
	 * Event Service Interface
	 */
	private IEventServiceInterface eventServiceInterface;

	/**
	 * No null check here; init() rejects a missing interface instead.
	 */
	public PollingEventServiceConnector(int initialDelay, int period, IEventServiceInterface eventServiceInterface) {
		super(initialDelay, period, "mw-connector-directory-service");
		this.eventServiceInterface = eventServiceInterface;
	}

	/**
	 * Set the event service interface to be used
	 * @param eventServiceInterface the event service interface, not null
	 */
	public void setEventServiceInterface(IEventServiceInterface eventServiceInterface) {
		// Unlike the constructor, this setter refuses null.
		if(eventServiceInterface == null) {
			throw new IllegalArgumentException("Invalid null Directory Service Interface given");
		}
		this.eventServiceInterface = eventServiceInterface;
	}
	
	@Override
	public void addListener(IEventServiceListener listener) {
		// A copy-on-write list lets listeners be added or removed during a notification loop
		// without disturbing that loop. Duplicates are kept, so a listener added twice is notified
		// twice.
		this.listenersList.add(listener);
	}

	public void removeListener(IEventServiceListener listener){
		this.listenersList.remove(listener);
	}

	public void setEventLimit(int eventLimit) {
		// Zero or negative limits are refused. The value is read on each poll, so a change applies
		// from the next run.
		if(eventLimit <= 0) {
			throw new IllegalArgumentException("Invalid event limit, must be >= 1");
		}
		this.eventLimit = eventLimit;
	}

	@Override
	protected final void init() {
		if(this.eventServiceInterface == null) {
			throw new IllegalStateException("Event Service Interface not configured");
		}
	}

	@Override
	protected final Runnable getPeriodicTask() {
		// The same task instance is always returned, so its cache and last timestamp persist
		// across runs.
		return this.periodicTask;
	}

	// ---- Private methods


	/**
	 * Internal task for periodically fetching missions statuses & events from the Event Service
	 */
	private class EventFetchingTask implements Runnable {
		/**
		 * Converter used to convert a collection of MissionStatus into missionName -> MissionStatus object
		 */
		private final ItemCollectionToMapConverter<String, MissionStatus> missionStatusMapConverter = new ItemCollectionToMapConverter<String, MissionStatus>(new ItemKeyExtractor<MissionStatus, String>() {
			@Override
			public String getKey(MissionStatus item) {
				return item.getMissionName();
			}
		});

		/**
		 * Map containing the mission name and time of last update
		 */
		private final Map<String, Long> cachedMissionStatusMap = new HashMap<String, Long>();

		/**
		 * Time of the last mission update reception
		 */
		private Long lastMissionUpdateReceptionTime = null;

		@Override
		public void run() {
			try {
				// When not authenticated, nothing is requested and the cache is left as it is.
				if(MiddlewareServicesLoginProvider.getInstance().isAuthenticated()) {

					if(log.isDebugEnabled()) {
						log.debug("Requesting mission status list");
					}

					// Mission names known before this poll updates the cache
					Set<String> previouslyCachedMissions = new HashSet<String>(cachedMissionStatusMap.keySet());

					// Retrieve update filtered and with a maximum number of event set (stored in eventLimit) for each MissionUpdate returned by the event service
					List<MissionUpdate> missionsUpdates = retrieveMissionUpdatesInformListenersAndUpdateCache(lastMissionUpdateReceptionTime);
					if(missionsUpdates == null) {
						return;
					}

					// Extract mission status from missions status list
					List<MissionStatus> missionsStatuses = MissionUpdate.getMissionsStatuses(missionsUpdates);
					Map<String, MissionStatus> receivedMissionsStatusMap = this.missionStatusMapConverter.convertToMap(missionsStatuses);

					// Find mission names that have been deleted
					SetPartitioner<String> missionNamesPartitioner = new SetPartitioner<String>(previouslyCachedMissions, receivedMissionsStatusMap.keySet());
					Set<String> removedMissions = missionNamesPartitioner.getUniqueElementsFirst();
					int nbMissionsRemoved = removedMissions.size();
					for(String missionName : removedMissions) {
						if(log.isDebugEnabled()) {
							log.debug(String.format("Mission %s was deleted", missionName));
						}
						// Listeners are told of the removal before the cache entry is dropped.
						removeCachedMission(missionName);
					}

					Set<String> missionChanges = missionNamesPartitioner.getUniqueElementsSecond();
					int nbMissionsChanged = missionChanges.size();
					if(log.isDebugEnabled()) {
						for(String newMission : missionChanges) {
							log.debug(String.format("Found new mission %s", newMission));
						}
					}

					// Log remaining missions updated but without events. In this case, timestamp won't be different so only trace level
					int nbMissionsInList = missionsUpdates.size();
					int nbMissionsWithNoNews = 0;
					// iterate the list of missions and check for mission with no new events (in that case they will be remaining missions for which timestamp hasn't changed)
					for(Iterator<MissionUpdate> missionsIter = missionsUpdates.iterator(); missionsIter.hasNext();) {
						MissionUpdate missionUpdate = missionsIter.next();
						MissionStatus missionStatus = missionUpdate.getMissionStatus();
						String missionName = missionStatus.getMissionName();
						// If mission update doesn't contain new events
						if(missionUpdate.getEvents().size() == 0) {
							nbMissionsWithNoNews++;
							if(log.isTraceEnabled()){
								log.trace(String.format("Found unchanged mission %s", missionName));
							}
						}
					}

					// Display refresh summary
					log.info(String.format("Refreshed event service data, missions updated/removed: %d/%d, %d new missions in update, %d missions in update without new events", nbMissionsInList, nbMissionsRemoved, nbMissionsChanged, nbMissionsWithNoNews));
				} else {
					log.debug("No update check as not authenticated");
				}
			} catch(Exception e) {
				// Any exception, including the SSLException from the request, is caught here so it
				// does not propagate out of run().
				PollingEventServiceConnector.log.warn("Exception in run:" + e, e);
				sendError(ErrorType.UNDEFINED);
			}
		}

		/**
		 * Get listeners list and log warning in case it's empty or null
		 * @return the listeners list, same as listenersList field
		 */
		private List<IEventServiceListener> getListenersListOrLogWarning() {
			// The field is protected and not final, so it is checked for null as well as
			// emptiness.
			if(PollingEventServiceConnector.this.listenersList == null || PollingEventServiceConnector.this.listenersList.size() <= 0) {
				log.warn("No listener configured, can't propagate updates");
			}
			return PollingEventServiceConnector.this.listenersList;
		}

		/**
		 * Update the list of Missions Update with latest updates/events
		 * @note update local cache for every mission update processed
		 * @param lastUpdateTimestamp only return update more recent than this timestamp (in ms), may be null
		 * @return the list of mission
		 * @throws SSLException
		 */
		private List<MissionUpdate> retrieveMissionUpdatesInformListenersAndUpdateCache(Long lastUpdateTimestamp) throws SSLException {
			if(MiddlewareServicesLoginProvider.getInstance().isAuthenticated()) {
				ListOfMissionUpdate listOfMissionUpdate;

				try {
					listOfMissionUpdate = eventServiceInterface.getEventUpdates(MiddlewareServicesLoginProvider.getInstance().getToken(), lastUpdateTimestamp, getEventFilter(), eventLimit);
				} catch (InvalidTokenException invalidTokenException) {
					// On token or credential failure the last timestamp is kept, so the next poll
					// asks again from the same point.
					sendError(ErrorType.INVALID_TOKEN);
					return null; // no result, cache left as it is
				} catch (InsufficientCredentialsException insufficientCredentialsException) {
					sendError(ErrorType.INSUFFICIENT_CREDENTIALS);
					return null; // no result, cache left as it is
				}

				List<MissionUpdate> listOfUpdates = listOfMissionUpdate.getMissionUpdates();

				// A null timestamp is logged as "none".
				String sinceStr = lastUpdateTimestamp != null ? SimpleDateFormat.getDateTimeInstance().format(new Date(lastUpdateTimestamp)) : "none";
				log.info(String.format("%s mission updates received since %s", listOfUpdates.size(), sinceStr));

				// process each mission update, and inform listeners
				for (MissionUpdate update : listOfUpdates) {
					processMissionUpdateInformListenersAndUpdateCache(update);
				}

				// Advanced only after every update is processed. If a listener throws, the
				// timestamp stays put and the same updates are requested again.
				lastMissionUpdateReceptionTime = listOfMissionUpdate.getLastestTimestamp();

				return listOfUpdates;
			} else {
				return new ArrayList<MissionUpdate>();
			}
		}
		
		/**
		 * Send an error to every single listener
		 * @param error error to be sent
		 */
		private void sendError(ErrorType error) {
			log.info(String.format("sendError %s to listeners ", error));
			List<IEventServiceListener> listeners = getListenersListOrLogWarning();
			if(listeners != null) {
				for(IEventServiceListener listener : listeners) {
					listener.onEventServiceError(error);
				}
			}
		}
		
		/**
		 * Process a single mission update and inform listeners (while also checking the mission timestamp)
		 * 1. Skip the update if the cached timestamp is more recent
		 * 2. Inform listeners of new events, if any
		 * 3. Update the cached mission timestamp
		 * @param missionUpdate
		 */
		private void processMissionUpdateInformListenersAndUpdateCache(MissionUpdate missionUpdate) {
			MissionStatus missionStatus = missionUpdate.getMissionStatus();
			String missionName = missionStatus.getMissionName();

			log.trace(String.format("processMissionUpdate for mission %s", missionName));

			// Get previous mission timestamp for this mission
			Long previousMissionTimestamp = cachedMissionStatusMap.get(missionName);
			long updatedMissionTimestamp = missionStatus.getTime();

			// If timestamp is already set to a more recent timestamp report an error (shouldn't happen)
			if(previousMissionTimestamp != null &&  previousMissionTimestamp > updatedMissionTimestamp) {
				log.warn(String.format("Expected updated timestamp for update to %s@%d, but got %d", missionName, previousMissionTimestamp, updatedMissionTimestamp));
				return;
			}

			// The Long is unboxed here, so this compares values. Equal timestamps still fall
			// through, and any events are passed on.
			if(previousMissionTimestamp != null && previousMissionTimestamp == updatedMissionTimestamp) {
				log.debug(String.format("No new events in mission %s, timestamp didn't change", missionName));
			}

			// Extract events
			List<Event> eventsList = missionUpdate.getEvents();

			Date oldestEventTime = missionUpdate.getOldestEventTime();

			// If new events found, call listener
			List<IEventServiceListener> listeners = getListenersListOrLogWarning();
			// Listeners are called only when there is at least one event. A mission with no events
			// is still cached below.
			if(listeners != null && eventsList.size() > 0) {
				for(IEventServiceListener listener : listeners) {
					listener.onEventUpdatesForMission(missionName, eventsList, oldestEventTime);
				}
			}

			if(log.isDebugEnabled()) {
				log.debug(String.format("Found %d new events in update of %s", eventsList.size(), missionName));
			}

			// Written after notification, so a listener that throws leaves the previous timestamp
			// in place.
			cachedMissionStatusMap.put(missionName, updatedMissionTimestamp);
		}

		/**
		 * Remove a mission from the local cache
		 * @param missionName
		 */
		private void removeCachedMission(String missionName) {
			// Inform listeners of the removal

			List<IEventServiceListener> listeners = getListenersListOrLogWarning();
			if(listeners != null) {
				for(IEventServiceListener listener : listeners) {
					listener.onMissionRemoval(missionName);
				}
			}

			cachedMissionStatusMap.remove(missionName);
		}
	}
}
