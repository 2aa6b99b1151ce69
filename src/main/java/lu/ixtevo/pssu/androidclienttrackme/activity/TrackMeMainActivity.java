/*
 * Runs the TrackMe startup. On creation it checks four location and storage permissions. Only when
 * all four are granted does it set the layout, go to the welcome flow or the overlay permission
 * screen, and start the upload, notification and optional location recording services; otherwise
 * it only requests the permissions. The constructor sets the login and fragment flags before any
 * of this. On each resume, once a current user exists, it rechecks GPS, launches four background
 * check tasks and shows a toast when trace privacy and tracking are both on, reading both flags
 * from the default shared preferences with false as their default.
 */
package lu.ixtevo.pssu.androidclienttrackme.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.security.NetworkSecurityPolicy;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.util.TypedValue;

import lu.ixtevo.pssu.androidclient.authentication.Authenticator;
import lu.ixtevo.pssu.androidclient.common.MakeToast;
import lu.ixtevo.pssu.androidclient.common.Settings;
import lu.ixtevo.pssu.androidclient.dialog.GpsDisconnectedDialogFragment;
import lu.ixtevo.pssu.androidclient.fragment.BaseFragment;
import lu.ixtevo.pssu.androidclient.middleware.ServiceTools;
import lu.ixtevo.pssu.androidclient.service.AlertShortcutService;
import lu.ixtevo.pssu.androidclient.service.GCMSaveRegistrationIdService;
import lu.ixtevo.pssu.androidclient.service.LocationRecordService;
import lu.ixtevo.pssu.androidclient.service.NotificationsService;
import lu.ixtevo.pssu.androidclient.service.PrioritizedUploadService;
import lu.ixtevo.pssu.androidclient.service.UploadQueueService;
import lu.ixtevo.pssu.androidclient.task.CheckMiddlewareVersionTask;
import lu.ixtevo.pssu.androidclient.task.EventWaitingUploadCheckTask;
import lu.ixtevo.pssu.androidclient.task.MapElementLibariesVersionCheckTask;
import lu.ixtevo.pssu.androidclient.task.TracePrivacyRetrieveTask;
import lu.ixtevo.pssu.androidclient.utils.SettingsTools;
import lu.ixtevo.pssu.androidclienttrackme.R;
import lu.ixtevo.pssu.common.client.middleware.provider.MiddlewareServicesLoginProvider;

/**
 * The main activity of the TrackMe app. Additional features might be added by adding layout elements and logic to the
 * initContentView() method, which is called once the necessary permissions are given by the user.
 **/
public class TrackMeMainActivity extends BaseAzureActivity {

    private static final String LOG_TAG = "TrackMeMainActivity";
    private static final String DIALOG_GPS_DISCONNECTED_TAG = "DIALOG_GPS_DISCONNECTED_TAG";

