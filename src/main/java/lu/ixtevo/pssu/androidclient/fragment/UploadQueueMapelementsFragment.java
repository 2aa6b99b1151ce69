package lu.ixtevo.pssu.androidclient.fragment;

import android.app.Fragment;
import android.app.LoaderManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.androidclient.common.MakeToast;
import lu.ixtevo.pssu.androidclient.common.Notifications;
import lu.ixtevo.pssu.androidclient.map.MapElementRow;
import lu.ixtevo.pssu.androidclient.task.PrioritizedUploadTask;
import lu.ixtevo.pssu.androidclient.task.RetrieveUploadQueueLoader;
import lu.ixtevo.pssu.androidclient.utils.connection.ConnectionWatcherTool;
import lu.ixtevo.pssu.androidclient.view.MapElementUploadListAdapter;

/**
 * Fragment used to show map elements that are waiting for upload.
 * 
 */
public class UploadQueueMapelementsFragment extends Fragment implements LoaderManager.LoaderCallbacks<List<MapElementRow>> {

	/**
	 * Kept under the 23-character tag limit of older Android versions.
	 */
	private static final String LOG_TAG = "UploadQueueMapelemFrag";
	
	/**
	 * Arrayadapter for listview containing map elements
	 */
	protected MapElementUploadListAdapter arrayAdapter;	
	
	/**
	 * ProgressBar
	 */
	protected ProgressBar mProgress;
	
	/**
	 * ListView containing map elements
	 */
	protected ListView mMapElementListView;
	
	/**
	 * Queue empty text
	 */
	protected TextView queueEmptyTextView;
	
	/**
	 * Handler to post request
	 */
	protected Handler handler = new Handler();
		
