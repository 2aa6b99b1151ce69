/*
 * Shows five collapsible lists (users, vehicles, events, POIs and, when supported, offline POIs)
 * built from rows in the local Room database, with a search box that narrows every list by display
 * name. On each resume a background loader builds the map element parser registry; when it
 * finishes, the registry is stored and refreshData subscribes to the Room tables. Each
 * subscription's callback keeps only rows for the current user and mission, turns them into sorted
 * Unit objects, stores that full list in a field and hands it to an update method that swaps in a
 * fresh adapter on the UI thread. Scene items need the registry to resolve their icon library, so
 * the registry must be set before the Room callbacks map scene items. The stored full lists are
 * what the search box filters, and observedLiveData records every subscription so it can be
 * dropped before the next refresh and on destroy.
 */
package lu.ixtevo.pssu.androidclient.fragment;

import android.app.LoaderManager;
import android.arch.lifecycle.LiveData;
import android.content.AsyncTaskLoader;
import android.content.Loader;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.androidclient.database.OfflineReporterRoomDatabase;
import lu.ixtevo.pssu.androidclient.database.entities.SceneCollection;
import lu.ixtevo.pssu.androidclient.database.entities.UserUnitsCollection;
import lu.ixtevo.pssu.androidclient.database.entities.VehicleUnitsCollection;
import lu.ixtevo.pssu.androidclient.map.MapelementLibrariesTools;
import lu.ixtevo.pssu.androidclient.view.DTOSceneItemPointAdapter;
import lu.ixtevo.pssu.androidclient.view.unitlist.Unit;
import lu.ixtevo.pssu.androidclient.view.unitlist.UnitGroup;
import lu.ixtevo.pssu.androidclient.view.unitlist.UnitRecyclerViewAdapter;
import lu.ixtevo.pssu.common.client.middleware.provider.MiddlewareServicesLoginProvider;
import lu.ixtevo.pssu.common.enums.SceneContentType;
import lu.ixtevo.pssu.common.enums.UnitType;
import lu.ixtevo.pssu.mapelement.dto.DTOScene;
import lu.ixtevo.pssu.mapelement.dto.DTOSceneItem;
import lu.ixtevo.pssu.mapelement.dto.DTOSceneItemPoint;
import lu.ixtevo.pssu.mapelement.library.xml.parser.XMLParserRegistry;
import lu.ixtevo.pssu.mapelement.library.xml.parser.XMLSelectionPathParser;
import lu.ixtevo.pssu.sensorservice.dto.DTOUnitReport;
import lu.ixtevo.pssu.sensorservice.dto.DTOUnitsReports;

import org.apache.commons.lang3.ObjectUtils;

/**
 * This sets up all connections and listeners and attaches them to the lists view
 */
