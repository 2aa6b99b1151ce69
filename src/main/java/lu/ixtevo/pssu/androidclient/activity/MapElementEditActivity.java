/*
 * Screen for editing a map element: loads its layout, reads the offline flag from the saved state
 * or launching intent, and wires a floating button that toggles the navigation drawer. Setup
 * failures in onCreate are logged with a stack trace and rethrown, so the activity still fails as
 * it would without the wrapper.
 */
package lu.ixtevo.pssu.androidclient.activity;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.View;

import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.androidclient.utils.ActivityParamsExchange;

public class MapElementEditActivity extends BaseActivity {

    private static final String LOG_TAG = "MapElementEditActivity";
    private static final String MAP_FRAGMENT_TAG = "org.osmdroid.MAP_FRAGMENT_TAG";
    private boolean isOfflinePOI = false ;


    @Override
	protected void onCreate(Bundle bundle) {
        try {
            // Start and end log lines bracket setup; a missing end entry points to a failure in
            // between.
            Log.d(LOG_TAG, "onCreate start");
            super.onCreate(bundle);
            setContentView(R.layout.activity_map_element_edit);
            initContentView();

            isOfflinePOI = ActivityParamsExchange.getOfflinePOIParameter(bundle, getIntent());

            FloatingActionButton menuIcon = (FloatingActionButton) findViewById(R.id.menuIcon);
            final NavigationView navigationView = (NavigationView) findViewById(R.id.navigationDrawer);
            final DrawerLayout drawerLayout=(DrawerLayout)findViewById(R.id.drawerLayout);
            menuIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap closes the drawer when open and opens it otherwise.
                    if (drawerLayout.isDrawerOpen(navigationView)){
                        drawerLayout.closeDrawer(navigationView);
                    }else {
                        drawerLayout.openDrawer(navigationView);
                    }
                }
            });

            Log.d(LOG_TAG, "onCreate end");
        } catch (Exception e) {
            Log.e(LOG_TAG, "onCreate exception: " + Log.getStackTraceString(e));
            throw e;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(LOG_TAG, "onResume end");
    }

}
