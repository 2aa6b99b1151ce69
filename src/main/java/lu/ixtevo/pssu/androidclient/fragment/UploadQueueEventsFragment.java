/*
 * Lists the events waiting for upload, grouped by day in an expandable list. On start, and
 * whenever a local broadcast reports that the event queue changed, a background task loads the
 * waiting events. It adds the pending user statuses as placeholder events and rebuilds the per-day
 * groups through addEvent, posting refresh messages as it goes. The handler runs those messages on
 * the main thread: it copies and sorts the groups and installs a new adapter, and the task's
 * completion then shows or hides the empty-queue text. The two maps are shared by the background
 * task and the handler, guarded by the fragment's lock and by the day-group map's own lock.
 */
package lu.ixtevo.pssu.androidclient.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.androidclient.common.MakeToast;
import lu.ixtevo.pssu.androidclient.database.UserStatusDataSource;
import lu.ixtevo.pssu.androidclient.database.entities.UserStatus;
import lu.ixtevo.pssu.androidclient.middleware.ServiceTools;
import lu.ixtevo.pssu.androidclient.task.ApiIndependentAsyncTask;
import lu.ixtevo.pssu.androidclient.task.PrioritizedUploadTask;
import lu.ixtevo.pssu.androidclient.task.ProgressBarAsyncTask;
import lu.ixtevo.pssu.androidclient.utils.OfflineManagementTool;
import lu.ixtevo.pssu.androidclient.utils.connection.ConnectionWatcherTool;
import lu.ixtevo.pssu.androidclient.view.eventlist.EventDateComparator;
import lu.ixtevo.pssu.androidclient.view.eventlist.EventGroup;
import lu.ixtevo.pssu.androidclient.view.eventlist.EventGroupDateComparator;
import lu.ixtevo.pssu.androidclient.view.eventlist.EventGroupListAdapter;
import lu.ixtevo.pssu.common.enums.EventSourceEnum;
import lu.ixtevo.pssu.common.enums.resourcetype.EventTypeEnum;
import lu.ixtevo.pssu.ds.resources.ManualStatusEnum;
import lu.ixtevo.pssu.eventservice.dto.model.DTOEvent;
import lu.ixtevo.pssu.eventservice.dto.model.DTOSeverity;

/**
 * Fragment used to show the list of all events waiting upload.
 * 
 */
@SuppressLint("SimpleDateFormat")
public class UploadQueueEventsFragment extends Fragment {

	/**
	 * Kept to 23 characters, the longest tag older Android versions accept for Log.
	 */
	private static final String LOG_TAG = "UploadQueueEventsFragme";
	
	/**
	 * Basic format : day only - dd/MM/yyyy
	 */
	private static final SimpleDateFormat dayFormat = new SimpleDateFormat("dd/MM/yyyy");

	/**
	 * Basic format
	 */
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
	
	/**
	 * Arrayadapter for listview containing event group
	 */
	protected EventGroupListAdapter arrayAdapter;	
	
	/**
	 * ProgressBar
	 */
	protected ProgressBar mProgress;
	
	/**
	 * ListView containing events
	 */
	protected ExpandableListView mEventListView;
	
	/**
	 * Queue empty text
	 */
	protected TextView queueEmptyTextView;
	
	/**
	 * Handler to post request
	 */
	private Handler handler;
	
	/**
	 * Events are added by day
	 */
	private final Map<String, EventGroup> eventGroupMapPerDays = new HashMap<>();
	
	/**
	 * Maintained to force new event to replace old one if ref is the same
	 */
	private final Map<String, DTOEvent> eventsMap = new HashMap<>();

	/**
	 * Refresh message
	 */
	protected final static int MSG_REFRESH_VIEW = 0;
	
	/**
	 * Broadcast receiver reloading the queue when the events upload queue changes
	 */
	private final BroadcastReceiver mEventQueueCountReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each broadcast starts a separate task; every run clears and refills the same maps,
			// so overlapping runs rely on the locks in retrieveData and addEvent.
			new RetrieveUploadQueueTask().executeInParallelApiVersionIndependent();
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View layout = inflater.inflate(R.layout.fragment_upload_queue_event, container, false);

