package lu.ixtevo.pssu.mapelement.dto.gson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import org.junit.Test;

import java.util.Collections;

import lu.ixtevo.pssu.mapelement.dto.DTOScene;
import lu.ixtevo.pssu.mapelement.dto.DTOSceneItemPoint;
import lu.ixtevo.pssu.mapelement.dto.DTOSceneItemPolygon;
import lu.ixtevo.pssu.mapelement.dto.model.DTOCoords;
import lu.ixtevo.pssu.mapelement.dto.model.DTODescription;
import lu.ixtevo.pssu.mapelement.dto.model.DTOLibrary;

public class DTOSceneItemAdapterTest {

    /** A scene's items travel wrapped with their type and come back as the same kinds; an unknown type is refused. */
    @Test(expected = JsonParseException.class)
    public void sceneItemsAreWrappedWithTheirType() {
        Gson gson = MapElementGSONBuilderWrapper.getconfiguredGSONParser();
        DTOScene scene = new DTOScene();
        scene.addDTOSceneItem(new DTOSceneItemPoint(new DTODescription("Pump A", "Water point"), new DTOLibrary("fieldpoints", "1.0"),
                "FP_WATER", "Water point", new DTOCoords(49.5, 5.98, 0.0)));
        DTOSceneItemPolygon area = new DTOSceneItemPolygon();
        area.setCoords(Collections.singletonList(new DTOCoords(49.6, 6.1)));
        scene.addDTOSceneItem(area);

        JsonObject json = gson.toJsonTree(scene).getAsJsonObject();
        JsonObject point = json.getAsJsonArray("dtoSceneItems").get(0).getAsJsonObject();
        assertEquals("DTOSceneItemPoint", point.get("type").getAsString());
        assertEquals("FP_WATER", point.getAsJsonObject("properties").get("uniqueLibraryCode").getAsString());
        DTOScene back = gson.fromJson(json, DTOScene.class);
        assertEquals(49.5, ((DTOSceneItemPoint) back.getDtoSceneItems().get(0)).getCoords().getLat(), 0);
        assertTrue(back.getDtoSceneItems().get(1) instanceof DTOSceneItemPolygon);

        point.addProperty("type", "DTOSceneItemStar");
        gson.fromJson(json, DTOScene.class);
    }
}
