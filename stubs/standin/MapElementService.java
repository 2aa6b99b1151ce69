/*
 * Stand-in for the map element service (base /mapelementservice): each mission's scenes, the POIs
 * added, updated and deleted in its DEFAULT scene, scenes saved, deleted and fetched by change
 * time, and the POI libraries (list and zip, built from the library XML and icons in the data);
 * also the map-tile service's list of tile archives (/maptileservice).
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import lu.ixtevo.pssu.common.dto.DTODomain;
import lu.ixtevo.pssu.common.dto.DTOMissionStatus;
import lu.ixtevo.pssu.mapelement.dto.DTOScene;
import lu.ixtevo.pssu.mapelement.dto.DTOSceneItem;
import lu.ixtevo.pssu.mapelement.dto.DTOSceneItemPoint;
import lu.ixtevo.pssu.mapelement.dto.model.DTODescription;
import lu.ixtevo.pssu.mapelement.dto.model.librarymanagement.Libraries;
import lu.ixtevo.pssu.mapelement.dto.query.DeleteScene;
import lu.ixtevo.pssu.mapelement.dto.query.GetMissionDetails;
import lu.ixtevo.pssu.mapelement.dto.query.SaveScene;
import lu.ixtevo.pssu.mapelement.dto.response.DTOMissionDetails;
import lu.ixtevo.pssu.mapelement.dto.response.DTOUpdateResult;
import lu.ixtevo.pssu.mapelement.library.xml.parser.XMLSelectionPathParser;

import static standin.MiddlewareStandIn.GSON;
import static standin.MiddlewareStandIn.MAP_GSON;
import static standin.MiddlewareStandIn.bytes;
import static standin.MiddlewareStandIn.json;
import static standin.MiddlewareStandIn.text;

public class MapElementService {

    /** mission id -> its scenes */
    public final Map<String, List<DTOScene>> scenes = new HashMap<>();
    /** "name-version.zip" -> the library's zip */
    public final Map<String, byte[]> libraryZips = new LinkedHashMap<>();

    private final Libraries libraries = new Libraries();
    private final Libraries lastVersions = new Libraries();
    /** mission id -> last change of its scenes */
    private final Map<String, Date> missionChanges = new HashMap<>();
    private long lastChange;
    private long lastId;

    MapElementService(MiddlewareStandIn s) throws IOException {
        for (JsonElement library : s.data.getAsJsonArray("libraries")) {
            addLibrary(library.getAsJsonObject());
        }
        String p = "/mapelementservice/rest";

        s.route("GET", p + "/out/missions/{mission}/scenes", c -> {
            String missionId = c.param(1);
            c.member(missionId);
            DTOScene all = new DTOScene(DTOScene.ALL_SCENE_REF, new DTODomain(null, missionId), false, null, null,
                    missionChanges.get(missionId), null);
            for (DTOScene scene : scenesOf(missionId)) {
                for (DTOSceneItem item : scene.getDtoSceneItems()) {
                    if (c.query("contentType") == null || item.getContentType() != null && item.getContentType().name().equals(c.query("contentType"))) {
                        all.addDTOSceneItem(item);
                    }
                }
            }
            return json(MAP_GSON, all);
        });
        s.route("POST", p + "/in/addPoiToMission/{mission}", c -> {
            String missionId = c.param(1);
            c.member(missionId);
            DTOSceneItemPoint poi = c.json(MAP_GSON, DTOSceneItemPoint.class);
            poi.setId(++lastId);
            poi.setSceneRef(DTOScene.DEFAULT_SCENE_REF);
            DTOScene scene = scene(missionId, DTOScene.DEFAULT_SCENE_REF);
            if (scene == null) {
                scene = new DTOScene(DTOScene.DEFAULT_SCENE_REF, new DTODomain(null, missionId), true, null, null, null,
                        new DTODescription(DTOScene.DEFAULT_SCENE_SHORT_DESCRIPTION, null));
                scenesOf(missionId).add(scene);
            }
            scene.addDTOSceneItem(poi);
            return json(MAP_GSON, changed(missionId, scene, String.valueOf(poi.getId())));
        });
        s.route("PUT", p + "/in/mission/{mission}/poi", c -> {
            String missionId = c.param(1);
            c.member(missionId);
            DTOSceneItemPoint poi = c.json(MAP_GSON, DTOSceneItemPoint.class);
            for (DTOScene scene : scenesOf(missionId)) {
                for (int i = 0; i < scene.getDtoSceneItems().size(); i++) {
                    if (scene.getDtoSceneItems().get(i).getId().equals(poi.getId())) {
                        poi.setSceneRef(scene.getRef());
                        scene.getDtoSceneItems().set(i, poi);
                        return json(MAP_GSON, changed(missionId, scene, String.valueOf(poi.getId())));
                    }
                }
            }
            throw text(404, MiddlewareStandIn.NOT_FOUND);
        });
        s.route("DELETE", p + "/in/mission/{mission}/poi/{id}", c -> {
            String missionId = c.param(1);
            c.member(missionId);
            for (DTOScene scene : scenesOf(missionId)) {
                if (scene.getDtoSceneItems().removeIf(item -> item.getId().toString().equals(c.param(2)))) {
                    changed(missionId, scene, c.param(2));
                    return text(204, "");
                }
            }
            throw text(404, MiddlewareStandIn.NOT_FOUND);
        });

        s.route("POST", p + "/in/saveScene", c -> {
            SaveScene query = c.json(MAP_GSON, SaveScene.class);
            DTOScene scene = query.getDtoScene();
            String missionId = scene.getDomain().getMissionName();
            c.member(missionId);
            if (scene.getRef() == null) {
                scene.setRef("scene-" + ++lastId);
            }
            DTOScene old = scene(missionId, scene.getRef());
            if (old != null && !query.isForce() && scene.getModTime() != null && old.getModTime().after(scene.getModTime())) {
                return json(MAP_GSON, new DTOUpdateResult(DTOUpdateResult.Code.CONCURRENT_UPDATE, scene.getRef(), old.getModTime(), old.getDomain()));
            }
            for (DTOSceneItem item : scene.getDtoSceneItems()) {
                if (item.getId() == null) {
                    item.setId(++lastId);
                }
                item.setSceneRef(scene.getRef());
            }
            scenesOf(missionId).remove(old);
            scenesOf(missionId).add(scene);
            return json(MAP_GSON, changed(missionId, scene, scene.getRef()));
        });
        s.route("POST", p + "/in/deleteScene", c -> {
            DeleteScene query = c.json(MAP_GSON, DeleteScene.class);
            String missionId = query.getDomain().getMissionName();
            c.member(missionId);
            DTOScene old = scene(missionId, query.getRef());
            if (old == null) {
                return json(MAP_GSON, new DTOUpdateResult(DTOUpdateResult.Code.CONCURRENT_DELETE, query.getRef(), null, query.getDomain()));
            }
            if (!query.isForce() && query.getModTime() != null && old.getModTime().after(query.getModTime())) {
                return json(MAP_GSON, new DTOUpdateResult(DTOUpdateResult.Code.CONCURRENT_UPDATE, query.getRef(), old.getModTime(), old.getDomain()));
            }
            scenesOf(missionId).remove(old);
            return json(MAP_GSON, changed(missionId, old, old.getRef()));
        });
        s.route("POST", p + "/out/getMissionDetailsUpdatesByMission", c -> {
            GetMissionDetails query = c.json(MAP_GSON, GetMissionDetails.class);
            c.member(query.getMission());
            DTOMissionDetails details = new DTOMissionDetails();
            Date since = query.getSince() == null ? new Date(0) : query.getSince();
            for (DTOScene scene : scenesOf(query.getMission())) {
                if (scene.getModTime().after(since)) {
                    details.addScene(scene);
                }
            }
            details.setStatus(new DTOMissionStatus(query.getMission(), missionChanges.getOrDefault(query.getMission(), since)));
            return json(MAP_GSON, details);
        });

        s.route("GET", p + "/out/libraries", c -> {
            c.user();
            return json(MAP_GSON, "true".equals(c.query("lastVersionOnly")) ? lastVersions : libraries);
        });
        s.route("GET", p + "/out/dl/libraries/{file}", c -> {
            c.user();
            if (!libraryZips.containsKey(c.param(1))) {
                throw text(404, MiddlewareStandIn.NOT_FOUND);
            }
            return bytes("application/zip", libraryZips.get(c.param(1)));
        });
        s.route("GET", "/maptileservice/rest/out/zip/listAvailableZipFiles", c -> {
            c.user();
            return json(GSON, s.data.get("mapTileArchives"));
        });
    }

    private List<DTOScene> scenesOf(String missionId) {
        return scenes.computeIfAbsent(missionId, m -> new ArrayList<>());
    }

    private DTOScene scene(String missionId, String ref) {
        for (DTOScene scene : scenesOf(missionId)) {
            if (scene.getRef().equals(ref)) {
                return scene;
            }
        }
        return null;
    }

    /** stamps the scene and its mission with a change time later than any before */
    private DTOUpdateResult changed(String missionId, DTOScene scene, String ref) {
        lastChange = Math.max(System.currentTimeMillis(), lastChange + 1);
        scene.setModTime(new Date(lastChange));
        missionChanges.put(missionId, new Date(lastChange));
        return new DTOUpdateResult(DTOUpdateResult.Code.OK, ref, new Date(lastChange), scene.getDomain());
    }

    /** a library of the data: its XML file, and its icons (base64 PNG) in each size folder the app reads */
    private void addLibrary(JsonObject library) throws IOException {
        byte[] xml = library.get("xml").getAsString().getBytes(StandardCharsets.UTF_8);
        XMLSelectionPathParser parser;
        try {
            parser = new XMLSelectionPathParser(new ByteArrayInputStream(xml));
        } catch (Exception e) {
            throw new IOException(e);
        }
        String id = parser.getLibraryId();
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        int files = 1;
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry(parser.getLibraryName() + ".xml"));
            out.write(xml);
            for (Map.Entry<String, JsonElement> icon : library.getAsJsonObject("icons").entrySet()) {
                for (XMLSelectionPathParser.IconSize size : XMLSelectionPathParser.IconSize.values()) {
                    out.putNextEntry(new ZipEntry(size.getIconSizeRelativePath() + "/" + icon.getKey() + ".png"));
                    out.write(Base64.getDecoder().decode(icon.getValue().getAsString()));
                    files++;
                }
            }
        }
        libraryZips.put(id + ".zip", zip.toByteArray());
        boolean active = library.get("active").getAsBoolean();
        libraries.addLib(parser.getLibraryName(), parser.getLibraryVersion(), files, (long) zip.size(), active, false);
        lastVersions.addLib(parser.getLibraryName(), parser.getLibraryVersion(), files, (long) zip.size(), active, true);
    }
}