	/** 
	 * BroadcastReceiver reloading the list when the map element upload queue changes
	 */
	private final BroadcastReceiver mPoiQueueCountReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Restarting drops the current load and starts a fresh one under id 0. forceLoad
			// starts loading right away.
			getLoaderManager().restartLoader(0, null, UploadQueueMapelementsFragment.this).forceLoad();
		}
	};
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View layout = inflater.inflate(R.layout.fragment_upload_queue_mapelement, container, false);
		
		queueEmptyTextView = (TextView) layout.findViewById(R.id.actMapelementsUploadQueueEmptyText);
		mMapElementListView = (ListView)layout.findViewById(R.id.actMapelementsUploadQueueListView);
		
		// allow multi-choice
		mMapElementListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE); 

		// adapter content is filled by the loader
		arrayAdapter = new MapElementUploadListAdapter(
				getActivity(), 
				R.layout.layout_upload_queue_map_element_icon,
				new ArrayList<MapElementRow>());
		// Starts empty. updateListView fills it when the loader delivers.
		mMapElementListView.setAdapter(arrayAdapter);
		
		// progress
		mProgress = (ProgressBar)layout.findViewById(R.id.progressBar);

		// load elements using helper
        getLoaderManager().initLoader(0, null, this).forceLoad();

        // enable menu
        setHasOptionsMenu(true);
		
		return layout;
	}

	/**
	 * Reloads every time the fragment resumes. This picks up queue changes made while the receiver
	 * was unregistered after onStop.
	 */
	@Override
	public void onResume() {
	    super.onResume();
	    // Refresh data
        getLoaderManager().restartLoader(0, null, this).forceLoad();
	}
	
	/**
	 * The receiver is active only between onStart and onStop, which unregisters it.
	 */
	@Override
	public void onStart() {
		// register receiver to reload when the map element upload queue changes
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mPoiQueueCountReceiver,
				new IntentFilter("lu.ixtevo.pssu.androidclient.receiver.uploadqueue.poi"));
		super.onStart();
	}

	@Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_upload, menu); 
    }

    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        case R.id.menuUpload:
	            // check network first
	            if (!ConnectionWatcherTool.isNetworkConnected(getActivity())) {
	                // The toast is posted through the handler rather than shown inline.
	                handler.post(new MakeToast(getActivity(), getString(R.string.error_not_connected)));
	            }
	            else {
	                // inform user
	                handler.post(new MakeToast(getActivity(), getString(R.string.act_upload_queue_toast_start_upload)));
	                
	                // prioritized upload of data
	                new PrioritizedUploadTask(getActivity(), null, handler).execute();
	            }
	            return true;
	    }
	    return super.onOptionsItemSelected(item);
	}

	@Override
	public void onStop() {
		// remove broadcast receiver
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mPoiQueueCountReceiver);
		
		super.onStop();
	}
	
	@Override
	public Loader<List<MapElementRow>> onCreateLoader(int id, Bundle args) {
	    // Only one loader, id 0, is used. The id and args are ignored.
	    return new RetrieveUploadQueueLoader(getActivity());
	}

	/**
	 * The loaded list must not be null, because updateListView reads its size.
	 */
	@Override
	public void onLoadFinished(Loader<List<MapElementRow>> loader, List<MapElementRow> mapElements) {
	    updateListView(mapElements);
	}

	/**
	 * Replace the list content with the loaded map elements
	 */
    private void updateListView(@NonNull List<MapElementRow> mapElements) {

	    mProgress.setVisibility(View.VISIBLE);

        // clear current listview
        arrayAdapter.clear();
        
        Log.d(LOG_TAG, String.format("Show %s mapelement in list", mapElements.size()));
        // Clear followed by addAll replaces the rows but keeps the same adapter on the list.
        arrayAdapter.addAll(mapElements);
        
        // refresh views
        arrayAdapter.notifyDataSetChanged();
        mMapElementListView.invalidate();

        mProgress.setVisibility(View.INVISIBLE);
    }

	
	@Override
	public void onLoaderReset(Loader<List<MapElementRow>> loader) {
	    // not used
	}
		
    //###########################################################################
    //### Helpers for notification and broadcast
    //###########################################################################
   
    /**
     * Show notification in status bar for failure. Basic behavior for the moment.
     */
    private void showFailureNotification() {
        new Notifications(getActivity()).setStatusBarNotificationMessage(
                10, 
                getString(R.string.status_mapelement_upload_success_notification),    // short description in status bar
                getString(R.string.status_mapelement_upload_failure_title),             // alert title
                getString(R.string.status_mapelement_upload_failure_title),             // alert text
                false, 
                null, 
                false, 
                R.drawable.ic_notify_map_element_library, 
                -1,                                 // no progress
                null);
    }

    /**
     * Show notification in status bar for success. Basic behavior for the moment.
     */
    private void showSuccessNotification() {
        new Notifications(getActivity()).setStatusBarNotificationMessage(
                10, 
                getString(R.string.status_mapelement_upload_success_notification),    // short description in status bar
                getString(R.string.status_mapelement_upload_success_title),             // alert title
                getString(R.string.status_mapelement_upload_success_details),           // alert text
                false, 
                null, 
                false, 
                R.drawable.ic_notify_map_element_library, 
                -1,                                 // no progress
                null);
    }
    
    /**
     * Broadcast a request for an upload queue status update
     */
    private void sendBroadcastUploadQueueStatusUpdateRequest() {
        Intent intent = new Intent("lu.ixtevo.pssu.androidclient.receiver.uploadqueue.requestupdate");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }
    
    /**
     * Broadcast the map element upload queue count
     */
    private void sendBroadcastPoiUploadQueueCount(long count) {
        Intent intent = new Intent("lu.ixtevo.pssu.androidclient.receiver.uploadqueue.poi");
        // The count is stored as a long. Readers must use getLongExtra, since getIntExtra returns
        // its default on a type mismatch. This fragment's own receiver listens for this action, so
        // sending it while started reloads this list.
        intent.putExtra("count", count);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }
}
