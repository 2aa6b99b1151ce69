package lu.ixtevo.pssu.androidclient.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.views.MapView;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import de.greenrobot.event.EventBus;
import lu.ixtevo.pssu.androidclient.activity.MapActivity;
import lu.ixtevo.pssu.androidclient.activity.MapElementActivityTest;
import lu.ixtevo.pssu.androidclient.activity.MapElementEditActivity;
import lu.ixtevo.pssu.androidclient.activity.PoiLibrariesUpdateActivityTest;
import lu.ixtevo.pssu.androidclienttrackme.R;
import lu.ixtevo.pssu.androidclienttrackme.activity.TrackMeMainActivity;
import lu.ixtevo.pssu.androidclienttrackme.host.AppHost;
import lu.ixtevo.pssu.common.dto.DTODomain;
import lu.ixtevo.pssu.mapelement.dto.DTOScene;
import lu.ixtevo.pssu.mapelement.dto.DTOSceneItemPoint;
import lu.ixtevo.pssu.mapelement.dto.model.DTOCoords;
import lu.ixtevo.pssu.mapelement.dto.model.DTODescription;
import lu.ixtevo.pssu.mapelement.dto.model.DTOLibrary;
import lu.ixtevo.pssu.common.enums.SceneContentType;
import lu.ixtevo.pssu.common.enums.SceneItemStatus;

@RunWith(RobolectricTestRunner.class)
public class MapElementEditFragmentTest {

    @Before
    public void startDevice() throws Exception {
        AppHost.startDevice();
    }

    @After
    public void stopDevice() {
        AppHost.stopDevice();
    }

    /**
     * Job 27: a POI of the map, posted on the EventBus as MapFragment does, gets a typed latitude on the edit screen;
     * the update is sent and the map shows the POI at its new place.
     */
    @Test
    public void editedPoiIsSentAndShownOnTheMap() throws Exception {
        DTOScene scene = new DTOScene(DTOScene.DEFAULT_SCENE_REF, new DTODomain(null, "m-flood"), true, null, null, new Date(), null);
        DTOSceneItemPoint pump = new DTOSceneItemPoint(new DTODescription("Pump A", "Water point"), new DTOLibrary("fieldpoints", "1.0"),
                "FP_WATER", "Water point", new DTOCoords(49.5, 5.98, 0.0));
        pump.setId(1L);
        pump.setAuthor("alice");
        pump.setStatus(SceneItemStatus.OPERATIONAL);
        pump.setContentType(SceneContentType.POI);
        scene.addDTOSceneItem(pump);
        AppHost.standIn.mapElement.scenes.put("m-flood", new ArrayList<>(Collections.singletonList(scene)));
        TrackMeMainActivity main = AppHost.completeSetup("alice", "alice-pw");
        PoiLibrariesUpdateActivityTest.downloadLibraries(main).finish();
        MapActivity map = MapFragmentTest.openMap(main);
        AppHost.waitUntil(() -> MapFragmentTest.marker(map.findViewById(R.id.map), "Pump A") != null);

        EventBus.getDefault().postSticky(MapFragmentTest.cachedPois().get(0));
        map.startActivity(new Intent(map, MapElementEditActivity.class));
        MapElementEditActivity edit = AppHost.startNext(MapElementEditActivity.class);
        AppHost.waitUntil(() -> "Pump A".equals(((TextView) edit.findViewById(R.id.bottomSheetDisplayName)).getText().toString()));
        edit.findViewById(R.id.latitudeText).performClick();
        MapElementActivityTest.typeCoordinate(edit, "49.52");
        edit.findViewById(R.id.saveButton).performClick();

        MapView after = AppHost.startNext(MapActivity.class).findViewById(R.id.map);
        assertTrue(ShadowToast.showedToast("POI Pump A updated "));
        DTOSceneItemPoint updated = (DTOSceneItemPoint) AppHost.standIn.mapElement.scenes.get("m-flood").get(0).getDtoSceneItems().get(0);
        assertEquals(49.52, updated.getCoords().getLat(), 1e-4);
        AppHost.waitUntil(() -> MapFragmentTest.marker(after, "Pump A") != null
                && Math.abs(MapFragmentTest.marker(after, "Pump A").getPosition().getLatitude() - 49.52) < 1e-4);
    }
}
