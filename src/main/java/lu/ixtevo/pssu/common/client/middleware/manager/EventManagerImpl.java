/*
 * Holds events grouped by mission id, guarding each mission's event map with a per-mission lock
 * from LockedExecutor, and updates them from event service callbacks. A mission update drops
 * stored events created before a minimum date, stores the received events, and then notifies
 * listeners outside the lock once per affected event id, with null for removed events. Readers
 * walk the mission keys and copy each mission's contents under that mission's lock.
 * getRecentEvents merges all missions and sorts them newest first.
 */
package lu.ixtevo.pssu.common.client.middleware.manager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import lu.ixtevo.pssu.common.client.middleware.connector.ErrorType;
import lu.ixtevo.pssu.common.client.middleware.connector.event.IEventService;
import lu.ixtevo.pssu.common.client.middleware.provider.event.Event;
import lu.ixtevo.pssu.common.client.middleware.provider.event.IEventListener;
import lu.ixtevo.tools.android.AndroidLogger;
import lu.ixtevo.tools.datatype.CollectionUtils;
import lu.ixtevo.tools.thread.lock.LockedExecutor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of {@link IEventManager}.
 */
public class EventManagerImpl implements IEventManager {
    private static final Logger log = LoggerFactory.getLogger(AndroidLogger.getAndroidLoggerName(EventManagerImpl.class));

    private IEventService eventService;
    /**
     * One lock per mission id; the inner maps of eventMap are plain HashMaps and are read or
     * written only inside this executor.
     */
    private final LockedExecutor<String> missionLockExecutor = new LockedExecutor<>();
    /**
     * Mission id to (event ref to event).
     */
    private final ConcurrentHashMap<String,Map<String,Event>> eventMap = new ConcurrentHashMap<>();
    private final IEventListenerManager listenerManager = new IEventListenerManager();

    @Override
    public synchronized void setEventService(IEventService eventService) {
        if (eventService == null) {
            throw new NullPointerException("Parameter must not be null");
        }
        if (this.eventService != null) {
            this.eventService.removeListener(this);
        }
        this.eventService = eventService;
        this.eventService.addListener(this);
    }

    @Override
    public void addEventListener(IEventListener listener) {
        listenerManager.addEventListener(listener);
    }

    @Override
    public void removeEventListener(IEventListener listener) {
        listenerManager.removeEventListener(listener);
    }

    /**
     * Event ids from all missions go into one set, so an id present in two missions appears once.
     * A mission removed while the loop runs gives a null map, which is treated as empty.
     */
    @Override
    public Set<String> getEventIds() {
        final Set<String> result = new HashSet<>();
        for (final String missionName : eventMap.keySet()) {
            missionLockExecutor.runInLock(missionName, new Runnable() {
                @Override
                public void run() {
                    Map<String,Event> map = CollectionUtils.emptyMapForNull(eventMap.get(missionName));
                    result.addAll(map.keySet());
                }
            });
        }
        return result;
    }

    @Override
    public Event getEvent(final String eventId, final String missionId) {
        // Both ids are required; null for either throws immediately.
        if (missionId == null || eventId == null) {
            throw new NullPointerException("invalid null id given");
        }
        // Null when the mission or the event is unknown.
        return missionLockExecutor.callInLock(missionId, new Callable<Event>() {
            @Override
            public Event call() {
                Map<String,Event> map = CollectionUtils.emptyMapForNull(eventMap.get(missionId));
                return map.get(eventId);
            }
        });
    }

    /**
     * A count of zero or less, or a count at least the number of events, returns the whole sorted
     * list. Example: 5 events and count 3 return the three newest; count 0 returns all 5. When
     * trimming, the first count items are copied into a new ArrayList.
     */
    @Override
    public List<Event> getRecentEvents(int count) {
        final List<Event> fullEventList = new LinkedList<>();

        for (final String missionId : eventMap.keySet()) {
            missionLockExecutor.runInLock(missionId, new Runnable() {
                @Override
                public void run() {
                    Map<String,Event> map = CollectionUtils.emptyMapForNull(eventMap.get(missionId));
                    fullEventList.addAll(map.values());
                }
            });
        }

        // newest first
        Collections.sort(fullEventList, new Comparator<Event>() {
            @Override
            public int compare(Event lhs, Event rhs) {
                // Arguments are swapped relative to natural date order, so later creation dates
                // sort first.
                return rhs.getCreationDate().compareTo(lhs.getCreationDate());
            }
        });

        List<Event> recentEvents;
        if (count > 0 && fullEventList.size() > count) {
            recentEvents = new ArrayList<>(count);
            recentEvents.addAll(fullEventList.subList(0, count));
        } else {
            recentEvents = fullEventList;
        }

        return recentEvents;
    }

    @Override
    public void onEventUpdatesForMission(final String missionId, List<Event> eventList, final Date minDate) {
        if (log.isDebugEnabled()) {
            log.debug(String.format("Event domain %s changed, %d updated event(s)", missionId, eventList.size()));
        }

        final List<Event> updates = eventList;
        final Map<String,Event> eventsMap = new HashMap<>();
        missionLockExecutor.runInLock(missionId, new Runnable() {
            @Override
            public void run() {
                Map<String,Event> map = getOrCreateEventMapForMission(missionId);
                Iterator<Map.Entry<String,Event>> iterator = map.entrySet().iterator();
                // remove all events past time limit
                while(iterator.hasNext()) {
                    Map.Entry<String,Event> entry = iterator.next();
                    if (minDate == null || entry.getValue().getCreationDate().getTime() < minDate.getTime()) {
                        iterator.remove();
                        eventsMap.put(entry.getKey(), null);
                    }
                }
                // replace everything with the updates we received
                for (Event e : updates) {
                    map.put(e.getEventRef(), e);
                    eventsMap.put(e.getEventRef(), e);
                }
            }
        });
        // notify listeners for all removed/replaced
        for (Map.Entry<String,Event> entry : eventsMap.entrySet()) {
            listenerManager.fireEventUpdate(entry.getKey(), entry.getValue());
        }
    }

    /** needs to be called from within {@link #missionLockExecutor} */
    private Map<String,Event> getOrCreateEventMapForMission(String missionId) {
        Map<String,Event> map = eventMap.get(missionId);
        if (map == null) {
            map = new HashMap<>();
            eventMap.put(missionId, map);
        }
        return map;
    }

    /**
     * The mission's whole event map is removed under its lock. A mission that was not stored
     * produces an empty map and no notifications; otherwise every event id it held is reported
     * with null.
     */
    @Override
    public void onMissionRemoval(final String missionName) {
        if (log.isDebugEnabled()) {
            log.debug(String.format("Event domain %s not present anymore", missionName));
        }

        final Map<String,Event> map = CollectionUtils.emptyMapForNull(missionLockExecutor.callInLock(missionName, new Callable<Map<String, Event>>() {
            @Override
            public Map<String, Event> call() {
                return eventMap.remove(missionName);
            }
        }));

        for (Map.Entry<String,Event> entry : map.entrySet()) {
            listenerManager.fireEventUpdate(entry.getKey(), null);
        }
    }

    /**
     * Forwarded to every event listener's onCommunicationError.
     */
    @Override
    public void onEventServiceError(ErrorType errorType) {
        listenerManager.sendCommunicationError(errorType);
    }
}
