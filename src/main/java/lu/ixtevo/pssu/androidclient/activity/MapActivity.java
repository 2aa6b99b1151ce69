package lu.ixtevo.pssu.androidclient.activity;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import lu.ixtevo.pssu.androidclient.R;

/**
 * Activity displaying the map with a navigation drawer
 *
 */
public class MapActivity extends BaseActivity {

    /**
     * Fragment tag
     */
    private static final String MAP_FRAGMENT_TAG = "org.osmdroid.MAP_FRAGMENT_TAG";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initContentView and the findViewById calls below need the layout set first.
        setContentView(R.layout.activity_map);

        initContentView();

        //Gets a reference to the Floating Action View and to all the views that we need to use it
        FloatingActionButton menuIcon = (FloatingActionButton) findViewById(R.id.menuIcon);

        final NavigationView navigationMenu = (NavigationView) findViewById(R.id.navigationDrawer);

        final DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);

        //Opening and closing the drawer when clicked on our Icon
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The floating button toggles the drawer: it closes the drawer when it is open and
                // opens it otherwise.
                if (drawerLayout.isDrawerOpen(navigationMenu)) {
                    drawerLayout.closeDrawer(navigationMenu);
                } else {
                    drawerLayout.openDrawer(navigationMenu);
                }
            }
        });

        // Sets up the drawer's menu handling using the same drawer and navigation views the button
        // toggles.
        initNavigationDrawer(drawerLayout, navigationMenu);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
