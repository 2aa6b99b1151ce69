package lu.ixtevo.pssu.androidclient.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.arch.lifecycle.LiveData;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Polyline;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lu.ixtevo.pssu.androidclient.activity.MapActivity;
import lu.ixtevo.pssu.androidclient.activity.PoiLibrariesUpdateActivityTest;
import lu.ixtevo.pssu.androidclient.activity.TrackerActivity;
import lu.ixtevo.pssu.androidclient.database.OfflineReporterRoomDatabase;
import lu.ixtevo.pssu.androidclient.database.entities.SceneCollection;
import lu.ixtevo.pssu.androidclient.view.DTOSceneItemPointAdapter;
import lu.ixtevo.pssu.androidclient.view.unitlist.UnitRecyclerViewAdapter;
import lu.ixtevo.pssu.androidclienttrackme.R;
import lu.ixtevo.pssu.androidclienttrackme.activity.TrackMeMainActivity;
import lu.ixtevo.pssu.androidclienttrackme.host.AppHost;
import lu.ixtevo.pssu.common.enums.SceneItemStatus;
import lu.ixtevo.pssu.ds.model.TypeValueComment;
import lu.ixtevo.pssu.mapelement.dto.model.DTOCoords;
import lu.ixtevo.pssu.mapelement.dto.model.DTODescription;
import lu.ixtevo.pssu.mapelement.dto.model.DTOLibrary;
import lu.ixtevo.pssu.sensorservice.dto.DTOLocationValue;
import lu.ixtevo.task.SaveSceneTask;

@RunWith(RobolectricTestRunner.class)
public class MapFragmentTest {

    @Before
    public void startDevice() throws Exception {
        AppHost.startDevice();
    }

    @After
    public void stopDevice() {
        AppHost.stopDevice();
    }

