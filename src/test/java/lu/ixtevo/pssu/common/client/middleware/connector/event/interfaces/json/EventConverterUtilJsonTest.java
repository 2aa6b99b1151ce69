package lu.ixtevo.pssu.common.client.middleware.connector.event.interfaces.json;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;

import com.google.gson.Gson;

import lu.ixtevo.pssu.common.client.middleware.provider.GeoLocation2D;
import lu.ixtevo.pssu.common.client.middleware.provider.event.Event;
import lu.ixtevo.pssu.common.client.middleware.provider.sensor.LocationArchiveItem;
import lu.ixtevo.pssu.common.enums.resourcetype.EventTypeEnum;
import lu.ixtevo.pssu.eventservice.dto.model.DTOEvent;
import lu.ixtevo.tools.gson.GSONBuilderWrapper;

public class EventConverterUtilJsonTest {

    @Test
    public void eventsCrossTheWireWithTheirPlaceAndMissionAndUnknownTypesAreDropped() {
        Gson gson = GSONBuilderWrapper.getConfiguredGSONParser();
        Event sent = new Event(new Date(1000), Event.Severity.INFORMATION, "phone", EventTypeEnum.EVENT_TYPE_I_M_SAFE, "Safe", "At the shelter",
                new LocationArchiveItem(new Date(2000), new GeoLocation2D(49.5, 6.1), 310.0, null, null), null, null, "m-flood");
        DTOEvent known = gson.fromJson(gson.toJson(EventConverterUtilJson.convertEventToJsonEvent(sent)), DTOEvent.class);
        known.setEventRef("evt-1");
        DTOEvent unknown = gson.fromJson(gson.toJson(known), DTOEvent.class);
        unknown.setType("EVENT_TYPE_FROM_A_NEWER_SERVER");

        List<Event> received = EventConverterUtilJson.convertJsonEventsToEvents(Arrays.asList(known, unknown));

        assertEquals(1, received.size());
        Event event = received.get(0);
        LocationArchiveItem place = event.getLocation();
        assertEquals("evt-1 2000 INFORMATION phone EVENT_TYPE_I_M_SAFE Safe At the shelter m-flood 49.5 6.1 310.0 2000",
                event.getEventRef() + " " + event.getCreationDate().getTime() + " " + event.getSeverity() + " " + event.getSource() + " " + event.getType().name()
                        + " " + event.getShortDesc() + " " + event.getLongDesc() + " " + event.getMissionName() + " "
                        + place.getLocation().getLat() + " " + place.getLocation().getLng() + " " + place.getAltitude() + " "
                        + place.getTime().getTime());
    }
}
