/*
 * Settings screen built from the user_preferences XML. It keeps the titles of the coordinate-unit
 * and trace-recording-mode lists showing their current choice. It also sends trace privacy changes
 * to the server through TracePrivacyUploadTask. The activity registers itself as a shared
 * preference listener in onCreate and unregisters in onDestroy, so titles update while it is
 * alive. The trace privacy preference is enabled only when a network connection exists at resume
 * time.
 */
package lu.ixtevo.pssu.androidclient.activity;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.util.Log;

import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.androidclient.task.TracePrivacyUploadTask;
import lu.ixtevo.pssu.androidclient.utils.connection.ConnectionWatcherTool;

@SuppressWarnings("deprecation")
public class UserPreferenceActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	/*------------------------ Private constants ------------------------*/

	/**
	 * Tag used for logging.
	 */
	private static final String LOG_TAG = "UserPreferenceActivity";

	/*--------------------------------------------------------------------------*/
	/*------------------------- Private attributes ------------------------*/
	/*--------------------------------------------------------------------------*/

	private final Handler handler = new Handler();

	/*--------------------------------------------------------------------------*/
	/*-------------------------- Public methods --------------------------------*/
	/*--------------------------------------------------------------------------*/

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Add the preferences from the XML resource
		addPreferencesFromResource(R.xml.user_preferences);

		final SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(this.getBaseContext());

		// Display the appropriate descriptions in the fields
		this.updatePreferenceText(sharedPreferences,
				this.getString(R.string.settings_tag_pref_degree_min_sec));
		// Both list titles are filled in once at start. After that, onSharedPreferenceChanged
		// keeps them current.
		this.updatePreferenceText(sharedPreferences,
				this.getString(R.string.settings_tag_pref_trace_recording_mode));


		// Registered after the first title update, so that update does not trigger a callback. It
		// must stay paired with the unregister in onDestroy.
		sharedPreferences.registerOnSharedPreferenceChangeListener(this);

		final Preference tracePrivacy = this
				.findPreference(this.getString(R.string.settings_tag_trace_privacy));
		if (tracePrivacy != null) {
			tracePrivacy
					.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

						@Override
						public boolean onPreferenceChange(Preference preference,
								Object newValue) {

							// The cast assumes a two-state preference whose new value is a
							// Boolean. Any other type would throw ClassCastException.
							boolean newPref = (Boolean) newValue;

							// Send the new trace privacy value in a background task
							new TracePrivacyUploadTask(UserPreferenceActivity.this, newPref).execute();
							// Returning true lets the preference store the new value. That write
							// then triggers onSharedPreferenceChanged for the same key.
							return true;
						}
					});
		}
	}

	@Override
	protected void onResume() {
		final Preference tracePrivacy = this
				.findPreference(this.getString(R.string.settings_tag_trace_privacy));
		// The connection is checked only on resume. If the network drops while the screen is open,
		// the preference stays enabled until the next resume.
		if (tracePrivacy != null && ConnectionWatcherTool.isNetworkConnected(this)) {
			tracePrivacy.setEnabled(true);
		}
		else if (tracePrivacy != null) {
			tracePrivacy.setEnabled(false);
		}

		super.onResume();
	}

	@Override
	protected void onDestroy() {
		PreferenceManager.getDefaultSharedPreferences(this.getBaseContext())
				.unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	/**
	 * Called when the preference has been updated.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {
		try {
			Log.i(UserPreferenceActivity.LOG_TAG,"SharedPreferences changed: " + key);

			// updatePreferenceText ignores any key other than the two list keys, so it is safe to
			// call for every change.
			this.updatePreferenceText(sharedPreferences, key);

			final Preference preference = this.findPreference(key);

			// Sets the widget to the stored privacy value, so a value written elsewhere is shown
			// correctly.
			if (this.getString(R.string.settings_tag_trace_privacy).equals(
					key)) {
				boolean tracePrivacy = sharedPreferences
						.getBoolean(this.getString(R.string.settings_tag_trace_privacy),
								false);

				// SwitchPreference exists only from API 14, hence the version guard. A
				// CheckBoxPreference gets the same value.
				if (Build.VERSION.SDK_INT >= 14
						&& preference instanceof SwitchPreference) { // API 14 and above
					((SwitchPreference) preference).setChecked(tracePrivacy);
				} else if (preference instanceof CheckBoxPreference) {
					((CheckBoxPreference) preference).setChecked(tracePrivacy);
				}
			}
		} catch (Exception e) {
			// Errors are logged and not rethrown, so a failed update leaves the screen running.
			Log.e(UserPreferenceActivity.LOG_TAG,String.format("Exception in onSharedPreferenceChanged: %s",
					Log.getStackTraceString(e)));
		}
	}

	/*--------------------------------------------------------------------------*/
	/*-------------------------- Private methods -------------------------------*/
	/*--------------------------------------------------------------------------*/

	/**
	 * Load the preference value, and display it into the field
	 *
	 * @param sharedPreferences
	 *            The current preferences
	 * @param preferenceKey
	 *            the key of the preference
	 */
	private void updatePreferenceText(
			final SharedPreferences sharedPreferences,
			final String preferenceKey) {

		final Preference preference = this.findPreference(preferenceKey);

		// The instanceof check also guards against a null preference, because instanceof is false
		// for null.
		if (this.getString(R.string.settings_tag_pref_degree_min_sec).equals(preferenceKey) && (preference instanceof ListPreference)) {

			final String value = sharedPreferences.getString(
					this.getString(R.string.settings_tag_pref_degree_min_sec)
					, "");

			// "0" shows degrees and "1" shows degrees and minutes. Any other value, including the
			// default when nothing is stored, shows degrees, minutes and seconds.
			if (value.equals("0")) {
				preference.setTitle(this.getString(R.string.act_settings_coordinates_unit) + ": " + this.getString(R.string.act_settings_coordinates_degree));
			} else if (value.equals("1")) {
				preference.setTitle(this.getString(R.string.act_settings_coordinates_unit) + ": " + this.getString(R.string.act_settings_coordinates_degree_min));
			} else{
				preference.setTitle(this.getString(R.string.act_settings_coordinates_unit) + ": " + this.getString(R.string.act_settings_coordinates_degree_min_sec));
			}
		} else if (this.getString(R.string.settings_tag_pref_trace_recording_mode).equals(preferenceKey) && (preference instanceof ListPreference)) {

			final String value = sharedPreferences.getString(
					this.getString(R.string.settings_tag_pref_trace_recording_mode)
					, "");

			// "0" means battery saving and "1" means medium. Any other value, including the
			// default when nothing is stored, is labelled detailed.
			if (value.equals("0")) {
				preference.setTitle(this.getString(R.string.act_settings_trace_recording_mode) + ": " + this.getString(R.string.act_settings_trace_recording_mode_battery_saving));
			} else if (value.equals("1")) {
				preference.setTitle(this.getString(R.string.act_settings_trace_recording_mode) + ": " + this.getString(R.string.act_settings_trace_recording_mode_medium));
			} else{
				preference.setTitle(this.getString(R.string.act_settings_trace_recording_mode) + ": " + this.getString(R.string.act_settings_trace_recording_mode_detailed));
			}
		}
	}
}
