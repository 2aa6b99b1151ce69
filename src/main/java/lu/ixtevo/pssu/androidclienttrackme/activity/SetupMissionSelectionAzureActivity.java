/*
 * Mission selection step that changes only how back navigation works.
 */
package lu.ixtevo.pssu.androidclienttrackme.activity;

import android.content.Intent;
import android.os.Bundle;

import de.greenrobot.event.EventBus;

import lu.ixtevo.pssu.androidclient.activity.SetupMissionSelectionActivity;
import lu.ixtevo.pssu.androidclient.activity.SetupMissionSubscribeActivity;

public class SetupMissionSelectionAzureActivity extends SetupMissionSelectionActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onBackPressed() {
		// The null check must come first, because comparing a null Integer with 4 would unbox it
		// and throw. A value of 4 brings SetupMissionSubscribeActivity to the front; anything else
		// opens the login step.
		Integer activityClosingIsRegistered = EventBus.getDefault().getStickyEvent(Integer.class);
		if(activityClosingIsRegistered!=null && activityClosingIsRegistered==4) {
			Intent intent = new Intent(SetupMissionSelectionAzureActivity.this, SetupMissionSubscribeActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
		} else {
			startActivity(new Intent(SetupMissionSelectionAzureActivity.this, SetupAuthenticatorAzureActivity.class));
		}
		// Runs after the next screen has been started, so the parent's back handling still
		// applies.
		super.onBackPressed();
	}
}
