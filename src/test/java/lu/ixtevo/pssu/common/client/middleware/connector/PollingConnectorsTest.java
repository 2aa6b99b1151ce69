package lu.ixtevo.pssu.common.client.middleware.connector;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.function.BiConsumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import lu.ixtevo.pssu.common.client.middleware.connector.directory.IDirectoryServiceListener;
import lu.ixtevo.pssu.common.client.middleware.connector.directory.PollingDirectoryServiceConnector;
import lu.ixtevo.pssu.common.client.middleware.connector.directory.interfaces.json.DirectoryServiceInterfaceJson;
import lu.ixtevo.pssu.common.client.middleware.connector.event.IEventServiceListener;
import lu.ixtevo.pssu.common.client.middleware.connector.event.PollingEventServiceConnector;
import lu.ixtevo.pssu.common.client.middleware.connector.event.interfaces.json.EventServiceInterfaceJson;
import lu.ixtevo.pssu.common.client.middleware.connector.mapelement.IMapElementServiceListener;
import lu.ixtevo.pssu.common.client.middleware.connector.mapelement.PollingMapElementServiceConnector;
import lu.ixtevo.pssu.common.client.middleware.connector.mapelement.interfaces.json.MapElementServiceInterfaceJson;
import lu.ixtevo.pssu.common.client.middleware.provider.MiddlewareServicesLoginProvider;
import lu.ixtevo.pssu.common.client.middleware.provider.event.Event;
import lu.ixtevo.pssu.common.client.middleware.provider.mapelement.Description;
import lu.ixtevo.pssu.common.client.middleware.provider.mapelement.Scene;
import lu.ixtevo.pssu.common.enums.resourcetype.EventTypeEnum;
import lu.ixtevo.pssu.ds.model.PSSUUser;
import standin.MiddlewareStandIn;

/** Each polling connector hands on only what changed at the middleware since its last fetch. */
public class PollingConnectorsTest {

    private MiddlewareStandIn standIn;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void logIn() throws Exception {
        standIn = MiddlewareStandIn.start(MiddlewareStandIn.PORT);
        MiddlewareServicesLoginProvider login = MiddlewareServicesLoginProvider.getInstance();
        login.setDirectoryServiceInterface(new DirectoryServiceInterfaceJson(standIn.baseUrl + "/directoryservice"));
        login.setupUserAndGetToken("alice", "alice-pw", "test");
        login.setCurrentMission("m-flood");
    }

    @After
    public void stop() {
        standIn.stop();
    }

    @Test
    public void directoryPollHandsOnNewChangedAndRemovedUnitsOnly() {
        PollingDirectoryServiceConnector connector = new PollingDirectoryServiceConnector(0, 1,
                new DirectoryServiceInterfaceJson(standIn.baseUrl + "/directoryservice"));
        connector.addListener(recorder(IDirectoryServiceListener.class, (method, args) ->
                calls.add(method.getName() + " " + (args[0] instanceof Map ? new TreeSet<>(((Map<?, ?>) args[0]).keySet()) : args[0]))));

        connector.getTask().run();
        connector.getTask().run();
        standIn.directory.assignments.get("truck-1").remove("m-flood");
        for (PSSUUser user : standIn.directory.users) {
            if (user.getUid().equals("bob")) {
                user.setModifyTimestamp(new Date());
            }
        }
        connector.getTask().run();

        assertEquals(Arrays.asList("onUnitsUpdated [alice, bob, truck-1]", "onUnitsRemoved [truck-1]", "onUnitsUpdated [bob]"), calls);
    }

    @Test
    public void eventPollHandsOnEventsPublishedSinceTheLastFetchAndMissionsLeft() throws Exception {
        EventServiceInterfaceJson events = new EventServiceInterfaceJson(standIn.baseUrl + "/eventservice");
        PollingEventServiceConnector connector = new PollingEventServiceConnector(0, 1, events);
        connector.addListener(recorder(IEventServiceListener.class, (method, args) -> {
            List<String> refs = new ArrayList<>();
            for (Object event : args.length > 1 ? (List<?>) args[1] : new ArrayList<>()) {
                refs.add(((Event) event).getEventRef() + " " + ((Event) event).getShortDesc());
            }
            calls.add(method.getName() + " " + args[0] + " " + refs);
        }));

        publish(events, "Water rising");
        connector.getTask().run();
        connector.getTask().run();
        publish(events, "Bridge closed");
        connector.getTask().run();
        standIn.directory.assignments.get("alice").remove("m-flood");
        connector.getTask().run();

        assertEquals(Arrays.asList("onEventUpdatesForMission m-flood [evt-1 Water rising]",
                "onEventUpdatesForMission m-flood [evt-2 Bridge closed]", "onMissionRemoval m-flood []"), calls);
    }

    /** A refused token is an error, not an empty mission list: the missions known stay. */
    @Test
    public void eventPollKeepsItsMissionsWhenTheTokenIsRefused() throws Exception {
        EventServiceInterfaceJson events = new EventServiceInterfaceJson(standIn.baseUrl + "/eventservice");
        PollingEventServiceConnector connector = new PollingEventServiceConnector(0, 1, events);
        connector.addListener(recorder(IEventServiceListener.class, (method, args) -> calls.add(method.getName() + " " + args[0])));

        publish(events, "Water rising");
        connector.getTask().run();
        standIn.tokens.clear();
        connector.getTask().run();

        assertEquals(Arrays.asList("onEventUpdatesForMission m-flood", "onEventServiceError INVALID_TOKEN"), calls);
    }

    @Test
    public void mapElementPollHandsOnScenesSavedSinceTheLastFetch() throws Exception {
        MapElementServiceInterfaceJson mapElements = new MapElementServiceInterfaceJson();
        mapElements.setBaseServiceUrl(standIn.baseUrl + "/mapelementservice");
        PollingMapElementServiceConnector connector = new PollingMapElementServiceConnector(0, 1, mapElements);
        connector.addListener(recorder(IMapElementServiceListener.class, (method, args) -> {
            List<String> scenes = new ArrayList<>();
            for (Object scene : args[1] instanceof List ? (List<?>) args[1] : new ArrayList<>()) {
                scenes.add(((Scene) scene).getRef() + " " + ((Scene) scene).getDescription().getShortDescription());
            }
            calls.add(method.getName() + " " + args[0] + " " + scenes);
        }));
        String token = MiddlewareServicesLoginProvider.getInstance().getToken();

        mapElements.saveScene(new Scene(false, "m-flood", null, null, new Description("Sandbag line")), false, false, token);
        connector.getTask().run();
        connector.getTask().run();
        mapElements.saveScene(new Scene(false, "m-flood", null, null, new Description("Pump site")), false, false, token);
        connector.getTask().run();

        assertEquals(Arrays.asList("onScenesUpdateForMission m-flood [scene-1 Sandbag line]", "onScenesUpdateForMission m-flood []",
                "onScenesUpdateForMission m-flood [scene-2 Pump site]"), calls);
    }

    private static void publish(EventServiceInterfaceJson events, String text) throws Exception {
        events.publishEvent(new Event(new Date(), Event.Severity.WARNING, "test", EventTypeEnum.EVENT_TYPE_MESSAGE, text, null, null,
                null, null, "m-flood"), MiddlewareServicesLoginProvider.getInstance().getToken());
    }

    /** an object of that interface that hands each call to the recorder (equals is identity) */
    @SuppressWarnings("unchecked")
    public static <T> T recorder(Class<T> type, BiConsumer<Method, Object[]> recorder) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getName().equals("equals")) {
                return proxy == args[0];
            }
            recorder.accept(method, args);
            return null;
        });
    }
}
