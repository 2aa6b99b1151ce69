/*
 * Keeps a GPS-driven display of latitude, longitude and altitude up to date for subclass
 * activities. onCreate gets the system location service and a listener. onStart fills the labels
 * from the last known GPS fix. onResume registers for GPS updates with a time and distance filter
 * chosen by the trace recording mode preference, and onPause unregisters them. Every fix, whether
 * cached or live, goes through updateLocationValues, which writes it into whichever of the three
 * label views the current layout contains.
 */
package lu.ixtevo.pssu.androidclient.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.Date;

import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.androidclient.utils.CoordinatesConverter;
import lu.ixtevo.pssu.androidclient.utils.LocationTools;
import lu.ixtevo.pssu.androidclient.utils.SettingsTools;

/**
 * Subclasses supply the layout and need only views with ids latitudeText, longitudeText and
 * altitudeText to show live coordinates; they may override updateLocationValues to react to fixes.
 */
public abstract class BaseLocationActivity extends BaseActivity {

    // //////////////////////////////
    // ////////// Constants
    // //////////////////////////////

    /**
     * Log tag
     */
    private static final String LOG_TAG = "LocationActivity";

    // //////////////////////////////
    // ////////// Members
    // //////////////////////////////

    /**
     * Location manager
     */
    private LocationManager locationManager;

    /**
     * Location listener
     */
    protected LocationListener locationListener;

    // //////////////////////////////
    // ////// Managing activity
    // //////////////////////////////

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Failures here are only logged, so locationManager or locationListener can stay null, and
        // the later lifecycle methods use both.
        try {
            // LocationManager
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

            // LocationListener
            locationListener = new BaseLocationListener();
        } catch (Exception e) {
            Log.w(LOG_TAG, "Exception in onCreate: " + Log.getStackTraceString(e));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Seeding from the cached GPS fix fills the labels before any new fix arrives; when
        // nothing is cached the call passes null and the labels stay as they are.
        try {
            // Initialise last location values
            updateLocationValues(locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER));
        } catch (Exception e) {
            Log.w(LOG_TAG, "Exception in onStart: " + Log.getStackTraceString(e));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Registering here rather than in onCreate means the recording mode is read again on
            // each return to the screen, so a settings change takes effect on the next resume.
            initLocationListeners();
        } catch (Exception e) {
            Log.w(LOG_TAG, "Exception in onResume: " + Log.getStackTraceString(e));
        }
    }

    /**
     * Initialise location listeners based on preference choice
     */
    private void initLocationListeners() {
        Float distancePrecisionInMeters;
        Long timePrecisionInMs;

        // Preference access in order to know which precision is chosen
        SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        // A missing preference counts as "0", the battery-saving mode; any value other than "0" or
        // "1" falls through to the detailed mode.
        String traceRecordingMode = defaultPrefs.getString(
                getString(R.string.settings_tag_pref_trace_recording_mode),
                "0"
        );

        // Choose location update frequency
        if (traceRecordingMode.equals("0")) {
            // The filters are parsed from string resources, so a non-numeric value throws
            // NumberFormatException, which onResume catches and logs, and no updates are then
            // requested.
            distancePrecisionInMeters = Float.parseFloat(getString(R.string.settings_gps_sample_distance_filter_battery_saving_m, "10"));
            timePrecisionInMs = Long.parseLong(getString(R.string.settings_gps_sample_time_filter_battery_saving_ms, "30000"));
        } else if (traceRecordingMode.equals("1")) {
            distancePrecisionInMeters = Float.parseFloat(getString(R.string.settings_gps_sample_distance_filter_medium_m, "5"));
            timePrecisionInMs = Long.parseLong(getString(R.string.settings_gps_sample_time_filter_medium_ms, "10000"));
        } else {
            distancePrecisionInMeters = Float.parseFloat(getString(R.string.settings_gps_sample_distance_filter_detailed_m, "10"));
            timePrecisionInMs = Long.parseLong(getString(R.string.settings_gps_sample_time_filter_detailed_ms, "1000"));
        }
        // Only the GPS provider is requested here, so no network positions reach the listener.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, timePrecisionInMs, distancePrecisionInMeters, locationListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removing the same listener that onResume registered stops this activity's GPS requests
        // while it is paused, and keeps fixes from reaching a hidden screen.
        locationManager.removeUpdates(locationListener);
    }

    /**
     * Update the relative labels with the new location values
     *
     * @param location new location
     */
    protected void updateLocationValues(final Location location) {
        // Null is ignored, so callers may pass a fix that may be absent without checking it first.
        if (location != null) {
            // Handle bug when time is not correctly set
            LocationTools.correctWrongLocationTime(location, new Date());
            // Getting labels
            final TextView latitudeEditText = (TextView) findViewById(R.id.latitudeText);
            // A label missing from the subclass layout comes back null and is skipped below, so a
            // layout may show only some of the values.
            final TextView longitudeEditText = (TextView) findViewById(R.id.longitudeText);
            final TextView altitudeEditText = (TextView) findViewById(R.id.altitudeText);
            // Formatting
            final NumberFormat numberFormat = NumberFormat.getInstance();
            // Latitude update
            if (latitudeEditText != null) {
                // The coordinate format is read from settings on every update, so a format change
                // shows with the next fix.
                latitudeEditText.setText(CoordinatesConverter.displayCoordinates(
                        SettingsTools.getCoordinatesDisplayFormat(getBaseContext()),
                        location.getLatitude(), CoordinatesConverter.CoordinateType.LATITUDE));
            }
            // Longitude update
            if (longitudeEditText != null) {
                longitudeEditText.setText(CoordinatesConverter.displayCoordinates(
                        SettingsTools.getCoordinatesDisplayFormat(getBaseContext()),
                        location.getLongitude(), CoordinatesConverter.CoordinateType.LONGITUDE));
            }
            // Altitude update
            if (altitudeEditText != null) {
                // NumberFormat uses the default locale with up to three fraction digits, e.g.
                // 312.25 becomes "312.25m" and 1234.5 becomes "1,234.5m" in an English locale; a
                // fix without altitude shows "0m".
                altitudeEditText.setText(numberFormat.format(location.getAltitude()) + "m");
            }
        }
    }

    /**
     * @return the locationManager
     */
    protected LocationManager getLocationManager() {
        // Gives subclasses the manager obtained in onCreate; it is null if that setup failed.
        return locationManager;
    }

    // //////////////////////////////
    // ////// Inner classes
    // //////////////////////////////

    /**
     * Location listener
     */
    public class BaseLocationListener implements LocationListener {
        @Override
        public void onLocationChanged(Location location) {
            // Each GPS fix goes through updateLocationValues, so an override in a subclass also
            // gets live updates.
            updateLocationValues(location);
        }

        /**
         * Provider and status changes are ignored, so the labels keep the last values shown after
         * GPS is switched off.
         */
        @Override
        public void onProviderDisabled(String provider) {
            // nothing
        }

        @Override
        public void onProviderEnabled(String provider) {
            // nothing
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            // nothing
        }
    }
}
