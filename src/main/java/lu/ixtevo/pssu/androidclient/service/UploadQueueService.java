/*
 * Keeps the latest size of each upload queue, saves grouped counts to the default shared
 * preferences and republishes an overall total. Each queue reports its size in a local broadcast
 * with a "count" extra; the matching receiver stores it in its field, queues a preference write of
 * its group's sum on saveExecutor, and broadcasts the new total. Local broadcasts are delivered on
 * the main thread, so the count fields are read and written there while the preference writes run
 * one at a time on the executor. Receivers are registered in onCreate and removed in onDestroy
 * before the executor is shut down.
 */
package lu.ixtevo.pssu.androidclient.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.androidclient.middleware.ServiceTools;

public class UploadQueueService extends Service {
	private static final String LOG_TAG = "UploadQueueService";
	
	/**
	 * Last count reported by each queue; a queue that has not reported yet counts as 0, as does a
	 * broadcast that lacks the "count" extra.
	 */
	private long pictureQueueCount = 0;
	private long videoQueueCount = 0;
	private long eventQueueCount = 0;
	private long poiQueueCount = 0;
	private long locationQueueCount = 0;
	private long statusQueueCount = 0;
	private long surveysQueueCount = 0;
	
	/**
	 * A single worker runs writes in the order they were submitted, so for a given key the newest
	 * submitted value is the one left stored.
	 */
	private final ExecutorService saveExecutor = Executors.newSingleThreadExecutor();
	
	private final BroadcastReceiver mPictureQueueCountReceiver = new BroadcastReceiver() {
	    @Override
		public void onReceive(Context context, Intent intent) {
			pictureQueueCount = intent.getLongExtra("count", 0);
			// Pictures and videos share the media key, so the sum is taken now from both current
			// fields; with 3 pictures and 2 videos queued the stored media count is 5.
			saveExecutor.execute(new SaveUploadQueueCountThread(R.string.settings_tag_upload_queue_media_count, pictureQueueCount+videoQueueCount));
			sendBroadcastTotal();
	    }
	};
	
	private final BroadcastReceiver mVideoQueueCountReceiver = new BroadcastReceiver() {
	    @Override
		public void onReceive(Context context, Intent intent) {
			videoQueueCount = intent.getLongExtra("count", 0);
			saveExecutor.execute(new SaveUploadQueueCountThread(R.string.settings_tag_upload_queue_media_count, pictureQueueCount+videoQueueCount));
			sendBroadcastTotal();
	    }
	};
	
	private final BroadcastReceiver mEventQueueCountReceiver = new BroadcastReceiver() {
	    @Override
		public void onReceive(Context context, Intent intent) {
			eventQueueCount = intent.getLongExtra("count", 0);
			// Events and status messages share the notifications key, and the status receiver
			// writes the same sum, so an update from either queue stores both together.
			saveExecutor.execute(new SaveUploadQueueCountThread(R.string.settings_tag_upload_queue_notifications_count, eventQueueCount+statusQueueCount));
			sendBroadcastTotal();
	    }
	};
	
	private final BroadcastReceiver mPoiQueueCountReceiver = new BroadcastReceiver() {
	    @Override
		public void onReceive(Context context, Intent intent) {
			poiQueueCount = intent.getLongExtra("count", 0);
			// The poi count is stored under a key of its own, with no other queue added.
			saveExecutor.execute(new SaveUploadQueueCountThread(R.string.settings_tag_upload_queue_map_assessment_count, poiQueueCount));
			sendBroadcastTotal();
	    }
	};
	
	private final BroadcastReceiver mLocationQueueCountReceiver = new BroadcastReceiver() {
	    @Override
		public void onReceive(Context context, Intent intent) {
			// The location count is neither saved nor part of calculateQueueTotal, so this
			// broadcast carries the same total as the previous one.
			locationQueueCount = intent.getLongExtra("count", 0);
			sendBroadcastTotal();
	    }
	};
	
	private final BroadcastReceiver mStatusQueueCountReceiver = new BroadcastReceiver() {
	    @Override
		public void onReceive(Context context, Intent intent) {
			statusQueueCount = intent.getLongExtra("count", 0);
			saveExecutor.execute(new SaveUploadQueueCountThread(R.string.settings_tag_upload_queue_notifications_count, eventQueueCount+statusQueueCount));
			sendBroadcastTotal();
	    }
	};
	
