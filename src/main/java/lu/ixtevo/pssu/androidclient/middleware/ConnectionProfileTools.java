/*
 * Fetches connection profiles from an auto-configuration service and decides whether the installed
 * app build matches any of them, posting an update notification when none does. The request sends
 * the platform "Android", the OS release, the package name, the version name and a device id
 * stored in shared preferences. The returned list is then filtered down to profiles that name this
 * package with an equal three-level version. Filtering is skipped when the app's own version fails
 * the format check, so every fetched profile then counts as compatible. The public entry points
 * run a synchronous Retrofit `execute()`, so each call blocks on the network round trip.
 */
package lu.ixtevo.pssu.androidclient.middleware;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.androidclient.common.Notifications;
import lu.ixtevo.pssu.androidclient.middleware.retrofit.AutoConfigAPI;
import lu.ixtevo.pssu.common.client.middleware.connector.MiddlewareProjectDetails;
import lu.ixtevo.pssu.common.client.middleware.provider.autoconfig.ApplicableTo;
import lu.ixtevo.pssu.common.client.middleware.provider.autoconfig.ApplicableToInput;
import lu.ixtevo.pssu.common.client.middleware.provider.autoconfig.ConnectionProfile;

import retrofit2.Call;
import retrofit2.Response;

public class ConnectionProfileTools {

    private static final String LOG_TAG = "ConnectionProfileTools";

    /**
     * Returns true at the first `ApplicableTo` entry whose application equals the package name and
     * whose version, once converted to three integer levels and passing the format check, makes
     * `compareVersions` return 0. Entries with a different package or a malformed version are
     * skipped, not treated as errors. A null `appPackageName` throws at `equals`, and an empty
     * entry list gives false.
     */
    public static boolean isAppCompatibleWithProfile(String appPackageName, List<Integer> appVersion,
                                                     ConnectionProfile connectionProfile) {
        List<ApplicableTo> applicableTos = connectionProfile.getListApplicableTo();
        for (ApplicableTo applicableTo : applicableTos) {
            // Check application name agrees first
            if (appPackageName.equals(applicableTo.getApplication())) {
                // Check for version equality or difference if the application name matches
                List<Integer> applicableToVersion =
                        MiddlewareServiceTools.convertVersionsStringsTo3LevelsInt(MiddlewareProjectDetails.parseVersionCodes
                                (applicableTo.getVersion()));
                // Check the version format
                boolean versionFormatOK = MiddlewareServiceTools.checkVersionFormat(applicableToVersion);
                // A malformed profile version cannot match, so this entry is skipped and the loop
                // moves on to the next one.
                if (versionFormatOK) {
                    // Check if the versions are the same
                    int versionDiff = MiddlewareServiceTools.compareVersions(appVersion, applicableToVersion);
                    if (versionDiff == 0) {
                        // App versions are the same !
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns a new list that keeps the input order. It is empty when the input is empty or no
     * profile matches.
     */
    public static List<ConnectionProfile> filterConnectionProfiles(String appPackageName, List<Integer> appVersion,
                                                                   List<ConnectionProfile>connectionProfiles) {
        List<ConnectionProfile> compatibleConnectionProfiles = new ArrayList<>();
        for (ConnectionProfile connectionProfile: connectionProfiles) {
            if (isAppCompatibleWithProfile(appPackageName, appVersion, connectionProfile)) {
                compatibleConnectionProfiles.add(connectionProfile);
            }
        }
        return compatibleConnectionProfiles;
    }

    /**
     * Any `IOException` from `execute()` propagates to the caller. A non-2xx response becomes a
     * generic Exception. A successful response with a null body yields an empty list instead of
     * null.
     */
    public static List<ConnectionProfile> getConnectionProfiles(Activity activity) throws Exception {
        List<ConnectionProfile> connectionProfiles = new ArrayList<>();
        AutoConfigAPI autoconfigAPI = MiddlewareServiceTools.initRetrofitAdapterMicroservices(
                activity.getString(R.string.settings_autoconfig_url), activity, 60L)
                .create(AutoConfigAPI.class);

        String packageName = activity.getPackageName();
        String appVersion = getAppVersion(activity);
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity.getBaseContext());
        // An empty string is sent as the device id when none has been stored yet.
        String deviceId = sharedPref.getString(activity.getString(R.string.settings_tag_device_id), "");
        Call<List<ConnectionProfile>> call = autoconfigAPI.getConnectionProfiles(new ApplicableToInput("Android",
                Build.VERSION.RELEASE,packageName,appVersion,deviceId));
        Response<List<ConnectionProfile>> response = call.execute();
        if (response.isSuccessful()) {
            List<ConnectionProfile> profiles = response.body();
            if (profiles != null) {
                connectionProfiles.addAll(profiles);
            }
        } else {
            throw new Exception("Error retrieving connection profile");
        }
        return connectionProfiles;
    }

    /**
     * Returns the package's `versionName`, which the version parsing below relies on. A failed
     * package lookup throws `NameNotFoundException` up through every public method here.
     */
    private static String getAppVersion(Activity fromActivity) throws
            PackageManager.NameNotFoundException {
        PackageInfo pInfo;
        pInfo = fromActivity.getPackageManager().getPackageInfo(fromActivity.getPackageName(), 0);
        return pInfo.versionName;
    }

    public static List<ConnectionProfile> getCompatibleConnectionProfiles(Activity activity) throws Exception {
        List<ConnectionProfile> connectionProfiles = getConnectionProfiles(activity);
        String appPackageName = activity.getPackageName();
        String appVersion = getAppVersion(activity);
        List<Integer> appVersionCodes =
                MiddlewareServiceTools.convertVersionsStringsTo3LevelsInt(MiddlewareProjectDetails.parseVersionCodes
                        (appVersion));
        // Only filter when the app version could be parsed
        boolean versionFormatOK = MiddlewareServiceTools.checkVersionFormat(appVersionCodes);
        // With an unparsable app version the unfiltered list is returned, so the update notice
        // then appears only if the server sent no profiles at all.
        if (versionFormatOK) {
            List<ConnectionProfile> compatibleProfiles =
                    filterConnectionProfiles(appPackageName, appVersionCodes, connectionProfiles);
            return compatibleProfiles;
        } else {
            return connectionProfiles;
        }
    }

    /**
     * Counts the profiles left by `getCompatibleConnectionProfiles`, logs the version name with
     * that count, and reports whether the count is above zero.
     */
    public static boolean isAppCompatibleWithAtLeastOneProfile(Activity activity)
            throws Exception {
        List<ConnectionProfile> compatibleProfiles = getCompatibleConnectionProfiles(activity);
        int numberCompatibleProfiles = compatibleProfiles.size();
        String appVersion = getAppVersion(activity);
        boolean weAreGood = numberCompatibleProfiles > 0;
        Log.i(LOG_TAG, String.format("App %s has %s compatible profiles", appVersion, numberCompatibleProfiles));
        return weAreGood;
    }

    /**
     * This function checks app version and eventually invokes a notification asking the user to
     * update the application
     * @param activity used as context for the notification
     * @return true if the app is compatible with at least one profile, false otherwise
     */
    public static boolean checkAppVersionCompatiblityAndSendNotification(Activity activity) throws Exception {
        Notifications notifications = new Notifications(activity);
        // Exceptions from fetching profiles propagate before this point, so a network failure
        // raises no update notification and returns nothing.
        if (!ConnectionProfileTools.isAppCompatibleWithAtLeastOneProfile(activity)) {
            notifications.setStatusBarNotificationUpdateApplication();
            return false;
        }
        return true;
    }

}
