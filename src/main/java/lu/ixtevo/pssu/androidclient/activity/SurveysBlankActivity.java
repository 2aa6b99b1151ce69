/*
 * Shows the blank surveys layout and then runs the base class content setup.
 */
package lu.ixtevo.pssu.androidclient.activity;

import android.os.Bundle;

import lu.ixtevo.pssu.androidclient.R;

public class SurveysBlankActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_surveys_blank);

		// Setup drawer
		initContentView();
	}
}
