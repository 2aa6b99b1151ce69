/*
 * Connection profile step of setup. The next button takes the profile from the parent's
 * getSelectedConnectionProfile(), writes it into settings, calls LoginHelper.deleteApplicationData
 * and opens SetupAuthenticatorAzureActivity. When no profile is selected, it only shows an error
 * toast posted through this class's own Handler.
 */
package lu.ixtevo.pssu.androidclienttrackme.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import lu.ixtevo.pssu.androidclient.activity.SetupConnectionProfileActivity;
import lu.ixtevo.pssu.androidclient.common.MakeToast;
import lu.ixtevo.pssu.androidclient.utils.LoginHelper;
import lu.ixtevo.pssu.androidclient.utils.SettingsTools;
import lu.ixtevo.pssu.androidclient.view.ButtonHighlighterOnTouchListener;
import lu.ixtevo.pssu.androidclient.view.ConnectionProfileArrayAdapter;
import lu.ixtevo.pssu.androidclienttrackme.R;
import lu.ixtevo.pssu.common.client.middleware.provider.autoconfig.ConnectionProfile;

public class SetupConnectionProfileAzureActivity extends SetupConnectionProfileActivity {

	final private String LOG_TAG = "ConnectionAzure";
	/**
	 * Created in a field initializer, so it is bound to the thread that constructs the activity,
	 * which on Android is the main thread.
	 */
	final private Handler handler = new Handler();
	private ListView mListView;
	private ProgressBar mProgress;
	private TextView queueEmptyTextView;
	private ConnectionProfileArrayAdapter arrayAdapter;
	private ConnectionProfile selectedConnectionProfile = null;

	// Called at the start of the full lifetime.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(LOG_TAG, "onCreate()");
		Button nextButton = (Button) findViewById(R.id.nextButton);
		
		nextButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Log.i(LOG_TAG, "onClick()");
				// Settings are written first, then application data is deleted, and only then is
				// the login screen started; the selected profile is fetched once for the check and
				// again for the write.
				if(getSelectedConnectionProfile()!=null) {
					SettingsTools.setSettingsWithConnectionProfile(SetupConnectionProfileAzureActivity.this, getSelectedConnectionProfile());
					LoginHelper.deleteApplicationData(getApplicationContext());
					Intent intent = new Intent(SetupConnectionProfileAzureActivity.this, SetupAuthenticatorAzureActivity.class);
					startActivity(intent);
				} else {
					handler.post(new MakeToast(SetupConnectionProfileAzureActivity.this, getString(R.string.act_setup_select_profile_error_connection_profile_not_selected)));
				}
			}
		});
		// Adds a touch listener from ButtonHighlighterOnTouchListener to the next button, next to
		// its click listener.
		nextButton.setOnTouchListener(new ButtonHighlighterOnTouchListener(nextButton));

	}

}