public class UnitListFragment extends BaseFragment
        implements LoaderManager.LoaderCallbacks<XMLParserRegistry> {
    private static final String LOG_TAG = "UnitListFragment";
    /**
     * Unfiltered lists from the latest Room emission for each kind, kept so the search box can
     * refilter them; each stays null until its first emission, and filter treats null as empty.
     */
    private List<Unit> users;
    private List<Unit> assets;
    private List<Unit> events;
    private List<Unit> pois;
    private List<Unit> offlinePois;
    protected TextView userListEmptyTextView;
    protected TextView assetListEmptyTextView;
    /**
     * One handler shared by every adapter this fragment creates, and the target of
     * MSG_REFRESH_VIEW after each list update.
     */
    private Handler handler = new Handler();
    /**
     * Each update method replaces these adapter fields with a new adapter, so they always point at
     * the adapter currently set on their RecyclerView.
     */
    protected UnitRecyclerViewAdapter userListArrayAdapter;
    protected RecyclerView userListRecyclerView;
    protected UnitRecyclerViewAdapter assetListArrayAdapter;
    protected RecyclerView assetListRecyclerView;
    protected UnitRecyclerViewAdapter eventListArrayAdapter;
    protected RecyclerView eventListRecyclerView;
    protected TextView eventListEmptyTextView;
    protected UnitRecyclerViewAdapter poiListArrayAdapter;
    protected RecyclerView poiListRecyclerView;
    protected TextView poiListEmptyTextView;
    protected UnitRecyclerViewAdapter offlineListArrayAdapter;
    protected RecyclerView offlineListRecyclerView;
    protected TextView offlineListEmptyTextView;
    protected ProgressBar userListProgressBar;
    protected ProgressBar assetListProgressBar;
    protected ProgressBar eventListProgressBar;
    protected ProgressBar poiListProgressBar;
    protected ProgressBar offlineListProgressBar;
    /**
     * Set only in onLoadFinished and null until then, or null when library initialisation fails;
     * while it is null, mapSceneItemToUnit returns null for every scene item, so the POI, event
     * and offline lists come out empty.
     */
    private XMLParserRegistry parserRegistry;
    /**
     * Filled on the loader's background thread with the registry's parsers, sorted by library
     * display name.
     */
    private List<XMLSelectionPathParser> lstParser;
    /**
     * Room LiveData instances currently observed by this fragment, released before each refresh
     * and when the fragment is destroyed.
     */
    private final List<LiveData<?>> observedLiveData = new ArrayList<>();
    /**
     * Sent as an empty message to handler at the end of every list update.
     */
    protected static final int MSG_REFRESH_VIEW = 0;

    /**
     * Inflates the unit lists and wires the search box to filter them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the framework attaches
        // it to the container.
        View view = inflater.inflate(R.layout.fragment_units_list, container, false);
        initUserListView(view);
        initAssetListView(view);
        initEventListView(view);
        initPoiListView(view);
        // May return early and leave the offline list fields null when offline POIs are not
        // supported; filterUnitsAndUpdateView and refreshData both guard against that.
        initOfflinePoiListView(view);
        SearchView searchBox = view.findViewById(R.id.searchBox);
        // Submitting and typing both refilter immediately; returning true tells the SearchView the
        // listener handled the event.
        searchBox.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                filterUnitsAndUpdateView(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                filterUnitsAndUpdateView(query);
                return true;
            }
        });
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * The title row toggles the frame between VISIBLE and GONE, so a collapsed list takes no
     * space. The RecyclerView starts with an empty adapter and gets a new one each time
     * updatePoiList runs.
     */
    private void initPoiListView(View view) {
        poiListEmptyTextView = view.findViewById(R.id.poiListEmptyText);
        final View poiListTitleRow = view.findViewById(R.id.poiListTitleRow);
        final View poiListFrame = view.findViewById(R.id.poiListFrame);
        poiListTitleRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (poiListFrame.getVisibility() == View.VISIBLE) {
                    poiListFrame.setVisibility(View.GONE);
                } else {
                    poiListFrame.setVisibility(View.VISIBLE);
                }
            }
        });
        poiListRecyclerView = view.findViewById(R.id.poiListView);
        poiListRecyclerView.setHasFixedSize(true);
        // Nested scrolling is off so the list moves with its enclosing scroll container instead of
        // taking the gesture itself.
        poiListRecyclerView.setNestedScrollingEnabled(false);
        RecyclerView.LayoutManager layoutManager =
                new LinearLayoutManager(getActivity());
        poiListRecyclerView.setLayoutManager(layoutManager);
        poiListArrayAdapter = new UnitRecyclerViewAdapter(getActivity(), handler, new ArrayList());
        poiListRecyclerView.setAdapter(poiListArrayAdapter);

        poiListProgressBar = view.findViewById(R.id.poiListProgressBar);
    }

    /**
     * When offline POI creation is unsupported, all offline views are hidden and the method
     * returns before the RecyclerView, adapter and progress bar fields are assigned, so they
     * remain null. Otherwise it wires the list like the other four.
     */
    private void initOfflinePoiListView(View view) {
        offlineListEmptyTextView = view.findViewById(R.id.offlineListEmptyText);
        final View offlineListTitleRow = view.findViewById(R.id.offlineListTitleRow);
        final View offlineListFrame = view.findViewById(R.id.offlineListFrame);
        View offlineView = view.findViewById(R.id.offlineView);
        if (!MapFragment.getCreationOfflinePOISupported()) {
            offlineListTitleRow.setVisibility(View.GONE);
            offlineListFrame.setVisibility(View.GONE);
            offlineListEmptyTextView.setVisibility(View.GONE);
            offlineView.setVisibility(View.GONE);
            return;
        }
        offlineListTitleRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (offlineListFrame.getVisibility() == View.VISIBLE) {
                    offlineListFrame.setVisibility(View.GONE);
                } else {
                    offlineListFrame.setVisibility(View.VISIBLE);
                }
            }
        });
        offlineListRecyclerView = view.findViewById(R.id.offlineListView);
        offlineListRecyclerView.setHasFixedSize(true);
        offlineListRecyclerView.setNestedScrollingEnabled(false);
        RecyclerView.LayoutManager layoutManager =
                new LinearLayoutManager(getActivity());
        offlineListRecyclerView.setLayoutManager(layoutManager);
        offlineListArrayAdapter = new UnitRecyclerViewAdapter(getActivity(), handler, new ArrayList());
        offlineListRecyclerView.setAdapter(offlineListArrayAdapter);

        offlineListProgressBar = view.findViewById(R.id.offlineListProgressBar);
    }

    /**
     * Same setup as the POI list: the title row collapses the frame, and the RecyclerView starts
     * with an empty adapter.
     */
    private void initEventListView(View view) {
        eventListEmptyTextView = view.findViewById(R.id.eventListEmptyText);
        final View eventListTitleRow = view.findViewById(R.id.eventListTitleRow);
        final View eventListFrame = view.findViewById(R.id.eventListFrame);
        eventListTitleRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eventListFrame.getVisibility() == View.VISIBLE) {
                    eventListFrame.setVisibility(View.GONE);
                } else {
                    eventListFrame.setVisibility(View.VISIBLE);
                }
            }
        });
        eventListRecyclerView = view.findViewById(R.id.eventListView);
        eventListRecyclerView.setHasFixedSize(true);
        eventListRecyclerView.setNestedScrollingEnabled(false);
        RecyclerView.LayoutManager layoutManager =
                new LinearLayoutManager(getActivity());
        eventListRecyclerView.setLayoutManager(layoutManager);
        eventListArrayAdapter = new UnitRecyclerViewAdapter(getActivity(), handler, new ArrayList());
        eventListRecyclerView.setAdapter(eventListArrayAdapter);

        eventListProgressBar = view.findViewById(R.id.eventListProgressBar);
    }

    /**
     * Same setup as the POI list, for vehicle units.
     */
    private void initAssetListView(View view) {
        assetListEmptyTextView = view.findViewById(R.id.assetListEmptyText);
        final View assetListTitleRow = view.findViewById(R.id.assetListTitleRow);
        final View assetListFrame = view.findViewById(R.id.assetListFrame);
        assetListTitleRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (assetListFrame.getVisibility() == View.VISIBLE) {
                    assetListFrame.setVisibility(View.GONE);
                } else {
                    assetListFrame.setVisibility(View.VISIBLE);
                }
            }
        });
        assetListRecyclerView = view.findViewById(R.id.assetListView);
        assetListRecyclerView.setHasFixedSize(true);
        assetListRecyclerView.setNestedScrollingEnabled(false);
        RecyclerView.LayoutManager layoutManager =
                new LinearLayoutManager(getActivity());
        assetListRecyclerView.setLayoutManager(layoutManager);
        assetListArrayAdapter = new UnitRecyclerViewAdapter(getActivity(), handler, new ArrayList());
        assetListRecyclerView.setAdapter(assetListArrayAdapter);

        assetListProgressBar = view.findViewById(R.id.assetListProgressBar);
    }

    /**
     * Unlike the other lists, the user list uses a layout manager that refuses vertical scrolling,
     * so all of its rows are laid out at full height inside the parent scroll container.
     */
    private void initUserListView(View view) {
        userListEmptyTextView = view.findViewById(R.id.userListEmptyText);
        final View userListTitleRow = view.findViewById(R.id.userListTitleRow);
        final View userListFrame = view.findViewById(R.id.userListFrame);
        userListTitleRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userListFrame.getVisibility() == View.VISIBLE) {
                    userListFrame.setVisibility(View.GONE);
                } else {
                    userListFrame.setVisibility(View.VISIBLE);
                }
            }
        });
        userListRecyclerView = view.findViewById(R.id.userListView);
        userListRecyclerView.setHasFixedSize(true);
        userListRecyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager =
                new LinearLayoutManager(getActivity()) {
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                };                                                  // todo : check best solution (nested scrollbars not allowed)
        userListRecyclerView.setLayoutManager(layoutManager);
        userListArrayAdapter = new UnitRecyclerViewAdapter(getActivity(), handler, new ArrayList());
        userListRecyclerView.setAdapter(userListArrayAdapter);

        userListProgressBar = view.findViewById(R.id.userListProgressBar);
    }

    /**
     * Filters each stored full list and passes the result to the update method only; the fields
     * keep the full lists, so clearing the query shows every unit again.
     */
    private void filterUnitsAndUpdateView(String query) {
        updateUserList(filter(users, query));
        updateAssetList(filter(assets, query));
        updateEventList(filter(events, query));
        updatePoiList(filter(pois, query));
        // the offline list views only exist when offline POIs are supported
        if (offlineListRecyclerView != null) {
            updateOfflinePoiList(filter(offlinePois, query));
        }
    }

    /**
     * Case-insensitive substring match on display names, returning a new list in the source order.
     * Example: query "amb" keeps "Ambulance 2" and "Lamb" but not "Truck". An empty query keeps
     * every unit, since every string contains the empty string, and a null list gives an empty
     * result.
     */
    private List<Unit> filter(List<Unit> units, String query) {
        if (units == null)
            return new ArrayList<>();
        List<Unit> result = new ArrayList<>();
        for (Unit unit : units) {
            if (unit.getDisplayName().toLowerCase().contains(query.toLowerCase())) {
                result.add(unit);
            }
        }
        return result;
    }

    /**
     * restartLoader drops any earlier loader with this id and builds a new one through
     * onCreateLoader. forceLoad is needed because that loader does not override onStartLoading, so
     * without it loadInBackground would never run. Each resume therefore rebuilds the parser
     * registry, which then triggers refreshData.
     */
    @Override
    public void onResume() {
        Log.d(LOG_TAG, "start onResume");
        int XML_LOADER = 21;

        Loader<XMLParserRegistry> parserLoader = getLoaderManager().restartLoader(
                XML_LOADER, null,
                this);
        parserLoader.forceLoad();
        Log.d(LOG_TAG, "onResume finished");
        super.onResume();
    }

    @Override
    public void onDestroy() {
        removeRoomObservers();
        super.onDestroy();
    }

    /**
     * removeObservers(owner) detaches every observer that the given owner registered on that
     * LiveData. Clearing the list afterwards lets refreshData start with an empty record.
     */
    private void removeRoomObservers() {
        for (LiveData<?> liveData : observedLiveData) {
            liveData.removeObservers((AppCompatActivity) getActivity());
        }
        observedLiveData.clear();
    }

    /**
     * Refresh user and vehicle units stored on the local Room DB
     */
    private void refreshUnitsFromRoom() {
        // The user query and the vehicle query each have their own try block, so an exception
        // while setting up one still lets the other subscribe.
        try {
            LiveData<UserUnitsCollection[]> userUnitsItems
                    = OfflineReporterRoomDatabase.getInstance(getActivity()).userUnitsDao()
                    .loadAll();
            if (userUnitsItems != null) {
                // Recorded before observe so removeRoomObservers can always detach it.
                observedLiveData.add(userUnitsItems);
                // The callback runs on the main thread for the first value and again for every
                // later change to the table. Each run builds a new reports object from scratch.
                userUnitsItems.observe(
                        (AppCompatActivity) getActivity(),
                        userUnitsItemsValue ->
                        {
                            if (userUnitsItemsValue != null) {
                                Log.i(LOG_TAG, userUnitsItemsValue.length + " userUnitsItems loaded from Room DB");
                                // Current user and mission are read on each emission, so a change
                                // of login or mission is applied the next time the table emits.
                                String currentUser = MiddlewareServicesLoginProvider.getInstance().getCurrentUser();
                                String currentMissionId = MiddlewareServicesLoginProvider.getInstance().getCurrentMissionId();
                                DTOUnitsReports unitReports = new DTOUnitsReports(currentMissionId);
                                for (UserUnitsCollection userUnitsItem : userUnitsItemsValue) {
                                    // A row is kept only when it holds a DTOUnitReport and both
                                    // its userId and missionId equal the current login's values;
                                    // rows for other users or missions are skipped.
                                    if (userUnitsItem != null && userUnitsItem.dtoUnitReport instanceof DTOUnitReport
                                            && userUnitsItem.userId.equals(currentUser) && userUnitsItem.missionId.equals(currentMissionId)) {
                                        DTOUnitReport unitReport = (DTOUnitReport) userUnitsItem.dtoUnitReport;
                                        Log.d(LOG_TAG, "process userUnitsItems " + unitReport + " in " + LOG_TAG);
                                        unitReports.getUsersReports().add(unitReport);
                                    } else {
                                        Log.v(LOG_TAG, "Not containing a DTOSceneItemPoint " + userUnitsItem.getClass() + " in " + LOG_TAG);
                                        // todo: manage special user feedback if required
                                    }
                                }
                                // Sorts the kept reports by display name, stores them in users and
                                // pushes them to the user list.
                                showUserListOnResponse(unitReports);
                                if (getActivity() != null) {
                                    // LiveData delivers on the main thread, where runOnUiThread
                                    // runs the runnable at once; the progress bar is hidden after
                                    // any non-null emission, even an empty one.
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            userListProgressBar.setVisibility(View.GONE);
                                        }
                                    });
                                }
                            }
                        }
                );
            }
        } catch (Exception e) {
            String msg = "Error loading LiveData UserUnitsCollection: " + Log.getStackTraceString(e);
            Log.e(LOG_TAG, msg);
            // todo: manage special user feedback if required
        }

        // Same flow as the user block, but kept reports go into the vehicle list of the reports
        // object and then to showVehicleListOnResponse.
        try {
            OfflineReporterRoomDatabase database = OfflineReporterRoomDatabase.getInstance(getActivity());
            database.userUnitsDao();
            LiveData<VehicleUnitsCollection[]> vehicleUnitsItems
                    = database.vehicleUnitsDao()
                    .loadAll();
            if (vehicleUnitsItems != null) {
                observedLiveData.add(vehicleUnitsItems);
                vehicleUnitsItems.observe(
                        (AppCompatActivity) getActivity(),
                        vehicleUnitsItemsValue ->
                        {
                            if (vehicleUnitsItemsValue != null) {
                                Log.i(LOG_TAG, vehicleUnitsItemsValue.length + " vehicleUnitsItems loaded from Room DB");
                                String currentUser = MiddlewareServicesLoginProvider.getInstance().getCurrentUser();
                                String currentMissionId = MiddlewareServicesLoginProvider.getInstance().getCurrentMissionId();
                                DTOUnitsReports unitReports = new DTOUnitsReports(currentMissionId);
                                for (VehicleUnitsCollection vehicleUnitsItem : vehicleUnitsItemsValue) {
                                    if (vehicleUnitsItem != null && vehicleUnitsItem.dtoUnitReport instanceof DTOUnitReport
                                            && vehicleUnitsItem.userId.equals(currentUser) && vehicleUnitsItem.missionId.equals(currentMissionId)) {
                                        DTOUnitReport unitReport = (DTOUnitReport) vehicleUnitsItem.dtoUnitReport;
                                        Log.d(LOG_TAG, "process vehicleUnitsItems " + unitReport + " in " + LOG_TAG);
                                        unitReports.getVehiclesReports().add(unitReport);
                                    } else {
                                        Log.v(LOG_TAG, "Not containing a DTOSceneItemPoint " + vehicleUnitsItem.getClass() + " in " + LOG_TAG);
                                        // todo: manage special user feedback if required
                                    }
                                }
                                showVehicleListOnResponse(unitReports);
                                if (getActivity() != null) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            assetListProgressBar.setVisibility(View.GONE);
                                        }
                                    });
                                }
                            }
                        }
                );
            }
        } catch (Exception e) {
            String msg = "Error loading LiveData VehicleUnitsCollection: " + Log.getStackTraceString(e);
            Log.e(LOG_TAG, msg);
            // todo: manage special user feedback if required
        }
    }

    /**
     * Refresh online POI or event scene items stored on the local Room DB
     */
    private void refreshScenesFromRoom(SceneContentType sceneType) {
        // refreshData calls this once for POI and once for EVENT, giving two separate
        // subscriptions to the same non-offline scene query; each subscription keeps only its own
        // content type, and the sceneType parameter is captured by the callback.
        try {
            MiddlewareServicesLoginProvider.getInstance().getCurrentMissionId(); // todo: manage multiple missions and filter on the mission id

            LiveData<SceneCollection[]> sceneItems
                    = OfflineReporterRoomDatabase.getInstance(getActivity()).sceneDao()
                    .loadAll(false);
            if (sceneItems != null) {
                observedLiveData.add(sceneItems);
                sceneItems.observe(
                        (AppCompatActivity) getActivity(),
                        sceneItemsValue ->
                        {
                            if (sceneItemsValue != null) {
                                Log.i(LOG_TAG, sceneItemsValue.length + " online sceneItems loaded from Room DB in " + LOG_TAG);
                                String currentUser = MiddlewareServicesLoginProvider.getInstance().getCurrentUser();
                                String currentMissionId = MiddlewareServicesLoginProvider.getInstance().getCurrentMissionId();
                                DTOScene scene = new DTOScene();
                                for (SceneCollection sceneItem : sceneItemsValue) {
                                    if (sceneItem != null) {
                                        // Keeps point items that belong to the current user and
                                        // mission and are not flagged as offline POIs; the
                                        // loadAll(false) query and this flag check must agree for
                                        // an item to appear.
                                        if ((sceneItem.dtoSceneItemAdapter instanceof DTOSceneItemPoint
                                                || sceneItem.dtoSceneItemAdapter instanceof DTOSceneItemPointAdapter)
                                                && sceneItem.userId.equals(currentUser) && sceneItem.missionId.equals(currentMissionId) && !sceneItem.dtoSceneItemAdapter.getOfflinePOI()) {
                                            DTOSceneItemPointAdapter dtoSceneItemPoint = (DTOSceneItemPointAdapter) sceneItem.dtoSceneItemAdapter;
                                            DTOSceneItemPointAdapter dtoSceneItemPointConverted = DTOSceneItemPointAdapter.convert(dtoSceneItemPoint);
                                            // An item whose content type is null is treated as a
                                            // POI. Example: with sceneType EVENT, an item with a
                                            // null content type is skipped; with POI it is kept.
                                            if (ObjectUtils.equals(dtoSceneItemPointConverted.getContentType(), sceneType) || (ObjectUtils.equals(dtoSceneItemPointConverted.getContentType(), null) && ObjectUtils.equals(sceneType, SceneContentType.POI))) {
                                                Log.d(LOG_TAG, "restored process sceneItem " + sceneItem.dtoSceneItemAdapter);
                                                scene.getDtoSceneItems().add(dtoSceneItemPointConverted);
                                            }
                                        } else {
                                            Log.v(LOG_TAG, "Not containing a online DTOSceneItemPoint to restore " + sceneItem.getClass() + " in " + LOG_TAG);
                                        }
                                    } else {
                                        Log.v(LOG_TAG, "Not containing a online DTOSceneItemPoint " + sceneItem.getClass() + " in " + LOG_TAG);
                                        // todo: manage special user feedback if required
                                    }
                                }
                                // EVENT fills events; every other requested type fills pois. Items
                                // whose library has no parser are dropped during mapping.
                                if (ObjectUtils.equals(sceneType, SceneContentType.EVENT)) {
                                    events = mapToUnitsAndFilter(SceneContentType.EVENT, scene.getDtoSceneItems());
                                    updateEventList(events);
                                } else {
                                    pois = mapToUnitsAndFilter(SceneContentType.POI, scene.getDtoSceneItems());
                                    updatePoiList(pois);
                                }

                                if (getActivity() != null) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Chooses the progress bar with the same rule as
                                            // above, so a POI refresh never hides the event bar
                                            // and an event refresh never hides the POI bar.
                                            if (ObjectUtils.equals(sceneType, SceneContentType.EVENT)) {
                                                eventListProgressBar.setVisibility(View.GONE);
                                            } else {
                                                poiListProgressBar.setVisibility(View.GONE);
                                            }
                                        }
                                    });
                                }
                            }
                        }
                );
            }
        } catch (Exception e) {
            String msg = "Error loading LiveData SceneCollection: " + Log.getStackTraceString(e);
            Log.e(LOG_TAG, msg);
            // todo: manage special user feedback if required
        }
    }

    /**
     * Refresh offline POIs stored on the local Room DB
     */
    private void refreshOfflineScenesFromRoom() {
        // Same subscription pattern as refreshScenesFromRoom, but it reads the offline query and
        // keeps only items flagged as offline POIs. There is no content type check, so every
        // matching point item is kept.
        try {
            MiddlewareServicesLoginProvider.getInstance().getCurrentMissionId(); // todo: manage multiple missions and filter on the mission id

            LiveData<SceneCollection[]> sceneItems
                    = OfflineReporterRoomDatabase.getInstance(getActivity()).sceneDao()
                    .loadAll(true);
            if (sceneItems != null) {
                observedLiveData.add(sceneItems);
                sceneItems.observe(
                        (AppCompatActivity) getActivity(),
                        sceneItemsValue ->
                        {
                            if (sceneItemsValue != null) {
                                Log.i(LOG_TAG, sceneItemsValue.length + " offline sceneItems loaded from Room DB in " + LOG_TAG);
                                String currentUser = MiddlewareServicesLoginProvider.getInstance().getCurrentUser();
                                String currentMissionId = MiddlewareServicesLoginProvider.getInstance().getCurrentMissionId();
                                DTOScene scene = new DTOScene();
                                for (SceneCollection sceneItem : sceneItemsValue) {
                                    if (sceneItem != null) {
                                        if ((sceneItem.dtoSceneItemAdapter instanceof DTOSceneItemPoint
                                                || sceneItem.dtoSceneItemAdapter instanceof DTOSceneItemPointAdapter)
                                                && sceneItem.userId.equals(currentUser) && sceneItem.missionId.equals(currentMissionId) && sceneItem.dtoSceneItemAdapter.getOfflinePOI()) {
                                            DTOSceneItemPointAdapter dtoSceneItemPoint = (DTOSceneItemPointAdapter) sceneItem.dtoSceneItemAdapter;
                                            DTOSceneItemPointAdapter dtoSceneItemPointConverted = DTOSceneItemPointAdapter.convert(dtoSceneItemPoint);
                                            Log.d(LOG_TAG, "restored process offline sceneItem " + sceneItem.dtoSceneItemAdapter);
                                            scene.getDtoSceneItems().add(dtoSceneItemPointConverted);
                                        } else {
                                            Log.v(LOG_TAG, "Not containing a offline DTOSceneItemPoint to restore " + sceneItem.getClass() + " in " + LOG_TAG);
                                        }
                                    } else {
                                        Log.v(LOG_TAG, "Not containing a offline DTOSceneItemPoint " + sceneItem.getClass() + " in " + LOG_TAG);
                                        // todo: manage special user feedback if required
                                    }
                                }
                                // Units are built with SceneContentType.EVENT, so
                                // mapSceneItemToUnit gives each of them type 4.
                                offlinePois = mapToUnitsAndFilter(SceneContentType.EVENT, scene.getDtoSceneItems());
                                updateOfflinePoiList(offlinePois);

                                if (getActivity() != null) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            offlineListProgressBar.setVisibility(View.GONE);
                                        }
                                    });
                                }
                            }
                        }
                );
            }
        } catch (Exception e) {
            String msg = "Error loading LiveData SceneCollection/refreshOfflineScenesFromRoom: " + Log.getStackTraceString(e);
            Log.e(LOG_TAG, msg);
            // todo: manage special user feedback if required
        }
    }


    /**
     * Populates the user and vehicle lists from the given reports.
     */
    protected void showUnitListOnSensorServiceResponse(DTOUnitsReports unitReports) {
        // Both lists come from the same reports object; the user list is updated first.
        showUserListOnResponse(unitReports);
        showVehicleListOnResponse(unitReports);
    }

    /**
     * Runs on the UI thread and installs a new adapter over the given list instead of changing the
     * old adapter's data. If the fragment has no activity the update is skipped.
     */
    private void updatePoiList(final List<Unit> pois) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    poiListArrayAdapter = new UnitRecyclerViewAdapter(getActivity(),
                            handler, pois);
                    poiListRecyclerView.setAdapter(poiListArrayAdapter);
                    poiListArrayAdapter.notifyDataSetChanged();
                    poiListRecyclerView.invalidate();
                    // An empty list shows the empty-state text. A non-empty list hides it with
                    // INVISIBLE, so it still takes up space.
                    if (pois.size() > 0) {
                        poiListEmptyTextView.setVisibility(View.INVISIBLE);
                    } else {
                        poiListEmptyTextView.setVisibility(View.VISIBLE);
                    }
                    handler.sendEmptyMessage(MSG_REFRESH_VIEW);
                }
            });
        }
    }

    /**
     * Same steps as updatePoiList; only called when offlineListRecyclerView was created, because
     * it uses the offline views without a null check.
     */
    private void updateOfflinePoiList(final List<Unit> offlinePois) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    offlineListArrayAdapter = new UnitRecyclerViewAdapter(getActivity(),
                            handler, offlinePois);
                    offlineListRecyclerView.setAdapter(offlineListArrayAdapter);
                    offlineListArrayAdapter.notifyDataSetChanged();
                    offlineListRecyclerView.invalidate();
                    if (offlinePois.size() > 0) {
                        offlineListEmptyTextView.setVisibility(View.INVISIBLE);
                    } else {
                        offlineListEmptyTextView.setVisibility(View.VISIBLE);
                    }
                    handler.sendEmptyMessage(MSG_REFRESH_VIEW);
                }
            });
        }
    }

    /**
     * Same steps as updatePoiList, for the event views.
     */
    private void updateEventList(final List<Unit> events) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    eventListArrayAdapter = new UnitRecyclerViewAdapter(getActivity(),
                            handler, events);
                    eventListRecyclerView.setAdapter(eventListArrayAdapter);
                    eventListArrayAdapter.notifyDataSetChanged();
                    eventListRecyclerView.invalidate();
                    if (events.size() > 0) {
                        eventListEmptyTextView.setVisibility(View.INVISIBLE);
                    } else {
                        eventListEmptyTextView.setVisibility(View.VISIBLE);
                    }
                    handler.sendEmptyMessage(MSG_REFRESH_VIEW);
                }
            });
        }
    }

    /**
     * This will populate the user list.
     */
    private void showUserListOnResponse(final DTOUnitsReports response) {
        // No null check here, unlike showVehicleListOnResponse; every caller in this class passes
        // a reports object it has just created.
        users = mapToUnits(UnitType.USER, response);
        updateUserList(users);
    }

    /**
     * Same steps as updatePoiList, for the user views.
     */
    private void updateUserList(final List<Unit> users) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    userListArrayAdapter = new UnitRecyclerViewAdapter(getActivity(), handler, users);
                    userListRecyclerView.setAdapter(userListArrayAdapter);
                    userListArrayAdapter.notifyDataSetChanged();
                    userListRecyclerView.invalidate();
                    if (users.size() > 0) {
                        userListEmptyTextView.setVisibility(View.INVISIBLE);
                    } else {
                        userListEmptyTextView.setVisibility(View.VISIBLE);
                    }
                    handler.sendEmptyMessage(MSG_REFRESH_VIEW);
                }
            });
        }
    }

    /**
     * This will populate the asset list.
     */
    private void showVehicleListOnResponse(final DTOUnitsReports response) {
        // A null response leaves the stored vehicle list and the view unchanged.
        if (response == null) {
            return;
        }
        assets = mapToUnits(UnitType.VEHICLE, response);
        updateAssetList(assets);
    }

    /**
     * Same steps as updatePoiList, for the vehicle views.
     */
    private void updateAssetList(final List<Unit> assets) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    assetListArrayAdapter = new UnitRecyclerViewAdapter(getActivity(), handler, assets);
                    assetListRecyclerView.setAdapter(assetListArrayAdapter);
                    assetListArrayAdapter.notifyDataSetChanged();
                    assetListRecyclerView.invalidate();
                    if (assets.size() > 0) {
                        assetListEmptyTextView.setVisibility(View.INVISIBLE);
                    } else {
                        assetListEmptyTextView.setVisibility(View.VISIBLE);
                    }
                    handler.sendEmptyMessage(MSG_REFRESH_VIEW);
                }
            });
        }
    }

    /**
     * Builds two groups, users first and then vehicles, labelled from string resources. Reports
     * keep the order the response gives, because no sorting happens here.
     */
    private List<UnitGroup> mapToUnitGroups(DTOUnitsReports response) {
        List<UnitGroup> units = new ArrayList<UnitGroup>();

        UnitGroup userUnitGroup = new UnitGroup(getString(R.string.act_map_unit_list_user_group), UnitType.USER);
        for (DTOUnitReport unitReport : response.getUsersReports()) {
            userUnitGroup.addChild(mapUnitReportToUnit(unitReport));
        }
        units.add(userUnitGroup);

        UnitGroup vehicleUnitGroup = new UnitGroup(getString(R.string.act_map_unit_list_assets_group), UnitType.VEHICLE);
        for (DTOUnitReport vehicleReport : response.getVehiclesReports()) {
            vehicleUnitGroup.addChild(mapUnitReportToUnit(vehicleReport));
        }

        units.add(vehicleUnitGroup);

        return units;
    }

    /**
     * Convert map element to unit
     *
     * @param contentType type given to the resulting units
     * @param sceneItems list to convert
     * @return list of units
     */
    private List<Unit> mapToUnitsAndFilter(SceneContentType contentType, List<DTOSceneItem> sceneItems) {
        // Only DTOSceneItemPoint or DTOSceneItemPointAdapter items are converted; other scene item
        // kinds and items whose mapping returns null are skipped.
        List<Unit> units = new ArrayList<Unit>();
        Unit unit;

        for (DTOSceneItem dtoSceneItem : sceneItems) {
            if (dtoSceneItem instanceof DTOSceneItemPoint || dtoSceneItem instanceof DTOSceneItemPointAdapter) {
                Log.d(LOG_TAG, "process sceneItem " + dtoSceneItem);
                unit = mapSceneItemToUnit(DTOSceneItemPointAdapter.convert(dtoSceneItem), contentType);
                if (unit != null) {
                    units.add(unit);
                }
            }
        }
        // Sorted with String.compareTo, which is case-sensitive: "Zulu" sorts before "alpha".
        // Display names here are never null because mapSceneItemToUnit falls back to an empty
        // string.
        Collections.sort(units, new Comparator<Unit>() {
            @Override
            public int compare(final Unit object1, final Unit object2) {
                return object1.getDisplayName().compareTo(object2.getDisplayName());
            }
        });

        return units;
    }

    /**
     * Display name comes from the short description, then the long description, then an empty
     * string. Returns null when no parser covers the item's library; any other content type than
     * EVENT or POI leaves the unit's type unset.
     */
    private Unit mapSceneItemToUnit(DTOSceneItemPointAdapter unitReportPoint, SceneContentType contentType) {
        Unit unit = new Unit();
        if (unitReportPoint.getDescription() != null
                && unitReportPoint.getDescription().getShortDescription() != null)
            unit.setDisplayName(unitReportPoint.getDescription().getShortDescription());
        else if (unitReportPoint.getDescription() != null && unitReportPoint.getDescription().getLongDescription() != null)
            unit.setDisplayName(unitReportPoint.getDescription().getLongDescription());
        else unit.setDisplayName("");
        unit.setId(unitReportPoint.getId().toString());

        // Icon
        String uniqueLibId = MapelementLibrariesTools.buildLibraryId(unitReportPoint.getLibrary());
        // With a null registry every lookup is treated as missing, so each scene item is dropped
        // until the loader delivers a registry.
        XMLSelectionPathParser parser = parserRegistry != null ? parserRegistry.getParser(uniqueLibId) : null;
        if (parser == null) {
            return null;
        }
        String post100Icon = parser.getIconPathForSizeAndID(unitReportPoint.getUniqueLibraryCode(), XMLSelectionPathParser.IconSize.px100);

        // The icon file is opened by path and closed by try-with-resources; a missing file is
        // logged and the unit is still returned, only without a drawable.
        try (FileInputStream iconStream = new FileInputStream(post100Icon)) {
            Bitmap bm = BitmapFactory.decodeStream(iconStream);
            // Converts 18 dp to pixels for the current screen and truncates to int. Example:
            // density 2.0 gives 36 px, and density 1.5 gives 27 px; the bitmap is scaled to a
            // square of that size.
            int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, getResources().getDisplayMetrics());
            bm = Bitmap.createScaledBitmap(bm, pixels, pixels, true);
            BitmapDrawable imageDrawable = new BitmapDrawable(getResources(), bm);
            unit.setDrawable(imageDrawable);
        } catch (FileNotFoundException e) {
            Log.e(LOG_TAG, String.format("Icon %s do not exist: ", post100Icon) + Log.getStackTraceString(e));
        } catch (IOException e) {
            // Reached only through IOException other than FileNotFoundException, which the earlier
            // catch takes first.
            Log.w(LOG_TAG, String.format("Icon %s could not be closed: ", post100Icon) + Log.getStackTraceString(e));
        }

        // EVENT gives type 4 and POI gives type 3; these sit alongside 1 and 2 set in
        // mapUnitReportToUnit.
        switch (contentType) {
            case EVENT:
                unit.setType(4);
                break;
            case POI:
                unit.setType(3);
                break;
        }
        unit.setScenItemPoint(unitReportPoint);

        return unit;
    }


    /**
     * Convert unit report to unit
     *
     * @param unitType  type of unit to convert
     * @param response unit report list to convert
     * @return units list
     */
    private List<Unit> mapToUnits(UnitType unitType, DTOUnitsReports response) {
        // Only VEHICLE and USER are handled; any other unit type returns an empty list.
        List<Unit> units = new ArrayList<Unit>();

        switch (unitType) {
            case VEHICLE:
                // Sorts the list returned by the getter by display name with case-sensitive
                // compareTo before mapping, so the resulting units come out in that order.
                Collections.sort(response.getVehiclesReports(), new Comparator<DTOUnitReport>() {
                    @Override
                    public int compare(final DTOUnitReport object1, final DTOUnitReport object2) {
                        return object1.getDisplayName().compareTo(object2.getDisplayName());
                    }
                });
                for (DTOUnitReport unitReport : response.getVehiclesReports()) {
                    units.add(mapUnitReportToUnit(unitReport));
                }
                break;
            case USER:
                Collections.sort(response.getUsersReports(), new Comparator<DTOUnitReport>() {
                    @Override
                    public int compare(final DTOUnitReport object1, final DTOUnitReport object2) {
                        return object1.getDisplayName().compareTo(object2.getDisplayName());
                    }
                });
                for (DTOUnitReport unitReport : response.getUsersReports()) {
                    units.add(mapUnitReportToUnit(unitReport));
                }
                break;
        }

        return units;
    }

    @NonNull
    private Unit mapUnitReportToUnit(DTOUnitReport unitReport) {
        // USER units get type 1 and VEHICLE units type 2; any other unit type leaves the type
        // unset. The source report is attached to the unit.
        Unit unit = new Unit();
        unit.setDisplayName(unitReport.getDisplayName());
        unit.setId(unitReport.getUnitId().toString());
        switch (unitReport.getUnitId().getUnitType()) {
            case USER:
                unit.setType(1);
                break;
            case VEHICLE:
                unit.setType(2);
                break;
            default:
                break;
        }

        unit.setDtoUnitReport(unitReport);

        return unit;
    }

    /**
     * Initialize the map element XML library parsers.
     */
    protected XMLParserRegistry initMapElementsXMLLibrary() {
        // Runs on the loader's background thread. The local registry shadows the field, which is
        // set only when onLoadFinished receives the return value.
        Log.v(LOG_TAG, "initMapElementsXMLLibrary");
        try {
            XMLParserRegistry parserRegistry = new XMLParserRegistry();
            // Fills the new registry with the XML libraries that MapelementLibrariesTools
            // retrieves for this activity.
            new MapelementLibrariesTools(getActivity()).retrieveXmlLibraries(parserRegistry);
            lstParser = new ArrayList(parserRegistry.getListParser());
            Collections.sort(lstParser, new Comparator<XMLSelectionPathParser>() {
                @Override
                public int compare(final XMLSelectionPathParser object1, final XMLSelectionPathParser object2) {
                    // Orders the parsers by library display name with case-sensitive compareTo.
                    return object1.getLibraryDisplayName().compareTo(object2.getLibraryDisplayName());
                }
            });
            Log.i(LOG_TAG, "Parser initialized");
            return parserRegistry;
        } catch (Exception e) {
            // Any failure during loading is logged and turned into a null registry; the lists
            // still refresh, but scene items then have no parser and are dropped.
            Log.w(LOG_TAG, "Exception in initMapElementsXMLLibrary: " + Log.getStackTraceString(e));
            Log.w(LOG_TAG, "Parser is null");
            return null;
        }
    }

    @Override
    public Loader<XMLParserRegistry> onCreateLoader(int id, Bundle args) {
        // Ignores id and args and always builds a registry. The loader has no onStartLoading
        // override, so it runs only when forceLoad is called, as onResume does.
        return new AsyncTaskLoader<XMLParserRegistry>(getActivity()) {
            @Override
            public XMLParserRegistry loadInBackground() {
                return initMapElementsXMLLibrary();
            }
        };
    }

    @Override
    public void onLoadFinished(Loader<XMLParserRegistry> loader, XMLParserRegistry parser) {
        // Runs on the main thread. The registry is stored before refreshData so that the scene
        // callbacks it sets up map icons against the new registry.
        parserRegistry = parser;
        refreshData();
    }

    /**
     * Drops the previous subscriptions first; without that, every resume would stack another set
     * of observers, each pushing its own updates into the same views.
     */
    public void refreshData() {
        removeRoomObservers();
        // update user and vehicle units
        refreshUnitsFromRoom();
        // get and update POI info
        refreshScenesFromRoom(SceneContentType.POI);
        // get and update EVENT info
        refreshScenesFromRoom(SceneContentType.EVENT);
        // Uses the same flag as initOfflinePoiListView, so the offline refresh runs only when the
        // offline views were created.
        if (MapFragment.getCreationOfflinePOISupported()) {
            // get offline POI data
            refreshOfflineScenesFromRoom();
        }
    }

    /**
     * Nothing is released here; parserRegistry keeps the last delivered registry for icon lookups.
     */
    @Override
    public void onLoaderReset(Loader<XMLParserRegistry> loader) {
    }

}
