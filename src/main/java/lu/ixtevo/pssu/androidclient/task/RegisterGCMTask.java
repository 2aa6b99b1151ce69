package lu.ixtevo.pssu.androidclient.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.androidclient.common.Notifications;
import lu.ixtevo.pssu.androidclient.middleware.ServiceTools;

/**
 * Task for registering to Google Cloud Messaging
 */
public class RegisterGCMTask extends AsyncTask<Void, Void, String> {

    private static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";

    private static final String LOG_TAG = "RegisterGCMTask";

    private static final String PROPERTY_APP_VERSION = "appVersion";

    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * Intent Name for remote messages.
     */
    public final static String EXTRA_MESSAGE = "message";

    private String regid;

    private Context context;

    public RegisterGCMTask(final Context context) {
        this.context = context;

    }

    /**
     * The work runs at the lowest thread priority. The result is always an empty string.
     */
    @Override
    protected String doInBackground(final Void... params) {
        ServiceTools.setThreadToLowestPriority();
        return "";
    }

    /**
     * Gets the current registration ID for application on GCM service, if there is one and
     * if the app version is unchanged.
     *
     * @param context Activity context
     * @return Registration ID, or empty String if there is no existing
     * registration ID.
     */
    private String getRegistrationId(final Context context) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String registrationId = prefs.getString(context.getString(R.string.settings_tag_registration_id), "");
        // An empty string is the default when the key is absent, so absent and empty are treated
        // alike.
        if (registrationId == null || registrationId.equals("")) {
            Log.i(LOG_TAG, "Registration not found.");
            return "";
        }
        // Check if app was updated; if so, the stored registration ID is not used
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        // Any difference, higher or lower, discards the stored ID.
        if (registeredVersion != currentVersion) {
            Log.i(LOG_TAG, "App version changed.");
            return "";
        }
        return registrationId;
    }

    /**
     * @return Application's version code from the {@code PackageManager}.
     */
    private int getAppVersion(final Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Check the device to make sure it has the Google Play Services APK. If
     * it doesn't, notify the user.
     */
    private boolean checkPlayServices() {
        // Any result other than SUCCESS notifies the user and returns false.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        if (resultCode != ConnectionResult.SUCCESS) {
            // Recoverable errors get a different notification from devices that are not supported
            // at all.
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                Log.e(LOG_TAG, String.format("isGooglePlayServicesAvailable resultCode = %s, %s", resultCode, GooglePlayServicesUtil.getErrorString(resultCode)));
                //Notify user when no Google Play Services is available on the device
                Notifications notifications = new Notifications(context);
                notifications.googleCloudMessagingIsNotAvailable(
                        context.getString(R.string.notification_gcm_not_available_ticker),
                        context.getString(R.string.notification_gcm_not_available_title),
                        context.getString(R.string.notification_gcm_not_available_details),
                        true);
            } else {
                Log.i(LOG_TAG, "This device is not supported.");
                //Notify user when the device is not supported
                Notifications notifications = new Notifications(context);
                notifications.deviceNotSupportedForGoogleCloudMessaging(
                        context.getString(R.string.notification_device_not_supported_ticker),
                        context.getString(R.string.notification_device_not_supported_title),
                        context.getString(R.string.notification_device_not_supported_details),
                        true);
            }
            return false;
        }
        return true;
    }

    /**
     * Stores the registration ID.
     *
     * @param context        Activity context
     * @param registrationId Registration ID for application on GCM service
     */
    private void storeRegistrationId(final Context context, final String registrationId) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString(context.getString(R.string.settings_tag_registration_id), registrationId);
        // commit writes synchronously, so a later read on this thread sees the new ID.
        editor.commit();
    }

}
