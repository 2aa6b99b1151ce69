/*
 * Shows the latest location fix, GPS satellite health and the number of locations waiting for
 * upload, and lets the user start or stop background recording, push one location and pick
 * distance and time triggers. Two number wheels map list indexes to label lists; a changed choice
 * is written to preferences and to the static precision fields, and requestLocationUpdate
 * re-registers GPS and network updates with them. Location and GPS status callbacks fill the text
 * views, and the satellite count appears only after the first fix. The tracking toggle lives in
 * the options menu, so initTracking runs once the menu is inflated; it also reads the stored
 * device-assignment status and may ask to make this the primary device, whose confirmation calls
 * the directory service and reruns initTracking. Two local broadcast receivers, registered in
 * onCreate and unregistered in onDestroy, post their UI updates through the shared handler.
 */
package lu.ixtevo.pssu.androidclient.fragment;

import android.app.DialogFragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.IOException;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.androidclient.activity.UserPreferenceActivity;
import lu.ixtevo.pssu.androidclient.common.MakeToast;
import lu.ixtevo.pssu.androidclient.common.Notifications;
import lu.ixtevo.pssu.androidclient.dialog.ContinueTraceDialogFragment;
import lu.ixtevo.pssu.androidclient.dialog.PrimaryDeviceDialogFragment;
import lu.ixtevo.pssu.androidclient.dialog.TracePrivacyOnDialogFragment;
import lu.ixtevo.pssu.androidclient.middleware.LdapDirectoryServiceTools;
import lu.ixtevo.pssu.androidclient.middleware.ServiceTools;
import lu.ixtevo.pssu.androidclient.middleware.retrofit.ResponseHelper;
import lu.ixtevo.pssu.androidclient.service.LocationPushUploadService;
import lu.ixtevo.pssu.androidclient.service.LocationRecordService;
import lu.ixtevo.pssu.androidclient.task.EventSaveTask;
import lu.ixtevo.pssu.androidclient.utils.CoordinatesConverter;
import lu.ixtevo.pssu.androidclient.utils.LocationTools;
import lu.ixtevo.pssu.androidclient.utils.SettingsTools;
import lu.ixtevo.pssu.common.client.middleware.connector.Response;
import lu.ixtevo.pssu.common.client.middleware.provider.MiddlewareServicesLoginProvider;
import lu.ixtevo.pssu.common.client.middleware.provider.event.Event;
import lu.ixtevo.pssu.common.enums.resourcetype.EventTypeEnum;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * tracker fragment
 */
