/*
 * Final step of creating a map element: takes the element built on earlier screens, fills its
 * coordinates from GPS fixes or from values the user enters, then on save either queues it for
 * upload or stores it offline and returns to the main screen. GPS updates are requested in
 * onResume (only when the GPS provider is enabled) and removed in onPause. Each fix arrives in
 * onLocationChanged, which records the latest location, refreshes labels and fields and, until
 * coordinates are typed, replaces the element's coords. Saving is refused until at least one fix
 * has arrived.
 */
package lu.ixtevo.pssu.androidclient.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import de.greenrobot.event.EventBus;

import java.text.NumberFormat;
import java.text.ParseException;

import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.androidclient.common.MakeToast;
import lu.ixtevo.pssu.androidclient.dialog.CoordinateInputListener;
import lu.ixtevo.pssu.androidclient.dialog.CoordinatesInputDialogFragment;
import lu.ixtevo.pssu.androidclient.utils.ActivityParamsExchange;
import lu.ixtevo.pssu.androidclient.utils.ApplicationInstanceTools;
import lu.ixtevo.pssu.androidclient.utils.CoordinatesConverter;
import lu.ixtevo.pssu.androidclient.utils.LocationTools;
import lu.ixtevo.pssu.androidclient.utils.OfflineManagementTool;
import lu.ixtevo.pssu.androidclient.utils.SettingsTools;
import lu.ixtevo.pssu.androidclient.view.ButtonHighlighterOnTouchListener;
import lu.ixtevo.pssu.androidclient.view.DTOSceneItemPointAdapter;
import lu.ixtevo.pssu.common.client.middleware.provider.MiddlewareServicesLoginProvider;
import lu.ixtevo.pssu.mapelement.dto.model.DTOCoords;
import lu.ixtevo.task.SaveSceneTask;

/**
 * Registers itself as both location listener and GPS status listener; satellite counts are only
 * written once the first fix has set displaySatellite.
 */
public class MapElementActivityStep3 extends BaseActivity implements LocationListener, GpsStatus.Listener {

    private static final String LOG_TAG = "MapElementActivityStep3";

    private TextView accuracyData;
    private EditText displayNameForShortDescription;
    private Button sendButton;
    private Button backButton;
    private TextView numberOfSatelliteData;
    private TextView lastLocationDate;
    private TextView myPositionData;

    private EditText editLatitude;
    private EditText editLongitude;
    private EditText editAltitude;
    private EditText editAccurracy;

    /**
     * Latest fix from onLocationChanged; null until the first one, and the save button checks it
     * before anything else.
     */
    private Location upToDateLocation;

    /**
     * The element being built; every coordinate, altitude and name edit on this screen writes into
     * it, and it is the object that gets queued or saved.
     */
    private DTOSceneItemPointAdapter dtoToSendInActivity;
    /**
     * Last count read on a satellite status event, kept so other status events can redisplay it.
     */
    private int numOfGPSSatellite = 0;
    /**
     * False until the first fix, so no satellite count is shown before a position is.
     */
    private Boolean displaySatellite = false;
    /**
     * Chooses between the upload queue and the offline save path when the element is saved.
     */
    private boolean isOfflinePOI = false;
    /** Set once the user types a coordinate: later fixes then leave the element's coordinates as typed. */
    private boolean coordinatesTyped = false;

