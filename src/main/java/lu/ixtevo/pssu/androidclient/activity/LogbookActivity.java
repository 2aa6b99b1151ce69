package lu.ixtevo.pssu.androidclient.activity;

import android.app.DialogFragment;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.androidclient.dialog.SeveritySelectDialogFragment;
import lu.ixtevo.pssu.androidclient.task.EventSaveTask;
import lu.ixtevo.pssu.androidclient.utils.CoordinatesConverter;
import lu.ixtevo.pssu.androidclient.utils.SettingsTools;
import lu.ixtevo.pssu.common.client.middleware.provider.event.Event;
import lu.ixtevo.pssu.common.enums.resourcetype.EventTypeEnum;

/**
 * Screen for writing a logbook message with subject, text and severity, and for showing the latest
 * GPS position. The send action stays disabled while the subject is empty.
 */
public class LogbookActivity extends BaseActivity {

    // //////////////////////////////
    // ////////// Constants
    // //////////////////////////////

    /**
     * Log tag
     */
    private static final String LOG_TAG = "NotebookActivity";

    // //////////////
    // Dialog constants
    /**
     * No message at button click
     */
    protected static final int DIALOG_EVENT_TITLE_MISSING_ID = 14;


    // //////////////////////////////
    // ////////// Members
    // //////////////////////////////

    // EditText containing the event subject
    private EditText subject;

    // EditText containing the event message
    private EditText message;

    // TextView to display the time of the last received GPS location fix
    private TextView lastLocationData;

    // TextView to display last received location fix
    private TextView myPositionData;

    // ProgressBar
    private ProgressBar progressBar;

    // MenuItem for the send item on the action bar
    private MenuItem sendMenuItem;

    // The level of severity being set
    protected Event.Severity logbookSeverity;

    // the button for selecting a severity level
    protected Button severityButton;

    // The localized name of the current severity level
    protected String selectedSeverityLevel;

    // the current position of the selected severity level
    protected int selectedSeverityPosition;

    //The LocationManager manages location providers
    private LocationManager lm;

    // The last known latitude location
    private double latitude;

    // The last known longitude location
    private double longitude;

    // The last known altitude location
    private double altitude;


    ///////////////////////////////
    //////// Managing the view
    ///////////////////////////////

    /**
     * Initialize the activity
     *
     * @param savedInstanceState the saved instance state Bundle
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logbook);
        initContentView();
        // The EditText containing the subject of this log entry
        subject = (EditText) findViewById(R.id.actLogbookFieldTitle);
        // The EditText containing the message of this log entry
        message = (EditText) findViewById(R.id.actLogbookFieldMessage);
        // The TextView displaying the latest retrieved location
        myPositionData = (TextView) findViewById(R.id.actLogbookMyPositionData);
        // The TextView displaying the time of the latest retrieved GPS location
        lastLocationData = (TextView) findViewById(R.id.actLogbookLastLocationData);
        // ProgressBar
        progressBar = (ProgressBar) findViewById(R.id.marker_progress);
        //initialise lm and request GPS updates when the provider is enabled
        lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Updates are requested only if GPS is enabled when the screen is created; enabling it
        // later does not register them here. The interval is multiplied by 1000 to give
        // milliseconds, e.g. 30 becomes 30000.
        if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
        	lm.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER, timePrecisionInS * 1000, distancePrecisionInMeters, this);
        }


		/*
         * {@link Event.Severity} object set to its initial value (INFORMATION).
		 */
        logbookSeverity = Event.Severity.INFORMATION;
		/*
		 * {@link Event.Severity} object position set to its initial position (0).
		 */
        selectedSeverityPosition = 0;

        //severity button
        severityButton = (Button) findViewById(R.id.severityButton);
        // Update severity being displayed on button
        initSeverityButtonDisplayed();

