/*
 * Shows the status layout and then runs the base class content setup.
 */
package lu.ixtevo.pssu.androidclient.activity;

import android.os.Bundle;

import lu.ixtevo.pssu.androidclient.R;

public class StatusActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_status);

		// Setup the navigation drawer
		initContentView();
	}
}
