/*
 * Shows one map element as an editable marker on an osmdroid map, lets the user move it by long
 * press or by typing coordinates, and sends the result to the map element service. onCreateView
 * builds the map, its overlays and the bottom-sheet widgets. onResume takes the sticky
 * DTOSceneItemPointAdapter from EventBus and restarts a loader that builds the Marker off the UI
 * thread, stores it in selectedMarker and refreshes the view. The long press, the coordinate
 * dialogs and the save button all work on selectedMarker and editedSceneItemPoint, so they rely on
 * the loader having run first. On a successful save, or on cancel, the fragment starts
 * MapActivity.
 */
package lu.ixtevo.pssu.androidclient.fragment;

import android.app.LoaderManager;
import android.content.AsyncTaskLoader;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.location.GpsStatus;
import android.location.LocationListener;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.androidclient.activity.MapActivity;
import lu.ixtevo.pssu.androidclient.common.MakeToast;
import lu.ixtevo.pssu.androidclient.dialog.CoordinateInputListener;
import lu.ixtevo.pssu.androidclient.dialog.CoordinatesInputDialogFragment;
import lu.ixtevo.pssu.androidclient.map.MapElementCreator;
import lu.ixtevo.pssu.androidclient.map.MapTileProviderAssets;
import lu.ixtevo.pssu.androidclient.middleware.MapServiceTools;
import lu.ixtevo.pssu.androidclient.middleware.MapelementServiceTools;
import lu.ixtevo.pssu.androidclient.utils.CoordinatesConverter;
import lu.ixtevo.pssu.androidclient.utils.SettingsTools;
import lu.ixtevo.pssu.androidclient.view.DTOSceneItemPointAdapter;
import lu.ixtevo.pssu.common.client.middleware.provider.MiddlewareServicesLoginProvider;
import lu.ixtevo.pssu.mapelement.dto.model.DTOCoords;
import lu.ixtevo.pssu.mapelement.dto.model.DTODescription;
import lu.ixtevo.pssu.mapelement.dto.response.DTOUpdateResult;
import lu.ixtevo.pssu.sensorservice.dto.DTOLocationValue;
import lu.ixtevo.util.OpenStreetMapConstants;

import org.osmdroid.api.IGeoPoint;
import org.osmdroid.util.BoundingBox;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.ScaleBarOverlay;
import org.osmdroid.views.overlay.compass.CompassOverlay;
import org.osmdroid.views.overlay.compass.InternalCompassOrientationProvider;
import org.osmdroid.views.overlay.gestures.RotationGestureOverlay;
import org.osmdroid.views.overlay.mylocation.GpsMyLocationProvider;
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay;

import retrofit2.Call;
import retrofit2.Response;

/**
 * This class contains logic for MapElement edit fragment.
 * Displays editable marker on the map
 */