        // Sets the listener of clicking on the button
        severityButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                /*
				 * The user clicked on the displayed severity button and we display a dialog to select a severity level.
				 */
                showDialogSeveritySelect();
            }

        });
        //Menu: send button: enabled only when the subject is not empty
        subject.addTextChangedListener(new TextWatcher() {

            // This runs before the edit, so s still holds the old text. afterTextChanged repeats
            // the check on the new text and decides the final state.
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // sendMenuItem stays null until onCreateOptionsMenu has run; edits made before
                // that cannot change it.
                if (sendMenuItem != null) {
                    if (s.length() == 0) {
                        //disable the MenuItem: grey
                        sendMenuItem.setEnabled(false);
                        sendMenuItem.setIcon(R.drawable.ic_action_send_dark_grey);
                    } else {
                        //enable the MenuItem: white
                        sendMenuItem.setEnabled(true);
                        sendMenuItem.setIcon(R.drawable.ic_send_white_24dp);
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Uses the text after the edit: any character enables sending, and deleting
                // everything disables it again.
                if (sendMenuItem != null) {
                    if (s.length() == 0) {
                        //disable the MenuItem: grey
                        sendMenuItem.setEnabled(false);
                        sendMenuItem.setIcon(R.drawable.ic_action_send_dark_grey);
                    } else {
                        //enable the MenuItem: white
                        sendMenuItem.setEnabled(true);
                        sendMenuItem.setIcon(R.drawable.ic_send_white_24dp);
                    }
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_send, menu);
        sendMenuItem = menu.findItem(R.id.menuSend);
        // Avoids the log creation when subject is empty
        sendMenuItem.setEnabled(false);
        // Starts disabled because the subject is empty when the menu is first built; the
        // TextWatcher enables it once text is typed.
        sendMenuItem.setIcon(R.drawable.ic_action_send_dark_grey);
        // Sets listener on the menu's item
        sendMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                sendEvent();
                // Returning true marks the click as handled, so onOptionsItemSelected is not
                // called for this item.
                return true;
            }
        });
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the severity text displayed and converts it into an Severity
     * object so it can be sent alongside other log entry information.
     */
    protected void parseSeverityDisplayed() {
        // Maps the button text back to a severity by comparing it, case-insensitively, with the
        // localized names. Text matching none of them leaves logbookSeverity unchanged.
        if (severityButton != null) {
			/*
			 * Sets the severity Severity object depending on the current severity displayed.
			 */
            String currentSeverityDisplayed = severityButton.getText().toString();
            if (getString(R.string.severity_information).equalsIgnoreCase(currentSeverityDisplayed)) {
                logbookSeverity = Event.Severity.INFORMATION;
            } else if (getString(R.string.severity_warning).equalsIgnoreCase(currentSeverityDisplayed)) {
                logbookSeverity = Event.Severity.WARNING;
            } else if (getString(R.string.severity_critical).equalsIgnoreCase(currentSeverityDisplayed)) {
                logbookSeverity = Event.Severity.CRITICAL;
            }
        }
    }

    /**
     * Does some basic checking for the subject. Creates the event if everything is fine.
     */
    private void sendEvent() {
    	/*
		 * Checks if the subject contains at least 1 character. If not, a dialog will be displayed.
		 */
        if (subject.getText().toString().length() > 0) {
            // Re-reads the severity from the button just before saving, so the saved value follows
            // whatever the button currently shows.
            parseSeverityDisplayed();
            // The texts are read here, before the fields are cleared on the next lines, so
            // clearing does not change what is saved.
            new EventSaveTask(this, EventTypeEnum.EVENT_TYPE_MESSAGE, subject.getText().toString(), message.getText().toString(), logbookSeverity).execute();
            subject.setText("");
            message.setText("");
            displayToastForCreation(getString(R.string.toast_logbook_created));
        } else {
            // An empty subject shows the title-missing dialog and saves nothing. A subject of only
            // spaces has a length above 0 and is accepted.
            showDialog(DIALOG_EVENT_TITLE_MISSING_ID);
        }
    }


    /**
     * Initializes the severity button text.
     */
    protected void initSeverityButtonDisplayed() {
        // Every new screen starts at information, matching the initial logbookSeverity.
        if (severityButton != null) {
			/*
			 * The first step is to set this back to the default notice
			 */
            changeSeverityDisplayed(getString(R.string.severity_information));
        }
    }

    /**
     * Changes the severity text in the button displaying it.
     *
     * @param newSeverity String of the new severity (information, warning or critical).
     */
    protected void changeSeverityDisplayed(String newSeverity) {
        // Updates the label, logbookSeverity and the colour together: green for information,
        // orange for warning, red for critical. A string matching none of the three still becomes
        // the label but leaves severity and colour as they were.
        if (severityButton != null) {
			/*
			 * Updating the severity button
			 */
            severityButton.setText(newSeverity);
			/*
			 * Sets the severity Severity object depending on the current severity displayed.
			 */
            if (getString(R.string.severity_information).equalsIgnoreCase(newSeverity)) {
                logbookSeverity = Event.Severity.INFORMATION;
                severityButton.setTextColor(
                        getResources().getColor(R.color.common_green));
            } else if (getString(R.string.severity_warning).equalsIgnoreCase(newSeverity)) {
                logbookSeverity = Event.Severity.WARNING;
                severityButton.setTextColor(
                        getResources().getColor(R.color.orange_warning));
            } else if (getString(R.string.severity_critical).equalsIgnoreCase(newSeverity)) {
                logbookSeverity = Event.Severity.CRITICAL;
                severityButton.setTextColor(
                        getResources().getColor(R.color.red_critical));
            }
        }
    }

    /**
     * Shows note severity select dialog.
     */
    public void showDialogSeveritySelect() {
    	/*
		 * Calls the newInstance method of the SeveritySelectDialogFragment.
		 * That method will carry the correct dialog to be displayed with all necessary information needed.
		 */
        DialogFragment severityFragment = SeveritySelectDialogFragment.newInstance(this, selectedSeverityLevel, selectedSeverityPosition, severityButton);
		/*
		 * Actually calling the dialog to be displayed. We also pass a tag (Severity).
		 * The tag can be retrieved using getTag();
		 */
        severityFragment.show(getFragmentManager(), "Severity");
    }


    /**
     * Updates the latitude, longitude and altitude with the latest location received.
     */
    @Override
    public void onLocationChanged(Location location) {
        super.onLocationChanged(location);
        /*
         * Re-initializes the values currently held by the latitude, longitude and altitude variables.
		 */
        latitude = location.getLatitude();
        // The fix is kept in fields and shown as four lines. Latitude and longitude use the
        // settings format, altitude has one decimal in the default locale, and the provider is in
        // capitals, e.g. "Alt: 254.3 m" and "Prov: GPS".
        longitude = location.getLongitude();
        altitude = location.getAltitude();
        /*
         * Getting the details for myPositionData
		 */
        String message = "Lat: " + CoordinatesConverter.displayCoordinates(getCoordinatesDisplayFormat(), this.latitude, CoordinatesConverter.CoordinateType.LATITUDE)
                + "\nLon: " + CoordinatesConverter.displayCoordinates(getCoordinatesDisplayFormat(), this.longitude, CoordinatesConverter.CoordinateType.LONGITUDE)
                + "\nAlt: " + String.format("%.1f", this.altitude) + " m"
                + "\nProv: " + location.getProvider().toUpperCase();


        lastLocationData.setText(this.convertDate(lastGpsLocationUTCTimeInMs));
        // Updates myPositionData, which displays the latest retrieved location.
        myPositionData.setText(message);
        // Hides the progress indicator once a fix has arrived; later fixes leave it hidden.
        progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Get coordinate display format from settings
     *
     * @return Coordinate display format
     */
    private CoordinatesConverter.CoordinatesDisplayFormat getCoordinatesDisplayFormat() {
        CoordinatesConverter.CoordinatesDisplayFormat coordinatesDisplayFormat;
        try {
            // Falls back to degree-minute-seconds when reading the setting throws
            // NullPointerException, so the position still shows. Other exceptions are not caught.
            coordinatesDisplayFormat = SettingsTools.getCoordinatesDisplayFormat(this);
        } catch (NullPointerException e) {
            Log.e(LOG_TAG, "Exception in getCoordinatesDisplayFormat: " + Log.getStackTraceString(e));
            coordinatesDisplayFormat = CoordinatesConverter.CoordinatesDisplayFormat.DEGREE_MINUTE_SECONDS;
        }
        return coordinatesDisplayFormat;
    }
}