		queueEmptyTextView = (TextView) layout.findViewById(R.id.actEventsUploadQueueEmptyText);
		mEventListView = (ExpandableListView)layout.findViewById(R.id.actEventsUploadQueueListView);
		
		// adapter starts empty, it is filled by the handler on refresh
		arrayAdapter = new EventGroupListAdapter(
				getActivity(), 
				R.layout.layout_generic_list_item_group,
				R.layout.layout_event_list_item,
				new ArrayList<EventGroup>(new ArrayList<EventGroup>()),
				dateFormat);
		mEventListView.setAdapter(arrayAdapter);

		// progress
		mProgress = (ProgressBar)layout.findViewById(R.id.progressBar);

		// enable menu
		setHasOptionsMenu(true);

		return layout;
	}

	/**
	 * Created on the main thread, so messages sent from the background task are handled on the UI
	 * thread where the list view may be touched.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Initialize the handler
		handler = new MyHandler(this);
		super.onCreate(savedInstanceState);
	}

	/**
	 * The queue is reloaded on every start, and the receiver lives only between onStart and
	 * onStop, so no reload is triggered while the fragment is stopped.
	 */
	@Override
	public void onStart() {
		// retrieve number events to upload
		new RetrieveUploadQueueTask().executeInParallelApiVersionIndependent();

		// register receiver to reload when the events upload queue changes
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mEventQueueCountReceiver,
				new IntentFilter("lu.ixtevo.pssu.androidclient.receiver.uploadqueue.event"));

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
	                // Only a toast is shown when offline; no upload task is started.
	                handler.post(new MakeToast(getActivity(), getString(R.string.error_not_connected)));                
	            }
	            else {
	                // inform user
	                handler.post(new MakeToast(getActivity(), getString(R.string.act_upload_queue_toast_start_upload)));
	                
	                // prioritized upload of data
	                new PrioritizedUploadTask(getActivity(), null, handler).execute();
	            }
	            // Returning true marks the upload item as handled; other items fall through to the
	            // default handling.
	            return true;
	    }
	    return super.onOptionsItemSelected(item);
	}

	@Override
	public void onStop() {
		// remove broadcast receiver
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mEventQueueCountReceiver);
		
		super.onStop();
	}
	
	/**
	 * Retrieve all events waiting for upload and convert user status to events as well
	 * Use DTOEvent to do the job, create dummy DTO to show at least basic information in this view
	 */
	private long retrieveData() {
	    
        // Stays 0 if anything fails, which onPostExecute treats as an empty queue.
        long result = 0;
        ProgressBarAsyncTask progress = null;
		
		try {
		    // progress bar
			progress = new ProgressBarAsyncTask(mProgress, true);
			progress.execute();

            // clear old values in local maps
            synchronized (this) {
                // Takes the fragment lock and then the group map lock, the same order addEvent
                // uses, so the two cannot block each other.
                eventsMap.clear();
                synchronized (eventGroupMapPerDays) {
                    eventGroupMapPerDays.clear();
                }
            }
			
			// get new waiting list : event + user status
			List<DTOEvent> waitingList = new OfflineManagementTool(getActivity()).loadDTOEventsWaitingForUpload();
            // Pending user statuses become placeholder events and join the same list, so they are
            // grouped, counted and shown like real events.
            waitingList.addAll(convertUserStatusesToDummyDTOEvents(new UserStatusDataSource(getActivity()).selectStatusesToUpload()));
            
            if (waitingList.size() > 0) {
		
				// update content
				for (DTOEvent dtoEvent : waitingList) {
					addEvent(dtoEvent);
					// One refresh per event, so N waiting events queue N adapter rebuilds and the
					// list fills while the loop runs.
					handler.sendEmptyMessage(MSG_REFRESH_VIEW);
				}
            }
            else {
                // An empty queue still sends a refresh so any previously shown groups are replaced
                // by an empty list.
                handler.sendEmptyMessage(MSG_REFRESH_VIEW);
            }

			progress.hideAndStopProgressBar();

            // Counts input entries, not rows: two entries with the same type, severity and time
            // give a result of 2 but only one row, because the second replaces the first.
            result = waitingList.size();
		} 
		catch (Exception e) {
		    Log.w(LOG_TAG, "Exception in retrieveData : " + Log.getStackTraceString(e));
		    // The progress task may not exist if its own creation threw.
		    if (progress != null) {
		        progress.hideAndStopProgressBar();
		    }
		}
		
	    return result;
   }

    /**
	 * Convert user statuses to dummy events, not caring about full contents.
	 */
	private List<DTOEvent> convertUserStatusesToDummyDTOEvents(List<UserStatus> statusesToUpload) {
		
		List<DTOEvent> result = new ArrayList<>();
		
		for (UserStatus userStatus : statusesToUpload) {
			result.add(convertUserStatusToDummyDTOEvent(userStatus));
		}
		
		return result;
	}

	/**
	 * Convert user status to dummy event, not caring about full contents.
	 * Safe status becomes an information event, any other one a critical danger event.
	 */
	private DTOEvent convertUserStatusToDummyDTOEvent(UserStatus status) {
		
	    EventTypeEnum eventType;
	    DTOSeverity severity;
	    
		switch (ManualStatusEnum.findByValue(status.getStatus())) {
		case SAFE:
		    eventType = EventTypeEnum.EVENT_TYPE_I_M_SAFE;
		    severity = DTOSeverity.INFORMATION;
			break;
		default:
		    eventType = EventTypeEnum.EVENT_TYPE_I_M_IN_DANGER;
            severity = DTOSeverity.CRITICAL;
            break;
		}

		// The status change time in milliseconds becomes the event date, which later decides both
		// its day group and its dedup key.
		return new DTOEvent(status.getMissionId(), 
		        new Date(status.getStatusChangeTime()), 
		        severity, 
		        EventSourceEnum.EVENT_SOURCE_ANDROID_PHONE_CLIENT.name(),  
		        eventType.name(),
		        status.getMessage());
	}

	//###########################################################################
	//### Internal helpers
	//###########################################################################
	
	/**
	 * Add event if needed, synchronized because it can be called also from thread pool
	 * @param event
	 */
	private synchronized void addEvent(DTOEvent event) {

		// Events with equal type, severity and time share a key, so a later one replaces the
		// earlier one instead of adding a row.
		String ref = createDummyRef(event);
		DTOEvent existingEvent = eventsMap.get(ref);

		String dayKey = null;
		
		// New key: the event goes into its day group, and the group is created on the first event
		// of that day.
		if (existingEvent == null) {
			// dayFormat is a shared static SimpleDateFormat, which is not safe for concurrent use,
			// so every use of it in this class holds its lock.
			synchronized (dayFormat) {
				dayKey = dayFormat.format(event.getDate());
			}
			synchronized (eventGroupMapPerDays) {
				if (eventGroupMapPerDays.containsKey(dayKey)) {
					eventGroupMapPerDays.get(dayKey).addChild(event);
				}
				else {
					EventGroup eventRowsForDate= new EventGroup(dayKey);
					eventRowsForDate.addChild(event);
					eventGroupMapPerDays.put(dayKey, eventRowsForDate);
				}
				
				// The day's children are re-sorted after each insert, so their order does not
				// depend on the order events arrive.
				Collections.sort(eventGroupMapPerDays.get(dayKey).getChildrens(), new EventDateComparator());
			}
		}
		else {
			// The key includes the time, so a replacement falls on the same day as the stored
			// event and the old entry is looked for in that group.
			synchronized (dayFormat) {
				dayKey = dayFormat.format(event.getDate());
			}
			synchronized (eventGroupMapPerDays) {
				if (eventGroupMapPerDays.containsKey(dayKey)) {
					eventGroupMapPerDays.get(dayKey).removeChild(existingEvent);
					eventGroupMapPerDays.get(dayKey).addChild(event);
				}
				else {
				    // The group should exist for a known key; if it does not, a new group is
				    // created so the event is still shown.
				    Log.w(LOG_TAG, String.format("add event %s to new group %s, this group should already exist as this is an event update", ref, dayKey));
				    
		            EventGroup eventRowsForDate= new EventGroup(dayKey);
                    eventRowsForDate.addChild(event);
                    eventGroupMapPerDays.put(dayKey, eventRowsForDate);
				}
				
				Collections.sort(eventGroupMapPerDays.get(dayKey).getChildrens(), new EventDateComparator());
			}
		}
		
		// update maps
		eventsMap.put(ref, event);
		synchronized(eventGroupMapPerDays) {
            int nbEvents = 0;
            for (EventGroup group : eventGroupMapPerDays.values()) {
                nbEvents += group.getChildrens().size();
            }
        }
	}

	/**
	 * Plain concatenation, e.g. a type string, then the severity name, then the epoch
	 * milliseconds; a null severity or date throws here, and retrieveData catches it.
	 */
	private String createDummyRef(DTOEvent event) {
		return event.getType() + event.getSeverity().name() + event.getDate().getTime();
	}
	
	/**
	 * AsyncTask to retrieve upload queue events
	 */
	private class RetrieveUploadQueueTask extends ApiIndependentAsyncTask<Void, Void, Long> {

		@Override
		protected Long doInBackground(Void... params) {
            // Lowered so the database load does not compete with the UI thread.
            ServiceTools.setThreadToLowestPriority();
			return retrieveData();
		}

		@Override
		protected void onPostExecute(Long numberOfElements) {
		    
		    try {
		        // update UI
	            if (numberOfElements <= 0) {
	                // Zero covers both a truly empty queue and a failed load; INVISIBLE keeps the
	                // text's layout space.
	                queueEmptyTextView.setVisibility(View.VISIBLE);
	            }
	            else {
	                queueEmptyTextView.setVisibility(View.INVISIBLE);
	            }

	            super.onPostExecute(numberOfElements);
		    }
		    catch (Exception e) {
		        // Covers views that are no longer usable once the fragment has gone away.
		        Log.w(LOG_TAG, "Exception in onPostExecute, activity not visible anymore? " + Log.getStackTraceString(e));
		    }
		}

	}

	//##################################################################################
	//### Handler
	//##################################################################################
	
	/**
	 * Using weak reference to avoid leaks
	 */
	private static final class MyHandler extends Handler {
		 /**
		  * A weak reference lets the fragment be collected while messages are still queued; once
		  * cleared, get returns null and the failing access below is caught and logged.
		  */
		 WeakReference<UploadQueueEventsFragment> mWeakFragment;

		 private MyHandler(UploadQueueEventsFragment fragment) {
			 super();
			 mWeakFragment = new WeakReference<>(fragment);
		 }

		 @Override
		 public void handleMessage(Message msg) {
		     
		     try {
		         UploadQueueEventsFragment fragment =  mWeakFragment.get();
	             
	             switch (msg.what) {
	             case MSG_REFRESH_VIEW:
	                 // The map is locked while its values are copied so addEvent on the background
	                 // thread cannot change it mid-copy.
	                 synchronized (fragment.eventGroupMapPerDays) {
	                     List<EventGroup> eventGroupList = null;
		                  
		                 if (fragment.eventGroupMapPerDays == null) {
		                     eventGroupList = new ArrayList<EventGroup>();
		                 }
		                 else {
		                     eventGroupList = new ArrayList<EventGroup>(fragment.eventGroupMapPerDays.values());
		                 }

		                 // The comparator is given the shared dayFormat, so it runs under that
		                 // format's lock.
		                 synchronized (dayFormat) {
		                     Collections.sort(eventGroupList, new EventGroupDateComparator(dayFormat));
		                 }

		                 // Each refresh builds a new adapter over a snapshot list, so later map
		                 // changes reach the screen only with the next refresh message.
		                 fragment.arrayAdapter = new EventGroupListAdapter(
		                         fragment.getActivity(), 
		                         R.layout.layout_generic_list_item_group,
		                         R.layout.layout_event_list_item,
		                         eventGroupList,
		                         dateFormat);
	                 }
	                 
	                 fragment.mEventListView.setAdapter(fragment.arrayAdapter);
	                 
	                 // Only the first group after sorting is expanded, and only when at least one
	                 // group exists.
	                 if (fragment.mEventListView.getCount() > 0) {
	                     fragment.mEventListView.expandGroup(0);
	                 }
	                 
	                 // refresh views
	                 fragment.arrayAdapter.notifyDataSetChanged();
	                 fragment.mEventListView.invalidate();
	                 break;
	             }
	         }
         
         catch (Exception e) {
             Log.w(LOG_TAG, "Exception in handleMessage: " + Log.getStackTraceString(e));                                  
         }

             // Reached for every message, including after a caught exception.
             super.handleMessage(msg);
		 }
	 }
}
