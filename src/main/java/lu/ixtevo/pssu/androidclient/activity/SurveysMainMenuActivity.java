/*
 * Shows the surveys main menu layout and then runs the base class content setup.
 */
package lu.ixtevo.pssu.androidclient.activity;

import android.os.Bundle;

import lu.ixtevo.pssu.androidclient.R;

public class SurveysMainMenuActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_surveys_main_menu);
		
		// Setup drawer
		initContentView();
	}
}
