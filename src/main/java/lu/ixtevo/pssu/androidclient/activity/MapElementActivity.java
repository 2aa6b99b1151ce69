/*
 * Lets the user pick one map element from swipeable library lists and hands it on to the next
 * reporting screen. The pager adapter builds the list fragments, and a tapped row arrives through
 * onArticleSelected, which keeps a single selected row and its library across all pages. Location
 * callbacks, registered in onResume and removed in onPause, keep the last GPS fix in three fields.
 * On the next button, createDTOObjectToSend packs the selection and that fix into a DTO. The DTO
 * is posted as a sticky EventBus event, with the element's custom property list when it has
 * entries, and then the second step is started with the offline flag.
 */
package lu.ixtevo.pssu.androidclient.activity;

import android.annotation.SuppressLint;
import android.app.ListFragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.SearchView;
import android.widget.Toast;

import com.viewpagerindicator.TitlePageIndicator;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.androidclient.fragment.MapElementLibraryFragment;
import lu.ixtevo.pssu.androidclient.utils.ActivityParamsExchange;
import lu.ixtevo.pssu.androidclient.view.ButtonHighlighterOnTouchListener;
import lu.ixtevo.pssu.androidclient.view.DTOSceneItemPointAdapter;
import lu.ixtevo.pssu.androidclient.view.MapElementLibrariesFragmentPagerAdapter;
import lu.ixtevo.pssu.androidclient.view.PoiRow;
import lu.ixtevo.pssu.common.client.middleware.provider.MiddlewareServicesLoginProvider;
import lu.ixtevo.pssu.common.enums.SceneContentType;
import lu.ixtevo.pssu.common.enums.SceneItemStatus;
import lu.ixtevo.pssu.mapelement.dto.model.DTOCoords;
import lu.ixtevo.pssu.mapelement.dto.model.DTODescription;
import lu.ixtevo.pssu.mapelement.dto.model.DTOLibrary;
import lu.ixtevo.pssu.mapelement.library.xml.CustomPropertyType;
import lu.ixtevo.pssu.mapelement.library.xml.NodeElementType;
import lu.ixtevo.pssu.mapelement.library.xml.parser.XMLSelectionPathParser;

/**
 * poiToSendInActivity and poiLibrary are always set and cleared together in onArticleSelected, so
 * whenever a row is selected its library is also known.
 */
public class MapElementActivity extends BaseActivity implements MapElementLibraryFragment.OnHeadlineSelectedListener {

    //region CONST
    private final String LOG_TAG = MapElementActivity.class.getSimpleName();

    // handler labels
    private static final int MSG_REFRESH_LIST_VIEW = 10;
    //endregion

    //region FIELDS
    private ViewPager mViewPager; // swipe views
    // adapter for the viewPager
    private MapElementLibrariesFragmentPagerAdapter mapElementLibrariesFragmentPagerAdapter;
    // variables for searchbar
    private SearchView mapElementSearchBar;
    // title indicator for scroll bar. Unicity and the top of the page
    private TitlePageIndicator titleIndicator;
    /**
     * Overwritten on every onArticleSelected call, whether that call selected a row or cleared the
     * selection.
     */
    private View viewToDisableWhenMapAssessmentIsSent;

    /**
     * Null means nothing is selected, and then the next button only shows a toast instead of
     * moving on.
     */
    private PoiRow poiToSendInActivity = null;
    /**
     * Library that the selected row came from; createDTOObjectToSend reads its name and version.
     */
    private XMLSelectionPathParser poiLibrary = null;
    private Button nextButton;

    // last known position, updated by the GPS listener
    private double longitude = 0.0;
    /**
     * These stay at 0.0 until the first fix arrives, so an element sent before any GPS update
     * carries coordinates 0, 0, 0.
     */
    private double latitude = 0.0;
    private double altitude = 0.0;
    /**
     * Read from the saved state or the launch intent, and forwarded on every intent this screen
     * starts, the up target included.
     */
    private boolean isOfflinePOI = false;