    private ProgressBar progressBar;
    private View locationLayout;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_map_element_step_3);
        initContentView();

        isOfflinePOI = ActivityParamsExchange.getOfflinePOIParameter(bundle, getIntent());
        setMapAssessmentTitle(this, getResources().getString(R.string.act_map_element_title), isOfflinePOI);

        // retrieve the element prepared by the previous steps; a configuration change recreates
        // this screen after the event was removed, so the new instance takes the element from the
        // one it replaces (onRetainCustomNonConfigurationInstance)
        dtoToSendInActivity = getLastCustomNonConfigurationInstance() != null ? (DTOSceneItemPointAdapter) getLastCustomNonConfigurationInstance()
                : EventBus.getDefault().removeStickyEvent(DTOSceneItemPointAdapter.class);

        displayNameForShortDescription = (EditText) findViewById(R.id.actMapElementDisplayNameField);
        // The name field starts with the element's long description; on save its text becomes the
        // short description instead.
        displayNameForShortDescription.setText(dtoToSendInActivity.getDescription().getLongDescription());

        lastLocationDate = (TextView) findViewById(R.id.locationDate);
        myPositionData = (TextView) findViewById(R.id.location);
        accuracyData = (TextView) findViewById(R.id.locationAccuracy);
        numberOfSatelliteData = (TextView) findViewById(R.id.locationSatellite);

        editLatitude = (EditText) findViewById(R.id.latitudeText);
        editLatitude.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping opens a dialog instead of editing text directly; the chosen value goes
                // into the element and is shown back in the configured display format.
                CoordinatesInputDialogFragment.newInstance(MapElementActivityStep3.this, CoordinatesConverter.CoordinateType.LATITUDE,
                        new CoordinateInputListener() {
                            @Override
                            public void onCoordinateInput(double coordinate) {
                                // This writes into the current coords object, which later GPS
                                // fixes then leave as typed.
                                coordinatesTyped = true;
                                dtoToSendInActivity.getCoords().setLat(coordinate);
                                editLatitude.setText(CoordinatesConverter.displayCoordinates(
                                        getCoordinatesDisplayFormat(), coordinate, CoordinatesConverter.CoordinateType.LATITUDE));
                            }
                        }, editLatitude)
                        .show(getFragmentManager(),  "coordinates");
            }
        });

        editLongitude = (EditText) findViewById(R.id.longitudeText);
        editLongitude.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CoordinatesInputDialogFragment.newInstance(MapElementActivityStep3.this, CoordinatesConverter.CoordinateType.LONGITUDE,
                        new CoordinateInputListener() {
                            @Override
                            public void onCoordinateInput(double coordinate) {
                                // As with latitude, later fixes keep a longitude entered here.
                                coordinatesTyped = true;
                                dtoToSendInActivity.getCoords().setLng(coordinate);
                                editLongitude.setText(CoordinatesConverter.displayCoordinates(
                                        getCoordinatesDisplayFormat(), coordinate, CoordinatesConverter.CoordinateType.LONGITUDE));
                            }
                        }, editLongitude)
                        .show(getFragmentManager(),  "coordinates");
            }
        });
        editAltitude = (EditText) findViewById(R.id.altitudeText);
        editAltitude.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field leaves the stored altitude unchanged. Parsing uses the default
                // locale, so with a comma separator "12,5" gives 12.5; NumberFormat.parse reads a
                // leading number and stops, so "12m" gives 12, and only text without a leading
                // number raises the error toast.
                if(s.length() > 0){
                    NumberFormat format = NumberFormat.getInstance();
                    try {
                        Number number = format.parse(s.toString());
                        // Typing altitude does not set coordinatesTyped, so the next fix replaces
                        // the coords object and the field, overwriting it. The setText in
                        // onLocationChanged also fires this watcher, parsing the one-decimal text
                        // back into the new coords: 123.46 m becomes 123.5.
                        dtoToSendInActivity.getCoords().setAlt(number.doubleValue());
                    } catch (ParseException e) {
                        handler.post(new MakeToast(MapElementActivityStep3.this, getString(R.string.error_wrong_number_format)));
                    }
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Accuracy label and field stay hidden, though the field is still filled on each fix.
        View accuracyLabel = findViewById(R.id.accuracyLabel);
        editAccurracy = (EditText) findViewById(R.id.accuracyText);
        accuracyLabel.setVisibility(View.GONE);
        editAccurracy.setVisibility(View.GONE);

        progressBar = (ProgressBar) findViewById(R.id.locationProgressBar);

        sendButton = (Button) findViewById(R.id.saveButton);
        sendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Both checks run before the element is changed, so a refused save leaves it
                // untouched.
                if (dtoToSendInActivity == null) {
                    Toast.makeText(getApplicationContext(), getString(R.string.act_map_element_send_button_no_item_selected), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Needs a fix received on this screen; if GPS was disabled when the screen
                // resumed, this class requests no updates and saving keeps showing this toast.
                if (upToDateLocation == null) {
                    Toast.makeText(getApplicationContext(), getString(R.string.toast_no_location_available_please_wait), Toast.LENGTH_SHORT).show();
                    return;
                }

                String displayedName = displayNameForShortDescription.getText().toString();
                // An empty name is refused with the same toast as a missing fix, and nothing is
                // saved.
                if (displayedName != null && !displayedName.isEmpty()) {
                    Log.d(LOG_TAG, "set short description");
                    dtoToSendInActivity.getDescription().setShortDescription(displayedName);
                    dtoToSendInActivity.setOfflinePOI(isOfflinePOI);

                    // Online elements are queued by a background thread; offline ones go through
                    // SaveSceneTask with the current user and mission. Either way the toast and
                    // gotoHome follow at once, without waiting for the save to finish.
                    if(!isOfflinePOI) {
                        AddPoiToMissionTask addPoiToMissionTask = new AddPoiToMissionTask(dtoToSendInActivity);
                        addPoiToMissionTask.start();
                        displayToastForCreation(getString(R.string.toast_map_assessment_created));
                    }
                    else {
                        String username = MiddlewareServicesLoginProvider.getInstance().getCurrentUser();
                        String missionId = MiddlewareServicesLoginProvider.getInstance().getCurrentMissionId();

                        SaveSceneTask saveSceneTask = new SaveSceneTask(getApplicationContext(), username, missionId, true, dtoToSendInActivity);
                        saveSceneTask.execute();
                        displayToastForCreation(getString(R.string.toast_map_assessment_offline_created));
                    }

                    gotoHome();

                } else
                    Toast.makeText(getApplicationContext(), getString(R.string.toast_no_location_available_please_wait), Toast.LENGTH_SHORT).show();
            }
        });

        sendButton.setOnTouchListener(new ButtonHighlighterOnTouchListener(sendButton));

        backButton = (Button) findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Behaves exactly like the system back key.
                onBackPressed();
            }
        });

        backButton.setOnTouchListener(new ButtonHighlighterOnTouchListener(backButton));
    }

    /**
     * Background thread that stores the element as awaiting upload and then broadcasts the new
     * queue length, keeping that work off the UI thread.
     */
    public class AddPoiToMissionTask extends Thread {

        final DTOSceneItemPointAdapter dtoSceneItemPoint;

        public AddPoiToMissionTask(DTOSceneItemPointAdapter dtoSceneItemPoint) {
            this.dtoSceneItemPoint = dtoSceneItemPoint;
        }

        @Override
        public void run(){
            OfflineManagementTool offlineManagementTool = new OfflineManagementTool(MapElementActivityStep3.this);
            offlineManagementTool.savePoiToWaitForUpload(dtoSceneItemPoint);

            // The count is taken after the save returns and sent as a long under the "count" extra
            // of an in-process local broadcast.
            long poiUploadQueueSize = offlineManagementTool.countPoisWaitingForUpload();
            sendBroadcastPoiUploadQueueCount(poiUploadQueueSize);
        }

        private void sendBroadcastPoiUploadQueueCount(long count){
            Intent intent = new Intent("lu.ixtevo.pssu.androidclient.receiver.uploadqueue.poi");
            intent.putExtra("count", count);
            LocalBroadcastManager.getInstance(MapElementActivityStep3.this).sendBroadcast(intent);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Stored first so the save button accepts saving from the first fix on.
        upToDateLocation = location;

        double lat = location.getLatitude();
        double lon = location.getLongitude();
        double alt = location.getAltitude();
        float accuracy = location.getAccuracy();
        long date = location.getTime();

        // A fresh coords object per fix; the element receives it only while no coordinate has been
        // typed.
        DTOCoords currentLocation = new DTOCoords(lat, lon, alt);
        // This replaces the whole coords object, unless the user typed coordinates in the dialogs.
        if (!coordinatesTyped) {
            dtoToSendInActivity.setCoords(currentLocation);
        }

        String latText = CoordinatesConverter.displayCoordinates(getCoordinatesDisplayFormat(), lat, CoordinatesConverter.CoordinateType.LATITUDE);
        String lonText = CoordinatesConverter.displayCoordinates(getCoordinatesDisplayFormat(), lon, CoordinatesConverter.CoordinateType.LONGITUDE);
        // Altitude is shown with exactly one decimal in the default locale: 250 becomes "250.0"
        // and 12.34 becomes "12.3".
        NumberFormat format = NumberFormat.getInstance();
        format.setMaximumFractionDigits(1);
        format.setMinimumFractionDigits(1);
        String altText = format.format(alt);
        String locationText = "Lat: " + latText
                + "\nLon: " + lonText
                + "\nAlt: " + altText + " m"
                + "\nProv: " + location.getProvider().toUpperCase();

        // Float.toString gives, for example, "4.0 meters" for an accuracy of 4.
        accuracyData.setText(Float.toString(accuracy) + " meters");
        lastLocationDate.setText(convertDate(date));
        myPositionData.setText(locationText);
        // From now on onGpsStatusChanged writes the satellite count.
        displaySatellite = true;

        // Fields refresh only while nothing was typed, matching the coords update above, so typed
        // values stay on screen.
        if (!coordinatesTyped) {
            editLatitude.setText(latText);
            editLongitude.setText(lonText);
            editAltitude.setText(altText);
        }
        editAccurracy.setText(Float.toString(accuracy));

        // The progress bar marks the wait for a fix and is hidden once one arrives.
        progressBar.setVisibility(View.INVISIBLE);

        // With the GPS provider off, the satellite label shows the disabled text instead of a
        // count.
        if(!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            numberOfSatelliteData.setText(getString(R.string.act_tracker_gps_disable));
        }
    }

    @Override
    @SuppressLint("MissingPermission")
    protected void onResume() {
        super.onResume();

        // The manager is fetched on each resume; updates come only from the GPS provider and only
        // if it is enabled right now, with the minimum interval converted from seconds to
        // milliseconds.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                    timePrecisionInS * 1000, distancePrecisionInMeters, this);
        }
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Handed to the recreated activity, which reads it in onCreate because the sticky event
        // was already removed.
        return dtoToSendInActivity;
    }

    @Override
    public void onGpsStatusChanged(int event) {
        // Only satellite status events refresh the count; other events just redisplay the stored
        // one.
        switch (event) {
            case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                numOfGPSSatellite = LocationTools.retrieveNumberOfGPSSatellites(locationManager);
        }
        if (displaySatellite == true) {
            // Zero and one both take the singular: "0 satellite", "1 satellite", "2 satellites".
            if (numOfGPSSatellite <= 1) {
                numberOfSatelliteData
                        .setText(Integer.toString(numOfGPSSatellite) + " satellite");
            } else
                numberOfSatelliteData
                        .setText(Integer.toString(numOfGPSSatellite) + " satellites");
        }
    }

    private CoordinatesConverter.CoordinatesDisplayFormat getCoordinatesDisplayFormat() {
        CoordinatesConverter.CoordinatesDisplayFormat coordinatesDisplayFormat;
        // Falls back to degrees-minutes-seconds when reading the setting throws a
        // NullPointerException; other exceptions propagate.
        try {
            coordinatesDisplayFormat = SettingsTools.getCoordinatesDisplayFormat(this);
        } catch (NullPointerException e) {
            Log.e(LOG_TAG, "Exception in getCoordinatesDisplayFormat: " + Log.getStackTraceString(e));
            coordinatesDisplayFormat = CoordinatesConverter.CoordinatesDisplayFormat.DEGREE_MINUTE_SECONDS;
        }
        return coordinatesDisplayFormat;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the updates started in onResume so no fixes arrive while the screen is paused.
        locationManager.removeUpdates(this);
    }

    @Override
    public void gotoHome() {
        ApplicationInstanceTools.startMainActivityWithWorkaround(this, true);
    }
}
