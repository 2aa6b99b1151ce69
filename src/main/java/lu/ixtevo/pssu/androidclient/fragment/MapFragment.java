/*
 * Shows an osmdroid map with the device's own position, a recorded GPS trace, and markers for the
 * current mission's user units, vehicle units and scene items. Each marker click fills one shared
 * bottom sheet, and its share, mail and dial actions read the values that the click stored.
 * refreshUnitsLocation clears the overlays and re-adds the fixed overlays and the trace. It then
 * fetches units and scene items over Retrofit, writes them to Room, and draws markers from Room
 * LiveData even when the request fails. Status icons are refreshed by posting MSG_REFRESH_VIEW to
 * MyHandler. onResume and onPause must stay paired, because they add and remove the trace observer
 * and the EventBus registration.
 */
package lu.ixtevo.pssu.androidclient.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.LoaderManager;
import android.arch.lifecycle.LiveData;
import android.content.AsyncTaskLoader;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.GpsStatus;
import android.location.LocationListener;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.androidclient.activity.MapElementEditActivity;
import lu.ixtevo.pssu.androidclient.common.MakeToast;
import lu.ixtevo.pssu.androidclient.database.OfflineReporterRoomDatabase;
import lu.ixtevo.pssu.androidclient.database.ReporterRoomDatabase;
import lu.ixtevo.pssu.androidclient.database.dao.SceneDao;
import lu.ixtevo.pssu.androidclient.database.dao.UserUnitsDao;
import lu.ixtevo.pssu.androidclient.database.dao.VehicleUnitsDao;
import lu.ixtevo.pssu.androidclient.database.entities.LocalTraceLocation;
import lu.ixtevo.pssu.androidclient.database.entities.SceneCollection;
import lu.ixtevo.pssu.androidclient.database.entities.UserUnitsCollection;
import lu.ixtevo.pssu.androidclient.database.entities.VehicleUnitsCollection;
import lu.ixtevo.pssu.androidclient.map.MapElementCreator;
import lu.ixtevo.pssu.androidclient.map.MapTileProviderAssets;
import lu.ixtevo.pssu.androidclient.middleware.MapServiceTools;
import lu.ixtevo.pssu.androidclient.middleware.MapelementServiceTools;
import lu.ixtevo.pssu.androidclient.middleware.ResourceTools;
import lu.ixtevo.pssu.androidclient.middleware.SensorServiceTools;
import lu.ixtevo.pssu.androidclient.middleware.ServicesConnectionStatus;
import lu.ixtevo.pssu.androidclient.middleware.retrofit.ResponseHelper;
import lu.ixtevo.pssu.androidclient.utils.connection.ConnectionWatcherTool;
import lu.ixtevo.pssu.androidclient.utils.location.LocalTraceLocationFilter;
import lu.ixtevo.pssu.androidclient.view.DTOSceneItemPointAdapter;
import lu.ixtevo.pssu.androidclient.view.unitlist.AssetSubtype;
import lu.ixtevo.pssu.androidclient.view.unitlist.UserSubtype;
import lu.ixtevo.pssu.common.client.middleware.provider.MiddlewareServicesLoginProvider;
import lu.ixtevo.pssu.mapelement.dto.DTOScene;
import lu.ixtevo.pssu.mapelement.dto.DTOSceneItem;
import lu.ixtevo.pssu.mapelement.dto.DTOSceneItemPoint;
import lu.ixtevo.pssu.sensorservice.dto.DTOLocationValue;
import lu.ixtevo.pssu.sensorservice.dto.DTOUnitReport;
import lu.ixtevo.pssu.sensorservice.dto.DTOUnitsReports;
import lu.ixtevo.task.DeleteSceneTask;
import lu.ixtevo.task.SaveSceneTask;
import lu.ixtevo.tools.quality.TypeSafe;
import lu.ixtevo.util.OpenStreetMapConstants;

import org.osmdroid.api.IGeoPoint;
import org.osmdroid.api.IMapController;
import org.osmdroid.util.BoundingBox;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.OverlayWithIW;
import org.osmdroid.views.overlay.Polyline;
import org.osmdroid.views.overlay.ScaleBarOverlay;
import org.osmdroid.views.overlay.compass.CompassOverlay;
import org.osmdroid.views.overlay.compass.InternalCompassOrientationProvider;
import org.osmdroid.views.overlay.gestures.RotationGestureOverlay;
import org.osmdroid.views.overlay.mylocation.GpsMyLocationProvider;
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 
 * This fragment displays the positions of the units and the scene items
 * on top of OSM maps.
 *
 */
