package lu.ixtevo.pssu.mapelement.dto.gson;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import org.junit.Test;

import lu.ixtevo.pssu.mapelement.dto.DTOScene;
import lu.ixtevo.pssu.mapelement.dto.DTOSceneItemPoint;
import lu.ixtevo.pssu.mapelement.dto.DTOSceneItemPolygon;
import lu.ixtevo.pssu.mapelement.dto.model.DTOCoords;
import lu.ixtevo.pssu.mapelement.dto.model.DTODescription;
import lu.ixtevo.pssu.mapelement.dto.model.DTOLibrary;

public class DTOSceneItemAdapterTest {

    /** A scene's items travel wrapped as {"type": their kind, "properties": their fields}; an unknown kind is refused. */
    @Test(expected = JsonParseException.class)
    public void sceneItemsAreWrappedWithTheirType() {
        Gson gson = MapElementGSONBuilderWrapper.getconfiguredGSONParser();
        DTOScene scene = new DTOScene();
        scene.addDTOSceneItem(new DTOSceneItemPoint(new DTODescription("Pump A", "Water point"), new DTOLibrary("fieldpoints", "1.0"),
                "FP_WATER", "Water point", new DTOCoords(49.5, 5.98, 0.0)));
        scene.addDTOSceneItem(new DTOSceneItemPolygon());

        JsonObject json = gson.toJsonTree(scene).getAsJsonObject();
        JsonObject point = json.getAsJsonArray("dtoSceneItems").get(0).getAsJsonObject();
        assertEquals("DTOSceneItemPoint", point.get("type").getAsString());
        assertEquals("FP_WATER", point.getAsJsonObject("properties").get("uniqueLibraryCode").getAsString());
        assertEquals("DTOSceneItemPolygon", json.getAsJsonArray("dtoSceneItems").get(1).getAsJsonObject().get("type").getAsString());

        point.addProperty("type", "DTOSceneItemStar");
        gson.fromJson(json, DTOScene.class);
    }
}
