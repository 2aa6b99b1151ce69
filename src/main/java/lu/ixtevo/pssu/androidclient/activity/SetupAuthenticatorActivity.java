/*
 * Login step of the setup flow, reusing AuthenticatorActivity with a setup layout whose header
 * names the chosen connection profile. Cancelling returns to the profile selection screen. A
 * successful login posts an integer event on the default EventBus and opens mission selection. A
 * nested task can instead query the user's missions in the background and pick which integer to
 * post before opening the same screen.
 */
package lu.ixtevo.pssu.androidclient.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.androidclient.authentication.AuthenticationResult;
import lu.ixtevo.pssu.androidclient.task.ApiIndependentAsyncTask;
import lu.ixtevo.pssu.common.client.middleware.exception.InsufficientCredentialsException;
import lu.ixtevo.pssu.common.client.middleware.exception.InvalidTokenException;
import lu.ixtevo.pssu.common.client.middleware.provider.MiddlewareServicesLoginProvider;

import org.apache.commons.collections.CollectionUtils;

public class SetupAuthenticatorActivity extends AuthenticatorActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup_login);

        // Runs once the setup layout is in place.
        createAfterSetContentView();

        final TextView headerTitle = (TextView) this.findViewById(R.id.headerTitle);
        // A layout without the header view simply skips the title.
        if (headerTitle != null) {
            // Build the title from the login label and the profile name
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            final String connectionProfileDisplayName = prefs.getString(this.getString(R.string.settings_tag_connection_profile_display_name), "");
            String title;
            // With profile name "X" and the custom flag set, the title becomes "<login label> X
            // <custom label>"; a null or empty name falls back to the plain login title.
            if (connectionProfileDisplayName != null && connectionProfileDisplayName.length() > 0) {
                title = String.format("%s %s",  this.getString(R.string.act_setup_step_2_title_login), connectionProfileDisplayName);
                // if the settings are custom, mention it
                final boolean isCustom = prefs.getBoolean(this.getString(R.string.settings_tag_connection_profile_custom), true);
                if (isCustom) {
                    title += " " + this.getString(R.string.settings_custom);
                }
            } else {
                title = this.getString(R.string.act_login_title);
            }
            headerTitle.setText(title);
        }

        // Assigned after the parent's onCreate, so this value replaces whatever the parent set
        // there.
        finishActivityOnQuit = false;
    }

    @Override
    protected void cancelLogin() {
        super.cancelLogin();

        // we go back to connection selection
        final Intent intent = new Intent(this, SetupConnectionProfileActivity.class);
        // REORDER_TO_FRONT brings an existing profile selection instance forward rather than
        // stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        this.startActivity(intent);
    }

    @Override
    protected void onAuthenticationResult(AuthenticationResult authenticationResult)  {
        super.onAuthenticationResult(authenticationResult);
        // Any other result gets only the parent's handling.
        if (AuthenticationResult.SUCCESS == authenticationResult) {
            EventBus.getDefault().post(4);
            // we go to mission selection
            final Intent intent = new Intent(this, SetupMissionSelectionActivity.class);
            this.startActivity(intent);
        }
    }

    private class StartActivityDependingOfMissionListTask extends ApiIndependentAsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... dummy) {
            try {
                if (CollectionUtils.isNotEmpty(MiddlewareServicesLoginProvider.getInstance().getMissionsForUser())) {
                    return true;
                }
            } catch (InvalidTokenException e) {
                // treated as no missions
            } catch (InsufficientCredentialsException e) {
                // treated as no missions
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean hasMissions) {
            super.onPostExecute(hasMissions);

            // Both outcomes open mission selection; they differ only in the integer posted on the
            // EventBus, 3 with missions and 4 without.
            if (hasMissions) {
                EventBus.getDefault().post(3);
                // we go to mission selection directly
                final Intent intent = new Intent(SetupAuthenticatorActivity.this, SetupMissionSelectionActivity.class);
                SetupAuthenticatorActivity.this.startActivity(intent);
            } else {
                EventBus.getDefault().post(4);
                // we go to mission selection
                final Intent intent = new Intent(SetupAuthenticatorActivity.this, SetupMissionSelectionActivity.class);
                SetupAuthenticatorActivity.this.startActivity(intent);
            }
        }
    }
}