public class MapFragment extends BaseFragment implements LocationListener,
		GpsStatus.Listener, SharedPreferences.OnSharedPreferenceChangeListener, OpenStreetMapConstants {

	protected static final String LOG_TAG = "MapFragment";
	/**
	 * Format used for the coordinates.
	 */
	protected NumberFormat nf = new DecimalFormat("###.#####", DecimalFormatSymbols.getInstance(Locale.US));

	/**
	 * The osmdroid view. It is set in onCreateView, so every method that touches it needs the view
	 * to have been created first.
	 */
	protected MapView mMap;
	
	/**
	 * Own-position overlay. centerOnPosition reads its last fix, and it is kept in staticOverlays
	 * so it survives every overlay reset.
	 */
	protected MyLocationNewOverlay  mLocationOverlay;
	
	/**
	 * Last trace polyline drawn by the Room observer in onResume. refreshUnitsLocation re-adds it
	 * after clearing the map, and the next trace emission removes it before adding its
	 * replacement.
	 */
	protected Polyline currentTracePolylineOverlay;

	/**
	 * Screen metrics from onCreateView, used to scale the compass position by the display density.
	 */
	protected DisplayMetrics dm;
	/**
	 * Overlays built once in onCreateView (own position, compass, scale bar, rotation).
	 * refreshUnitsLocation clears the map and adds this list back, so anything put here survives a
	 * refresh.
	 */
	protected List<Overlay> staticOverlays = new ArrayList<>();


    /**
     * One bottom sheet serves both unit markers and scene item markers. Each click handler must
     * reset every row the other kind may have made visible.
     */
    protected View bottomSheet;
    protected CoordinatorLayout bottomSheetCoordinator;
    protected ImageView bottomSheetImage;
    protected ImageView bottomSheetEdit;
    protected ImageView bottomSheetRemove;
    protected TextView bottomSheetDisplayName;
    protected ImageView bottomSheetDescriptionIcon;
    protected TextView bottomSheetDescription;
    protected TextView bottomSheetCoordinates;
	protected TextView bottomSheetGpsTimestamp;
	protected ImageView bottomSheetGpsTimestampIcon;
	protected TextView bottomSheetEmail;
	protected ImageView bottomSheetEmailIcon;
	protected TextView bottomSheetPhoneNumber;
	protected ImageView bottomSheetPhoneNumberIcon;
	protected ImageView bottomSheetAuthorIcon;
    protected TextView bottomSheetAuthor;
    protected TextView bottomSheetSceneItemId;
    /**
     * Coordinate text of the marker clicked last. It is used in the share text of the coordinates
     * row.
     */
    protected String currentLocation;
	/**
	 * Set only when a clicked unit has a phone number. The dial action on the phone row reads it.
	 */
	protected String currentUnitPhoneNumber;
    /**
     * Set only when a clicked unit has an email address. The email row's send action reads it.
     */
    protected String currentUnitEmail;
    /**
     * Marker clicked last. The coordinates share action takes its title, so a marker click must
     * come before that row is tapped.
     */
    protected OverlayWithIW selectedOverlay;
    protected BottomSheetBehavior bottomSheetBehavior;
    /**
     * Builds the scene item markers in processSceneItem. It is created on the main thread in
     * onCreateView.
     */
    protected MapElementCreator mapElementCreator;

    /**
	 * UNITS identifyer for USERS and VEHICLES
	 */
	protected static final String USER_UNIT = "user";
	/**
	 * Compared case-insensitively in processUnitReports. Any other unit type string gets the user
	 * icon set.
	 */
	protected static final String VEHICLE_UNIT = "vehicle";


	private View view;
	/**
	 * Created in onCreate on the main thread, so its messages are handled there. Receivers, GPS
	 * callbacks and clicks all funnel status refreshes through it.
	 */
	private Handler handlerRefresh;
	/**
	 * Only message MyHandler acts on. It makes the fragment call updateFields and invalidate its
	 * view.
	 */
	private static final int MSG_REFRESH_VIEW = 0;
	/**
	 * Loader id for the background MapElementCreator load that is restarted on every resume.
	 */
	private static final int MAPELEMENT_CREATOR_LOADER_ID = 11;
	private static final int TRACE_LOADER_ID = 12;
	/**
	 * Guards onDestroy so each receiver is unregistered only once.
	 */
	private boolean mReceiversRegistered = false;
	/**
	 * Tri-state cache: null means no status has been shown yet. This forces updateFields to set
	 * the indicator on its first run.
	 */
	private Boolean isNetworkConnected = null;
	private Boolean isGpsConnected = null;
	private Boolean isGpsPartiallyConnected = null;
	/**
	 * Trace LiveData observed since the last resume. onPause removes its observers and clears it.
	 */
	private LiveData<LocalTraceLocation[]> traceLiveData;
	/**
	 * Scene LiveData currently observed. LoadRoomScenes removes its observers before replacing it,
	 * so only one scene observer stays active.
	 */
	private LiveData<SceneCollection[]> sceneLiveData;
	private LiveData<UserUnitsCollection[]> userUnitsLiveData;
	private LiveData<VehicleUnitsCollection[]> vehicleUnitsLiveData;
	/**
	 * The loaded creator is not stored in the mapElementCreator field. The only effect of a
	 * finished load is the call to refreshUnitsLocation.
	 */
	private LoaderManager.LoaderCallbacks<MapElementCreator> mapElementCreatorLoaderCallbacks = new LoaderManager.LoaderCallbacks<MapElementCreator>() {
		@Override
		public Loader<MapElementCreator> onCreateLoader(int id, Bundle args) {
			// AsyncTaskLoader runs loadInBackground off the main thread. onResume calls forceLoad
			// because restartLoader alone does not start this loader type.
			return new AsyncTaskLoader<MapElementCreator>(getActivity()) {
				@Override
				public MapElementCreator loadInBackground() {
					return new MapElementCreator(mMap, getResources(), getActivity());
				}
			};
		}

		@Override
		public void onLoadFinished(Loader<MapElementCreator> loader, MapElementCreator mapElementCreator) {
			// Each completed load after a resume triggers a full overlay reset and data reload.
			refreshUnitsLocation();
		}

		@Override
		public void onLoaderReset(Loader<MapElementCreator> loader) {

		}
	};

	/**
	 * Receiver for monitoring login status change.
	 */
	private final BroadcastReceiver mLoginStatusBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(final Context context, final Intent intent) {
			// Fired by the local login-status broadcast registered in onCreate. The authentication
			// state is only logged here.
			Log.i(LOG_TAG, String.format("Login status change: %s", MiddlewareServicesLoginProvider.getInstance().isAuthenticated()));
			// Any login change just schedules an indicator refresh on the main thread.
			handlerRefresh.sendEmptyMessage(MSG_REFRESH_VIEW);
		}
	};
	/**
	 * Receiver for monitoring network connectivity changes.
	 */
	private final BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
		// Receives CONNECTIVITY_ACTION. It was registered with handlerRefresh as scheduler, so it
		// runs on that handler's thread.
		@Override
		public void onReceive(Context context, Intent intent) {
			// Exceptions are logged so that a failing refresh post cannot escape the receiver.
			try {
				// Refresh the network and GPS status indicators
				handlerRefresh.sendEmptyMessage(MSG_REFRESH_VIEW);
			} catch (Exception e) {
				Log.e(LOG_TAG, String.format(
						"Exception in onReceive %s", Log.getStackTraceString(e)));
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Must be created before the receivers below, because both post to it as soon as a
		// broadcast arrives.
		handlerRefresh = new MyHandler(this);

		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Register the broadcast receiver to know the network state
		Activity activity = getActivity();
		// The fourth argument makes onReceive run on handlerRefresh's looper. The null permission
		// means any sender of this action is delivered.
		activity.registerReceiver(mIntentReceiver, intentFilter, null, handlerRefresh);

		// Login changes arrive through LocalBroadcastManager, so only broadcasts sent inside this
		// app process reach this receiver.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mLoginStatusBroadcastReceiver,
				new IntentFilter("lu.ixtevo.pssu.androidclient.receiver.loginstatus"));

		// Set after both registrations so onDestroy knows it must undo them.
		mReceiversRegistered = true;

		// Receivers are registered before the superclass onCreate runs.
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onGpsStatusChanged(int event) {
		// The GPS indicator depends on the status, so every GPS status event schedules
		// updateFields.
		super.onGpsStatusChanged(event);
		// Refresh the network and GPS status indicators
		handlerRefresh.sendEmptyMessage(MSG_REFRESH_VIEW);
	}

	@Override
	public void onServiceConnectionStatusUpdate(ServicesConnectionStatus servicesConnectionStatus) {
		super.onServiceConnectionStatusUpdate(servicesConnectionStatus);
		// A change in middleware connection status also re-evaluates the network and GPS
		// indicators.
		handlerRefresh.sendEmptyMessage(MSG_REFRESH_VIEW);
	}

	@Override
	public void onDestroy() {
		// Unregister the receivers.
		if (mReceiversRegistered) {
			// Context.unregisterReceiver throws for a receiver that is not registered, which is
			// why the flag is checked and then reset.
			getActivity().unregisterReceiver(mIntentReceiver);
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mLoginStatusBroadcastReceiver);
			mReceiversRegistered = false;
		}
		super.onDestroy();
	}

	/**
	 * Synchronized so that overlapping refreshes cannot interleave the compare-and-update of the
	 * cached status fields. Each indicator is updated only when its status differs from the cached
	 * value. For example, when isNetworkConnected is true and the network drops, the refresh
	 * button turns red once, and later refreshes with the same status change nothing.
	 */
	private synchronized void updateFields() {
		FloatingActionButton refreshButton = view.findViewById(R.id.refreshButton);

		ImageView gpsInfoImageView = view.findViewById(R.id.gpsInfo);
		// All three GPS icons and both tints are loaded on every call, even when nothing changes.
		Drawable greenGpsIcon = getResources().getDrawable(R.drawable.ic_status_gps_green);
		Drawable orangeGpsIcon = getResources().getDrawable(R.drawable.ic_status_gps_orange);
		Drawable redGpsIcon = getResources().getDrawable(R.drawable.ic_status_gps_red);

		ColorStateList redBackground = ResourceTools.getCommonColorStateList(
				getActivity(), R.color.red);
		ColorStateList brBackground = ResourceTools.getCommonColorStateList(
				getActivity(),R.color.white);

		// A detached fragment has no usable view, so nothing is updated then.
		if (isDetached() == false) {

			// Network status
			if (isNetworkConnected == null || isNetworkConnected != ConnectionWatcherTool.isNetworkConnected(getActivity())) {
				// The cache is updated before the tint is chosen. Disconnected gives the red tint,
				// connected gives white.
				isNetworkConnected = ConnectionWatcherTool.isNetworkConnected(getActivity());
				if (isNetworkConnected) {
					Log.d(LOG_TAG, String.format("Network status changed to connected"));
					refreshButton.setBackgroundTintList(brBackground);
				} else {
					Log.d(LOG_TAG, String.format("Network status changed to disconnected"));
					refreshButton.setBackgroundTintList(redBackground);
				}
			}

			// GPS status
			if (isGpsConnected == null || isGpsPartiallyConnected == null ||
					isGpsConnected != isGpsConnected() ||
					isGpsPartiallyConnected != isGpsOrNetworkPartiallyConnected())
			{
				// isGpsConnected() is a method, and the Boolean field of the same name caches its
				// last result.
				isGpsConnected = isGpsConnected();
				if (isGpsConnected) {
					// The partial state is re-read only while GPS is connected. On disconnect it
					// keeps its previous value and the icon goes red regardless.
					isGpsPartiallyConnected = isGpsOrNetworkPartiallyConnected();
					if (isGpsPartiallyConnected == false) {
						Log.d(LOG_TAG, String.format("GPS status changed to connected"));
						gpsInfoImageView.setImageDrawable(greenGpsIcon);
						gpsInfoImageView.setVisibility(View.VISIBLE);
					} else {
						Log.d(LOG_TAG, String.format("GPS status changed to partially connected"));
						gpsInfoImageView.setImageDrawable(orangeGpsIcon);
						gpsInfoImageView.setVisibility(View.VISIBLE);
					}

				} else {
					// Disconnected GPS always shows the red icon. Green means fully connected and
					// orange means partially connected.
					Log.d(LOG_TAG, String.format("GPS status changed to disconnected"));
					gpsInfoImageView.setImageDrawable(redGpsIcon);
					gpsInfoImageView.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Builds the map, registers the fixed overlays, wires the floating buttons, and binds every
	 * bottom sheet view. Click actions depend on fields that marker clicks fill in later.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Separate preference file read only for the first zoom and scroll, with 2 as the default
		// for each. onResume later re-centres from the default shared preferences.
		SharedPreferences mPrefs = getActivity().getSharedPreferences("org.andnav.osm.prefs", Context.MODE_PRIVATE);

		// get screen dimensions
		dm = getActivity().getResources().getDisplayMetrics();

		// Stored in the view field, which updateFields uses to find the status views.
		view = inflater.inflate(R.layout.fragment_map, container, false);
		mMap = (MapView)view.findViewById(R.id.map);

		// create this here to allow initialisation of the map
		MapServiceTools mapServiceTools = new MapServiceTools(getActivity());

		// Init Tile provider
		MapTileProviderAssets provider = new MapTileProviderAssets(getActivity(), mapServiceTools.createTileSource());

		mMap.setTileProvider(provider);
		mMap.setTileSource(mapServiceTools.createTileSource());
		mMap.setBuiltInZoomControls(true);
		mMap.setMultiTouchControls(true);
		mMap.setTilesScaledToDpi(true);

		// This initial zoom and scroll are superseded in onResume, which animates to the saved
		// centre and zoom.
		mMap.getController().setZoom(mPrefs.getInt("zoomLevel", 2));
		mMap.scrollTo(mPrefs.getInt("scrollX", 2), mPrefs.getInt("scrollY", 2));

		// Set the bounding box for the map
		final BoundingBox boundingBox = new BoundingBox(85, 180, -85, -180);
		// Scrolling is limited to latitudes between -85 and 85 and the full longitude range.
		mMap.setScrollableAreaLimitDouble(boundingBox);


		// These helpers only append to staticOverlays. Nothing is on the map until the addAll
		// below.
		addLocationOverlay(getActivity());
		addCompassMapOverlay(getActivity(), dm);
		addScaleMapOverlay(dm);
		addRotationMapOverlay();

		// Adding all the static Overlays to the map
		mMap.getOverlayManager().addAll(staticOverlays);

		// Centre button: checks GPS, then animates to the last fix or shows the no-location toast.
		FloatingActionButton fab = view.findViewById(R.id.centerOnPosition);
		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// checkGPSStatus comes from the base class and runs before the map is moved.
				checkGPSStatus();
				centerOnPosition();
			}
		});
		// A manual refresh reloads everything, even when offline. The cached Room data is drawn
		// after the request fails.
		FloatingActionButton refreshButton = view.findViewById(R.id.refreshButton);
		refreshButton.setOnClickListener( new View.OnClickListener(){
			@Override
			public void onClick(View aView) {
				Log.d(LOG_TAG, "Refresh units location requested");
				refreshUnitsLocation();
			}
		});

        FloatingActionButton layersButton = view.findViewById(R.id.mapLayerButton);
        layersButton.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View aView) {
                Log.d(LOG_TAG, "Click on list registered!");
            }
        });

        // The creator is built synchronously here so processSceneItem has one before the
        // background loader finishes.
        mapElementCreator = new MapElementCreator(mMap, getResources(), getActivity());

        bottomSheetCoordinator = view.findViewById(R.id.bottomSheetCoordinator);
        bottomSheet = view.findViewById(R.id.bottoSheetLayout);
        // The behaviour object controls collapse and expansion. Marker clicks set it to
        // STATE_COLLAPSED when showing the sheet.
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);

        bottomSheetImage = view.findViewById(R.id.bottomSheetImage);
        bottomSheetEdit = view.findViewById(R.id.bottomSheetEdit);
        bottomSheetRemove = view.findViewById(R.id.bottomSheetRemove);
        bottomSheetSceneItemId = view.findViewById(R.id.bottomSheetSceneItemId);
        bottomSheetAuthor = view.findViewById(R.id.bottomSheetAuthor);
        bottomSheetAuthorIcon = view.findViewById(R.id.bottomSheetAuthorIcon);
        bottomSheetDisplayName = view.findViewById(R.id.bottomSheetDisplayName);
        bottomSheetDescription = view.findViewById(R.id.bottomSheetDescription);
        bottomSheetDescriptionIcon = view.findViewById(R.id.bottomSheetDescriptionIcon);
        bottomSheetEmail = view.findViewById(R.id.bottomSheetEmail);
        bottomSheetEmailIcon = view.findViewById(R.id.bottomSheetEmailIcon);
        // Opens a mail chooser addressed to currentUnitEmail, the address of the unit clicked
        // last.
        bottomSheetEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View aView) {

				Intent emailIntent = new Intent(Intent.ACTION_SEND);

				// set the MIME type, in this case as text
				emailIntent.setType("text/html");

				// put the recipient to the intent as extra
				emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{currentUnitEmail});

				// The chooser lets the user pick any app that handles ACTION_SEND with text/html.
				startActivity(Intent.createChooser(emailIntent, getString(R.string.intent_title_send_email)));
            }
        });

        bottomSheetPhoneNumber = view.findViewById(R.id.bottomSheetPhoneNumber);
        bottomSheetPhoneNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View aView) {

				// For example, a stored number 12345 gives the URI tel:12345.
				String phoneNumberUri = "tel:" + currentUnitPhoneNumber;
				// ACTION_DIAL opens the dialer with the number filled in and does not place the
				// call.
				Intent intent = new Intent(Intent.ACTION_DIAL);
				intent.setData(Uri.parse(phoneNumberUri));
				startActivity(intent);
            }
        });
        bottomSheetPhoneNumberIcon = view.findViewById(R.id.bottomSheetPhoneNumberIcon);
        bottomSheetCoordinates = view.findViewById(R.id.bottomSheetCoordinates);
		bottomSheetCoordinates.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shares the clicked marker's title and coordinates as plain text through any app
				// that accepts ACTION_SEND.
				Intent emailIntent = new Intent(Intent.ACTION_SEND);

				// set the MIME type, in this case as text
				emailIntent.setType("text/plain");

				// selectedOverlay must be non-null here. Both marker click handlers set it before
				// making the sheet visible.
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, String.format("Location of %s", selectedOverlay.getTitle()));
				emailIntent.putExtra(Intent.EXTRA_TEXT,
						String.format("Location of %s: %s", selectedOverlay.getTitle(), currentLocation));

				startActivity(Intent.createChooser(emailIntent, getString(R.string.intent_title_share)));
			}
		});
		bottomSheetGpsTimestamp = view.findViewById(R.id.bottomSheetGpsTimestamp);
		bottomSheetGpsTimestampIcon = view.findViewById(R.id.bottomSheetGpsTimestampIcon);

		return view;
	}


	/**
	 * Animates to the last fix of the location overlay, otherwise queues a MakeToast on handler.
	 * It always schedules a status refresh afterwards.
	 */
	private void centerOnPosition() {
		// getMyLocation is null until the provider has delivered a fix, which is the case when
		// this runs during view creation.
		if (mLocationOverlay.getMyLocation() != null) {
			final IMapController mapController = mMap.getController();
			mapController.animateTo(mLocationOverlay.getMyLocation());
		} else {
			handler.post(new MakeToast(getActivity(),
					  getString(R.string.toast_no_location_available)));
		}
		// The refresh runs even when there was no fix, so the GPS indicator reflects the current
		// state.
		handlerRefresh.sendEmptyMessage(MSG_REFRESH_VIEW);
	}

	@Override
	public void onResume() {
		// The refresh message is queued before the superclass onResume and handled later on the
		// main looper.
		handlerRefresh.sendEmptyMessage(MSG_REFRESH_VIEW);
		super.onResume();

		// restartLoader drops any previous load, and forceLoad starts the background work. Its
		// completion calls refreshUnitsLocation.
		getLoaderManager().restartLoader(MAPELEMENT_CREATOR_LOADER_ID, null, mapElementCreatorLoaderCallbacks).forceLoad();

		try {
			// Reads the trace from the ReporterRoomDatabase. Units and scenes come from the
			// OfflineReporterRoomDatabase.
			LiveData<LocalTraceLocation[]> mData = ReporterRoomDatabase.getInstance(getActivity()).localTraceLocationDao().loadAllLocations();
			traceLiveData = mData;
			if (mData != null) {
				// The observer is bound to the activity lifecycle, not the fragment's. One is
				// added on every resume and removed again in onPause.
				mData.observe((AppCompatActivity)getActivity(), (LocalTraceLocation[] locations) -> {
					if (locations != null) {
						Log.d(LOG_TAG, String.format("%s trace points loaded from Room DB in MapFragment", locations.length));

						// Points are copied into a mutable list before filterJumps. Only the
						// filtered points form the drawn trace.
						List<LocalTraceLocation> filteredLocations = LocalTraceLocationFilter.filterJumps(new ArrayList<LocalTraceLocation>(Arrays.asList(locations)));
						List<GeoPoint> gPoints = new LinkedList<>();
						for (LocalTraceLocation localTraceLocation : filteredLocations) {
							GeoPoint mp = new GeoPoint(localTraceLocation.latitude, localTraceLocation.longitude);
							gPoints.add(mp);
						}
						// A new polyline is built for every emission, so the old one must be
						// removed before the new one is added.
						Polyline traceOverlay = new Polyline();
						traceOverlay.setPoints(gPoints);
						traceOverlay.setColor(Color.rgb(65, 105, 225));  // RoyalBlue
						// LiveData delivers to observers on the main thread, so runOnUiThread runs
						// this at once. The old polyline is therefore removed before the field is
						// overwritten below.
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (currentTracePolylineOverlay != null) {
									mMap.getOverlayManager().remove(currentTracePolylineOverlay);
								}
								mMap.getOverlayManager().add(traceOverlay);
								mMap.invalidate();
								Log.d(LOG_TAG, String.format("Show trace overlay %s with %s locations in MapFragment", traceOverlay, traceOverlay.getPoints().size() ));
							}
						});
						// Keeping the reference lets refreshUnitsLocation re-add the trace after
						// it clears all overlays.
						currentTracePolylineOverlay = traceOverlay;
					}
				});
			}
		} catch (Exception ex) {
			Log.e(LOG_TAG, "Error loading LiveData LocalTraceLocation: " + Log.getStackTraceString(ex));
		}

		// The centre and zoom stored by storeCurrentMapViewPosition are read back with the same
		// keys.
		final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

		// Defaults to zoom 3 when nothing was stored yet.
		final int zoomLevel = sharedPreferences.getInt(getString(R.string.settings_tag_map_zoom_level_last), 3);
		// Latitude and longitude are stored as floats. For example, 49.598123456 is kept only to
		// about 7 significant digits, roughly 49.59812.
		final double lat = (double)sharedPreferences.getFloat(getString(R.string.settings_tag_map_lat_last), 49.5981f);
		final double lng = (double)sharedPreferences.getFloat(getString(R.string.settings_tag_map_lng_last), 6.1202f);
		final IGeoPoint mapCenter = new GeoPoint(lat, lng);

		// The map moves back to where it was when the fragment was last paused or refreshed.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mMap.getController().animateTo(mapCenter);
				mMap.getController().setZoom(zoomLevel);
			}
		});

		// Register for events
		EventBus.getDefault().register(this);
    }

	@Override
	public void onPause() {
		// The superclass onPause runs before the position is saved.
		super.onPause();
		// Saved before the fragment goes away, so onResume can restore the same view.
		storeCurrentMapViewPosition();

		if (traceLiveData != null) {
			// The observer is tied to the activity and not to the fragment, so it is removed here.
			// Otherwise every resume would add another one.
			traceLiveData.removeObservers((AppCompatActivity)getActivity());
			traceLiveData = null;
		}

		// UnRegister for events
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Written under keys from the default shared preferences. onResume reads the same keys with
	 * fallbacks.
	 */
	private void storeCurrentMapViewPosition() {
		final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		final SharedPreferences.Editor editor = sharedPreferences.edit();
		// Zoom is saved as an int, so a fractional zoom level is not kept.
		editor.putInt(getString(R.string.settings_tag_map_zoom_level_last), mMap.getZoomLevel());
		editor.putFloat(getString(R.string.settings_tag_map_lat_last), (float)mMap.getMapCenter().getLatitude());
		editor.putFloat(getString(R.string.settings_tag_map_lng_last), (float)mMap.getMapCenter().getLongitude());
		// commit writes synchronously, so the value is on disk before onPause or the overlay reset
		// continues.
		editor.commit();
	}

	/**
	 * Overlay that displays the user location.
	 * @param mContext Context
	 */
	protected void addLocationOverlay(Context mContext) {
		// GpsMyLocationProvider supplies the fixes that centerOnPosition later reads from
		// mLocationOverlay.
		GpsMyLocationProvider provider = new GpsMyLocationProvider(mContext);
		mLocationOverlay = new MyLocationNewOverlay(provider, mMap);

        // A transparent person icon hides the overlay's default person marker while it still
        // tracks the position.
        Bitmap transparent = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.transparent_icon);
        mLocationOverlay.setPersonIcon(transparent);
		// enableMyLocation starts the provider. Without it getMyLocation would stay null.
		mLocationOverlay.enableMyLocation();
		// Placed in staticOverlays so the position overlay is re-added after every refresh.
		staticOverlays.add(mLocationOverlay);
		// When the loc overlay has loaded, centre on the location
		centerOnPosition();
	}

	/**
	 * Created a bar at the bottom of the map for scalling
	 * @param dm
	 */
	protected void addScaleMapOverlay(DisplayMetrics dm) {

		// Shows a metric scale bar at the bottom left of the map.
		ScaleBarOverlay scaleBarOverlay = new ScaleBarOverlay(mMap);
		scaleBarOverlay.setAlignRight(false);
		scaleBarOverlay.setAlignBottom(true);
		scaleBarOverlay.setEnabled(true);
		scaleBarOverlay.setUnitsOfMeasure(ScaleBarOverlay.UnitsOfMeasure.metric);

		staticOverlays.add(scaleBarOverlay);

	}
	/**
	 * Try to be usefull and insert a compass
	 * @param mContext
	 * @param dm
	 */
	protected void addCompassMapOverlay(Context mContext, DisplayMetrics dm) {

		// The compass reads its orientation from the device sensors through this provider.
		InternalCompassOrientationProvider orientationProvider = new InternalCompassOrientationProvider(mContext);
		CompassOverlay compassMapOverlay = new CompassOverlay(mContext, orientationProvider, mMap);
		// The centre is given in density-scaled pixels. For example, at density 2.0 it is placed
		// at (210, 20).
		compassMapOverlay.setCompassCenter(dm.density * 105, dm.density * 10);
		compassMapOverlay.enableCompass();

		staticOverlays.add(compassMapOverlay);

	}
	/**
	 * Insert rotation overlay
	 */
	protected void addRotationMapOverlay() {

		// The rotation gesture overlay is registered but left disabled, so two-finger rotation has
		// no effect.
		RotationGestureOverlay rotationGestureOverlay = new RotationGestureOverlay(mMap);
		rotationGestureOverlay.setEnabled(false);

		staticOverlays.add(rotationGestureOverlay);
	}

	/**
	 * transform json position to marker
	 * @param unitReport
	 */
	protected void processUnitReports(final DTOUnitReport unitReport, String unitType) {

		// Called from a LiveData observer that can fire after the fragment lost its activity. In
		// that case the report is dropped.
		Activity activity = MapFragment.this.getActivity();
		if (activity == null) {
			return;
		}

		//last position
		final DTOLocationValue locationValue = unitReport.getLocationValue();
		// Units without a recorded location get no marker and are only logged at verbose level.
		if (locationValue != null) {

			Log.i(LOG_TAG, "Reporting for " + unitType + " " + unitReport.getDisplayName());

			GeoPoint unitPositionInt = new GeoPoint(locationValue.getLat(), locationValue.getLng());

			// A new marker is created for each report and emission. Old unit markers disappear
			// only when refreshUnitsLocation clears the overlays.
			final Marker unitMarker = new Marker(mMap);
			final Drawable drawable;
			// The vehicle icon set is used only for the vehicle type string, compared
			// case-insensitively. Every other value falls to the user icon set.
			if (TypeSafe.equalsStringIgnoreCaseNotNull(VEHICLE_UNIT, unitType)) {

				// The subtype name is mapped to an enum, and any value without a case uses the
				// default undefined icon.
				AssetSubtype assetSubtype = AssetSubtype.findByName(unitReport.getSubtype());
				switch (assetSubtype) {
					case AIRPLANE:
						drawable = getResources().getDrawable(R.drawable.airplane);
						break;
					case ARMORED_VEHICLE:
						drawable = getResources().getDrawable(R.drawable.armored_vehicle);
						break;
					case BUS:
						drawable = getResources().getDrawable(R.drawable.bus);
						break;
					case CAR:
						drawable = getResources().getDrawable(R.drawable.car);
						break;
					case CONTAINER:
						drawable = getResources().getDrawable(R.drawable.container);
						break;
					case DOG:
						drawable = getResources().getDrawable(R.drawable.dog);
						break;
					case HELICOPTER:
						drawable = getResources().getDrawable(R.drawable.helicopter);
						break;
					case NOSACOCOMP:
						drawable = getResources().getDrawable(R.drawable.nosacocomp);
						break;
					case NOSACORACK:
						drawable = getResources().getDrawable(R.drawable.nosacorack);
						break;
					case NOSACORAPID:
						drawable = getResources().getDrawable(R.drawable.nosacorapid);
						break;
					case NOSACOREGULAR:
						drawable = getResources().getDrawable(R.drawable.nosacoregular);
						break;
					case SHIP:
						drawable = getResources().getDrawable(R.drawable.ship);
						break;
					case TRAIN:
						drawable = getResources().getDrawable(R.drawable.train);
						break;
					case TRUCK:
						drawable = getResources().getDrawable(R.drawable.truck);
						break;
					case VAN:
						drawable = getResources().getDrawable(R.drawable.van);
						break;

					default:
						drawable = getResources().getDrawable(R.drawable.asset_undefined);
						break;
				}
			} else {
				// Same mapping for users. Subtypes without a case get the user_undefined icon.
				UserSubtype userSubtype = UserSubtype.findByName(unitReport.getSubtype());
				switch (userSubtype) {
					case ADMINISTRATIVE:
						drawable = getResources().getDrawable(R.drawable.administrative);
						break;
					case ELECTRICAL:
						drawable = getResources().getDrawable(R.drawable.electrical);
						break;
					case EUCP:
						drawable = getResources().getDrawable(R.drawable.eucp);
						break;
					case IT:
						drawable = getResources().getDrawable(R.drawable.it);
						break;
					case MECHANICAL:
						drawable = getResources().getDrawable(R.drawable.mechanical);
						break;
					case MEDICAL:
						drawable = getResources().getDrawable(R.drawable.medical);
						break;
					case MILITARY:
						drawable = getResources().getDrawable(R.drawable.military);
						break;
					case OPERATOR:
						drawable = getResources().getDrawable(R.drawable.operator);
						break;
					case PARAMEDICAL:
						drawable = getResources().getDrawable(R.drawable.paramedical);
						break;
					case STANDARD:
						drawable = getResources().getDrawable(R.drawable.standard);
						break;
					case UN:
						drawable = getResources().getDrawable(R.drawable.un);
						break;

					default:
						drawable = getResources().getDrawable(R.drawable.user_undefined);
						break;
				}
			}

			// The same drawable serves as marker icon and as info image. The click handler also
			// scales it for the bottom sheet.
			unitMarker.setImage(drawable);
			unitMarker.setIcon(drawable);
			unitMarker.setTitle(unitReport.getDisplayName());
			// Anchor (0.5, 0) centres the icon horizontally and puts its top edge on the unit
			// position.
			unitMarker.setAnchor(0.5f, 0.f);
			unitMarker.setPosition(unitPositionInt);
			// The "###.#####" pattern keeps at most five decimals and drops trailing zeros.
			// 6.120249 becomes "6.12025" and 6.1202 stays "6.1202". The separator is always a
			// dot.
			final String coordinatesStr = nf.format(unitPositionInt.getLatitude()) + "," + nf.format(unitPositionInt.getLongitude());
			unitMarker.setSnippet(coordinatesStr);

			// if open force it to refresh
			if (unitMarker.isInfoWindowShown()) {
				unitMarker.closeInfoWindow();
				unitMarker.showInfoWindow();
			}

			// Fills the shared bottom sheet for this unit and hides the scene-item-only rows. The
			// click also records the values used by the share, mail and dial actions.
			unitMarker.setOnMarkerClickListener(new Marker.OnMarkerClickListener() {
				@Override
				public boolean onMarkerClick(Marker marker, MapView mapView) {
                    // The cast requires each icon resource chosen above to load as a
                    // BitmapDrawable.
                    Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                    // Scaled to 54 by 74 pixels without filtering, whatever the source size.
                    Bitmap result = Bitmap.createScaledBitmap(bitmap, 54, 74, false);
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), result);
                    bottomSheetImage.setImageDrawable(bitmapDrawable);
                    bottomSheetDisplayName.setText(unitReport.getDisplayName());
                    bottomSheetCoordinates.setText(coordinatesStr);

					if (locationValue.getTime() != null) {
						// The fix time is shown in the default locale's short date and time
						// format. The row is hidden when the report has no time.
						String elapsedTimeStr = SimpleDateFormat.getInstance().format(locationValue.getTime());
						Log.i(LOG_TAG, unitReport.getDisplayName() + " -- elapsed time: " + elapsedTimeStr);
						bottomSheetGpsTimestamp.setText(elapsedTimeStr);
						bottomSheetGpsTimestamp.setVisibility(View.VISIBLE);
						bottomSheetGpsTimestampIcon.setVisibility(View.VISIBLE);
					} else {
						bottomSheetGpsTimestamp.setVisibility(View.GONE);
						bottomSheetGpsTimestampIcon.setVisibility(View.GONE);
					}

                    // Author and description only apply to scene items, so they are hidden in case
                    // a scene item was shown before.
                    bottomSheetAuthorIcon.setVisibility(View.GONE);
                    bottomSheetAuthor.setVisibility(View.GONE);
                    bottomSheetDescription.setVisibility(View.GONE);
                    bottomSheetDescriptionIcon.setVisibility(View.GONE);

                    // currentUnitEmail changes only when the new unit has an address. With no
                    // address the row is hidden, so the stale value cannot be tapped.
                    if (unitReport.getEmail() != null) {
                        String unitEmail = unitReport.getEmail();
                        bottomSheetEmail.setText(unitEmail);
                        currentUnitEmail = unitReport.getEmail();
						Log.i(LOG_TAG, unitReport.getDisplayName() + " -- email: " + unitEmail);
						bottomSheetEmail.setVisibility(View.VISIBLE);
                        bottomSheetEmailIcon.setVisibility(View.VISIBLE);
                    } else {
                        bottomSheetEmail.setVisibility(View.GONE);
                        bottomSheetEmailIcon.setVisibility(View.GONE);
                    }
                    if (unitReport.getMobilePhoneNumber() != null) {
                    	// Same rule for the phone number: it is stored only when present, and the
                    	// row is hidden otherwise.
                    	currentUnitPhoneNumber = unitReport.getMobilePhoneNumber();
                        bottomSheetPhoneNumber.setText(unitReport.getMobilePhoneNumber());
                        bottomSheetPhoneNumber.setVisibility(View.VISIBLE);
                        bottomSheetPhoneNumberIcon.setVisibility(View.VISIBLE);
                    } else {
                        bottomSheetPhoneNumber.setVisibility(View.GONE);
                        bottomSheetPhoneNumberIcon.setVisibility(View.GONE);
                    }

                    // The sheet is shown collapsed, with the coordinator made visible as well,
                    // because deletion hides it.
                    bottomSheet.setVisibility(View.VISIBLE);
                    bottomSheetCoordinator.setVisibility(View.VISIBLE);
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

                    currentLocation = coordinatesStr;
                    // The coordinates share action builds its title text from this marker.
                    selectedOverlay = unitMarker;

					return false;
				}
			});
			// TODO here we must use proper methods from mapService
			// never a good idea to modify the main instance directly
			activity.runOnUiThread(new Runnable() {
						   @Override
						   public void run() {
							   mMap.getOverlayManager().add(unitMarker);
						   }
					   }
			);
		} else { //unitReport.getLocationValue() == null
			// unitType is the constant passed by the caller, so toUpperCase only affects the log
			// text.
			Log.v(LOG_TAG, unitType.toUpperCase() + " " + unitReport.getDisplayName() + " has no recorded locations");
		}
	}

	/**
	 * Generate POI Markers
	 * @param sceneItemPoint
	 */
	protected void processSceneItem(final DTOSceneItemPointAdapter sceneItemPoint) {
		// DTOSceneItemPointAdapter.convert can yield null, and such items are skipped with an
		// error log.
		if (sceneItemPoint == null) {
			Log.e(LOG_TAG, "SceneItemPoint not possible to convert!!! So TODO");
			return;
		}

		// Read once before the listener is built. A null activity means the marker is never added.
		Activity activity = MapFragment.this.getActivity();

		// for now only one type of markers
		final Marker marker = mapElementCreator.createOverlayItem(sceneItemPoint);

        // popup
        marker.setOnMarkerClickListener(new Marker.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker, MapView mapView) {

                // author must be non-null because isEmpty and equalsIgnoreCase are called on it.
                // An empty author falls back to the source, and if both are missing the row is
                // hidden.
                String author = sceneItemPoint.getAuthor();
                // author must be non-null. If it is empty and source is null, the author row is
                // hidden.
                if (!author.isEmpty()) {
                    bottomSheetAuthor.setVisibility(View.VISIBLE);
                    bottomSheetAuthorIcon.setVisibility(View.VISIBLE);
                    bottomSheetAuthor.setText(author);
                } else if (sceneItemPoint.getSource() != null) {
                    bottomSheetAuthor.setVisibility(View.VISIBLE);
                    bottomSheetAuthorIcon.setVisibility(View.VISIBLE);
                    bottomSheetAuthor.setText(sceneItemPoint.getSource());
                } else {
                    bottomSheetAuthor.setVisibility(View.GONE);
                    bottomSheetAuthorIcon.setVisibility(View.GONE);
                }
                // Scene items reuse the marker's own image, which MapElementCreator supplied.
                bottomSheetImage.setImageDrawable(marker.getImage());
                String markerTitle = marker.getTitle();

				// Offline items get an "OFFLINE POI: " title prefix and a grey background. Online
				// items reset the background to white, because the sheet is shared.
				if (sceneItemPoint.getOfflinePOI()) {
					String offlinePoiMarkerTitle = "OFFLINE POI: " + markerTitle;
					markerTitle = offlinePoiMarkerTitle;
					int backgroundDrawable = getActivity().getResources().getColor(R.color.common_bright_grey);
					bottomSheet.setBackgroundColor(backgroundDrawable);
				} else {
					int backgroundDrawable = getActivity().getResources().getColor(R.color.white);
					bottomSheet.setBackgroundColor(backgroundDrawable);
				}
                bottomSheetDisplayName.setText(markerTitle);

                // getCurrentUser must be non-null here, since equalsIgnoreCase is called on it.
                String currentAppUser = MiddlewareServicesLoginProvider.getInstance().getCurrentUser();

                // Both buttons are hidden only when the current user is not the author (ignoring
                // case) and the item is not editable. Otherwise the buttons depend on the offline
                // flag.
                if ((!currentAppUser.equalsIgnoreCase(author)) && (!sceneItemPoint.isEditable())) {
                    Log.i(LOG_TAG, "-- Shanaroo! Content not editable by " + currentAppUser);
                    bottomSheetEdit.setVisibility(View.INVISIBLE);
                    bottomSheetRemove.setVisibility(View.INVISIBLE);
                } else {
                    // TODO maybe we have editable PoIs offline and online??
                    Log.i(LOG_TAG, "--> BTW Current user: " + currentAppUser + " --> author " + author +
                            " --> editable? " + sceneItemPoint.isEditable());

					// The edit button shows only for online items. Offline items cannot open the
					// editor from here.
					bottomSheetEdit.setVisibility(View.INVISIBLE);
					if (!sceneItemPoint.getOfflinePOI()) {
						bottomSheetEdit.setVisibility(View.VISIBLE);
					}
					// The listener is replaced on each click, so it always acts on the item whose
					// sheet is shown.
					bottomSheetEdit.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Log.i(LOG_TAG, "Requested item edit");

							EventBus eventBus = EventBus.getDefault();
							// A sticky post keeps the item in EventBus after delivery, so the edit
							// activity started next can still read it.
							eventBus.postSticky(sceneItemPoint);

							Intent mapElementEditIntent = new Intent(MapFragment.this.getActivity(), MapElementEditActivity.class);
							Activity activity = MapFragment.this.getActivity();
							activity.startActivity(mapElementEditIntent);
						}
					});
					// The remove button ends up visible only for offline items. Online items keep
					// it invisible even when editable.
					bottomSheetRemove.setVisibility(View.VISIBLE);
					if (!sceneItemPoint.getOfflinePOI()) {
						bottomSheetRemove.setVisibility(View.INVISIBLE);
					}
                    bottomSheetRemove.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View aView) {

                            Activity activity = getActivity();
                            if (activity != null) {
                                Log.i(LOG_TAG, "Requested item deletion");
                                String textForAlertDialog = "Remove selected scene item?";
                                // The dialog text names offline items separately, and the confirm
                                // step decides which deletions run.
                                if (sceneItemPoint.getOfflinePOI()) {
                                    textForAlertDialog = "Remove selected offline scene item?";
                                }
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                builder.setMessage(textForAlertDialog)
                                        .setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int idx) {
                                                Log.i(LOG_TAG, "deletion confirmed");
												// Online items are deleted on the server and from
												// Room with the only-offline flag false. Offline
												// items are deleted only from Room with the flag
												// true.
												if (!sceneItemPoint.getOfflinePOI()) {
													deleteSceneItemPointFromScene(sceneItemPoint.getId());
													deleteOfflineSceneItemPointFromScene(sceneItemPoint, false);
												} else {
													deleteOfflineSceneItemPointFromScene(sceneItemPoint, true);
												}
                                                dialog.dismiss();
                                            }
                                        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int idx) {
                                        Log.i(LOG_TAG, "deletion confirmed");
                                        dialog.dismiss();
                                    }
                                });

                                builder.create().show();
                            }

                        }
                    });
                }
                // Rows that belong to unit markers are hidden, because the previous click may have
                // been on a unit.
                bottomSheetSceneItemId.setText(String.format("%d", sceneItemPoint.getId()));
                bottomSheetCoordinates.setText(marker.getSnippet());
				bottomSheetGpsTimestamp.setVisibility(View.GONE);
				bottomSheetGpsTimestampIcon.setVisibility(View.GONE);
                bottomSheetDescription.setVisibility(View.GONE);
                bottomSheetDescriptionIcon.setVisibility(View.GONE);
                bottomSheetEmail.setVisibility(View.GONE);
                bottomSheetEmailIcon.setVisibility(View.GONE);
                bottomSheetPhoneNumber.setVisibility(View.GONE);
                bottomSheetPhoneNumberIcon.setVisibility(View.GONE);

                // Shown collapsed, the same as for unit markers. Deletion later hides it again.
                bottomSheet.setVisibility(View.VISIBLE);
                bottomSheetCoordinator.setVisibility(View.VISIBLE);
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

                // The snippet is the coordinate text MapElementCreator put on the marker, and it
                // is reused for sharing.
                currentLocation = marker.getSnippet();
                selectedOverlay = marker;

                return false;
            }
        });

		// The marker is added through runOnUiThread. When called from the main-thread LiveData
		// observer this adds it immediately.
		if ( activity != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Log.v(LOG_TAG, "add marker " + String.valueOf(marker));
					mMap.getOverlayManager().add(marker);
				}
			});
		}
	}

	/**
	 * refresh Latest Units Positions data to user interface
	 */
	protected void refreshUnitsLocation() {

		// first store the current map position
		storeCurrentMapViewPosition();

		// check for connection
		if (!ConnectionWatcherTool.isNetworkConnected(getActivity())) {
			// Being offline only shows a toast. The refresh continues, and both request callbacks
			// fall back to the cached Room data.
			handler.post(new MakeToast(getActivity(),
					getString(R.string.error_not_connected)));
		}

		// Reset the map overlays
		mMap.getOverlayManager().clear();

		// Re-add the static overlays
		mMap.getOverlayManager().addAll(staticOverlays);
		// The trace is not in staticOverlays, so it is re-added here. It stays on the map until
		// the next trace emission replaces it.
		if (currentTracePolylineOverlay != null) {
			mMap.getOverlayManager().add(currentTracePolylineOverlay);
		}

		// Refresh all
		refreshUsersAndAssetsLocations();
		// Both requests are asynchronous. Unit and scene markers appear only after their callbacks
		// have read Room.
		refreshPoisAndEventsLocations();

		// Redraws at once with only the static overlays and the trace, before any marker arrives.
		mMap.invalidate();

		// Re-evaluates the network tint, since the check above may have found no connection.
		handlerRefresh.sendEmptyMessage(MSG_REFRESH_VIEW);

	}

	/**
	 * refresh the POIs and events of the current mission
	 */
	protected void refreshPoisAndEventsLocations() {

		// The two trailing null arguments leave the content type filters unset. All scenes of the
		// current mission are requested with the session token.
		Call<DTOScene> call = MapelementServiceTools.buildMapelementServiceAPI(getActivity(), true)
				.searchAllScenesByMissionIdAndContentType(
				MiddlewareServicesLoginProvider.getInstance().getToken(),
				MiddlewareServicesLoginProvider.getInstance().getCurrentMissionId(),
				null, null);

		// Success refreshes the Room cache. Both outcomes then call LoadRoomScenes, so cached
		// items are still drawn after an error or failure.
		call.enqueue(new Callback<DTOScene>() {
			@Override
			public void onResponse(Call<DTOScene> call, Response<DTOScene> response) {
				// A non-success response is passed to ResponseHelper, and the Room cache is left
				// as it is.
				if (!response.isSuccessful()) {
					ResponseHelper.checkResponse(getActivity(), response, false);
				} else {
					DTOScene dtoScene = response.body();

					// Assumes a body with a non-null item list. Its size is logged before storing.
					List<DTOSceneItem> dtoSceneItems = dtoScene.getDtoSceneItems();
					Log.i(LOG_TAG, dtoSceneItems.size() + " sceneItems in Scene in MapFragment");

					//Room DB
					OfflineReporterRoomDatabase db = OfflineReporterRoomDatabase.getInstance(getActivity());
					SceneDao sceneDao = db.sceneDao();
					String uid = MiddlewareServicesLoginProvider.getInstance().getCurrentUser();
					String missionId = MiddlewareServicesLoginProvider.getInstance().getCurrentMissionId();

					//store existing online scene(s) items in Room DB
					//TODO Create an interface and wrapper functions for DB
					sceneDao.deleteAll(uid, missionId, false);
					// The online items of this user and mission were deleted just above (flag
					// false), so the cache now mirrors exactly the server list. Offline items are
					// kept.
					for (DTOSceneItem sceneItem : dtoSceneItems) {
						DTOSceneItemPointAdapter sceneItemPoint = DTOSceneItemPointAdapter.convert(sceneItem);
						try {
							if (sceneItemPoint != null) {
								// get() waits for each SaveSceneTask to finish before the next
								// starts. All items are therefore in Room before LoadRoomScenes
								// observes.
								new SaveSceneTask(getActivity(), uid, missionId, sceneItemPoint.getId(), false, sceneItemPoint).execute().get();
							} else {
								Log.e(LOG_TAG, "SceneItemPoint not possible to convert!!! So TODO");
							}
						} catch (InterruptedException ie) {
							Log.e(LOG_TAG, " InterruptedException ERROR stored sceneItem(s) in Room DB in MapFragment: " + ie.getMessage());
						} catch (ExecutionException ee) {
							Log.e(LOG_TAG, " ExecutionException ERROR stored sceneItem(s) in Room DB in MapFragment: " + ee.getMessage());
						}
					}
					Log.i(LOG_TAG, dtoSceneItems.size() + " stored sceneItem(s) in Room DB in MapFragment");
				}
				// Runs after the cache refresh, or straight away when the response was not
				// successful.
				LoadRoomScenes();
			}

			@Override
			public void onFailure(Call<DTOScene> call, final Throwable t) {
				Log.e(LOG_TAG, "Failure on refresh mapelements: " + Log.getStackTraceString(t));
				LoadRoomScenes();
			}
		});
	}

	/**
	 * Observes all stored scene items of the current user and mission. Each emission draws markers
	 * through processSceneItem.
	 */
	private void LoadRoomScenes() {
		String uid = MiddlewareServicesLoginProvider.getInstance().getCurrentUser();
		String missionId = MiddlewareServicesLoginProvider.getInstance().getCurrentMissionId();

		OfflineReporterRoomDatabase db = OfflineReporterRoomDatabase.getInstance(getActivity());
		SceneDao sceneDao = db.sceneDao();

		//Get all scene items for concrete user from DB
		try {
			LiveData<SceneCollection[]> mData = sceneDao.loadAll(uid, missionId);
			// Observers of the previous LiveData are removed, so one refresh does not leave two
			// observers drawing the same items.
			if (sceneLiveData != null) {
				sceneLiveData.removeObservers((AppCompatActivity)getActivity());
			}
			sceneLiveData = mData;
			if (mData != null) {
				// Bound to the activity lifecycle. Emissions arrive on the main thread whenever
				// the scene table changes.
				mData.observe((AppCompatActivity)getActivity(), (SceneCollection[] storedSceneCollections) -> {
					if (storedSceneCollections != null) {
						Log.i(LOG_TAG, storedSceneCollections.length + " offline sceneItems loaded from Room DB in MapFragment");
						String currentUid = MiddlewareServicesLoginProvider.getInstance().getCurrentUser();
						String currentMissionId = MiddlewareServicesLoginProvider.getInstance().getCurrentMissionId();
						for (SceneCollection sceneCollection : storedSceneCollections) {
							// User and mission are read again at emission time. Rows from an
							// earlier login or mission are skipped even if the query returned
							// them.
							if (sceneCollection != null && sceneCollection.userId.equals(currentUid) && sceneCollection.missionId.equals(currentMissionId)) {
								DTOSceneItemPointAdapter sceneItem = sceneCollection.dtoSceneItemAdapter;
								// The field is declared as DTOSceneItemPointAdapter, so this test
								// passes for any non-null item and fails only for null.
								if (sceneItem instanceof DTOSceneItemPoint || sceneItem instanceof DTOSceneItemPointAdapter) {
									// we have DTOSceneItemPoint object
									Log.d(LOG_TAG, "process sceneItem " + sceneItem);
									// convert is applied again to the stored adapter.
									// processSceneItem then skips any null result.
									processSceneItem(DTOSceneItemPointAdapter.convert(sceneItem));
								} else {
									Log.v(LOG_TAG, "Not containing a offline DTOSceneItemPoint " + sceneCollection.getClass() + " in MapFragment");
								}
							} else {
								Log.v(LOG_TAG, "Not valid offline sceneItems at this moment in MapFragment");
							}
						}
					}
				});
			}
		} catch (Exception ex) {
			Log.e(LOG_TAG, "Error loading LiveData SceneCollection: " + Log.getStackTraceString(ex));
		}
	}

	/**
	 * Deletes one scene item on the server. Only a successful response hides the sheet and
	 * confirms with a toast.
	 */
	protected void deleteSceneItemPointFromScene(final Long sceneItemId) {

		String userToken = MiddlewareServicesLoginProvider.getInstance().getToken();
		String missionId = MiddlewareServicesLoginProvider.getInstance().getCurrentMissionId();

		// Built with false as the second argument, while the fetch calls pass true.
		Call<Void> call = MapelementServiceTools.buildMapelementServiceAPI(getActivity(), false)
				.deleteSceneItemPointFromScene(userToken, missionId, sceneItemId);

		call.enqueue(new Callback<Void>() {
			@Override
			public void onResponse(Call<Void> call, Response<Void> response) {
				// Non-success responses produce no message. Only network failures reach onFailure
				// and are logged.
				if (response.isSuccessful()) {
					Log.e(LOG_TAG, "Removed " + String.valueOf(sceneItemId));
					bottomSheetCoordinator.setVisibility(View.GONE);
					// Locale.ENGLISH fixes the digit format. For example, id 42 gives "Removed
					// 42".
					Toast.makeText(MapFragment.this.getActivity(), String.format(Locale.ENGLISH, "Removed %d", sceneItemId), Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onFailure(Call<Void> call, final Throwable t) {
				Log.e(LOG_TAG, "Failed to remove " + String.valueOf(sceneItemId));
			}
		});

	}

	/**
	 * Removes the item from the Room scene table in the background, then redraws everything.
	 * isPoiOnlyOffline tells DeleteSceneTask whether the item existed only locally.
	 */
	protected void deleteOfflineSceneItemPointFromScene(DTOSceneItemPointAdapter poi, boolean isPoiOnlyOffline) {
		// The sheet is hidden immediately, before the background delete finishes.
		bottomSheet.setVisibility(View.INVISIBLE);
		String uid = MiddlewareServicesLoginProvider.getInstance().getCurrentUser();
		String missionId = MiddlewareServicesLoginProvider.getInstance().getCurrentMissionId();
		Long sceneItemId = poi.getId();

		// The delete runs in the background. onPostExecute later runs on the main thread
		// and redraws from Room.
		new DeleteSceneTask(getActivity(), uid, missionId, sceneItemId, isPoiOnlyOffline) {
			@Override
			protected void onPostExecute(Object o) {
				super.onPostExecute(o);
				// The refresh clears all overlays, so the deleted item's marker disappears even
				// though no single marker is removed.
				refreshUnitsLocation();
			}
		}.execute();
	}


	/**
	 * refresh Units User&Vehicles Latest Positions data to user interface
	 */
	protected void refreshUsersAndAssetsLocations() {

		// The inactivity limit in days comes from a string resource. Integer.parseInt requires it
		// to hold a plain decimal integer.
		Call<DTOUnitsReports> call = SensorServiceTools.buildSensorServiceAPI(getActivity(), true)
				.getAllUnitsReports(MiddlewareServicesLoginProvider.getInstance().getToken(),
				MiddlewareServicesLoginProvider.getInstance().getCurrentMissionId(),
				Integer.parseInt(getActivity().getString(R.string.settings_mapview_max_unit_inactivity_time_in_days)));

		// Same pattern as the scene fetch: refresh Room on success, then always draw from Room
		// through LoadRoomUnitsVehicles.
		call.enqueue(new Callback<DTOUnitsReports>() {
			@Override
			public void onResponse(Call<DTOUnitsReports> call, Response<DTOUnitsReports> response) {

				// On a non-success response the cached unit rows stay untouched and are drawn as
				// they are.
				if (!response.isSuccessful()) {
					ResponseHelper.checkResponse(getActivity(), response, false);
				} else {

					Log.v(LOG_TAG, "Getting retrofit response from JOCKER");
					DTOUnitsReports unitsReports = response.body();

					// Users and vehicles arrive as two lists and are stored in separate tables.
					List<DTOUnitReport> usersReport = unitsReports.getUsersReports();
					List<DTOUnitReport> vehiclesReports = unitsReports.getVehiclesReports();

					//Room DB
					OfflineReporterRoomDatabase db = OfflineReporterRoomDatabase.getInstance(getActivity());
					String uid = MiddlewareServicesLoginProvider.getInstance().getCurrentUser();
					String missionId = MiddlewareServicesLoginProvider.getInstance().getCurrentMissionId();

					//store all user units report data in the DB
					UserUnitsDao userUnitsDao = db.userUnitsDao();
					// All cached user units of this user and mission are replaced. Units missing
					// from the response disappear from the map.
					userUnitsDao.deleteAll(uid, missionId);
					for (DTOUnitReport dtoUnitReport : usersReport) {
						UserUnitsCollection userUnits = new UserUnitsCollection (
								uid,
								missionId,
								dtoUnitReport.getUnitId().getUid(),
								dtoUnitReport);
						// Each row is keyed by app user, mission and the unit's own uid, and holds
						// the whole report.
						userUnitsDao.insert(userUnits);
					}
					Log.i(LOG_TAG, usersReport.size() + " stored userUnitsReport(s) in Room DB");

					//store all vehicle units report data in the DB
					VehicleUnitsDao vehicleUnitsDao = db.vehicleUnitsDao();
					// Vehicles are replaced the same way in their own table.
					vehicleUnitsDao.deleteAll(uid, missionId);
					for (DTOUnitReport dtoVehicleReport : vehiclesReports) {
						VehicleUnitsCollection vehicleUnits = new VehicleUnitsCollection (
								uid,
								missionId,
								dtoVehicleReport.getUnitId().getUid(),
								dtoVehicleReport);
						vehicleUnitsDao.insert(vehicleUnits);
					}
					Log.i(LOG_TAG, vehiclesReports.size() + " stored vehicleUnitsReport(s) in Room DB");

				}
				// Called on both branches, so units are drawn from the cache even after an HTTP
				// error.
				LoadRoomUnitsVehicles();
			}

			@Override
			public void onFailure(Call<DTOUnitsReports> call,
								  final Throwable t) {

				Log.e(LOG_TAG, "Failure on refresh unit location: " + t.getMessage());
				// A network failure also falls back to the cached unit positions.
				LoadRoomUnitsVehicles();
			}
		});
	}

	/**
	 * Sets up two independent observers, one per unit table. Each emission draws markers through
	 * processUnitReports with the matching type constant.
	 */
	private void LoadRoomUnitsVehicles() {
		String uid = MiddlewareServicesLoginProvider.getInstance().getCurrentUser();
		String missionId = MiddlewareServicesLoginProvider.getInstance().getCurrentMissionId();

		OfflineReporterRoomDatabase db = OfflineReporterRoomDatabase.getInstance(getActivity());
		UserUnitsDao userUnitsDao = db.userUnitsDao();
		VehicleUnitsDao vehicleUnitsDao = db.vehicleUnitsDao();

		//Get all users units items for concrete user&missionId from DB
		try {
			// Each table has its own try block, so an error on the user side does not stop the
			// vehicle observer.
			LiveData<UserUnitsCollection[]> mDataUsers = userUnitsDao.loadAll(uid, missionId);
			// The previous observers are removed first, so each table has only one active observer
			// after repeated refreshes.
			if (userUnitsLiveData != null) {
				userUnitsLiveData.removeObservers((AppCompatActivity)getActivity());
			}
			userUnitsLiveData = mDataUsers;
			if (mDataUsers != null) {
				mDataUsers.observe((AppCompatActivity)getActivity(), (UserUnitsCollection[] storedUserUnitCollections) -> {
					if (storedUserUnitCollections != null) {
						Log.i(LOG_TAG, storedUserUnitCollections.length + " userUnitsItems loaded from Room DB in MapFragment");
						String currentUid = MiddlewareServicesLoginProvider.getInstance().getCurrentUser();
						String currentMissionId = MiddlewareServicesLoginProvider.getInstance().getCurrentMissionId();
						for (UserUnitsCollection userUnitCollection : storedUserUnitCollections) {
							// The instanceof test fails only for a null report. Rows are also
							// filtered by the user and mission current at emission time.
							if (userUnitCollection != null && userUnitCollection.dtoUnitReport instanceof DTOUnitReport && userUnitCollection.userId.equals(currentUid) && userUnitCollection.missionId.equals(currentMissionId)) {
								DTOUnitReport userUnit = userUnitCollection.dtoUnitReport;
								Log.d(LOG_TAG, "process userUnitsItems " + userUnit + "  in MapFragment");
								processUnitReports(userUnit, USER_UNIT);
							} else {
								Log.v(LOG_TAG, "Not valid userUnitsItems at this moment");
							}
						}
					}
				});
			}
		} catch (Exception ex) {
			Log.e(LOG_TAG, "Error loading LiveData UserUnitsCollection: " + Log.getStackTraceString(ex));
		}

		//Get all vehicles units items for concrete user&missionId from DB
		try {
			// Vehicles follow the same replace-then-observe steps as users.
			LiveData<VehicleUnitsCollection[]> mDataVehicles = vehicleUnitsDao.loadAll(uid, missionId);
			if (vehicleUnitsLiveData != null) {
				vehicleUnitsLiveData.removeObservers((AppCompatActivity)getActivity());
			}
			vehicleUnitsLiveData = mDataVehicles;
			if (mDataVehicles != null) {
				mDataVehicles.observe((AppCompatActivity)getActivity(), (VehicleUnitsCollection[] storedVehicleUnitCollections) -> {
					if (storedVehicleUnitCollections != null) {
						Log.i(LOG_TAG, storedVehicleUnitCollections.length + " vehicleUnitsItems loaded from Room DB in MapFragment");
						String currentUid = MiddlewareServicesLoginProvider.getInstance().getCurrentUser();
						String currentMissionId = MiddlewareServicesLoginProvider.getInstance().getCurrentMissionId();
						for (VehicleUnitsCollection vehicleUnitCollection : storedVehicleUnitCollections) {
							if (vehicleUnitCollection != null && vehicleUnitCollection.dtoUnitReport instanceof DTOUnitReport && vehicleUnitCollection.userId.equals(currentUid) && vehicleUnitCollection.missionId.equals(currentMissionId)) {
								DTOUnitReport vehicleUnit = vehicleUnitCollection.dtoUnitReport;
								Log.d(LOG_TAG, "process vehicleUnitsItems " + vehicleUnit + " in MapFragment");
								processUnitReports(vehicleUnit, VEHICLE_UNIT);
							} else {
								Log.v(LOG_TAG, "Not valid vehicleUnitsItems at this moment");
							}
						}
					}
				});
			}
		} catch (Exception ex) {
			Log.e(LOG_TAG, "Error loading LiveData VehicleUnitsCollection: " + Log.getStackTraceString(ex));
		}
	}

	/**
	 * Receive location change event from Map Model
	 */
	@Subscribe
	public void onEvent(final DTOLocationValue locationValue) {

		// EventBus delivers this between the register in onResume and the unregister in onPause.
		Log.d(LOG_TAG, "location event received " + locationValue);

		// request location
		if (locationValue != null) {
			// Moves the map to the posted position without changing the zoom.
			final GeoPoint geoPoint = new GeoPoint(locationValue.getLat(), locationValue.getLng());
			final IMapController mapController = mMap.getController();
			mapController.animateTo(geoPoint);
		} else {
			// A null event shows the same no-location toast as the centre button.
			handler.post(new MakeToast(getActivity(), getString(R.string.toast_no_location_available)));
		}
	}

	/**
	 * Inner class to handle the UI refreshing in a clean way
	 */
	private static final class MyHandler extends Handler {
		/**
		 * Holds the fragment weakly, so pending messages do not keep a destroyed fragment in
		 * memory.
		 */
		WeakReference<MapFragment> mWeakFragment;

		private MyHandler(MapFragment aFragment) {
			mWeakFragment = new WeakReference<MapFragment>(aFragment);
		}

		/**
		 * Handle messages sent
		 */
		@Override
		public void handleMessage(Message msg) {
			// Exceptions here are logged as warnings and not propagated, so a failed refresh does
			// not crash the main looper.
			try {
				MapFragment fragment = mWeakFragment.get();

				// Only refresh messages are handled, and only while the fragment is attached.
				if (msg.what == MSG_REFRESH_VIEW && fragment.isDetached() == false) {
					fragment.updateFields();
					// getView is null once the view is destroyed. Only updateFields runs then, and
					// the invalidate is skipped.
					if (fragment.getView() != null) {
						fragment.getView().invalidate();
					}
				}
			} catch (Exception e) {
				Log.w(LOG_TAG, "Exception in handleMessage: " + Log.getStackTraceString(e));
			}
			// The base Handler implementation is called for every message, handled or not.
			super.handleMessage(msg);
		}
	}
}
