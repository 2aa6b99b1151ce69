package lu.ixtevo.pssu.common.client.middleware.connector.mapelement.interfaces.json;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import com.google.gson.Gson;

import lu.ixtevo.pssu.common.client.middleware.provider.Domain;
import lu.ixtevo.pssu.common.client.middleware.provider.mapelement.Coords;
import lu.ixtevo.pssu.common.client.middleware.provider.mapelement.Description;
import lu.ixtevo.pssu.common.client.middleware.provider.mapelement.Library;
import lu.ixtevo.pssu.common.client.middleware.provider.mapelement.Scene;
import lu.ixtevo.pssu.common.client.middleware.provider.mapelement.SceneItem;
import lu.ixtevo.pssu.common.client.middleware.provider.mapelement.SceneItemCircle;
import lu.ixtevo.pssu.common.client.middleware.provider.mapelement.SceneItemLine;
import lu.ixtevo.pssu.common.client.middleware.provider.mapelement.SceneItemPoint;
import lu.ixtevo.pssu.common.client.middleware.provider.mapelement.SceneItemPolygon;
import lu.ixtevo.pssu.mapelement.dto.DTOScene;
import lu.ixtevo.pssu.mapelement.dto.gson.MapElementGSONBuilderWrapper;

public class MapElementConverterUtilJsonTest {

    @Test
    public void sceneItemsCrossTheWireAsTheirOwnKindWithTheirShape() {
        Library library = new Library("fieldpoints", "1.0");
        SceneItemPoint point = new SceneItemPoint(library, "water", "supply", new Description("Hydrant"));
        point.setCoords(new Coords(49.1, 6.1));
        SceneItemCircle circle = new SceneItemCircle(library, "hazard", "danger", new Description("Gas leak"));
        circle.setCenter(new Coords(49.2, 6.2));
        circle.setRadius(150);
        SceneItemLine line = new SceneItemLine(library, "barrier", "access", new Description("Road block"));
        line.setC1(new Coords(49.3, 6.3));
        line.setC2(new Coords(49.4, 6.4));
        SceneItemPolygon polygon = new SceneItemPolygon(library, "flood", "area", new Description("Flooded"));
        polygon.setPoints(Arrays.asList(new Coords(49.5, 6.5), new Coords(49.6, 6.5), new Coords(49.6, 6.6)));
        Scene scene = new Scene("scene-1", new Domain("m-flood"), true, "ACTIVE", "PUBLIC", 5000L, new Description("Flood"));
        scene.setItems(Arrays.<SceneItem>asList(point, circle, line, polygon));
        Gson gson = MapElementGSONBuilderWrapper.getconfiguredGSONParser();

        Scene received = MapElementConverterUtilJson.convertDtoSceneToScene(gson.fromJson(
                gson.toJson(MapElementConverterUtilJson.convertSceneToDtoScene(scene)), DTOScene.class));

        StringBuilder items = new StringBuilder();
        for (SceneItem item : received.getItems()) {
            items.append(item.getClass().getSimpleName()).append(" ").append(item.getUniqueCode()).append(" ")
                    .append(item.getLibraryCategoryName()).append(" ").append(item.getDescription().getShortDescription()).append(" ")
                    .append(item.getLibrary().getName()).append(": ");
        }
        SceneItemCircle circleBack = (SceneItemCircle) received.getItems().get(1);
        SceneItemLine lineBack = (SceneItemLine) received.getItems().get(2);
        assertEquals("scene-1.m-flood 5000 Flood | SceneItemPoint water supply Hydrant fieldpoints: SceneItemCircle hazard danger Gas leak "
                + "fieldpoints: SceneItemLine barrier access Road block fieldpoints: SceneItemPolygon flood area Flooded fieldpoints: "
                + "| 49.1 6.1 | 49.2 150 | 49.3 6.4 | 3 49.6",
                received.getSceneId().getRef() + "." + received.getDomain().getMissionName() + " " + received.getModTime() + " "
                        + received.getDescription().getShortDescription() + " | " + items + "| "
                        + ((SceneItemPoint) received.getItems().get(0)).getCoords().getLat() + " "
                        + ((SceneItemPoint) received.getItems().get(0)).getCoords().getLng() + " | " + circleBack.getCenter().getLat() + " "
                        + circleBack.getRadius() + " | " + lineBack.getC1().getLat() + " " + lineBack.getC2().getLng() + " | "
                        + ((SceneItemPolygon) received.getItems().get(3)).getPoints().size() + " "
                        + ((SceneItemPolygon) received.getItems().get(3)).getPoints().get(2).getLat());
    }
}