    /**
     * Runs when the system instantiates the activity, before onCreate, so both static settings are
     * in place before any creation code runs; the cleartext policy is only logged on Android P and
     * above.
     */
    public TrackMeMainActivity() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Log.i(LOG_TAG, "Clear Text Traffic Permitted: " + (NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted() ? "allowed" : "forbidden"));
        }
        // supports Azure login
        Authenticator.setAzureSupported(true);
        BaseFragment.setCreationOfflinePOISupported(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // load default values for preferences if app is started for the first time
        PreferenceManager.setDefaultValues(TrackMeMainActivity.this, R.xml.settings, false);

        // Runs before the permission check, so it happens even on a launch where permissions are
        // still missing.
        SettingsTools.setDeviceIdWithAndroidIdIfNeeded(this);

        // All four permissions must be granted; if any one is missing, none of the setup below
        // runs and this call only requests permissions, leaving no layout set.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
                ){

            // Passes the temporary properties file path from Settings to the login provider before
            // the layout and the services below are set up.
            MiddlewareServicesLoginProvider.getInstance().setSavePermanently(new Settings(this).getTmpPropertiesFileAbsolutePath());

            setContentView(R.layout.activity_main);

            // Called after setContentView, so the activity_main layout is already in place when it
            // runs.
            initContentView();

            // go to the welcome screen when needed
            if (!isSetupFinalized()) {
                // REORDER_TO_FRONT brings an existing WelcomeAzureActivity in this task to the
                // front instead of stacking a second one; this activity keeps going and the
                // services below are still started.
                Intent intent = new Intent(this, WelcomeAzureActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            } else {
                try {
                    // canDrawOverlays is available from API 23; when drawing over other apps is
                    // not allowed, the system settings page for this package is opened, and any
                    // exception is caught and logged so that startup carries on.
                    if (!android.provider.Settings.canDrawOverlays(this)) {
                        startActivityForResult(new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())), 0);                    }
                } catch (Exception exp) {
                    Log.e(LOG_TAG, "TrackMeMainActivity.onCreate error when trying enabling overlay permission for location_requests: "  + (NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted() ? "allowed" : "forbidden"));
                }
            }

            // resolve the application color of the theme
            Resources res = this.getResources();
            TypedValue appColor =
                    new TypedValue();
            // With resolveRefs true the attribute is followed to its final resource, so resourceId
            // holds the color resource that getColor reads on the next line.
            getTheme().resolveAttribute(R.attr.application_color, appColor, true);
            int androidColor = res.getColor(appColor.resourceId);


            // start logging basic GPS data if wished by user
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(TrackMeMainActivity.this);
            // Tracking stays off unless true is stored under this key; after setDefaultValues the
            // value may also come from the default in the settings XML.
            boolean trackingAllowed = Boolean.valueOf(preferences.getBoolean(getString(R.string.settings_tag_app_run_tracking), false));

            if (trackingAllowed) {
                // The location recording service is the only service here whose start depends on
                // the tracking preference.
                ServiceTools.StartFgService(this, LocationRecordService.class);
            }

            // These four services are started as foreground services through ServiceTools on every
            // creation with granted permissions, while AlertShortcutService is started with a
            // plain startService call.
            ServiceTools.StartFgService(this, PrioritizedUploadService.class);
            ServiceTools.StartFgService(this, UploadQueueService.class);
            ServiceTools.StartFgService(this, GCMSaveRegistrationIdService.class);
            ServiceTools.StartFgService(this, NotificationsService.class);
            startService(new Intent(this, AlertShortcutService.class));
        } else {
            // Asks for all four permissions in one system dialog, using 99 as the request code.
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    },
                    99);

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so the four tasks are launched again each time;
        // nothing here runs until the login provider has a current user.
        if (wasLoggedInOnce()) {
            checkGPSStatus();
            new CheckMiddlewareVersionTask(this).execute();
            new TracePrivacyRetrieveTask(this).execute();
            new MapElementLibariesVersionCheckTask(this).execute();
            new EventWaitingUploadCheckTask(this).execute();
            checkTracePrivacy();
        }
    }

    /**
     * True when the login provider holds a current user; it does not check whether that user is
     * still authenticated.
     */
    private boolean wasLoggedInOnce(){
        return MiddlewareServicesLoginProvider.getInstance().getCurrentUser()!=null;
    }

    // shows a toast message when trace privacy is on while tracking is running
    private void checkTracePrivacy() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(TrackMeMainActivity.this);
        // Both flags default to false, so the toast appears only when the user has turned on both
        // trace privacy and tracking.
        boolean traceprivacyIs = preferences.getBoolean(getString(R.string.settings_tag_trace_privacy), false);
        boolean trackingAllowed = Boolean.valueOf(preferences.getBoolean(getString(R.string.settings_tag_app_run_tracking), false));
        if (traceprivacyIs && trackingAllowed) {
            // info toast message
            handler.post(new MakeToast(this, getString(R.string.toast_trace_privacy_on), true));
        }
    }

    // shows a dialog when GPS is off
    //region gps status
    protected void checkGPSStatus() {
        final LocationManager manager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);

        // The dialog is shown on resume while the GPS provider is off, unless it is already shown.
        // The tag lets the fragment manager find it.
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                && this.getFragmentManager().findFragmentByTag(DIALOG_GPS_DISCONNECTED_TAG) == null) {
            // show registers the dialog under the same tag that the check above looks up, so later
            // resumes skip it while it is still attached.
            GpsDisconnectedDialogFragment newFragment = GpsDisconnectedDialogFragment.newInstance(this);
            newFragment.show(this.getFragmentManager(), DIALOG_GPS_DISCONNECTED_TAG);
        }
    }
    //endregion
}
