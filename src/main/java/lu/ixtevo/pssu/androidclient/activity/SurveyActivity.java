/*
 * Shows the survey download layout and then runs the base class content setup.
 */
package lu.ixtevo.pssu.androidclient.activity;

import android.os.Bundle;

import lu.ixtevo.pssu.androidclient.R;

public class SurveyActivity extends BaseActivity {

	private final String LOG_TAG = "SurveyActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_surveys_download);

		// Setup the navigation drawer
		initContentView();
	}
}