public class MapElementEditFragment extends BaseFragment implements LocationListener,
        GpsStatus.Listener,
        SharedPreferences.OnSharedPreferenceChangeListener,
        OpenStreetMapConstants {
    private static final String LOG_TAG = "MapElementEditFragment";

    /**
     * Identifies the single loader this fragment uses; restartLoader in onResume replaces any
     * earlier loader registered under the same id in this fragment's LoaderManager.
     */
    private final static int MAPELEMENT_CREATOR_LOADER_ID = 123;
    private String currentLocation;
    private MapView mMap;
    /**
     * Screen metrics, read in onCreateView and used to turn density-independent compass offsets
     * into pixels.
     */
    private DisplayMetrics dm;
    private MyLocationNewOverlay mLocationOverlay;
    private CompassOverlay mCompassOverlay;
    private GestureDetector mGestureDetector;
    private NumberFormat nf = new DecimalFormat("###.#####");
    /**
     * Collected by the add*Overlay methods and then handed to the overlay manager in one addAll
     * call.
     */
    private List<Overlay> staticOverlays = new ArrayList<>();
    private EditText editLatitude;
    private EditText editLongitude;
    private ImageView bottomSheetImage;
    private TextView bottomSheetSceneItemId;
    private TextView bottomSheetAuthor;
    private TextView bottomSheetDisplayName;
    private TextView bottomSheetDescription;

    /**
     * Marker built by the loader; long press and the coordinate dialogs move it, and the save
     * reads its position back into the DTO.
     */
    private Marker selectedMarker;
    /**
     * Marker currently placed in the map's overlay manager; refreshView compares against it so the
     * same marker is never added twice.
     */
    private Marker shownMarker;
    /**
     * Sticky event DTO read in onResume; the coordinate dialogs and the save button change it in
     * place before it is sent.
     */
    private DTOSceneItemPointAdapter editedSceneItemPoint;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {
        Log.d(LOG_TAG, "onCreateView start");
        // Zoom and scroll position are read from this preferences file, with 2 used for each value
        // that is absent.
        final SharedPreferences prefs =
                getActivity().getSharedPreferences("org.andnav.osm.prefs", Context.MODE_PRIVATE);
        dm = getActivity().getResources().getDisplayMetrics();
        Log.d(LOG_TAG, "load preferences");
        Log.d(LOG_TAG, "inflate view");
        View mapView = inflater.inflate(R.layout.fragment_map_element_edit, container, false);
        Log.d(LOG_TAG, "find map view");
        mMap = (MapView) mapView.findViewById(R.id.map);
        MapServiceTools mapServiceTools=new MapServiceTools(getActivity());
        // The tile source is requested twice, once for the asset-backed tile provider and once for
        // the map itself.
        MapTileProviderAssets mapTileProviderAssets=new MapTileProviderAssets(this.getActivity(),mapServiceTools.createTileSource());
        mMap.setTileProvider(mapTileProviderAssets);
        mMap.setTileSource(mapServiceTools.createTileSource());
        mMap.setBuiltInZoomControls(true);
        mMap.setMultiTouchControls(true);
        mMap.setTilesScaledToDpi(true);
        mMap.getController().setZoom(prefs.getInt("zoomLevel", 2));
        mMap.scrollTo(prefs.getInt("scrollX", 2), prefs.getInt("scrollY", 2));
        // Limit scrolling to the valid map area
        BoundingBox scrollableBound = new BoundingBox(85, 180, -85, -180);
        // ±85 degrees of latitude roughly matches the limit of the Web Mercator projection used by
        // slippy map tiles, so panning stops before the map's edges.
        mMap.setScrollableAreaLimitDouble(scrollableBound);
        //add overlays
        Log.d(LOG_TAG, "add overlays");
        // Each add method appends to staticOverlays, and the location and compass methods also
        // fill the fields that onResume and onPause later enable and disable, so these calls must
        // happen before onResume.
        addLocationOverlay(getActivity());
        addCompassMapOverlay(getActivity(),dm);
        addScaleMapOverlay(dm);
        addRotationMapOverlay();
        mMap.getOverlayManager().addAll(staticOverlays);
        Log.d(LOG_TAG, "overlays added");
        FloatingActionButton layerButton = (FloatingActionButton) mapView.findViewById(R.id.mapLayerButton);
        layerButton.setOnClickListener(new View.OnClickListener() {
            // The layer button only logs the click.
            @Override public void onClick(View v) {
                Log.i(LOG_TAG, "Click on list registered!");
            }
        });

        // Fed by EditOverlay's touch events, so that long presses reach MyGestureListener.
        mGestureDetector = new GestureDetector(getActivity(), new MyGestureListener());

        // Adding Edit Overlay to enable long press handling
        mMap.getOverlayManager().add(new EditOverlay(getActivity()));
        // Bottom-sheet views that refreshView fills from the marker and the scene item.
        bottomSheetImage = (ImageView) mapView.findViewById(R.id.bottomSheetImage);
        bottomSheetSceneItemId = (TextView) mapView.findViewById(R.id.bottomSheetSceneItemId);
        bottomSheetAuthor = (TextView) mapView.findViewById(R.id.bottomSheetAuthor);
        bottomSheetDisplayName = (TextView) mapView.findViewById(R.id.bottomSheetDisplayName);
        bottomSheetDescription = (TextView) mapView.findViewById(R.id.bottomSheetDescription);

        Log.d(LOG_TAG, "setOnClickListener");
        editLatitude = (EditText)mapView.findViewById(R.id.latitudeText);
        editLatitude.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Opens a latitude input dialog; its callback writes the chosen value into the DTO
                // coords, into the marker's own GeoPoint (changed in place, with no invalidate
                // here) and into the text field, so editedSceneItemPoint.getCoords() and
                // selectedMarker must already be set.
                CoordinatesInputDialogFragment dialogCoordinates=
                        CoordinatesInputDialogFragment.newInstance(getActivity(), CoordinatesConverter.CoordinateType.LATITUDE,new CoordinateInputListener() {
                            @Override public void onCoordinateInput(double coordinate) {
                                editedSceneItemPoint.getCoords().setLat(coordinate);
                                selectedMarker.getPosition().setLatitude(coordinate);
                                editLatitude.setText(CoordinatesConverter.displayCoordinates(getCoordinatesDisplayFormat(),coordinate,CoordinatesConverter.CoordinateType.LATITUDE));
                            }
                        }, editLatitude);
                        dialogCoordinates.show(getFragmentManager(),"coordinates");
            }
        });

        editLongitude = (EditText) mapView.findViewById(R.id.longitudeText);
        editLongitude.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Same flow as the latitude dialog, but for longitude.
                CoordinatesInputDialogFragment dialogCoordinates=
                        CoordinatesInputDialogFragment.newInstance(getActivity(), CoordinatesConverter.CoordinateType.LONGITUDE ,new CoordinateInputListener() {
                            @Override public void onCoordinateInput(double coordinate) {
                                editedSceneItemPoint.getCoords().setLng(coordinate);
                                selectedMarker.getPosition().setLongitude(coordinate);
                                editLongitude.setText(CoordinatesConverter.displayCoordinates(getCoordinatesDisplayFormat(),coordinate, CoordinatesConverter.CoordinateType.LONGITUDE));
                            }
                        }, editLongitude);
                dialogCoordinates.show(getFragmentManager(),"coordinates");
            }
        });

        Log.d(LOG_TAG, "saveButton");
        Button goButton = (Button)mapView.findViewById(R.id.saveButton);
        goButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Sends the DTO after overwriting its description and coordinates from the bottom
                // sheet and the marker.
                updateSceneItemPointFromScene(editedSceneItemPoint);
            }

        });

        Button cancelButton = (Button)mapView.findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Leaves without sending anything; changes already written into the DTO by the
                // dialogs stay only in memory.
                Intent intent = new Intent(getActivity(), MapActivity.class);
                startActivity(intent);
            }
        });
        Log.d(LOG_TAG, "onCreateView end");
        return mapView;
    }

    @Override
    public void onResume() {
        Log.d(LOG_TAG, "onResume start");
        // The overlays are re-enabled here because onPause disables them.
        super.onResume();
        mLocationOverlay.enableMyLocation();
        mCompassOverlay.enableCompass();
        // Must be read before the loader restarts, since loadInBackground works on this field.
        editedSceneItemPoint = EventBus.getDefault().getStickyEvent(DTOSceneItemPointAdapter.class);

        // (re)start the loader that builds the Marker from the DTO
        LoaderManager loaderManager = getLoaderManager();
        loaderManager.enableDebugLogging(true);
        // The anonymous AsyncTaskLoader does not override onStartLoading, so forceLoad is what
        // actually starts loadInBackground.
        loaderManager.restartLoader(MAPELEMENT_CREATOR_LOADER_ID, null, mapElementCreatorLoaderCallbacks).forceLoad();
        // From here until onPause, DTOLocationValue events are delivered to onEvent.
        EventBus.getDefault().register(this);
        Log.d(LOG_TAG, "onResume end");
    }

    @Override
    public void onPause(){
        // Undoes onResume: stops event delivery and switches off GPS and compass updates.
        super.onPause();
        EventBus.getDefault().unregister(this);
        mLocationOverlay.disableMyLocation();
        mCompassOverlay.disableCompass();
    }
    /**
     * Adds GPS overlay to map
     */
    protected void addLocationOverlay(Context context) {
        Log.d(LOG_TAG, "addLocationOverlay");
        // GPS-backed provider feeding the my-location overlay; the person icon is replaced with a
        // transparent drawable, so the position is tracked without drawing the usual person
        // figure.
        GpsMyLocationProvider im=new GpsMyLocationProvider(context);
        mLocationOverlay = new MyLocationNewOverlay(im, mMap);
        Bitmap personIcon = BitmapFactory
                .decodeResource(context.getResources(), R.drawable.transparent_icon);
        mLocationOverlay.setPersonIcon(personIcon);
        mLocationOverlay.enableMyLocation();
        // The field keeps the overlay so onResume and onPause can toggle location updates.
        staticOverlays.add(mLocationOverlay);
    }

    protected void addScaleMapOverlay(DisplayMetrics dm) {
        Log.d(LOG_TAG, "addScaleMapOverlay");
        // Scale bar anchored bottom-left and shown in metric units.
        ScaleBarOverlay mScaleBarOverlay = new ScaleBarOverlay(mMap);
        mScaleBarOverlay.setAlignRight(false);
        mScaleBarOverlay.setAlignBottom(true);
        mScaleBarOverlay.setEnabled(true);
        mScaleBarOverlay.setUnitsOfMeasure(ScaleBarOverlay.UnitsOfMeasure.metric);

        staticOverlays.add(mScaleBarOverlay);
    }

    protected void addCompassMapOverlay(Context context, DisplayMetrics dm) {
        Log.d(LOG_TAG, "addCompassMapOverlay");
        CompassOverlay mOverlay =
                new CompassOverlay(context, new InternalCompassOrientationProvider(context), mMap);

        Log.d(LOG_TAG, "setCompassCenter");
        // Offsets are given in dp and multiplied by density; for example density 2.0 places the
        // compass center at (210, 20) pixels.
        mOverlay.setCompassCenter(105 * dm.density, 10 * dm.density);

        Log.d(LOG_TAG, "enableCompass");
        mOverlay.enableCompass();
        Log.d(LOG_TAG, "add staticOverlays");
        // Kept in a field so onResume and onPause can switch the compass sensor on and off.
        mCompassOverlay = mOverlay;
        staticOverlays.add(mOverlay);
    }

    protected void addRotationMapOverlay() {
        Log.d(LOG_TAG, "addRotationMapOverlay");
        RotationGestureOverlay mRotationGestureOverlay = new RotationGestureOverlay(mMap);
        Log.d(LOG_TAG, "set enabled");
        // Added but disabled, so two-finger rotation of the map is off.
        mRotationGestureOverlay.setEnabled(false);
        Log.d(LOG_TAG, "add mRotationGestureOverlay");
        staticOverlays.add(mRotationGestureOverlay);
    }

    /**
     * Every Android View can be changed only on UI Thread.
     */
    private void refreshViewOnUIThread(final DTOSceneItemPointAdapter sceneItem, final Marker marker) {
        // Called from the loader's background thread; if the fragment has no activity any more,
        // the refresh is dropped with only a warning.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override public void run() {
                    refreshView(marker, sceneItem);
                }
            });
        } else {
            Log.w(LOG_TAG, "activity is null");
        }
    }

    /**
     * Refreshes the Fragment View with the given marker and scene item
     *
     * @param sceneItem the edited scene item
     */
    public void refreshView(Marker marker, DTOSceneItemPointAdapter sceneItem) {
        // Runs twice per load with the same marker: once posted from loadInBackground and once
        // from onLoadFinished.
        Log.v(LOG_TAG, "add marker" + marker);
        // The marker replaces the one previously shown on the map's overlays.
        if (shownMarker != marker) {
            mMap.getOverlayManager().remove(shownMarker);
            mMap.getOverlayManager().add(marker);
            shownMarker = marker;
        }
        // Center View Point
        if (marker.getPosition() != null) {
            Log.d(LOG_TAG, "animateTo" + mMap + marker.getPosition());
            // Centers the map on the marker with an animation.
            mMap.getController().animateTo(marker.getPosition());
            Log.d(LOG_TAG, "animateTo finished" + mMap + marker.getPosition());
        }
        mMap.invalidate();
        /**
         * Filling BottomSheetView from  DTOSceneItemPointAdapter
         */
        String author = sceneItem.getAuthor();
        Log.d(LOG_TAG, "fill author fields");
        if (!author.isEmpty()) {
            bottomSheetAuthor.setVisibility(View.VISIBLE);
            bottomSheetAuthor.setText(author);
        } else if (sceneItem.getSource() != null) {
            bottomSheetAuthor.setVisibility(View.VISIBLE);
            bottomSheetAuthor.setText(sceneItem.getSource());
        }
        Log.d(LOG_TAG, "fill image");
        bottomSheetImage.setImageDrawable(marker.getImage());
        bottomSheetDisplayName.setText(marker.getTitle());
        // The "%d" format requires an integer id; any other type makes String.format throw.
        bottomSheetSceneItemId.setText(String.format("%d", sceneItem.getId()));
        // The coordinate fields show the marker's position, formatted by the stored display
        // format.
        editLatitude.setText(CoordinatesConverter.displayCoordinates(getCoordinatesDisplayFormat(),marker.getPosition().getLatitude(),CoordinatesConverter.CoordinateType.LATITUDE));
        editLongitude.setText(CoordinatesConverter.displayCoordinates(getCoordinatesDisplayFormat(),marker.getPosition().getLongitude(),CoordinatesConverter.CoordinateType.LONGITUDE));

        // The description view is only overwritten when a long description exists, otherwise it
        // keeps its previous text.
        if (sceneItem.getDescription() != null && sceneItem.getDescription().getLongDescription() != null) {
            bottomSheetDescription.setText(sceneItem.getDescription().getLongDescription());
        }
    }

    /**
     * Loader callbacks that called by Android Loader Framework.
     * Builds the marker for the edited DTOSceneItemPointAdapter in the background.
     */
    private LoaderManager.LoaderCallbacks<MapElementCreator> mapElementCreatorLoaderCallbacks =
            new LoaderManager.LoaderCallbacks<MapElementCreator>() {
                @Override public Loader<MapElementCreator> onCreateLoader(int id, Bundle args) {
                    Log.d(LOG_TAG, "create loader " + id);
                    // The loader is bound to the activity and builds a fresh MapElementCreator on
                    // every load.
                    return new AsyncTaskLoader<MapElementCreator>(MapElementEditFragment.this.getActivity()) {
                        @Override
                        public MapElementCreator loadInBackground() {
                            Log.d(LOG_TAG, "loadInBackground start");
                            MapElementCreator mapElementCreator =
                                    new MapElementCreator(mMap, getResources(), getActivity());
                            // Works on editedSceneItemPoint as it was read in onResume.
                            processSceneItem(mapElementCreator, editedSceneItemPoint);
                            Log.d(LOG_TAG, "loadInBackground end");
                            return mapElementCreator;
                        }

                        /**
                         * Takes a single MapElement, creates its marker and shows it on the map
                         * @param mapElementCreator object that create overlays for map
                         */
                        private void processSceneItem(MapElementCreator mapElementCreator,
                                                      DTOSceneItemPointAdapter sceneItemPoint) {
                            Log.d(LOG_TAG, "createOverlayItem");
                            // Creates the marker on the loader thread; only the later UI-thread
                            // refresh touches the views.
                            Marker sceneItem =
                                    mapElementCreator.createOverlayItem(sceneItemPoint);
                            Log.d(LOG_TAG, "createOverlayItem finished");
                            currentLocation = sceneItem.getSnippet();
                            // Assigned on the background thread; onLoadFinished and the edit
                            // handlers then read this field rather than the loader's result.
                            selectedMarker = sceneItem;

                            refreshViewOnUIThread(sceneItemPoint, selectedMarker);
                            Log.d(LOG_TAG, "processSceneItem end");
                        }

                        @Override protected void onStopLoading() {
                            super.onStopLoading();
                            Log.d(LOG_TAG, "onStopLoading");
                        }
                    };
                }

                @Override
                public void onLoadFinished(Loader<MapElementCreator> loader, MapElementCreator data) {
                    Log.d(LOG_TAG, "onLoadFinished start");
                    // Ignores data and uses the fields set in processSceneItem; refreshView skips
                    // re-adding the marker already shown.
                    refreshView(selectedMarker, editedSceneItemPoint);
                    Log.d(LOG_TAG, "onLoadFinished end");
                }

                @Override public void onLoaderReset(Loader<MapElementCreator> loader) {
                    // No data is held from the loader, so there is nothing to release.
                    Log.d(LOG_TAG, "onLoaderReset end");
                }
            };

    /**
     * Overlay forwarding touch events on the map to the gesture detector
     */
    private class EditOverlay extends Overlay {

        public EditOverlay(Context ctx) {
            super(ctx);
        }

        @Override public boolean onTouchEvent(MotionEvent event, MapView mapView) {
            // The detector's handled flag is returned, so a handled event counts as consumed by
            // this overlay.
            return mGestureDetector.onTouchEvent(event);
        }

        // nothing to draw
        @Override public void draw(Canvas arg0, MapView arg1, boolean arg2) {

        }
    }

    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Converts the pressed screen pixel (truncated to int) into a geographic point through the
         * map projection and moves the marker there; the DTO coords are not touched here, but the
         * save copies the marker position into them.
         */
        @Override public void onLongPress(MotionEvent e) {
            IGeoPoint p = mMap.getProjection().fromPixels((int) e.getX(), (int) e.getY());
            selectedMarker.setPosition(new GeoPoint(p.getLatitude(), p.getLongitude()));
            editLatitude.setText(CoordinatesConverter.displayCoordinates(getCoordinatesDisplayFormat(),p.getLatitude(),CoordinatesConverter.CoordinateType.LATITUDE));
            editLongitude.setText(CoordinatesConverter.displayCoordinates(getCoordinatesDisplayFormat(),p.getLongitude(),CoordinatesConverter.CoordinateType.LONGITUDE));

            Log.i(LOG_TAG, "new marker location, x: " + e.getX() + " y: " + e.getY());
        }
    }
     /**
     * Moves the map to the reported location
     */
    @Subscribe
    public void onEvent(DTOLocationValue event) {
        Log.d(LOG_TAG, "location event received " + event);
        if (event != null) {
            GeoPoint geoPoint =
                    new GeoPoint(event.getLat(), event.getLng());
            mMap.getController().animateTo(geoPoint);
        } else {
            handler.post(new MakeToast(getActivity(), getString(R.string.toast_no_location_available)));
        }
    }
    /**
     * Sends the edited scene item point to the map element service
     *
     * @param sceneItemPoint the edited scene item point
     */
    private void updateSceneItemPointFromScene(final DTOSceneItemPointAdapter sceneItemPoint){
        final String token = MiddlewareServicesLoginProvider.getInstance().getToken();
        final String currentMissionId = MiddlewareServicesLoginProvider.getInstance().getCurrentMissionId() ;
        sceneItemPoint.setDescription(new DTODescription(bottomSheetDisplayName.getText().toString(),
                bottomSheetDescription.getText().toString()));
        sceneItemPoint.setCoords(new DTOCoords(selectedMarker.getPosition().getLatitude(),
                selectedMarker.getPosition().getLongitude()));
       // enqueue returns at once; the callbacks run later, after the fragment may have been
       // detached.
       MapelementServiceTools.buildMapelementServiceAPI(getActivity(),false).updateSceneItemPointFromScene(token,
                currentMissionId, sceneItemPoint).
                enqueue(new retrofit2.Callback<DTOUpdateResult>() {
                    @Override
                    public void onResponse(Call<DTOUpdateResult> call, Response<DTOUpdateResult> response) {
                        // Stops if the fragment is no longer attached, since every branch below
                        // needs the activity.
                        if (getActivity() == null) {
                            return;
                        }
                        if (response.isSuccessful()) {
                            Log.e(LOG_TAG, "Updated " + sceneItemPoint.getId());
                            // The confirmation toast is shown only when a short description
                            // exists; the return to MapActivity happens either way.
                            if ((sceneItemPoint.getDescription() != null)&&(sceneItemPoint.getDescription().getShortDescription() != null))
                                Toast.makeText(getActivity().getApplicationContext(), String.format(Locale.ENGLISH,"POI %s updated ",sceneItemPoint.getDescription().getShortDescription()), Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(getActivity(), MapActivity.class);
                            startActivity(intent);
                        } else {
                            Log.e(LOG_TAG, "Failed to update " + sceneItemPoint.getId());
                            Toast.makeText(getActivity(), "Failed to update poi " + sceneItemPoint.getId(), Toast.LENGTH_LONG).show();
                        }
                    }
                    @Override
                    public void onFailure(Call<DTOUpdateResult> call, Throwable t) {
                        // Network or conversion errors end up here, and the same failure toast is
                        // shown as for an unsuccessful HTTP response.
                        if (getActivity() == null) {
                            return;
                        }
                        Log.e(LOG_TAG, "Failed to update " + sceneItemPoint.getId());
                        Toast.makeText(getActivity(), "Failed to update poi " + sceneItemPoint.getId(), Toast.LENGTH_LONG).show();
                    }
                });
    }
    /**
     * Retrieves stored coordinates display format or returns default format in case the
     * coordinates display format has not been set yet
     *
     * @return stored coordinates display format or default format in case the coordinates
     * display format has not been set yet
     */
    private CoordinatesConverter.CoordinatesDisplayFormat getCoordinatesDisplayFormat() {
        try{
            return SettingsTools.getCoordinatesDisplayFormat(getActivity());
        } catch (NullPointerException exp){
            Log.e(LOG_TAG,"Exception in getCoordinatesDisplayFormat: "+ Log.getStackTraceString(exp));
            return CoordinatesConverter.CoordinatesDisplayFormat.DEGREE_MINUTE_SECONDS;
        }

    }

}
