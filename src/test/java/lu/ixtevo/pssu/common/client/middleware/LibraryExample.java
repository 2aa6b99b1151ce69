package lu.ixtevo.pssu.common.client.middleware;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

import lu.ixtevo.pssu.common.client.middleware.connector.AbstractSecuredPeriodicConnector;
import lu.ixtevo.pssu.common.client.middleware.connector.ConnectorController;
import lu.ixtevo.pssu.common.client.middleware.connector.ErrorType;
import lu.ixtevo.pssu.common.client.middleware.connector.IConnector;
import lu.ixtevo.pssu.common.client.middleware.connector.directory.PollingDirectoryServiceConnector;
import lu.ixtevo.pssu.common.client.middleware.connector.directory.interfaces.json.DirectoryConverterUtilJson;
import lu.ixtevo.pssu.common.client.middleware.connector.directory.interfaces.json.DirectoryServiceInterfaceJson;
import lu.ixtevo.pssu.common.client.middleware.connector.event.PollingEventServiceConnector;
import lu.ixtevo.pssu.common.client.middleware.connector.event.interfaces.json.EventServiceInterfaceJson;
import lu.ixtevo.pssu.common.client.middleware.connector.mapelement.PollingMapElementServiceConnector;
import lu.ixtevo.pssu.common.client.middleware.connector.mapelement.interfaces.json.MapElementServiceInterfaceJson;
import lu.ixtevo.pssu.common.client.middleware.connector.sensor.IUnitLocationListener;
import lu.ixtevo.pssu.common.client.middleware.connector.sensor.IUnitLocationService;
import lu.ixtevo.pssu.common.client.middleware.manager.EventManagerImpl;
import lu.ixtevo.pssu.common.client.middleware.manager.MapElementManagerImpl;
import lu.ixtevo.pssu.common.client.middleware.manager.UnitManagerImpl;
import lu.ixtevo.pssu.common.client.middleware.provider.ArchiveSummary;
import lu.ixtevo.pssu.common.client.middleware.provider.DefaultProviderRegistry;
import lu.ixtevo.pssu.common.client.middleware.provider.MiddlewareServicesLoginProvider;
import lu.ixtevo.pssu.common.client.middleware.provider.TimeRange;
import lu.ixtevo.pssu.common.client.middleware.provider.event.Event;
import lu.ixtevo.pssu.common.client.middleware.provider.event.IEventListener;
import lu.ixtevo.pssu.common.client.middleware.provider.mapelement.Coords;
import lu.ixtevo.pssu.common.client.middleware.provider.mapelement.Description;
import lu.ixtevo.pssu.common.client.middleware.provider.mapelement.IMapElementListener;
import lu.ixtevo.pssu.common.client.middleware.provider.mapelement.Library;
import lu.ixtevo.pssu.common.client.middleware.provider.mapelement.MapElementUpdateResult;
import lu.ixtevo.pssu.common.client.middleware.provider.mapelement.Scene;
import lu.ixtevo.pssu.common.client.middleware.provider.mapelement.SceneId;
import lu.ixtevo.pssu.common.client.middleware.provider.mapelement.SceneItem;
import lu.ixtevo.pssu.common.client.middleware.provider.mapelement.SceneItemPoint;
import lu.ixtevo.pssu.common.client.middleware.provider.sensor.LocationArchiveItem;
import lu.ixtevo.pssu.common.client.middleware.provider.sensor.LocationData;
import lu.ixtevo.pssu.common.client.middleware.provider.unit.IUnitListener;
import lu.ixtevo.pssu.common.client.middleware.provider.unit.Unit;
import lu.ixtevo.pssu.common.enums.Severity;
import lu.ixtevo.pssu.common.enums.resourcetype.EventTypeEnum;
import lu.ixtevo.pssu.common.geo.CircularSafeZone;
import lu.ixtevo.pssu.common.geo.GeoFence;
import lu.ixtevo.pssu.common.geo.Point;
import lu.ixtevo.pssu.common.geo.PolygonalUnsafeZone;
import lu.ixtevo.pssu.sensorservice.dto.DTOLocationValue;
import lu.ixtevo.pssu.sensorservice.dto.DTOUnitReport;
import lu.ixtevo.pssu.sensorservice.dto.DTOUnitsReports;
import lu.ixtevo.tools.gson.GSONBuilderWrapper;
import lu.ixtevo.tools.http.HttpUtils;
import lu.ixtevo.tools.http.TokenHeader;
import standin.MiddlewareStandIn;

