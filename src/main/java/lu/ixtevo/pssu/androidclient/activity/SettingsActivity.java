/*
 * Shows the app's settings screen and keeps each tracked preference's title showing its current
 * value, as in "Host: <value>". onCreate loads the preference XML and lets SettingsTools fill in
 * the device id. It then refreshes the titles and registers the activity as a shared-preferences
 * listener, which onDestroy removes. Each later change goes through onSharedPreferenceChanged,
 * which refreshes that title and sets the connection-profile-custom flag when the key belongs to
 * the connection profile. Host edits are checked by a separate per-preference listener before they
 * are stored.
 */
package lu.ixtevo.pssu.androidclient.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.util.Log;

import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.androidclient.common.MakeToast;
import lu.ixtevo.pssu.androidclient.utils.SettingsTools;

public class SettingsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    private static final String LOG_TAG = "SettingsActivity";

    /**
     * Handler created with the activity; the host validation callback posts its toast runnable
     * through it.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any exception during setup is only logged, so a failure part-way leaves the screen
        // partly set up instead of crashing the activity.
        try {
            addPreferencesFromResource(R.xml.settings);

            // Get & update preferences text
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            // Runs before the listener is registered, so any device id written here is not
            // reported to onSharedPreferenceChanged and does not mark the profile as custom.
            SettingsTools.setDeviceIdWithAndroidIdIfNeeded(this, prefs);
            // Sets the initial titles from the stored values, since the change listener only fires
            // on later edits.
            updatePreferenceText(prefs, this.getString(R.string.settings_tag_device_id));
            updatePreferenceText(prefs, this.getString(R.string.settings_tag_mw_host));
            updatePreferenceText(prefs, this.getString(R.string.settings_tag_mw_http_https_authentication_mode));
            updatePreferenceText(prefs, this.getString(R.string.settings_tag_mw_udp_port));

            // Listen for changes to the preferences
            prefs.registerOnSharedPreferenceChangeListener(this);

            // Add listener to check format of host
            // Custom handling: if a validation error occurs, do not update the preference.
            this.findPreference(this.getString(R.string.settings_tag_mw_host))
                    .setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            // Returning false rejects the edit, so an invalid host is not stored
                            // and onSharedPreferenceChanged never sees it.
                            final boolean validationSuccessful = SettingsTools.validateHostFormat((String) newValue);
                            if (!validationSuccessful) {
                                // Display message
                                handler.post(new MakeToast(SettingsActivity.this, SettingsActivity.this.getString(R.string.act_settings_host_error_invalid)));
                            }
                            return validationSuccessful;
                        }
                    });

        } catch (Exception e) {
            Log.e(LOG_TAG, String.format("Exception in onCreate: %s", Log.getStackTraceString(e)));
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters from the same default preferences used in onCreate, so they stop calling
        // back into a destroyed activity.
        PreferenceManager.getDefaultSharedPreferences(getBaseContext()).unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        try {
            Log.i(LOG_TAG, "SharedPreferences changed: " + key);

            // Update preferences text
            updatePreferenceText(sharedPreferences, key);

            // Toggling use-Android-ID lets SettingsTools fill in the device id when needed.
            if (this.getString(R.string.settings_tag_use_android_id).equals(key)) {
                SettingsTools.setDeviceIdWithAndroidIdIfNeeded(this, sharedPreferences);
            }

            if (isConnectionProfileSharedPreference(key)) {
                // the user modified a connection profile setting so we mark it as custom and save
                final SharedPreferences.Editor editor = sharedPreferences.edit();
                // Writing the custom flag can fire this callback again with the flag's own key,
                // but that key is not in isConnectionProfileSharedPreference, so the write does
                // not repeat.
                editor.putBoolean(this.getString(R.string.settings_tag_connection_profile_custom), true);
                editor.commit();
            }

        } catch (Exception e) {
            Log.e(LOG_TAG, String.format("Exception in onSharedPreferenceChanged: %s", Log.getStackTraceString(e)));
        }
    }

    /**
     * True only for the five keys host, authentication mode, UDP port, device id and
     * use-Android-ID; any other key, including null, gives false.
     */
    private boolean isConnectionProfileSharedPreference(String key) {

        return this.getString(R.string.settings_tag_mw_host).equals(key) ||
                this.getString(R.string.settings_tag_mw_http_https_authentication_mode).equals(key) ||
                this.getString(R.string.settings_tag_mw_udp_port).equals(key) ||
                this.getString(R.string.settings_tag_device_id).equals(key) ||
                this.getString(R.string.settings_tag_use_android_id).equals(key);

    }

    /**
     * For most keys, rewrites the preference title as label, ": " and the stored value; for
     * use-Android-ID it enables or disables the device id field instead. Keys matching no branch
     * are left alone. Apart from host, each branch also checks the preference type, so a key bound
     * to a different kind of preference changes nothing.
     */
    private void updatePreferenceText(SharedPreferences prefs, String key) {
        final Preference pref = findPreference(key);

        if (this.getString(R.string.settings_tag_mw_host).equals(key)) {
            pref.setTitle(this.getString(R.string.act_settings_host) + ": " + prefs.getString(this.getString(R.string.settings_tag_mw_host), ""));

        } else if (this.getString(R.string.settings_tag_mw_http_https_authentication_mode).equals(key) &&
                (pref instanceof ListPreference)) {
            // Only the stored value "0" shows the none/HTTP label; any other value, including the
            // "-1" used when nothing is stored, shows the HTTPS label.
            if (prefs.getString(this.getString(R.string.settings_tag_mw_http_https_authentication_mode), "-1").equals("0")) {
                pref.setTitle(
                        this.getString(R.string.act_settings_http_https_authentication_mode) + ": " +
                                this.getString(R.string.act_settings_http_https_authentication_mode_none_http));

            } else {
                pref.setTitle(
                        this.getString(R.string.act_settings_http_https_authentication_mode) + ": " +
                                this.getString(R.string.act_settings_http_https_authentication_mode_https));
            }

        } else if (this.getString(R.string.settings_tag_mw_udp_port).equals(key) && (pref instanceof EditTextPreference)) {
            pref.setTitle(this.getString(R.string.act_settings_udp_port) + ": " + prefs.getString(this.getString(R.string.settings_tag_mw_udp_port), ""));

        } else if (this.getString(R.string.settings_tag_device_id).equals(key) && (pref instanceof EditTextPreference)) {
            pref.setTitle(this.getString(R.string.act_settings_device_id) + ": " + prefs.getString(this.getString(R.string.settings_tag_device_id), ""));

        } else if (this.getString(R.string.settings_tag_use_android_id).equals(key) && (pref instanceof CheckBoxPreference)) {
            final EditTextPreference edittext = (EditTextPreference) findPreference(this.getString(R.string.settings_tag_device_id));
            // Enable only if not using Android ID
            if (prefs.getBoolean(this.getString(R.string.settings_tag_use_android_id), true)) {
                edittext.setEnabled(false);
            } else {
                edittext.setEnabled(true);
            }
        }

    }

}
