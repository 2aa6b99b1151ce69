package lu.ixtevo.pssu.common.client.middleware.manager;

import static lu.ixtevo.pssu.common.client.middleware.connector.PollingConnectorsTest.recorder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import org.junit.Test;

import lu.ixtevo.pssu.common.client.middleware.connector.directory.interfaces.json.DirectoryServiceInterfaceJson;
import lu.ixtevo.pssu.common.client.middleware.connector.event.IEventService;
import lu.ixtevo.pssu.common.client.middleware.connector.event.PollingEventServiceConnector;
import lu.ixtevo.pssu.common.client.middleware.connector.event.interfaces.json.EventServiceInterfaceJson;
import lu.ixtevo.pssu.common.client.middleware.connector.sensor.IUnitLocationService;
import lu.ixtevo.pssu.common.client.middleware.provider.ArchiveSummary;
import lu.ixtevo.pssu.common.client.middleware.provider.DefaultProviderRegistry;
import lu.ixtevo.pssu.common.client.middleware.provider.Domain;
import lu.ixtevo.pssu.common.client.middleware.provider.GeoLocation2D;
import lu.ixtevo.pssu.common.client.middleware.provider.MiddlewareServicesLoginProvider;
import lu.ixtevo.pssu.common.client.middleware.provider.TimeRange;
import lu.ixtevo.pssu.common.client.middleware.provider.event.Event;
import lu.ixtevo.pssu.common.client.middleware.provider.event.IEventProvider;
import lu.ixtevo.pssu.common.client.middleware.provider.mapelement.Description;
import lu.ixtevo.pssu.common.client.middleware.provider.mapelement.IMapElementListener;
import lu.ixtevo.pssu.common.client.middleware.provider.mapelement.Scene;
import lu.ixtevo.pssu.common.client.middleware.provider.sensor.LocationArchiveItem;
import lu.ixtevo.pssu.common.client.middleware.provider.sensor.LocationData;
import lu.ixtevo.pssu.common.client.middleware.provider.unit.IUnitListener;
import lu.ixtevo.pssu.common.client.middleware.provider.unit.UserUnit;
import lu.ixtevo.pssu.common.enums.resourcetype.EventTypeEnum;
import standin.MiddlewareStandIn;

/** The managers keep their services' and their own listeners as added and removed, and hand on each version once. */
public class ManagersTest {

    private final List<String> calls = new ArrayList<>();

    @Test
    public void unitManagerTracksEachNewUnitAndTellsTheListenersStillAdded() {
        UnitManagerImpl manager = new UnitManagerImpl();
        manager.setUnitLocationService(recorder(IUnitLocationService.class, (method, args) -> {
            if (method.getName().equals("setUnitIds")) {
                calls.add("tracked " + new TreeMap<>((Map<?, ?>) args[0]));
            }
        }));
        IUnitListener removed = recorder(IUnitListener.class, (method, args) -> calls.add("removed listener told"));
        manager.addUnitListener(removed);
        manager.addUnitListener(recorder(IUnitListener.class, (method, args) -> calls.add(args[0] + " " + args[2])));
        manager.removeUnitListener(removed);
        UserUnit alice = new UserUnit("alice", "Martin Alice", null);
        LocationArchiveItem fix = new LocationArchiveItem(new Date(), new GeoLocation2D(49.5, 6.0), null, null, null);

        manager.onUnitsUpdated(Collections.singletonMap("alice", alice));
        manager.onUnitsUpdated(Collections.singletonMap("alice", alice));
        manager.onUnitLocationUpdate(Collections.singletonMap("alice",
                new LocationData(new ArchiveSummary<>(new TimeRange(fix.getTime(), fix.getTime()), 1, fix))));

        assertEquals(Arrays.asList("tracked {alice=USER}", "alice METADATA", "alice LOCATION"), calls);
    }

    @Test
    public void eventManagerGivenAnotherServiceLeavesTheFirst() {
        final EventManagerImpl manager = new EventManagerImpl();
        manager.setEventService(recorder(IEventService.class, (method, args) -> calls.add("first " + method.getName() + " " + (args[0] == manager))));
        manager.setEventService(recorder(IEventService.class, (method, args) -> calls.add("second " + method.getName() + " " + (args[0] == manager))));

        assertEquals(Arrays.asList("first addListener true", "first removeListener true", "second addListener true"), calls);
    }

    /** The registry's event provider finds each published event by its reference and mission. */
    @Test
    public void eventProviderFindsPublishedEventsByReferenceAndMission() throws Exception {
        MiddlewareStandIn standIn = MiddlewareStandIn.start(MiddlewareStandIn.PORT);
        try {
            MiddlewareServicesLoginProvider login = MiddlewareServicesLoginProvider.getInstance();
            login.setDirectoryServiceInterface(new DirectoryServiceInterfaceJson(standIn.baseUrl + "/directoryservice"));
            login.setupUserAndGetToken("bob", "bob-pw", "test");
            login.setCurrentMission("m-plant");
            EventServiceInterfaceJson events = new EventServiceInterfaceJson(standIn.baseUrl + "/eventservice");
            PollingEventServiceConnector connector = new PollingEventServiceConnector(0, 1, events);
            EventManagerImpl manager = new EventManagerImpl();
            manager.setEventService(connector);
            DefaultProviderRegistry registry = new DefaultProviderRegistry();
            registry.setEventProvider(manager);
            for (String text : new String[]{"Leak at gate 2", "Gate 2 closed"}) {
                events.publishEvent(new Event(new Date(), Event.Severity.WARNING, "test", EventTypeEnum.EVENT_TYPE_MESSAGE, text,
                        null, null, null, null, "m-plant"), login.getToken());
            }
            connector.getTask().run();

            IEventProvider provider = registry.getEventProvider();
            for (String ref : new TreeSet<>(provider.getEventIds())) {
                calls.add(ref + " " + provider.getEvent(ref, "m-plant").getShortDesc());
            }
            assertEquals(Arrays.asList("evt-1 Leak at gate 2", "evt-2 Gate 2 closed"), calls);
            assertNull(provider.getEvent("evt-9", "m-plant"));
        } finally {
            standIn.stop();
        }
    }

    @Test
    public void mapElementManagerAnnouncesEachSceneVersionOnce() {
        MapElementManagerImpl manager = new MapElementManagerImpl();
        manager.addMapElementListener(recorder(IMapElementListener.class, (method, args) -> calls.add(((Scene) args[1]).getModTime() + "")));

        for (long modTime : new long[]{1000, 1000, 2000}) {
            manager.onScenesUpdateForMission("m-flood", Collections.singletonList(
                    new Scene("scene-1", new Domain("m-flood"), false, null, null, modTime, new Description("Dyke"))));
        }

        assertEquals(Arrays.asList("1000", "2000"), calls);
    }
}