    //endregion

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_element);
        initContentView();

        // Read before the title is set because setMapAssessmentTitle takes it as an argument.
        isOfflinePOI = ActivityParamsExchange.getOfflinePOIParameter(savedInstanceState, getIntent());

        String newTitle = getResources().getString(R.string.act_map_element_title);
        setMapAssessmentTitle(this, newTitle, isOfflinePOI);

        // creates the fragments list
        mapElementLibrariesFragmentPagerAdapter = new MapElementLibrariesFragmentPagerAdapter(getFragmentManager(), this);
        // Gets the ViewPager
        mViewPager = (ViewPager) findViewById(R.id.actMapElementPager);
        mViewPager.setAdapter(mapElementLibrariesFragmentPagerAdapter);
        // A limit equal to the page count keeps every library page alive while swiping, instead of
        // only the neighbours of the visible page.
        mViewPager.setOffscreenPageLimit(mapElementLibrariesFragmentPagerAdapter.getCount());

        titleIndicator = (TitlePageIndicator) findViewById(R.id.actMapElementTabsTitles);
        titleIndicator.setViewPager(mViewPager);

        // retrieves the color resolved from the title/bg attribute of themes.xml and changes at the adequate value
        // item == the item for which the colors will be affected
        // typedValue == which attribute to retrieve
        // resolveRefs == resolve the title and bg attribute
        Resources resources = getResources();
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = getTheme();
        theme.resolveAttribute(R.attr.application_color, typedValue, true);
        // The color is read through resourceId, so the theme attribute has to point to a color
        // resource rather than hold a literal color.
        final int color = resources.getColor(typedValue.resourceId);
        titleIndicator.setFooterColor(color);

        nextButton = (Button) findViewById(R.id.nextButton);
        this.nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (poiToSendInActivity == null) {
                    Toast.makeText(getApplicationContext(), getString(R.string.act_map_element_send_button_no_item_selected),
                            Toast.LENGTH_SHORT).show();
                } else {
                    // Custom properties are optional: when the row has no node element, or its
                    // list is null or empty, only the DTO is posted.
                    List<CustomPropertyType> customPropertyTypeList = null;
                    final NodeElementType nodeElement =  poiToSendInActivity.getElement();
                    if (nodeElement != null) {
                        customPropertyTypeList = nodeElement.getCustomProperty();
                    }


                    // A sticky post stays in the bus after this screen moves on, which lets step
                    // two take it in its onCreate even though that screen starts afterwards.
                    EventBus.getDefault().postSticky(createDTOObjectToSend());

                    if (customPropertyTypeList != null && customPropertyTypeList.size() > 0) {
                        EventBus.getDefault().postSticky(customPropertyTypeList);
                    }

                    Intent intent = new Intent(MapElementActivity.this, MapElementActivityStep2.class);
                    // transfer offline POI parameter
                    ActivityParamsExchange.setOfflinePOIParameter(intent, isOfflinePOI);
                    // The offline flag travels on the intent rather than the bus, so step two
                    // reads it the same way this screen does.
                    startActivity(intent);
                }
            }
        });

        nextButton.setOnTouchListener(new ButtonHighlighterOnTouchListener(nextButton));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Register the listener with the Location Manager to receive location updates
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // The second argument is in milliseconds, so a timePrecisionInS of 5 asks for updates
            // at most every 5000 ms. With GPS disabled nothing is requested and the position
            // fields keep their previous values.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, timePrecisionInS * 1000, distancePrecisionInMeters, this);
        }
    }

    @Override
    protected void onPause() {
        // Updates stop whenever the screen leaves the foreground and are registered again in
        // onResume, so the stored fix only refreshes while the screen is visible.
        super.onPause();
        // Remove the listener you previously added
        locationManager.removeUpdates(this);
    }

    /**
     * create the options menu when an activity is created. Used to display the search bar
     *
     * @param menu
     * @return
     */
    public boolean onCreateOptionsMenu(Menu menu) {

        super.onCreateOptionsMenu(menu);
        // Inflate the menu
        getMenuInflater().inflate(R.menu.menu_search, menu);
        // works only if the version we use is API 11 means HONEYCOMB and higher
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // The SearchView is looked up inside the action view of the menuSearch item. Below
            // HONEYCOMB the field stays null and no query listener is attached.
            mapElementSearchBar = (SearchView) menu.findItem(R.id.menuSearch).getActionView()
                    .findViewById(R.id.menuSearch);
            // Searchable configuration in Activity
            searchMapElementBehaviour();
        }
        return true;
    }

    /**
     * performs the Searchable behaviour for each ViewPager fragment
     */
    private void searchMapElementBehaviour() {

        // behaviour of the searchbar
        mapElementSearchBar.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {

                // reloads the fragments filtered by the query
                mapElementLibrariesFragmentPagerAdapter.setQueryAndLoadFragments(query);
                // Setting the adapter again makes the pager drop its current pages and build them
                // anew from the filtered content.
                mViewPager.setAdapter(mapElementLibrariesFragmentPagerAdapter);

                // Returning false leaves the SearchView's default submit handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {

                // Only an emptied query reloads, which restores the unfiltered lists once the text
                // is cleared; any other keystroke waits until the query is submitted.
                if (query.length() == 0) {
                    mapElementLibrariesFragmentPagerAdapter.setQueryAndLoadFragments(query);
                    mViewPager.setAdapter(mapElementLibrariesFragmentPagerAdapter);
                }

                return false;
            }
        });
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        super.onPrepareOptionsMenu(menu);
        return true;
    }

    /**
     * Event Handling
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The base result is ignored; the branches below decide what is returned.
        super.onOptionsItemSelected(item);

        // Handle item selection
        int itemId = item.getItemId();
        if(itemId == android.R.id.home) {

            // Up navigation targets the declared parent activity and keeps the offline flag.
            Intent upIntent = NavUtils.getParentActivityIntent(this);
            // Without a declared parent there is no up target, so the screen just closes.
            if (upIntent == null) {
                finish();
                return true;
            }
            // transfer offline POI parameter
            ActivityParamsExchange.setOfflinePOIParameter(upIntent, isOfflinePOI);
            if (NavUtils.shouldUpRecreateTask(this, upIntent)) {

                // This activity is NOT part of this app's task, so create a new task
                // when navigating up, with a synthesized back stack.
                TaskStackBuilder.from(this)
                        // Navigate up to the closest parent
                        .addNextIntent(upIntent)
                        .startActivities();

                finish();

            } else {
                // This activity is part of this app's task, so simply
                // navigate up to the logical parent activity.
                NavUtils.navigateUpTo(this, upIntent);
            }

            return true;
        } else if(itemId == R.id.menuSearch) {

            // SearchView configuration
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Builds the DTO from the selected row, its library and the last stored fix. Precondition:
     * poiToSendInActivity and poiLibrary are non-null, which the next button's null check and
     * their paired assignment in onArticleSelected provide.
     */
    @SuppressWarnings("deprecation")
    public DTOSceneItemPointAdapter createDTOObjectToSend() {
        String pointId = poiToSendInActivity.getLibraryNode().getUniqueCode();
        String poiName = poiToSendInActivity.getLibraryNode().getDisplayName();
        DTODescription stepADescription = new DTODescription("N/A", poiToSendInActivity.getDescription()); // ID is still unknown
        DTOLibrary libraryDTO = new DTOLibrary(poiLibrary.getLibraryName(), poiLibrary.getLibraryVersion());
        DTOCoords pointCoord = new DTOCoords(latitude, longitude, altitude);
        DTOSceneItemPointAdapter pointToSend = new DTOSceneItemPointAdapter(stepADescription, libraryDTO, pointId, poiName);
        pointToSend.setCoords(pointCoord);

        String typeStr = poiToSendInActivity.getlibraryContentType();
        if (typeStr != null && !typeStr.isEmpty()) {
            // valueOf accepts only an exact enum constant name and throws IllegalArgumentException
            // on any other text. A null or empty type leaves the content type unset.
            SceneContentType type = SceneContentType.valueOf(typeStr);
            pointToSend.setContentType(type);
        }
        // A missing status falls back to UNKNOWN, and a non-null status must also match a constant
        // name exactly.
        pointToSend.setStatus(SceneItemStatus.valueOf(poiToSendInActivity.getLibraryNode().getStatus() != null ?
                poiToSendInActivity.getLibraryNode().getStatus() : SceneItemStatus.UNKNOWN.name()));
        // Stays empty if the package lookup throws, because the text below is only built after
        // that lookup succeeds.
        String source = "";
        try {
            PackageManager manager = this.getPackageManager();
            manager.getPackageInfo(
                    this.getPackageName(), 0);

            java.text.DateFormat dateFormat = SimpleDateFormat.getInstance();
            Date currentDate = new Date();
            // DateFormat.getInstance formats the current moment in the default locale's short date
            // and time style.
            String date = dateFormat.format(currentDate);

            String formatString = "Send by %s via mobile on %s";
            // Each %s is filled in order, giving text of the form "Send by <current user> via
            // mobile on <formatted date>".
            source = String.format(formatString, MiddlewareServicesLoginProvider.getInstance().getCurrentUser(), date);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        pointToSend.setSource(source);

        return pointToSend;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Each fix replaces all three values at once, so latitude, longitude and altitude always
        // come from the same reading.
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        altitude = location.getAltitude();
    }

    /**
     * Provider status changes are ignored; only new fixes update the stored position.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onArticleSelected(PoiRow poiRow, MapElementLibraryFragment fragment, XMLSelectionPathParser poiLibrary, View viewToDisableWhenMapAssessmentIsSent) {
        // Tapping the row that is already selected toggles it off: its check mark is removed and
        // both selection fields are reset to null.
        if (poiRow == poiToSendInActivity) {
            // delete selection
            int selection = fragment.getListView().getCheckedItemPosition();
            // getCheckedItemPosition returns -1 when nothing is checked, and that case is skipped.
            if(selection  >= 0) {
                fragment.getListView().setItemChecked(selection, false);
            }
            poiToSendInActivity = null;
            this.poiLibrary = null;
        } else {
            poiToSendInActivity = poiRow;
            this.poiLibrary = poiLibrary;

            // unselect last selection in another fragment
            for (int index = 0; index < mapElementLibrariesFragmentPagerAdapter.getCount(); ++index) {
                ListFragment currentFragment = (ListFragment) mapElementLibrariesFragmentPagerAdapter.getItem(index);
                if (currentFragment != fragment) {
                    int selection = currentFragment.getListView().getCheckedItemPosition();
                    if(selection  >= 0) {
                        currentFragment.getListView().setItemChecked(selection, false);
                    }
                }
            }
        }
        this.viewToDisableWhenMapAssessmentIsSent = viewToDisableWhenMapAssessmentIsSent;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