/**
 * How a caller uses the library: it logs in to the middleware (here its stand-in) through
 * MiddlewareServicesLoginProvider, joins the polling connectors to the managers and the managers to a provider
 * registry, and prints what arrives at the listeners: the units of mission m-flood, an event published to it, a
 * scene saved and deleted, and the position the truck's tracker reported, checked against two zones.
 * Run: mvn -B test -Dtest=LibraryExample
 */
public class LibraryExample {

    @Test
    public void run() throws Exception {
        MiddlewareStandIn standIn = MiddlewareStandIn.start(MiddlewareStandIn.PORT);
        try {
            String base = standIn.baseUrl;
            // the truck's tracker reports its position (the device's part, by UDP)
            byte[] fix = ("#truck-1-tracker$lat$49.4975$lng$5.9805$time$"
                    + new SimpleDateFormat("yyyyMMdd'T'HH:mm:ss.SSSZ").format(new Date()) + "#").getBytes("US-ASCII");
            new DatagramSocket().send(new DatagramPacket(fix, fix.length, InetAddress.getLoopbackAddress(), MiddlewareStandIn.PORT));

            MiddlewareServicesLoginProvider login = MiddlewareServicesLoginProvider.getInstance();
            login.setDirectoryServiceInterface(new DirectoryServiceInterfaceJson(base + "/directoryservice"));
            System.out.println("Logged in: " + login.setupUserAndGetToken("alice", "alice-pw", "library-example"));
            login.setCurrentMission("m-flood");

            // connectors: first poll at once, then every second
            PollingDirectoryServiceConnector directory = new PollingDirectoryServiceConnector(0, 1,
                    new DirectoryServiceInterfaceJson(base + "/directoryservice"));
            EventServiceInterfaceJson events = new EventServiceInterfaceJson(base + "/eventservice");
            PollingEventServiceConnector eventConnector = new PollingEventServiceConnector(0, 1, events);
            MapElementServiceInterfaceJson mapElements = new MapElementServiceInterfaceJson();
            mapElements.setBaseServiceUrl(base + "/mapelementservice");
            PollingMapElementServiceConnector mapConnector = new PollingMapElementServiceConnector(0, 1, mapElements);

            UnitManagerImpl unitManager = new UnitManagerImpl();
            unitManager.setDirectoryService(directory);
            ReportedPositions positions = new ReportedPositions(base + "/sensorservice", login.getToken());
            unitManager.setUnitLocationService(positions);
            EventManagerImpl eventManager = new EventManagerImpl();
            eventManager.setEventService(eventConnector);
            MapElementManagerImpl mapElementManager = new MapElementManagerImpl();
            mapElementManager.setMapElementService(mapConnector);
            DefaultProviderRegistry registry = new DefaultProviderRegistry();
            registry.setUnitProvider(unitManager);
            registry.setEventProvider(eventManager);
            registry.setMapElementProvider(mapElementManager);

            final GeoFence assemblyPoint = new CircularSafeZone("assembly point", Severity.INFO, new Point(49.4990, 5.9850),
                    150, null, Collections.singleton("m-flood"));
            final GeoFence floodedStreets = new PolygonalUnsafeZone("flooded streets", Severity.CRIT, null,
                    Collections.singleton("m-flood"), Arrays.asList(new Point(49.4960, 5.9780), new Point(49.4990, 5.9780),
                            new Point(49.4990, 5.9810), new Point(49.4960, 5.9810)));
            registry.getUnitProvider().addUnitListener(new IUnitListener() {
                public void onUnitUpdate(String id, Unit unit, UpdateType updateType) {
                    if (updateType == UpdateType.LOCATION) {
                        Point at = new Point(unit.getLocation().getLocation().getLat(), unit.getLocation().getLocation().getLng());
                        System.out.println("Unit " + id + " at " + at.getLat() + "," + at.getLng() + ": in the "
                                + assemblyPoint.getName() + " " + assemblyPoint.isInSafeZone(at) + ", in the "
                                + floodedStreets.getName() + " " + floodedStreets.isInUnsafeZone(at));
                    } else {
                        System.out.println("Unit " + updateType + ": " + id + (unit == null ? "" : " " + unit.getType() + " " + unit.getName()));
                    }
                }

                public void onCommunicationError(ErrorType errorType) {
                    System.out.println("Unit error " + errorType);
                }
            });
            registry.getEventProvider().addEventListener(new IEventListener() {
                public void onEventUpdate(String eventRef, Event event) {
                    System.out.println("Event " + eventRef + (event == null ? " removed" : " in " + event.getMissionName() + ": "
                            + event.getType() + " " + event.getSeverity() + " " + event.getShortDesc()));
                }

                public void onCommunicationError(ErrorType errorType) {
                    System.out.println("Event error " + errorType);
                }
            });
            registry.getMapElementProvider().addMapElementListener(new IMapElementListener() {
                public void onSceneUpdate(SceneId id, Scene scene) {
                    System.out.println("Scene " + id + (scene == null ? " deleted" : ": " + scene.getDescription().getShortDescription()
                            + ", " + scene.getItems().size() + " item(s)"));
                }

                public void onCommunicationError(ErrorType errorType) {
                    System.out.println("Scene error " + errorType);
                }
            });

            ConnectorController controller = new ConnectorController();
            controller.setConnectors(Arrays.<IConnector>asList(directory, eventConnector, mapConnector, positions));
            controller.start();

            System.out.println("Published event " + events.publishEvent(new Event(new Date(), Event.Severity.WARNING,
                    "library-example", EventTypeEnum.EVENT_TYPE_MESSAGE, "Water rising at the bridge", null, null, null, null,
                    "m-flood"), login.getToken()));
            Scene scene = new Scene(false, "m-flood", null, null, new Description("Sandbag line"));
            SceneItemPoint sandbags = new SceneItemPoint(new Library("fieldpoints", "1.0"), "hazard", null, new Description("Sandbags"));
            sandbags.setCoords(new Coords(49.4972, 5.9795));
            scene.setItems(Arrays.<SceneItem>asList(sandbags));
            // saved through the map element interface, the scene reaches the listener with the next poll
            MapElementUpdateResult saved = mapElements.saveScene(scene, false, false, login.getToken());
            System.out.println("Saved scene: " + saved.getCode() + " " + saved.getRef());
            Thread.sleep(3000);
            System.out.println("Deleted scene: " + registry.getMapElementProvider().deleteScene(
                    new SceneId(saved.getRef(), saved.getDomain()), saved.getModTime(), false).getCode());
            controller.stop();
            Thread.sleep(1000); // a poll already under way ends on its own
        } finally {
            standIn.stop();
        }
    }

