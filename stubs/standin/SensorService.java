/*
 * Stand-in for the sensor service (base /sensorservice: the units of a mission with their last
 * positions, a device's reporter configuration), the REST location collector
 * (/restcollectorservice/location) and the tracker's UDP location datagrams, received on the same
 * port number as the HTTP server.
 */
package standin;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lu.ixtevo.pssu.common.dto.UnitId;
import lu.ixtevo.pssu.common.enums.UnitType;
import lu.ixtevo.pssu.ds.model.PSSUUser;
import lu.ixtevo.pssu.ds.model.PSSUVehicle;
import lu.ixtevo.pssu.ds.model.SetMyStatusManualForMissionInput;
import lu.ixtevo.pssu.sensorservice.dto.DTOLocationValue;
import lu.ixtevo.pssu.sensorservice.dto.DTOUnitReport;
import lu.ixtevo.pssu.sensorservice.dto.DTOUnitsReports;
import lu.ixtevo.pssu.sensorservice.dto.DtoReporterConfiguration;

import static standin.MiddlewareStandIn.GSON;
import static standin.MiddlewareStandIn.json;
import static standin.MiddlewareStandIn.text;

public class SensorService {

    /** A location datagram: #deviceId$key$value...$key$value# */
    public static final class Datagram {
        public final String text;
        public final String deviceId;
        /** lat, lng, time, and when sent alt, spd, hdg, acc, bat, req */
        public final Map<String, String> values = new LinkedHashMap<>();

        Datagram(String text) {
            this.text = text;
            String[] fields = text.replaceAll("^#|#$", "").split("\\$");
            deviceId = fields[0];
            for (int i = 1; i + 1 < fields.length; i += 2) {
                values.put(fields[i], fields[i + 1]);
            }
        }
    }

    /** bodies of the REST collector's locations, as sent */
    public final List<JsonObject> locations = Collections.synchronizedList(new ArrayList<JsonObject>());
    public final List<Datagram> datagrams = Collections.synchronizedList(new ArrayList<Datagram>());
    /** device id -> its latest position, from either channel */
    public final Map<String, DTOLocationValue> lastLocations = new HashMap<>();

    private final MiddlewareStandIn standIn;
    private final DatagramSocket socket;
    private final Thread receiver;

    SensorService(MiddlewareStandIn s, int port) throws IOException {
        standIn = s;
        socket = new DatagramSocket(port);
        receiver = new Thread(this::receive, "standin-udp");
        receiver.setDaemon(true);
        receiver.start();

        s.route("POST", "/restcollectorservice/location", c -> {
            c.userIfAny();
            JsonObject location = c.json(GSON, JsonObject.class);
            locations.add(location);
            DTOLocationValue value = new DTOLocationValue(parse("yyyy-MM-dd'T'HH:mm:ss.SSSZ", location.get("date").getAsString()),
                    location.get("latitude").getAsDouble(), location.get("longitude").getAsDouble());
            value.setAltitude(number(location, "altitude"));
            value.setSpeed(number(location, "speed"));
            value.setHeading(number(location, "heading"));
            value.setAccuracyInMeters(number(location, "accuracy"));
            located(location.get("deviceId").getAsString(), value);
            return text(200, "");
        });
        s.route("GET", "/sensorservice/rest/out/unit/{mission}/{days}/report", c -> {
            String missionId = c.param(1);
            c.member(missionId);
            long since = System.currentTimeMillis() - Long.parseLong(c.param(2)) * 24 * 3600 * 1000;
            DTOUnitsReports reports = new DTOUnitsReports(missionId);
            for (PSSUUser user : s.directory.users) {
                if (s.directory.isMember(user.getUid(), missionId)) {
                    DTOUnitReport report = report(UnitType.USER, user.getUid(), user.getFirstname() + " " + user.getLastname(),
                            user.getTracePrivacy(), since);
                    report.setEmail(user.getPrimaryMail());
                    SetMyStatusManualForMissionInput status = s.directory.statuses.containsKey(user.getUid())
                            ? s.directory.statuses.get(user.getUid()).get(missionId) : null;
                    report.setLastManualStatusDate(status == null ? null : status.getStatusChangeTime());
                    reports.addUserReport(report);
                }
            }
            for (PSSUVehicle vehicle : s.directory.vehicles) {
                if (s.directory.isMember(vehicle.getUid(), missionId)) {
                    reports.addVehicleReport(report(UnitType.VEHICLE, vehicle.getUid(), vehicle.getDisplayName(), false, since));
                }
            }
            return json(GSON, reports);
        });
        s.route("GET", "/sensorservice/rest/out/device/reporterConfiguration/{registrationId}", c -> {
            c.user();
            if (!s.directory.registrationIds.containsValue(c.param(1))) {
                throw text(404, MiddlewareStandIn.NOT_FOUND);
            }
            DtoReporterConfiguration configuration = GSON.fromJson(s.data.get("reporterConfiguration"), DtoReporterConfiguration.class);
            configuration.setRegistrationId(c.param(1));
            return json(GSON, configuration);
        });
    }

    void close() {
        socket.close();
        try {
            // the port is free only once the thread blocked in receive has left it
            receiver.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void receive() {
        byte[] buffer = new byte[2048];
        while (!socket.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(packet);
            } catch (IOException e) {
                return;
            }
            Datagram datagram = new Datagram(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.US_ASCII));
            datagrams.add(datagram);
            Map<String, String> v = datagram.values;
            try {
                DTOLocationValue value = new DTOLocationValue(parse("yyyyMMdd'T'HH:mm:ss.SSSZ", v.get("time")),
                        Double.parseDouble(v.get("lat")), Double.parseDouble(v.get("lng")));
                value.setAltitude(v.containsKey("alt") ? Double.valueOf(v.get("alt")) : null);
                value.setSpeed(v.containsKey("spd") ? Double.valueOf(v.get("spd")) : null);
                value.setHeading(v.containsKey("hdg") ? Double.valueOf(v.get("hdg")) : null);
                value.setAccuracyInMeters(v.containsKey("acc") ? Double.valueOf(v.get("acc")) : null);
                located(datagram.deviceId, value);
            } catch (RuntimeException e) {
                // kept without a position: lat, lng or time missing or unreadable
            }
        }
    }

    private void located(String deviceId, DTOLocationValue value) {
        synchronized (standIn) {
            DTOLocationValue last = lastLocations.get(deviceId);
            if (last == null || !last.getTime().after(value.getTime())) {
                lastLocations.put(deviceId, value);
            }
        }
    }

    /** the unit with its devices and, unless its trace is private, its latest position since then */
    private DTOUnitReport report(UnitType type, String uid, String displayName, boolean tracePrivacy, long since) {
        DTOUnitReport report = new DTOUnitReport(new UnitId(type, uid));
        report.setDisplayName(displayName);
        report.setTracePrivacy(tracePrivacy);
        for (Map.Entry<String, String> device : standIn.directory.deviceOwners.entrySet()) {
            DTOLocationValue location = lastLocations.get(device.getKey());
            if (device.getValue().equals(uid)) {
                report.getDevices().add(device.getKey());
                if (!tracePrivacy && location != null && location.getTime().getTime() >= since
                        && (report.getLocationValue() == null || location.getTime().after(report.getLocationValue().getTime()))) {
                    report.setLocationValue(location);
                }
            }
        }
        return report;
    }

    private static Double number(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsDouble() : null;
    }

    private static Date parse(String format, String date) {
        try {
            return new SimpleDateFormat(format).parse(date);
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
