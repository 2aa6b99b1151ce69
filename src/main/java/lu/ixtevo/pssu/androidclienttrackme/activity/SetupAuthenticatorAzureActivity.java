/*
 * Login screen for the setup flow: it shows the Azure login layout with a title naming the chosen
 * connection profile and connects cancel and success to the neighbouring setup screens. Cancelling
 * goes back to SetupConnectionProfileAzureActivity. A SUCCESS result posts the Integer 4 on the
 * default EventBus and opens SetupMissionSelectionAzureActivity, and any other result gets only
 * the parent's handling.
 */
package lu.ixtevo.pssu.androidclienttrackme.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import lu.ixtevo.pssu.androidclient.authentication.AuthenticationResult;
import lu.ixtevo.pssu.androidclienttrackme.R;

public class SetupAuthenticatorAzureActivity extends AuthenticatorAzureActivity {

	final private String LOG_TAG = "AuthenticationAzure";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i(LOG_TAG, "onCreate()");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_azure);
		// Runs right after the login layout is set and before the header is looked up in it.
		this.createAfterSetContentView();
        TextView headerTitle = (TextView) findViewById(R.id.headerTitle);
		if (headerTitle !=null) {
			SharedPreferences prefs =  PreferenceManager.getDefaultSharedPreferences(this);
			// Example: with display name Alpha and the custom flag true (its default when unset),
			// the title is the step-two login title, a space, Alpha, a space and the custom label.
			// An empty name gives the plain login title instead.
			String connectionProfileDisplayName = prefs.getString(getString(R.string.settings_tag_connection_profile_display_name), "");
			String title;
			if (connectionProfileDisplayName!=null && connectionProfileDisplayName.length()>0) {
				title = String.format("%s %s", getString(R.string.act_setup_step_2_title_login), connectionProfileDisplayName);
				boolean custom = prefs.getBoolean(getString(R.string.settings_tag_connection_profile_custom), true);
				if (custom) {
					title += " "+getString(R.string.settings_custom);
				}
			} else {
				title = getString(R.string.act_login_title);
			}
			headerTitle.setText(title);
		}
		finishActivityOnQuit = false;
	}
	
	@Override
	protected void cancelLogin() {
		super.cancelLogin();
		Intent intent = new Intent(SetupAuthenticatorAzureActivity.this, SetupConnectionProfileAzureActivity.class);
		// REORDER_TO_FRONT brings an existing profile screen forward rather than stacking a new
		// one.
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}
	
	@Override
	protected void onAuthenticationResult(AuthenticationResult authenticationResult) {
		super.onAuthenticationResult(authenticationResult);
        // Parent handling runs first for every result; only SUCCESS adds the event and the move to
        // mission selection.
        if(authenticationResult == AuthenticationResult.SUCCESS) {
            EventBus.getDefault().post(new Integer(4));
            Intent intent = new Intent(SetupAuthenticatorAzureActivity.this, SetupMissionSelectionAzureActivity.class);
            startActivity(intent);
        }
	}
}
