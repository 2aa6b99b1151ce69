package lu.ixtevo.pssu.androidclient.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.support.design.widget.NavigationView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.views.MapView;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import lu.ixtevo.pssu.androidclient.fragment.MapFragmentTest;
import lu.ixtevo.pssu.androidclienttrackme.R;
import lu.ixtevo.pssu.common.enums.SceneItemStatus;
import lu.ixtevo.pssu.androidclienttrackme.activity.TrackMeMainActivity;
import lu.ixtevo.pssu.androidclienttrackme.host.AppHost;
import lu.ixtevo.pssu.mapelement.dto.DTOSceneItemPoint;

@RunWith(RobolectricTestRunner.class)
public class MapElementActivityTest {

    @Before
    public void startDevice() throws Exception {
        AppHost.startDevice();
    }

    @After
    public void stopDevice() {
        AppHost.stopDevice();
    }

    /**
     * Job 26: a map assessment made in three steps (library item, custom property and status, GPS position with a
     * typed latitude that later fixes keep; steps 2 and 3 turned with the device) is queued, added to the mission by
     * the upload task, and shown on the map.
     */
    @Test
    public void mapAssessmentIsAddedToTheMissionAndShownOnTheMap() throws Exception {
        TrackMeMainActivity main = AppHost.completeSetup("alice", "alice-pw");
        PoiLibrariesUpdateActivityTest.downloadLibraries(main).finish();
        ((NavigationView) main.findViewById(R.id.navigationDrawer)).getMenu().performIdentifierAction(R.id.navigationDrawerMapAssessment, 0);
        MapElementActivity step1 = AppHost.startNext(MapElementActivity.class);
        ListView items = step1.findViewById(android.R.id.list);
        AppHost.waitUntil(() -> items.getAdapter() != null && items.getAdapter().getCount() == 3);
        shadowOf(items).performItemClick(0);
        step1.findViewById(R.id.nextButton).performClick();

        MapElementActivityStep2 step2 = AppHost.controllerOf(AppHost.startNext(MapElementActivityStep2.class)).recreate().get();
        LinearLayout properties = step2.findViewById(R.id.actMapElementCustomProperties);
        ((EditText) ((LinearLayout) properties.getChildAt(0)).getChildAt(1)).setText("120");
        ((Spinner) ((LinearLayout) properties.getChildAt(1)).getChildAt(1)).setSelection(SceneItemStatus.BROKEN.ordinal());
        AppHost.idle();
        step2.findViewById(R.id.nextButton).performClick();

        MapElementActivityStep3 step3 = AppHost.controllerOf(AppHost.startNext(MapElementActivityStep3.class)).recreate().get();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(49.49);
        fix.setLongitude(5.98);
        fix.setTime(System.currentTimeMillis());
        shadowOf(step3.getSystemService(LocationManager.class)).simulateLocation(fix);
        AppHost.idle();
        step3.findViewById(R.id.latitudeText).performClick();
        typeCoordinate(step3, "49.5");
        Location next = new Location(fix);
        next.setLatitude(49.48);
        next.setLongitude(5.97);
        next.setTime(fix.getTime() + 120000);
        next.setElapsedRealtimeNanos(fix.getElapsedRealtimeNanos() + 120000000000L);
        shadowOf(step3.getSystemService(LocationManager.class)).simulateLocation(next);
        AppHost.idle();
        ((EditText) step3.findViewById(R.id.actMapElementDisplayNameField)).setText("Pump A");
        step3.findViewById(R.id.saveButton).performClick();
        assertEquals(step3.getString(R.string.toast_map_assessment_created), ShadowToast.getTextOfLatestToast());
        TrackMeMainActivity home = AppHost.startNext(TrackMeMainActivity.class);

        AppHost.waitUntil(() -> AppHost.standIn.mapElement.scenes.containsKey("m-flood"));
        DTOSceneItemPoint poi = (DTOSceneItemPoint) AppHost.standIn.mapElement.scenes.get("m-flood").get(0).getDtoSceneItems().get(0);
        assertEquals("Pump A", poi.getDescription().getShortDescription());
        assertEquals("FP_WATER", poi.getUniqueLibraryCode());
        assertEquals("120", poi.getCustomProperties().get(0).getValue());
        assertEquals(49.5, poi.getCoords().getLat(), 1e-6);
        assertEquals(5.98, poi.getCoords().getLng(), 1e-6);
        assertEquals(SceneItemStatus.BROKEN, poi.getStatus());
        MapView map = MapFragmentTest.openMap(home).findViewById(R.id.map);
        AppHost.waitUntil(() -> MapFragmentTest.marker(map, "Pump A") != null);
    }

    /** The user types a coordinate in decimal degrees in the coordinates dialog and confirms it. */
    public static void typeCoordinate(Activity activity, String degrees) {
        AppHost.idle();
        AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getFragmentManager().findFragmentByTag("coordinates")).getDialog();
        LinearLayout fields = (LinearLayout) ((LinearLayout) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0)).getChildAt(0);
        ((EditText) fields.getChildAt(0)).setText(degrees);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
    }
}