    /**
     * The caller's part: a connector that polls the sensor service's report on the mission and hands on the tracked
     * units' positions that are new.
     */
    private static class ReportedPositions extends AbstractSecuredPeriodicConnector implements IUnitLocationService {
        private final List<IUnitLocationListener> listeners = new CopyOnWriteArrayList<>();
        private final Map<String, Date> reported = new HashMap<>();
        private volatile Map<String, Unit.Type> unitIds = Collections.emptyMap();
        private final String sensorService;
        private final String token;

        ReportedPositions(String sensorService, String token) {
            super(0, 1, "example-positions");
            this.sensorService = sensorService;
            this.token = token;
        }

        protected void init() {
        }

        protected Runnable getPeriodicTask() {
            return new Runnable() {
                public void run() {
                    try {
                        DTOUnitsReports reports = GSONBuilderWrapper.getConfiguredGSONParser().fromJson(new HttpUtils(HttpUtils.AuthType.HTTP)
                                .getRestForToken(sensorService + "/rest/out/unit/m-flood/1/report", new TokenHeader(token)).getContent(),
                                DTOUnitsReports.class);
                        Map<String, LocationData> positions = new HashMap<>();
                        for (DTOUnitReport report : reports.getVehiclesReports()) {
                            DTOLocationValue value = report.getLocationValue();
                            String id = report.getUnitId().getUid();
                            if (value != null && unitIds.containsKey(id) && !value.getTime().equals(reported.put(id, value.getTime()))) {
                                LocationArchiveItem last = DirectoryConverterUtilJson.convertDtoLocationValueToLocationArchiveItem(value);
                                positions.put(id, new LocationData(new ArchiveSummary<LocationArchiveItem>(
                                        new TimeRange(last.getTime(), last.getTime()), 1, last)));
                            }
                        }
                        for (IUnitLocationListener listener : listeners) {
                            listener.onUnitLocationUpdate(positions);
                        }
                    } catch (Exception e) {
                        throw new IllegalStateException(e);
                    }
                }
            };
        }

        public void setUnitIds(Map<String, Unit.Type> unitIds) {
            this.unitIds = unitIds;
        }

        public void addListener(IUnitLocationListener listener) {
            listeners.add(listener);
        }

        public void removeListener(IUnitLocationListener listener) {
            listeners.remove(listener);
        }

        public List<LocationArchiveItem> fetchLocationArchiveRange(String token, Unit.Type unitType, TimeRange timeRange) {
            return null;
        }
    }
}
