/*
 * Stand-in for the event service (base /eventservice): events published to a mission get an id,
 * events older than a week are refused as EXPIRED_DATA, and each user can fetch, for each of
 * their missions, the events received since a given time.
 */
package standin;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lu.ixtevo.pssu.common.client.middleware.connector.ErrorType;
import lu.ixtevo.pssu.common.dto.DTOMissionStatus;
import lu.ixtevo.pssu.ds.dto.DTOMission;
import lu.ixtevo.pssu.eventservice.dto.model.DTOEvent;
import lu.ixtevo.pssu.eventservice.dto.model.DTOEventFilter;
import lu.ixtevo.pssu.eventservice.dto.model.DTOMissionUpdate;
import lu.ixtevo.pssu.eventservice.dto.query.GetEventUpdatesQuery;
import lu.ixtevo.pssu.eventservice.dto.response.ListOfMissionUpdates;

import static standin.MiddlewareStandIn.GSON;
import static standin.MiddlewareStandIn.json;
import static standin.MiddlewareStandIn.text;

public class EventService {

    static final long MAX_EVENT_AGE_MS = 7L * 24 * 3600 * 1000;

    /** published events, in the order received; eventRef holds the id issued */
    public final List<DTOEvent> events = new ArrayList<>();
    /** when each event was received, in ms, strictly increasing */
    private final List<Long> received = new ArrayList<>();

    EventService(MiddlewareStandIn s) {
        s.route("POST", "/eventservice/rest/in/publishEvent", c -> {
            DTOEvent event = c.json(GSON, DTOEvent.class);
            c.member(event.getDomain().getMissionName());
            long now = System.currentTimeMillis();
            if (event.getDate() != null && event.getDate().getTime() < now - MAX_EVENT_AGE_MS) {
                throw text(422, ErrorType.EXPIRED_DATA.name());
            }
            event.setEventRef("evt-" + (events.size() + 1));
            events.add(event);
            received.add(received.isEmpty() ? now : Math.max(now, received.get(received.size() - 1) + 1));
            return json(GSON, event.getEventRef());
        });
        s.route("POST", "/eventservice/rest/out/getEventUpdatesForMyMissions", c -> {
            String uid = c.user();
            GetEventUpdatesQuery query = c.json(GSON, GetEventUpdatesQuery.class);
            long since = query.getSince() == null ? 0 : query.getSince().getTime();
            long latest = since;
            // every mission of the user: its last event's time, the events received since then, and
            // the oldest time still kept (older events are expired)
            Map<String, DTOMissionUpdate> updates = new LinkedHashMap<>();
            for (DTOMission mission : s.directory.missions) {
                if (s.directory.isMember(uid, mission.getUniqueId())) {
                    updates.put(mission.getUniqueId(), new DTOMissionUpdate(new DTOMissionStatus(mission.getUniqueId(), new Date(0)),
                            new Date(System.currentTimeMillis() - MAX_EVENT_AGE_MS), new ArrayList<DTOEvent>()));
                }
            }
            int count = 0;
            for (int i = 0; i < events.size(); i++) {
                DTOEvent event = events.get(i);
                DTOMissionUpdate update = updates.get(event.getDomain().getMissionName());
                boolean isNew = received.get(i) > since;
                if (update == null || isNew && (query.getMaxEvents() > 0 && count >= query.getMaxEvents() || !matches(query.getFilter(), event))) {
                    continue;
                }
                if (isNew) {
                    update.getEvents().add(event);
                    count++;
                    latest = received.get(i);
                }
                update.getMissionStatus().setModTime(new Date(received.get(i)));
            }
            ListOfMissionUpdates answer = new ListOfMissionUpdates();
            answer.setLatestTimestamp(new Date(latest));
            answer.setMissionUpdates(new ArrayList<>(updates.values()));
            return json(GSON, answer);
        });
    }

    private static boolean matches(DTOEventFilter filter, DTOEvent event) {
        return filter == null
                || (filter.getTypes() == null || filter.getTypes().isEmpty() || filter.getTypes().contains(event.getType()))
                && (filter.getSource() == null || filter.getSource().equals(event.getSource()))
                && (filter.getMinSeverity() == null || event.getSeverity() != null
                        && event.getSeverity().getLevel() >= filter.getMinSeverity().getLevel());
    }
}