    /**
     * Job 25: the mission map draws the units' last reports and the own trace, the unit list lists the units, a
     * unit's bottom sheet offers e-mail, dial and share, refresh fetches the reports again and centre moves the map to
     * the own position.
     */
    @Test
    public void mapShowsTheUnitsAndTheirActions() throws Exception {
        AppHost.standIn.directory.deviceOwners.put("bob-phone", "bob");
        AppHost.standIn.directory.users.stream().filter(u -> u.getUid().equals("bob")).findFirst().get()
                .addPhone(new TypeValueComment("MOBILE", "+352621000002"));
        AppHost.standIn.sensor.lastLocations.put("bob-phone", new DTOLocationValue(new Date(), 49.5, 5.98));
        TrackMeMainActivity main = AppHost.completeSetup("alice", "alice-pw");
        PoiLibrariesUpdateActivityTest.downloadLibraries(main).finish();
        ((NavigationView) main.findViewById(R.id.navigationDrawer)).getMenu().performIdentifierAction(R.id.navigationDrawerTracking, 0);
        TrackerActivity tracker = AppHost.startNext(TrackerActivity.class);
        ((Toolbar) tracker.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menuStartTracker).getActionView()
                .findViewById(R.id.actTrackerOnOffButton).performClick();
        AppHost.idle();
        tracker.finish();
        MapActivity map = openMap(main);
        MapView mapView = map.findViewById(R.id.map);
        AppHost.waitUntil(() -> marker(mapView, "Bob Weber") != null);
        Marker bob = marker(mapView, "Bob Weber");

        tap(mapView, bob);
        assertEquals("49.5,5.98", ((TextView) map.findViewById(R.id.bottomSheetCoordinates)).getText().toString());
        map.findViewById(R.id.bottomSheetEmail).performClick();
        Intent mail = chosen(Intent.ACTION_SEND);
        assertArrayEquals(new String[]{"bob@example.org"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        map.findViewById(R.id.bottomSheetPhoneNumber).performClick();
        assertEquals("tel:+352621000002", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        map.findViewById(R.id.bottomSheetCoordinates).performClick();
        assertEquals("Location of Bob Weber: 49.5,5.98", chosen(Intent.ACTION_SEND).getStringExtra(Intent.EXTRA_TEXT));

        // the unit lists follow the stored reports once they observe them: Room 1.1 may miss a write made while a list
        // starts to (its table's tracking is skipped while another table's is set up), so the refresh comes after that
        AppHost.waitUntil(() -> map.findViewById(R.id.userListProgressBar).getVisibility() == View.GONE
                && map.findViewById(R.id.assetListProgressBar).getVisibility() == View.GONE);
        AppHost.standIn.sensor.lastLocations.put("bob-phone", new DTOLocationValue(new Date(), 49.51, 5.99));
        map.findViewById(R.id.refreshButton).performClick();
        AppHost.waitUntil(() -> marker(mapView, "Bob Weber") != null && marker(mapView, "Bob Weber").getPosition().getLatitude() == 49.51);
        RecyclerView users = map.findViewById(R.id.userListView);
        RecyclerView assets = map.findViewById(R.id.assetListView);
        AppHost.waitUntil(() -> users.getChildCount() == 2 && assets.getChildCount() == 1);
        assertEquals("Bob Weber", ((UnitRecyclerViewAdapter.UnitViewHolder) users.findViewHolderForAdapterPosition(1)).displayNameView.getText().toString());

        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(45.0);
        here.setLongitude(2.0);
        here.setTime(System.currentTimeMillis());
        shadowOf(map.getSystemService(LocationManager.class)).simulateLocation(here);
        AppHost.idle();
        map.findViewById(R.id.centerOnPosition).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(45.0, mapView.getMapCenter().getLatitude(), 0.5);
        AppHost.waitUntil(() -> mapView.getOverlays().stream().anyMatch(o -> o instanceof Polyline && !((Polyline) o).getPoints().isEmpty()));
    }

    /**
     * Job 28: an offline POI, saved as the map assessment's offline branch saves it, is removed from its bottom sheet:
     * gone from the local scene cache and from the map.
     */
    @Test
    public void offlinePoiIsRemoved() throws Exception {
        TrackMeMainActivity main = AppHost.completeSetup("alice", "alice-pw");
        PoiLibrariesUpdateActivityTest.downloadLibraries(main).finish();
        DTOSceneItemPointAdapter pump = new DTOSceneItemPointAdapter(new DTODescription("Pump B", "Water point"),
                new DTOLibrary("fieldpoints", "1.0"), "FP_WATER", "Water point", new DTOCoords(49.5, 5.98, 0.0));
        pump.setStatus(SceneItemStatus.OPERATIONAL);
        pump.setOfflinePOI(true);
        new SaveSceneTask(main, "alice", "m-flood", true, pump).execute().get();
        MapActivity map = openMap(main);
        MapView mapView = map.findViewById(R.id.map);
        AppHost.waitUntil(() -> marker(mapView, "Pump B") != null);

        tap(mapView, marker(mapView, "Pump B"));
        assertEquals("OFFLINE POI: Pump B", ((TextView) map.findViewById(R.id.bottomSheetDisplayName)).getText().toString());
        assertEquals(View.VISIBLE, map.findViewById(R.id.bottomSheetRemove).getVisibility());
        map.findViewById(R.id.bottomSheetRemove).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitUntil(() -> marker(mapView, "Pump B") == null);
        assertTrue(cachedPois().isEmpty());
    }

    public static MapActivity openMap(TrackMeMainActivity main) throws Exception {
        ((NavigationView) main.findViewById(R.id.navigationDrawer)).getMenu().performIdentifierAction(R.id.navigationDrawerMap, 0);
        return AppHost.startNext(MapActivity.class);
    }

    public static Marker marker(MapView mapView, String title) {
        return (Marker) mapView.getOverlays().stream().filter(o -> o instanceof Marker && title.equals(((Marker) o).getTitle()))
                .findFirst().orElse(null);
    }

    /** The user taps the marker: the map is drawn, then a finger goes down and up on the marker. */
    public static void tap(MapView mapView, Marker marker) {
        mapView.draw(new Canvas(Bitmap.createBitmap(mapView.getWidth(), mapView.getHeight(), Bitmap.Config.ARGB_8888)));
        Point point = mapView.getProjection().toPixels(marker.getPosition(), null);
        long time = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, point.x, point.y + 10, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, point.x, point.y + 10, 0));
        ShadowLooper.idleMainLooper(ViewConfiguration.getDoubleTapTimeout() + 50, TimeUnit.MILLISECONDS);
    }

    private static Intent chosen(String action) {
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent chosen = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(action, chosen.getAction());
        return chosen;
    }

    /** The POIs of alice's mission as the map caches them in Room and hands them on (MapFragment.LoadRoomScenes). */
    public static List<DTOSceneItemPointAdapter> cachedPois() throws Exception {
        LiveData<SceneCollection[]> rows = OfflineReporterRoomDatabase.getInstance(RuntimeEnvironment.getApplication()).sceneDao()
                .loadAll("alice", "m-flood");
        rows.observeForever(r -> { });
        AppHost.waitUntil(() -> rows.getValue() != null);
        List<DTOSceneItemPointAdapter> pois = new ArrayList<>();
        for (SceneCollection row : rows.getValue()) {
            pois.add(DTOSceneItemPointAdapter.convert(row.dtoSceneItemAdapter));
        }
        return pois;
    }
}