	private final BroadcastReceiver mSurveyQueueCountReceiver = new BroadcastReceiver() {
	    @Override
		public void onReceive(Context context, Intent intent) {
			surveysQueueCount = intent.getLongExtra("count", 0);
			saveExecutor.execute(new SaveUploadQueueCountThread(R.string.settings_tag_upload_queue_survey_count, surveysQueueCount));
			sendBroadcastTotal();
	    }
	};
	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		// Each queue reports on its own action string; a count sent on any other action never
		// reaches this service.
		LocalBroadcastManager.getInstance(this).registerReceiver(mPictureQueueCountReceiver,new IntentFilter("lu.ixtevo.pssu.androidclient.receiver.uploadqueue.picture"));
		LocalBroadcastManager.getInstance(this).registerReceiver(mVideoQueueCountReceiver,new IntentFilter("lu.ixtevo.pssu.androidclient.receiver.uploadqueue.video"));
		LocalBroadcastManager.getInstance(this).registerReceiver(mEventQueueCountReceiver,new IntentFilter("lu.ixtevo.pssu.androidclient.receiver.uploadqueue.event"));
		LocalBroadcastManager.getInstance(this).registerReceiver(mPoiQueueCountReceiver,new IntentFilter("lu.ixtevo.pssu.androidclient.receiver.uploadqueue.poi"));
		LocalBroadcastManager.getInstance(this).registerReceiver(mLocationQueueCountReceiver,new IntentFilter("lu.ixtevo.pssu.androidclient.receiver.uploadqueue.location"));
		LocalBroadcastManager.getInstance(this).registerReceiver(mStatusQueueCountReceiver,new IntentFilter("lu.ixtevo.pssu.androidclient.receiver.uploadqueue.status"));
		LocalBroadcastManager.getInstance(this).registerReceiver(mSurveyQueueCountReceiver,new IntentFilter("lu.ixtevo.pssu.androidclient.receiver.uploadqueue.survey"));
		
		super.onCreate();
		ServiceTools.CreateNotification(this, this.getClass().getName(), 99, 1);
	}
	
	@Override
	public void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mPictureQueueCountReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mVideoQueueCountReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mEventQueueCountReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mPoiQueueCountReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mLocationQueueCountReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mStatusQueueCountReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mSurveyQueueCountReceiver);		
		// Receivers go first so no late broadcast can submit to a shut-down executor, which would
		// reject it; writes already queued still run after shutdown.
		saveExecutor.shutdown();
		
		super.onDestroy();
	}	
	
	/**
	 * Writes a single count on the single save executor, in arrival order, keeping commit()'s
	 * blocking disk write off the broadcast thread. The count is fixed at construction.
	 */
	private class SaveUploadQueueCountThread extends Thread {
		/**
		 * Resource id of the preference key, resolved to the key string only when the write runs.
		 */
		final int sharedPreferenceUploadQueueRef;
		final long count;
		
		private SaveUploadQueueCountThread(int sharedPreferenceUploadQueueRef, long count) {
			this.sharedPreferenceUploadQueueRef = sharedPreferenceUploadQueueRef;
			this.count = count;
		}
		
		@Override
		public void run() {
			saveUploadQueueCount(sharedPreferenceUploadQueueRef, count);
		}
	}
	
	/**
	 * Sums six of the seven counts, leaving out the location queue. Example: 3 pictures, 2 videos,
	 * 1 event, 4 status, 2 poi, 1 survey and 7 locations give 13.
	 */
	private long calculateQueueTotal() {
		return(pictureQueueCount+videoQueueCount+eventQueueCount+statusQueueCount+poiQueueCount+surveysQueueCount);
	}
	
	/**
	 * Sent after every count update, even when the total is unchanged, so listeners get the
	 * current value after each report.
	 */
	private void sendBroadcastTotal() {
		long total = calculateQueueTotal();		
		
		// Broadcast local intent with the queue total
		Intent countUpdateMessage = new Intent("lu.ixtevo.pssu.androidclient.receiver.uploadqueue.total");
		countUpdateMessage.putExtra("count",total);
		LocalBroadcastManager.getInstance(this).sendBroadcast(countUpdateMessage);
	}
	
	/**
	 * Runs on the executor thread, where commit can block on the disk write; an exception is
	 * logged and swallowed, so the executor goes on to later writes.
	 */
	private void saveUploadQueueCount(int sharedPreferenceUploadQueueRef,long count) {
		try {
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
			
			SharedPreferences.Editor preferenceEditor = preferences.edit();
			preferenceEditor.putLong(getString(sharedPreferenceUploadQueueRef), count);
			preferenceEditor.commit();

		} catch (Exception e) {
			Log.e(LOG_TAG, "Exception in saveUploadQueueCount: " + e,e);
		}
	}

}
