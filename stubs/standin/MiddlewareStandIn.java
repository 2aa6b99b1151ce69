/*
 * Stand-in for the app's middleware servers, which cannot be had here: one in-memory server that
 * answers every service on one port (HTTP on TCP, location datagrams on UDP). This file holds the
 * HTTP server and its router, the tokens, the Gson setups of the clients and the starting data
 * (standin-data.json beside it); each service group is in its own file: DirectoryService,
 * SensorService, EventService, CameraService, MapElementService, SurveyService,
 * NotificationService, AutoConfigService.
 * Start: MiddlewareStandIn.start(port) from a test (0: a free port, see baseUrl), or main (port
 * 80 or the first argument).
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lu.ixtevo.pssu.mapelement.dto.gson.MapElementGSONBuilderWrapper;
import lu.ixtevo.tools.gson.GSONBuilderWrapper;

import org.apache.commons.io.IOUtils;

public class MiddlewareStandIn {

    public static final int PORT = 80;
    static final String DATA_FILE = "stubs/standin/standin-data.json";

    public static final String INVALID_TOKEN = "INVALID_TOKEN";
    public static final String INSUFFICIENT_CREDENTIALS = "INSUFFICIENT_CREDENTIALS";
    public static final String NOT_FOUND = "NOT_FOUND";

    /** Directory, event and sensor clients (Apache and Retrofit): yyyyMMdd'T'HH:mm:ss.SSSZ dates. */
    static final Gson GSON = GSONBuilderWrapper.getConfiguredGSONParser();
    /** Map element clients: same dates, scene items wrapped with their type. */
    static final Gson MAP_GSON = MapElementGSONBuilderWrapper.getconfiguredGSONParser();
    /** Survey, notification and auto-config clients read dates as epoch ms and write yyyy-MM-dd'T'HH:mm:ss.SSS'Z'. */
    static final Gson MICRO_GSON = new GsonBuilder()
            .registerTypeAdapter(Date.class, (JsonSerializer<Date>) (date, type, context) -> new JsonPrimitive(date.getTime()))
            .registerTypeAdapter(Date.class, (JsonDeserializer<Date>) (json, type, context) -> {
                if (json.getAsJsonPrimitive().isNumber()) {
                    return new Date(json.getAsLong());
                }
                try {
                    return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").parse(json.getAsString());
                } catch (ParseException e) {
                    throw new IllegalArgumentException(e);
                }
            }).create();

    /** token -> uid of the user it was issued to */
    public final Map<String, String> tokens = new HashMap<>();
    public final String baseUrl;
    public final DirectoryService directory;
    public final SensorService sensor;
    public final EventService event;
    public final CameraService camera;
    public final MapElementService mapElement;
    public final SurveyService survey;
    public final NotificationService notification;
    public final AutoConfigService autoConfig;

    final JsonObject data;
    final Date started = new Date();
    private final HttpServer server;
    /** each exchange on its own thread, so that a client slow to send its body holds up no other */
    private final ExecutorService exchanges = Executors.newCachedThreadPool();
    private final List<Route> routes = new ArrayList<>();

    public static MiddlewareStandIn start(int port) throws IOException {
        return new MiddlewareStandIn(port);
    }

    public static void main(String[] args) throws IOException {
        System.out.println("Middleware stand-in running at " + start(args.length > 0 ? Integer.parseInt(args[0]) : PORT).baseUrl);
    }

    private MiddlewareStandIn(int port) throws IOException {
        try (InputStreamReader reader = new InputStreamReader(new FileInputStream(new File(DATA_FILE)), StandardCharsets.UTF_8)) {
            data = new JsonParser().parse(reader).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress(port), 0);
        baseUrl = "http://localhost:" + server.getAddress().getPort();
        route("GET", "/{service}/rest/out/project", c -> text(200, String.format(
                "{\"version\":\"%s\",\"compileDate\":\"%s\",\"service\":\"%s\"}",
                data.get("version").getAsString(), started, c.param(1))));
        directory = new DirectoryService(this);
        sensor = new SensorService(this, server.getAddress().getPort());
        event = new EventService(this);
        camera = new CameraService(this);
        mapElement = new MapElementService(this);
        survey = new SurveyService(this);
        notification = new NotificationService(this);
        autoConfig = new AutoConfigService(this);
        server.createContext("/", this::handle);
        server.setExecutor(exchanges);
        server.start();
    }

    public void stop() {
        server.stop(0);
        exchanges.shutdownNow();
        sensor.close();
    }

    String issueToken(String uid) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, uid);
        return token;
    }

    /** path: the request path after duplicate and trailing slashes are dropped; {name} matches one segment */
    void route(String method, String path, Handler handler) {
        routes.add(new Route(method, Pattern.compile(path.replaceAll("\\{\\w+\\}", "([^/]+)")), handler));
    }

    private void handle(HttpExchange http) throws IOException {
        Reply reply = text(404, NOT_FOUND);
        try {
            // the raw request target: a URI would read a leading "//name" as a host
            String path = URI.create(http.getRequestURI().toString().split("[?#]")[0].replaceAll("/{2,}", "/")).getPath();
            if (path.length() > 1 && path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            byte[] body = IOUtils.toByteArray(http.getRequestBody());
            for (Route route : routes) {
                Matcher matcher = route.pattern.matcher(path);
                if (route.method.equals(http.getRequestMethod()) && matcher.matches()) {
                    synchronized (this) {
                        reply = route.handler.handle(new Call(this, http, matcher, body));
                    }
                    break;
                }
            }
        } catch (Reply r) {
            reply = r;
        } catch (RuntimeException e) {
            reply = text(400, e.toString());
        }
        if (reply.location != null) {
            http.getResponseHeaders().set("Location", reply.location);
        }
        http.getResponseHeaders().set("Content-Type", reply.type);
        http.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = http.getResponseBody()) {
            out.write(reply.body);
        }
    }

    static Reply text(int status, String text) {
        return new Reply(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8), null);
    }

    static Reply json(Gson gson, Object value) {
        return new Reply(200, "application/json; charset=utf-8", gson.toJson(value).getBytes(StandardCharsets.UTF_8), null);
    }

    static Reply bytes(String type, byte[] body) {
        return new Reply(200, type, body, null);
    }

    static Reply redirect(String location) {
        return new Reply(302, "text/plain", new byte[0], location);
    }

    interface Handler {
        Reply handle(Call call) throws IOException;
    }

    /** A response; thrown, it ends the handling of the request with that response. */
    static final class Reply extends RuntimeException {
        final int status;
        final String type;
        final byte[] body;
        final String location;

        Reply(int status, String type, byte[] body, String location) {
            super(null, null, false, false);
            this.status = status;
            this.type = type;
            this.body = body;
            this.location = location;
        }
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final Handler handler;

        Route(String method, Pattern pattern, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.handler = handler;
        }
    }

    /** One part of a multipart body; parts sent without a file name are raw bytes too. */
    public static final class Part {
        public final String fileName;
        public final byte[] data;

        Part(String fileName, byte[] data) {
            this.fileName = fileName;
            this.data = data;
        }

        public String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    /** One request as the handlers see it. */
    static final class Call {
        final MiddlewareStandIn standIn;
        final HttpExchange http;
        final Matcher path;
        final byte[] body;

        Call(MiddlewareStandIn standIn, HttpExchange http, Matcher path, byte[] body) {
            this.standIn = standIn;
            this.http = http;
            this.path = path;
            this.body = body;
        }

        /** the n-th {name} of the route's path */
        String param(int n) {
            return path.group(n);
        }

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        <T> T json(Gson gson, Type type) {
            return gson.fromJson(text(), type);
        }

        /** a parameter of the query string, or of a form-urlencoded body */
        String query(String name) throws UnsupportedEncodingException {
            String query = http.getRequestURI().getRawQuery();
            for (String source : new String[]{query == null ? "" : query, text()}) {
                for (String pair : source.split("&")) {
                    String[] nameValue = pair.split("=", 2);
                    if (nameValue.length == 2 && nameValue[0].equals(name)) {
                        return URLDecoder.decode(nameValue[1], "UTF-8");
                    }
                }
            }
            return null;
        }

        /** the uid of the token header's user; 401 INVALID_TOKEN when the token is missing or unknown */
        String user() {
            String uid = standIn.tokens.get(http.getRequestHeaders().getFirst("token"));
            if (uid == null) {
                throw MiddlewareStandIn.text(401, INVALID_TOKEN);
            }
            return uid;
        }

        /** like user(), for calls whose token header is only there when the app is logged in */
        String userIfAny() {
            return http.getRequestHeaders().containsKey("token") ? user() : null;
        }

        /** the user, who must be assigned to the mission: 404 NOT_FOUND for an unknown mission, else 403 */
        String member(String missionId) {
            String uid = user();
            standIn.directory.checkMember(uid, missionId);
            return uid;
        }

        Map<String, Part> parts() {
            Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(http.getRequestHeaders().getFirst("Content-Type"));
            if (!boundary.find()) {
                throw MiddlewareStandIn.text(400, "not multipart");
            }
            Map<String, Part> parts = new LinkedHashMap<>();
            String[] sections = new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary.group(1)));
            for (int i = 1; i < sections.length - 1; i++) {
                int headersEnd = sections[i].indexOf("\r\n\r\n");
                String headers = sections[i].substring(0, headersEnd);
                Matcher name = Pattern.compile(";\\s*name=\"([^\"]*)\"").matcher(headers);
                Matcher fileName = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
                if (name.find()) {
                    parts.put(name.group(1), new Part(fileName.find() ? fileName.group(1) : null,
                            sections[i].substring(headersEnd + 4, sections[i].length() - 2).getBytes(StandardCharsets.ISO_8859_1)));
                }
            }
            return parts;
        }
    }
}
