/*
 * Shows the surveys download layout, then calls the base class's initContentView once the views
 * exist.
 */
package lu.ixtevo.pssu.androidclient.activity;

import android.os.Bundle;

import lu.ixtevo.pssu.androidclient.R;

public class DataBaseListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_surveys_download);

        initContentView();
    }
}
