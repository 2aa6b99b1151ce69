/*
 * Fetches the reporter configuration for the device's stored registration id and copies its
 * distance and time policies into the default shared preferences as strings. The work runs on the
 * IntentService worker thread. The sensor service interface and the login token are obtained
 * first, and no request is made while the registration id preference is empty. An invalid token
 * starts a fresh login through LoginHelper, and insufficient credentials raise a status-bar
 * notification. In both error cases the stored policies are left unchanged.
 */
package lu.ixtevo.pssu.androidclient.service;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.androidclient.common.Notifications;
import lu.ixtevo.pssu.androidclient.middleware.SensorServiceTools;
import lu.ixtevo.pssu.androidclient.utils.LoginHelper;
import lu.ixtevo.pssu.common.client.middleware.connector.sensor.interfaces.ISensorServiceInterface;
import lu.ixtevo.pssu.common.client.middleware.exception.InsufficientCredentialsException;
import lu.ixtevo.pssu.common.client.middleware.exception.InvalidTokenException;
import lu.ixtevo.pssu.common.client.middleware.provider.MiddlewareServicesLoginProvider;
import lu.ixtevo.pssu.sensorservice.dto.DtoReporterConfiguration;

/**
 * Service downloading the reporter configuration and storing its GPS precision policies in the preferences
 */
public class ConfigurationDownloadService extends IntentService {

    private final static String LOG_TAG = "ConfigDownloadServ";

    /**
     * A constructor is required, and must call the super <code><a href="/reference/android/app/IntentService.html#IntentService(java.lang.String)">IntentService(String)</a></code>
     * constructor with a name for the worker thread.
     **/
    public ConfigurationDownloadService() {
        super("ConfigurationDownloadService");
    }

    /**
     * The IntentService calls this method from the default worker thread with the intent that started the service. When this method returns, IntentService
     * stops the service, as appropriate.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        final SensorServiceTools sensorServiceTools = new SensorServiceTools(this);
        final ISensorServiceInterface sensorServiceInterface = sensorServiceTools.initSensorServiceInterface();
        // The token is read once per intent; if the server rejects it, this run stores nothing and
        // only the re-login below happens.
        final String token = MiddlewareServicesLoginProvider.getInstance().getToken();
        try {
            // The "" default makes a missing key and an empty value behave the same: both skip the
            // request entirely.
            if (!"".equals(sharedPreferences.getString(getString(R.string.settings_tag_registration_id), ""))) {
            	DtoReporterConfiguration reporterConfiguration = sensorServiceInterface.getReporterConfiguration(token,
                        sharedPreferences.getString(getString(R.string.settings_tag_registration_id), ""));
                // A null configuration leaves the previously stored policies untouched.
                if (reporterConfiguration != null) {
                	SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
                    // Values are stored as strings, for example 500 becomes "500", because the
                    // preferences are read back with getString.
                    sharedPreferencesEditor.putString(getString(R.string.settings_tag_gps_distance_precision_m), String.valueOf(reporterConfiguration.getPolicyInMeter()));
                    sharedPreferencesEditor.putString(getString(R.string.settings_tag_gps_time_precision_s), String.valueOf(reporterConfiguration.getPolicyInSecond()));

                    // commit writes synchronously, which is acceptable here because onHandleIntent
                    // runs off the main thread.
                    sharedPreferencesEditor.commit();

                    // These lines echo the freshly stored values; the defaults 500 and 2700 appear
                    // only if a key is absent.
                    Log.d(LOG_TAG, sharedPreferences.getString(getString(R.string.settings_tag_gps_distance_precision_m), "500"));
                    Log.d(LOG_TAG, sharedPreferences.getString(getString(R.string.settings_tag_gps_time_precision_s), "2700"));
                }
            }
        } catch (InvalidTokenException ex) {
            Log.w(LOG_TAG, "InvalidTokenException, login again to get new token");

            LoginHelper.loginWithLastUserAfterResetAndBroadcastStatus(this, false);

        } catch (InsufficientCredentialsException e) {

            // The user is only logged and notified; no retry or re-login is attempted for this
            // case.
            Log.e(LOG_TAG, String.format("InsufficientCredentialsException user %s profile should be changed", MiddlewareServicesLoginProvider.getInstance().getCurrentUser()));

            Notifications notifications = new Notifications(this);

            notifications.setStatusBarNotificationInvalidCredentials();
        }
    }
}