@SuppressWarnings("MagicNumber")
public class TrackerFragment
    extends BaseFragment
    implements LocationListener, GpsStatus.Listener,
    SharedPreferences.OnSharedPreferenceChangeListener,
    PrimaryDeviceDialogFragment.PrimaryDeviceDialogListener {

    private static final String LOG_TAG = "TrackerFragment";
    private static final String DIALOG_TRACE_PRIVACY_ON_TAG = "DIALOG_TRACE_PRIVACY_ON_TAG";
    private static final String DIALOG_CONTINUE_TRACE_TAG = "DIALOG_CONTINUE_TRACE_TAG";
    protected static final String DIALOG_PRIMARY_DEVICE_ASSIGNMENT_TAG = "DIALOG_PRIMARY_DEVICE_ASSIGNMENT_TAG";
    protected TextView lastLocationDate;
    protected TextView myPosition;
    protected TextView locationAccuracy;
    protected TextView numberOfSatellite;
    protected TextView satellitesStatus;
    protected ProgressBar progressBar;
    protected ToggleButton buttonTracker;
    /**
     * Created in onCreate on the thread that runs it; both broadcast receivers and the
     * primary-device callback post their UI work through it.
     */
    Handler handler;
    /**
     * Last upload-queue size cached by UploadQueueLocationReceiver; static so
     * CountWaitingForUploadWaypointsTask can show it again after the view is recreated.
     */
    static long currentLocationQueueCount;
    /**
     * Static, and hiding BaseFragment's instance fields, so the chosen precision outlives the fragment.
     */
    static int timePrecisionInSeconds = 90;
    /**
     * Minimum distance in meters between updates passed to requestLocationUpdates; overwritten
     * from preferences and from the meter wheel.
     */
    static int distancePrecisionInMeters = 15;
    private final BroadcastReceiver pushLocationReceiver = new PushLocationReceiver(this);
    private final BroadcastReceiver uploadQueueLocationReceiver = new UploadQueueLocationReceiver(this);
    /**
     * Labels for the meter wheel: "1", "100", "200", "300", "400", "500". A wheel index selects an
     * entry, which is parsed back to meters.
     */
    private ArrayList<String> metersValues;
    /**
     * Labels for the minute wheel: "1", "5", "15", "25", "35", "45". The selected entry is
     * multiplied by 60 to get seconds.
     */
    private ArrayList<String> minuteValues;
    private NumberPicker wheelMeters;
    private NumberPicker wheelMinutes;
    public static final int TRIGGER_MIN_VALUE_IN_M = 100;
    public static final int TRIGGER_MAX_VALUE_IN_M = 500;
    public static final int TRIGGER_STEPS_IN_M = 100;
    public static final int TRIGGER_MIN_VALUE_IN_MINUTES = 1;
    /**
     * Extra first entry of the meter wheel, placed ahead of the 100 to 500 range.
     */
    public static final int TRIGGER_INIT_MIN_VALUE_IN_M = 1;
    public static final int TRIGGER_MAX_VALUE_IN_MINUTES = 45;
    /**
     * The minute loop starts at a literal 5 and adds this step, so the entries after the fixed "1"
     * are 5, 15, 25, 35 and 45.
     */
    public static final int TRIGGER_STEPS_IN_MINUTES = 10;
    /**
     * Best fix shown so far, compared against each new fix; static, so the comparison carries over
     * to a new fragment instance.
     */
    private static Location _lastKnownLocation;
    /**
     * Latest satellite count from onGpsStatusChanged; onLocationChanged reads it for the quality
     * warning.
     */
    private int numOfGPSSatellite = 0;
    /**
     * Stays false until the first fix arrives, so the satellite count label is left alone until
     * then.
     */
    private Boolean displaySatellite = false;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the permission check, so it exists whatever that check returns; the
        // primary-device callback also posts toasts to it.
        handler = new Handler();
        scheduledThreadPoolExecutor = new ScheduledThreadPoolExecutor(1);

        // When checkPermissionLocation returns true, onCreate stops here and neither receiver is
        // registered, so no push or queue updates reach this fragment.
        if (checkPermissionLocation()) {
            return;
        }

        // Local broadcasts reach only receivers in this app's process; these two actions drive
        // PushLocationReceiver and UploadQueueLocationReceiver.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(pushLocationReceiver,
            new IntentFilter("lu.ixtevo.pssu.androidclient.receiver.tracker.singlesendingresponse"));

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(uploadQueueLocationReceiver,
            new IntentFilter("lu.ixtevo.pssu.androidclient.receiver.uploadqueue.location"));
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_tracker, container, false);

        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        lastLocationDate = rootView.findViewById(R.id.locationDate);
        myPosition = rootView.findViewById(R.id.location);
        locationAccuracy = rootView.findViewById(R.id.locationAccuracy);
        numberOfSatellite = rootView.findViewById(R.id.locationSatellite);
        satellitesStatus = rootView.findViewById(R.id.actTrackerTextSatellitesStatus);
        progressBar = rootView.findViewById(R.id.marker_progress);

        // set default precison from preferences
        String defaultTimePrecision = sharedPreferences.getString(getString(R.string.settings_tag_gps_time_precision_s),
                "2700");
        // A null value becomes the sentinel 1, which leaves the static field unchanged. When the
        // key is absent the default "2700" applies, giving 2700 seconds (45 minutes). A
        // non-numeric stored string makes parseInt throw NumberFormatException.
        int parsedTimePrecision = Integer.parseInt(defaultTimePrecision == null ? "1" : defaultTimePrecision);
        if (parsedTimePrecision != 1) {
            TrackerFragment.timePrecisionInSeconds = parsedTimePrecision;
        }
        String defaultDistancePrecision =
                sharedPreferences.getString(getString(R.string.settings_tag_gps_distance_precision_m), "500");
        // Same sentinel handling for distance; a stored or default "500" sets 500 meters.
        int parsedDistancePrecision = Integer.parseInt(defaultDistancePrecision == null ? "1" : defaultDistancePrecision);
        if (parsedDistancePrecision != 1) {
            TrackerFragment.distancePrecisionInMeters = parsedDistancePrecision;
        }

        // Tapping the trace privacy notice opens the settings screen.
        rootView.findViewById(R.id.actTrackerTextTracePrivacy).setOnClickListener(button ->
            startActivity(new Intent(TrackerFragment.this.getActivity(), UserPreferenceActivity.class))
        );

        wheelMeters = rootView.findViewById(R.id.wheelMeter);
        metersValues = new ArrayList<>();
        metersValues.add(Integer.toString(TRIGGER_INIT_MIN_VALUE_IN_M));
        // With min 100, max 500 and step 100, the loop adds 100 through 500, so the list has six
        // entries at indexes 0 to 5.
        for (int i = TRIGGER_MIN_VALUE_IN_M; i <= TRIGGER_MAX_VALUE_IN_M; i += TRIGGER_STEPS_IN_M) {
            metersValues.add(Integer.toString(i));
        }
        wheelMeters.setMinValue(0);
        // The wheel's range is list indexes, not meters; setDisplayedValues supplies the labels,
        // so value 3 displays "300".
        wheelMeters.setMaxValue(metersValues.size() - 1);
        wheelMeters.setDisplayedValues(metersValues.toArray(new String[0]));
        // Runs only after the range and labels are set, because it calls setValue with a list
        // index.
        setWheelDistancePrecision();
        // Updates are re-registered only when the chosen value differs from the stored preference.
        wheelMeters.setOnValueChangedListener((picker, oldVal, newVal) -> {
            if (checkWheelMeters(PreferenceManager.getDefaultSharedPreferences(TrackerFragment.this.getActivity()))) {
                requestLocationUpdate();
            }
        });

        wheelMinutes = rootView.findViewById(R.id.wheelMinutes);
        minuteValues = new ArrayList<>();
        minuteValues.add(Integer.toString(TRIGGER_MIN_VALUE_IN_MINUTES));
        // Adds 5, 15, 25, 35 and 45; the next value, 55, exceeds the maximum of 45, so the list
        // ends with six entries.
        for (int i = 5; i <= TRIGGER_MAX_VALUE_IN_MINUTES; i += TRIGGER_STEPS_IN_MINUTES) {
            minuteValues.add(Integer.toString(i));
        }
        wheelMinutes.setMinValue(0);
        wheelMinutes.setMaxValue(minuteValues.size() - 1);
        wheelMinutes.setDisplayedValues(minuteValues.toArray(new String[0]));
        setWheelTimePrecision();
        wheelMinutes.setOnValueChangedListener((picker, oldVal, newVal) -> {
            if (checkWheelSeconds(PreferenceManager.getDefaultSharedPreferences(TrackerFragment.this.getActivity()))) {
                requestLocationUpdate();
            }
        });

        // Makes onCreateOptionsMenu run, which is where the toggle button is found and
        // initTracking is called.
        setHasOptionsMenu(true);

        return rootView;
    }

    /**
     * Registers this fragment for GPS and network updates with the current static precisions.
     * Calling it again with the same listener replaces the earlier request for each provider,
     * which is how a wheel change takes effect.
     */
    private void requestLocationUpdate() {
        if (!checkLocationPermissions()) {
            requestLocationPermissions();
        }

        try {
            // Seconds become milliseconds: 2700 seconds gives a minimum interval of 2,700,000 ms.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                TrackerFragment.timePrecisionInSeconds * 1000, TrackerFragment.distancePrecisionInMeters, this);
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                TrackerFragment.timePrecisionInSeconds * 1000, TrackerFragment.distancePrecisionInMeters, this);
        } catch (SecurityException e) {
            Log.e(LOG_TAG, "Security exception raised during permission request, killing application");
        }
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_tracker, menu);
        final MenuItem itemTracking = menu.findItem(R.id.menuStartTracker);
        // The toggle exists only inside the menu item's action view, so initTracking cannot use it
        // before the menu is inflated.
        buttonTracker = itemTracking.getActionView().findViewById(R.id.actTrackerOnOffButton);
        initTracking();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int itemId = item.getItemId();
        if (itemId == R.id.menuPushLocation) {
            pushLocation();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Starts LocationPushUploadService. When the start returns non-null, it shows a waiting
     * notification and message, and PushLocationReceiver clears that message when the response
     * broadcast arrives.
     */
    private void pushLocation() {
        // Start a service task to push a single location
        if (ServiceTools.StartFgService(getActivity(), LocationPushUploadService.class) != null) {
            new Notifications(getActivity()).setStatusBarNotificationPushLocationWaiting();
            final TextView informationText =
                (TextView) TrackerFragment.this.getView().findViewById(R.id.actTrackerInformation);
            // Selecting the TextView lets a marquee-ellipsized label scroll.
            informationText.setSelected(true);
            informationText.setText(getString(R.string.notification_tracking_push_location_waiting));
        }

        // checkTracePrivacy runs here whether or not the service started, and it may show the
        // trace privacy dialog while the log text is being built.
        Log.i(LOG_TAG, String.format("Trace privacy enabled?: %s", checkTracePrivacy()));
    }

    /**
     * Returns whether trace privacy is on in preferences; when it is, it also shows
     * TracePrivacyOnDialogFragment, so every caller gets the dialog as a side effect.
     */
    protected boolean checkTracePrivacy() {

        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        if (sharedPreferences.getBoolean(getString(R.string.settings_tag_trace_privacy), false)) {
            final DialogFragment dialogFragment = TracePrivacyOnDialogFragment.newInstance(getActivity());
            dialogFragment.show(getFragmentManager(), DIALOG_TRACE_PRIVACY_ON_TAG);
            return true;
        }

        return false;
    }

    protected void continueTraceDialog() {
        final DialogFragment dialogFragment = ContinueTraceDialogFragment.newInstance(getActivity());
        dialogFragment.show(getFragmentManager(), DIALOG_CONTINUE_TRACE_TAG);
    }

    /**
     * Warns about GPS quality from the satellite count: below 5 shows "insufficient", 5 to 9 shows
     * "poor", and 10 or more hides the warning. For example, 7 satellites shows "poor". A fix from
     * any other provider hides the warning.
     */
    protected void checkNumberOfSatellites(final int numOfGPSSatellite, final String provider) {

        if ("gps".equals(provider)) {
            if (numOfGPSSatellite < 5.0f) {
                satellitesStatus.setText(getString(R.string.act_tracker_satellites_insufficient));
                satellitesStatus.setVisibility(View.VISIBLE);
            } else if (numOfGPSSatellite < 10.0f) {
                satellitesStatus.setText(getString(R.string.act_tracker_satellites_poor));
                satellitesStatus.setVisibility(View.VISIBLE);
            } else {
                satellitesStatus.setVisibility(View.GONE);
            }
        } else {
            satellitesStatus.setVisibility(View.GONE);
        }
    }

    /**
     * Compares the selected label with the stored distance. When they differ, it stores the new
     * value in the static field and in preferences and returns true so the caller re-requests
     * updates. Example: wheel index 2 gives 200; with "500" stored, the distance becomes 200 and
     * the method returns true.
     */
    private boolean checkWheelMeters(final SharedPreferences sharedPreferences) {
        final int currentDistance = Integer.parseInt(metersValues.get(wheelMeters.getValue()));
        final String defaultDistance =
            sharedPreferences.getString(getString(R.string.settings_tag_gps_distance_precision_m), "500");
        // A null stored string compares as 0.
        final int selectedDistance = Integer.parseInt(defaultDistance != null ? defaultDistance : "0");
        if (currentDistance != selectedDistance) {
            TrackerFragment.distancePrecisionInMeters = currentDistance;
            updatePreferenceText(sharedPreferences, getString(R.string.settings_tag_gps_distance_precision_m),
                String.valueOf(TrackerFragment.distancePrecisionInMeters));
            return true;
        }
        return false;
    }

    /**
     * Same pattern for time, except the label is in minutes and is converted to seconds before
     * comparing: index 3 gives 25 * 60 = 1500. With the default "2700" stored, index 5 gives 2700
     * and returns false, leaving the registration as it is.
     */
    private boolean checkWheelSeconds(final SharedPreferences sharedPreferences) {
        final int newTime = Integer.parseInt(minuteValues.get(wheelMinutes.getValue())) * 60;
        final String defaultDuration =
            sharedPreferences.getString(getString(R.string.settings_tag_gps_time_precision_s), "2700");
        final int selectedDuration = Integer.parseInt(defaultDuration == null ? "1" : defaultDuration);
        if (selectedDuration != newTime) {
            TrackerFragment.timePrecisionInSeconds = newTime;
            updatePreferenceText(sharedPreferences, getString(R.string.settings_tag_gps_time_precision_s),
                String.valueOf(TrackerFragment.timePrecisionInSeconds));
            return true;
        }
        return false;
    }

    /**
     * Formats the fix in the chosen coordinate format. The position, accuracy and date labels
     * change only when LocationTools judges the fix better than the last one shown. It then hides
     * the progress bar and refreshes the satellite warning.
     */
    @Override
    public void onLocationChanged(final Location location) {

        try {

            final double latitude = location.getLatitude();
            final double longitude = location.getLongitude();
            final double altitude = location.getAltitude();
            final float accuracy = location.getAccuracy();
            final long time = location.getTime();

            final CoordinatesConverter.CoordinatesDisplayFormat currentDisplayFormat = getCoordinatesDisplayFormat();

            final String latitudeFormattedCoordinates = CoordinatesConverter
                .displayCoordinates(currentDisplayFormat, latitude, CoordinatesConverter.CoordinateType.LATITUDE);
            final String longitudeFormattedCoordinates = CoordinatesConverter
                .displayCoordinates(currentDisplayFormat, longitude, CoordinatesConverter.CoordinateType.LONGITUDE);

            // Altitude always shows exactly one decimal in the default locale's format, so 12
            // becomes "12.0".
            final NumberFormat nf = NumberFormat.getInstance();
            nf.setMaximumFractionDigits(1);
            nf.setMinimumFractionDigits(1);

            // The provider name is upper-cased, so "gps" shows as "GPS".
            final String coord = "Lat: " + latitudeFormattedCoordinates + "\nLon: " + longitudeFormattedCoordinates
                + "\nAlt: " + nf.format(altitude) + " m" + "\nProv: " + location.getProvider().toUpperCase();

            if (LocationTools.isBetterLocation(location, _lastKnownLocation)) {
                locationAccuracy.setText(String.format(" %s m", Float.toString(accuracy)));
                locationAccuracy.invalidate();
                lastLocationDate
                    .setText(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(new Date(time)));
                lastLocationDate.invalidate();
                myPosition.setText(coord);
                myPosition.invalidate();
                _lastKnownLocation = location;
            }
            // From now on onGpsStatusChanged writes the satellite count into its label.
            displaySatellite = true;
            progressBar.setVisibility(View.INVISIBLE);

            // With GPS off, the satellite label says GPS is disabled instead; the next GPS status
            // event may overwrite it.
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                numberOfSatellite.setText(getString(R.string.act_tracker_gps_disable));
                numberOfSatellite.invalidate();
            }
            // Uses the count from the last satellite status event, not a count read for this fix.
            checkNumberOfSatellites(numOfGPSSatellite, location.getProvider());

        } catch (IllegalStateException e) {
            // Fragment resource lookups such as getString throw IllegalStateException when the
            // fragment is not attached; such a fix is only logged.
            Log.e(LOG_TAG, "IllegalStateException in onLocationChanged: " + Log.getStackTraceString(e));
        }
    }

    @Override
    public void onResume() {

        // Fetched on every resume, before anything here uses it; onPause and the location
        // callbacks rely on this assignment.
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

        try {
            locationManager.addGpsStatusListener(this);
        } catch (SecurityException e) {
            Log.e(LOG_TAG, "Could not add GPS listener", e);
        }

        // Requests updates again on each resume, because below Android O onPause removes them.
        requestLocationUpdate();

        // Shows the cached upload-queue count again, since broadcasts may have arrived while the
        // view was gone.
        new CountWaitingForUploadWaypointsTask().execute();

        super.onResume();
    }

    /**
     * Init the tracking view and setup all the listeners.
     */
    protected void initTracking() {
        // Does nothing when the fragment is detached.
        if (getActivity() != null) {

            final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

            // time precision initialization.
            final String defaultDuration =
                sharedPreferences.getString(getString(R.string.settings_tag_gps_time_precision_s), "2700");
            // Here a null value becomes 0, the sentinel that skips the update. A stored "2700"
            // sets 2700 seconds and moves the minute wheel to "45".
            final Integer defaultPrecisionTime = Integer.parseInt(defaultDuration == null ? "0" : defaultDuration);
            if (defaultPrecisionTime != 0) {
                TrackerFragment.timePrecisionInSeconds = defaultPrecisionTime;
                setWheelTimePrecision();
            }

            // distance precision initialization.
            final String defaultDistance =
                sharedPreferences.getString(getString(R.string.settings_tag_gps_distance_precision_m), "500");
            final Integer defaultPrecisionDistance = Integer.parseInt(defaultDistance == null ? "0" : defaultDistance);
            if (defaultPrecisionDistance != 0) {
                TrackerFragment.distancePrecisionInMeters = defaultPrecisionDistance;
                setWheelDistancePrecision();
            }

            // Restores the toggle from the stored running flag. On the first call no listener is
            // attached yet, so restoring the state starts or stops nothing.
            if (sharedPreferences.getBoolean(getString(R.string.settings_tag_app_run_tracking), false)) {
                buttonTracker.setChecked(true);
            } else {
                buttonTracker.setChecked(false);
            }

            // Each change logs an event, stores the running flag and starts or stops
            // LocationRecordService, so the flag follows the user's last choice.
            buttonTracker.setOnCheckedChangeListener((buttonView, isChecked) -> {

                final MiddlewareServicesLoginProvider mslProvider = MiddlewareServicesLoginProvider.getInstance();
                final String username = mslProvider.getCurrentUser();

                if (isChecked) {
                    Log.d(LOG_TAG, "start LocationUploadService");
                    String details = String.format("%s %s", TrackerFragment.this.getActivity().getString(
                        R.string.event_tracking_started_details), username);
                    new EventSaveTask(TrackerFragment.this.getActivity(), EventTypeEnum.EVENT_TYPE_TRACKING_STARTED,
                        TrackerFragment.this.getActivity().getString(R.string.event_tracking_started_title), details,
                        Event.Severity.INFORMATION)
                        .execute();
                    sharedPreferences.edit().putBoolean(getString(R.string.settings_tag_app_run_tracking), true)
                        .apply();

                    ServiceTools.StartFgService(TrackerFragment.this.getActivity(), LocationRecordService.class);
                    // Turning tracking on shows the trace privacy dialog when that setting is on,
                    // and always shows the continue-trace dialog.
                    checkTracePrivacy();
                    continueTraceDialog();
                } else {

                    String details = String.format("%s %s", TrackerFragment.this.getActivity().getString(
                        R.string.event_tracking_stopped_details), username);
                    new EventSaveTask(TrackerFragment.this.getActivity(), EventTypeEnum.EVENT_TYPE_TRACKING_STOPED,
                        TrackerFragment.this.getActivity().getString(R.string.event_tracking_stopped_title), details,
                        Event.Severity.INFORMATION)
                        .execute();
                    sharedPreferences.edit().putBoolean(getString(R.string.settings_tag_app_run_tracking), false)
                        .apply();
                    Intent sendTracked = new Intent(TrackerFragment.this.getActivity(), LocationRecordService.class);
                    TrackerFragment.this.getActivity().stopService(sendTracked);
                }
            });

            // The stored status name is read as a Response constant, defaulting to UNKNOWN when no
            // status was saved.
            Response trackerAssignementStatus = Response
                .valueOf(sharedPreferences
                    .getString(getString(R.string.settings_tag_tracking_device_assignement_status),
                        Response.UNKNOWN.name()));
            // Assumes the fragment's view has already been created.
            View trackerAssignementStatusView = getView().findViewById(R.id.actTrackerTextYouWillNotBeTracked);
            View trackerTracePrivacyText = getView().findViewById(R.id.actTrackerTextTracePrivacy);
            Log.d(LOG_TAG, "Tracking assignment status: " + trackerAssignementStatus.toString());

            switch (trackerAssignementStatus) {
            // These four statuses mean another device is primary. The not-tracked warning replaces
            // the privacy notice, and the user is asked whether to make this device primary, with
            // this fragment handling the answer.
            case DEVICE_ALREADY_ASSIGNED_TO_OTHER:
            case DEVICE_ASSIGNED_PLD_ALREADY_SET_TO_ANOTHER_DEVICE:
            case DEVICE_CREATED_PLD_ALREADY_SET_TO_ANOTHER_DEVICE:
            case DEVICE_ALREADY_ASSIGNED_TO_YOU_PLD_ALREADY_SET_TO_ANOTHER_DEVICE:
                Log.i(LOG_TAG, "This is not the primary tracking device");
                trackerAssignementStatusView.setVisibility(View.VISIBLE);
                trackerTracePrivacyText.setVisibility(View.GONE);
                // ask if user want to change the primary tracking device
                final PrimaryDeviceDialogFragment primaryDeviceDialogFragment =
                    PrimaryDeviceDialogFragment.newInstance(getActivity());
                primaryDeviceDialogFragment.setListener(this);
                primaryDeviceDialogFragment
                    .show(getFragmentManager(), TrackerFragment.DIALOG_PRIMARY_DEVICE_ASSIGNMENT_TAG);
                break;
            default:
                // Any other status, including UNKNOWN, hides the warning and shows the privacy
                // notice only when trace privacy is on.
                trackerAssignementStatusView.setVisibility(View.GONE);
                if (sharedPreferences.getBoolean(getString(R.string.settings_tag_trace_privacy), false)) {
                    trackerTracePrivacyText.setVisibility(View.VISIBLE);
                } else {
                    trackerTracePrivacyText.setVisibility(View.GONE);
                }
                break;
            }
        }
    }

    /**
     * Moves the meter wheel to the label equal to the current distance; with no match, such as 15
     * or 250, the wheel keeps its position.
     */
    private void setWheelDistancePrecision() {
        for (String value : metersValues) {
            if (Integer.toString(TrackerFragment.distancePrecisionInMeters).equals(value)) {
                Log.v(LOG_TAG, String.format("Set wheel value to %s", value));
                // Labels are unique, so indexOf returns this entry's position.
                int index = metersValues.indexOf(value);
                wheelMeters.setValue(index);
                break;
            } else {
                Log.v(LOG_TAG, String.format("new distance value %s do not match with wheel value %s",
                    TrackerFragment.distancePrecisionInMeters,
                    value));
            }
        }
    }

    private void setWheelTimePrecision() {
        // Only set the wheel if the value match (value selected in wheel cannot be custom value).
        final int timePrecisionInMinutes = TrackerFragment.timePrecisionInSeconds / 60;

        // Integer division turns 90 seconds into 1 minute, which selects "1"; 600 seconds gives
        // 10, which is not a label, so the wheel keeps its position.
        for (String value : minuteValues) {
            if (Integer.toString(timePrecisionInMinutes).equals(value)) {
                Log.d(LOG_TAG, String.format("Set wheel value to %s", value));
                wheelMinutes.setValue(minuteValues.indexOf(value));
                break;
            } else {
                Log.v(LOG_TAG, String.format("new time value %s do not match with wheel value %s",
                    timePrecisionInMinutes, value));
            }
        }
    }

    @Override
    public void onPause() {

        // Removed on every pause and added again in onResume.
        locationManager.removeGpsStatusListener(this);
        // From Android O on, location updates are kept while paused
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            super.onPause();
        } else {
            super.onPause();
            // Below Android O, updates stop here and are requested again in onResume.
            locationManager.removeUpdates(this);
        }
    }

    @Override
    public void onDestroy() {

        // Unregisters the receivers registered in onCreate so broadcasts no longer reach this
        // fragment.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(pushLocationReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(uploadQueueLocationReceiver);

        super.onDestroy();
    }

    /**
     * Falls back to degrees-minutes-seconds when reading the setting throws NullPointerException.
     */
    private CoordinatesConverter.CoordinatesDisplayFormat getCoordinatesDisplayFormat() {
        CoordinatesConverter.CoordinatesDisplayFormat coordinatesDisplayFormat;

        try {
            coordinatesDisplayFormat = SettingsTools.getCoordinatesDisplayFormat(getActivity());
        } catch (NullPointerException e) {
            Log.e(LOG_TAG, "Exception in getCoordinatesDisplayFormat: " + Log.getStackTraceString(e));
            coordinatesDisplayFormat = CoordinatesConverter.CoordinatesDisplayFormat.DEGREE_MINUTE_SECONDS;
        }

        return coordinatesDisplayFormat;
    }

    @Override
    public void onGpsStatusChanged(final int event) {

        // Only satellite status events change the count; any other event just redraws the last
        // count.
        if (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS) {
            numOfGPSSatellite = LocationTools.retrieveNumberOfGPSSatellites(locationManager);
        }
        if (displaySatellite) {
            numberOfSatellite.setText(String.format("%s satellite(s)", Integer.toString(numOfGPSSatellite)));
        }
    }

    @Override
    public void onProviderDisabled(final String provider) {
    }

    @Override
    public void onProviderEnabled(final String provider) {
    }

    @Override
    public void onStatusChanged(final String provider, final int status, final Bundle extras) {
    }

    /**
     * Forces this device to become primary through the directory service, using the current token
     * and device id. The call runs asynchronously, and its callback updates the views captured
     * below.
     */
    @Override
    public void onPrimaryDeviceDialogPositiveClick(final DialogFragment dialog) {
        final String deviceId = SettingsTools.getDeviceId(getActivity());

        final String token = MiddlewareServicesLoginProvider.getInstance().getToken();
        final Call<ResponseBody> call = LdapDirectoryServiceTools.buildDirectoryServiceAPI(getActivity())
            .assignPrimaryDeviceForced(token, deviceId);

        // Captured before enqueueing so both callbacks work on these views.
        final View trackerAssignementStatusView = getView().findViewById(R.id.actTrackerTextYouWillNotBeTracked);
        final View trackerTracePrivacyText = getView().findViewById(R.id.actTrackerTextTracePrivacy);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@Nonnull Call<ResponseBody> call, @Nonnull retrofit2.Response<ResponseBody> response) {
                try {
                    Log.d(LOG_TAG, "assignPrimaryDeviceForced response code:" + response.code());
                    if (response.isSuccessful()) {
                        Log.d(LOG_TAG, "assignPrimaryDeviceForced success");

                        if (response.body() != null) {
                            // The body text is a Response constant name. It is saved as the new
                            // assignment status, which initTracking reads when called below.
                            Response assignedStatus = Response.valueOf(response.body().string());
                            SharedPreferences.Editor settings = PreferenceManager
                                .getDefaultSharedPreferences(getActivity().getApplicationContext()).edit();
                            settings.putString(
                                getActivity().getString(R.string.settings_tag_tracking_device_assignement_status),
                                assignedStatus.name());
                            settings.apply();
                            Log.d(LOG_TAG, "Saved settings_tag_tracking_device_assignement_status: " + assignedStatus);
                        }
                        trackerAssignementStatusView.setVisibility(View.GONE);
                        trackerTracePrivacyText.setVisibility(View.VISIBLE);

                        final MakeToast makeToast = new MakeToast(getActivity(),
                            getString(R.string.toast_primary_device_set));
                        // Toasts go through the handler so they run on the handler's thread.
                        handler.post(makeToast);

                        // Rereads the settings and the saved status, refreshing the toggle, wheels
                        // and notices.
                        initTracking();
                    } else {
                        // An unsuccessful HTTP response goes to ResponseHelper, and the stored
                        // status is left unchanged.
                        ResponseHelper.checkResponse(getActivity(), response);
                        Log.e(LOG_TAG, "assignPrimaryDeviceForced failed, response code: " + response.code());
                        final MakeToast makeToast = new MakeToast(getActivity(),
                            getString(R.string.toast_primary_device_not_set));
                        handler.post(makeToast);
                    }
                } catch (IOException e) {
                    // Reading the body can throw IOException, which is reported like a failed
                    // assignment.
                    Log.e(LOG_TAG, "assignPrimaryDeviceForced failure, IOException: " + Log.getStackTraceString(e));
                    final MakeToast makeToast = new MakeToast(getActivity(),
                        getString(R.string.toast_primary_device_not_set));
                    handler.post(makeToast);
                }
            }

            @Override
            public void onFailure(@Nonnull Call<ResponseBody> call, @Nullable Throwable t) {
                Log.e(LOG_TAG, "assignPrimaryDeviceForced failure" + Log.getStackTraceString(t));
                // A network failure shows the "not tracked" warning.
                trackerAssignementStatusView.setVisibility(View.VISIBLE);
                trackerTracePrivacyText.setVisibility(View.GONE);
                final MakeToast makeToast = new MakeToast(getActivity(),
                    getString(R.string.toast_primary_device_not_set));
                handler.post(makeToast);
            }
        });
    }

    @Override
    public void onPrimaryDeviceDialogNegativeClick(final @Nonnull DialogFragment dialog) {
        // Declining only closes the dialog, and the not-tracked warning stays visible.
        dialog.dismiss();
    }

    /**
     * Reads the static queue count off the UI thread and shows it in onPostExecute; it does not
     * query the queue itself.
     */
    private class CountWaitingForUploadWaypointsTask extends AsyncTask<Void, Void, Long> {

        @Override
        protected Long doInBackground(final Void... params) {
            return currentLocationQueueCount;
        }

        @Override
        protected void onPostExecute(Long locationCount) {
            super.onPostExecute(locationCount);

            // Skips the label when the view is gone before the task finishes.
            if (TrackerFragment.this.getView() != null) {
                final TextView t = TrackerFragment.this.getView().findViewById(R.id.actTrackerTextOfflineLocations);
                // The count is turned into a string and passed into the resource's format string.
                t.setText(String.format(getString(R.string.act_tracker_offline_locations_count),
                    Long.toString(locationCount)));
            }
        }
    }

}
