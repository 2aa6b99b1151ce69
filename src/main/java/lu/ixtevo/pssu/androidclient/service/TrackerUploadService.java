/*
 * Uploads stored GPX location traces to a middleware host whenever the network connection changes.
 * On creation the service registers a connectivity receiver on its handler; each broadcast rereads
 * the upload preferences and, when automatic upload is on and Connectivity reports a fast
 * connection, starts a TrackerUploadTask. The task loads the pending trace files and sends their
 * points one at a time to the configured host and UDP port, deleting a file only once every point
 * in it went out. The settings getters read the default shared preferences on every call, so a
 * changed setting applies from the next upload.
 */
package lu.ixtevo.pssu.androidclient.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.List;

import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.androidclient.common.MakeToast;
import lu.ixtevo.pssu.androidclient.common.Settings;
import lu.ixtevo.pssu.androidclient.middleware.SensorServiceTools;
import lu.ixtevo.pssu.androidclient.middleware.ServiceTools;
import lu.ixtevo.pssu.androidclient.task.IProgress;
import lu.ixtevo.pssu.androidclient.task.Progress;
import lu.ixtevo.pssu.androidclient.utils.connection.Connectivity;
import lu.ixtevo.pssu.common.client.middleware.provider.MiddlewareServicesLoginProvider;
import lu.ixtevo.xml.gpx.GpxTypeFile;
import lu.ixtevo.xml.gpx.tool.GpxFileTool;
import lu.ixtevo.xml.gpx.tool.GpxTool;

public class TrackerUploadService extends Service implements IProgress{
	private static final String LOG_TAG = "TrackerUploadService";
	private String trackerNetworkUpload="";
	private int NETWORK_UPLOAD=0;
	
	/**
	 * Falls back to "tablet" when no device id was saved.
	 */
	protected String getDeviceIdSettings(){
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		return settings.getString(getString(R.string.settings_tag_device_id), "tablet");	
	}
	
	/**
	 * An unset host is only logged; the empty string is still returned and the upload goes ahead
	 * with it.
	 */
	protected String getHostSettings(){

		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		String host = settings.getString(getString(R.string.settings_tag_mw_host), "");
		if (host == null || host.length() <= 0)
			Log.e(LOG_TAG, "host is null in settings, unpossible to connect");
		return host;
	}
	
	/**
	 * Get the stored UDP server port and -1 if not available
	 */
	protected int getUDPServerPortSettings() {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		
		int udpServerPort = -1;
		
		// A stored value that is not a number throws here and leaves the port at -1, the same
		// result as an unset setting.
		try{
			udpServerPort = Integer.parseInt(settings.getString(getString(R.string.settings_tag_mw_udp_port), "-1"));	
		}catch(Exception e){
			Log.w(LOG_TAG, "Exception when getting udpServerPort: " + e);
		}
		
		if (udpServerPort == -1){
			Log.e(LOG_TAG, "UDP port is not configured in settings, unpossible to connect");
			// This method is called from the upload task's worker thread, so the toast is posted
			// through handler, which was created on the main thread together with the service.
			handler.post(new MakeToast(this, getString(R.string.error_settings_GPS_UDP_port_not_configured)));
		}
		
		return udpServerPort;
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	@Override
	public void onProgressUpdate(Progress progress) {

	}

	@Override
	public void onCreate() {
		try{
			ServiceTools.CreateNotification(this, this.getClass().getName(), 99, 1);

			// register for network connection changes
			IntentFilter filter = new IntentFilter();
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			registerReceiver(mIntentReceiver, filter, null, handler);
			mReceiversRegistered = true;
			
			MiddlewareServicesLoginProvider.getInstance().setSavePermanently(new Settings(this).getTmpPropertiesFileAbsolutePath());
		}catch (Exception e){
			Log.e(LOG_TAG, String.format("Exception in onCreate %s", android.util.Log.getStackTraceString(e)));
		}

	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();

		// The flag turns true only after registration succeeded, so if onCreate threw before that,
		// no unregister is attempted for a receiver that was never registered.
		if(mReceiversRegistered){
			unregisterReceiver(mIntentReceiver);
			mReceiversRegistered = false;
		}
	}	
	
	private class TrackerUploadTask extends AsyncTask<String, Integer, Boolean> {		
		@Override
			protected Boolean doInBackground(String... params) {
			ServiceTools.setThreadToLowestPriority();
			
			// The returned list is consumed from its head by sendGpsData.
			List<GpxTypeFile> trGPXFileList = GpxFileTool.loadGpxFiles(
							new Settings(TrackerUploadService.this).getGpxLocToUploadDirAbsolutePath(),
							new String[]{"loc_trace", ".gpx"},
							false,
							true);
			// Send location files
			return sendGpsData(trGPXFileList);
		}

				
		/**
		 * Stops the whole run at the first point that fails to send. Example: with files A and B,
		 * if the second of A's three points fails, A stays on disk and B is not tried; the next
		 * run rebuilds A's points from the file, so its first point is sent again. Returns true
		 * whatever was sent.
		 */
		protected boolean sendGpsData(List<GpxTypeFile> trGPXFileList){

			String deviceId = getDeviceIdSettings();
			String host = getHostSettings();
			int udpServerPort = getUDPServerPortSettings();

			while (trGPXFileList.size()>0) {
				GpxTypeFile trkFile = trGPXFileList.get(0);
				boolean sent=true;
				List<Location> locations = GpxTool.convertGpxToLocation(trkFile.getGpxType());
				while (locations.size()>0) {
					// A point is removed only after a successful send, so a failed point is tried
					// again on the next upload.
					if (SensorServiceTools.sendLocationData(deviceId, locations.get(0), host, udpServerPort,null,null)==false) {
						Log.w(LOG_TAG, String.format("Error sending waypoint %s", trkFile));
						sent = false;
						break;
					}else {
						locations.remove(0);
					}
				}

				// Only a fully sent file is deleted and dropped from the list, which is what moves
				// the outer loop on to the next file.
				if (sent) {
					GpxFileTool.deleteGpxFiles(new Settings(TrackerUploadService.this).getGpxLocToUploadDirAbsolutePath(), new String[]{trkFile.getPath()});
					trGPXFileList.remove(0);
				} else {
					Log.w(LOG_TAG, String.format("Upload Failure for %s", locations));
					// Leaves the failed file and every later file for a later connectivity change.
					break;
				}
			}
			return true;
		}

	}
	
	private final Handler handler = new Handler(); 
	
	private boolean mReceiversRegistered = false;
	
	private final BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
	    @Override
		public void onReceive(Context context, Intent intent) {
	    	try{   		
					SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		    		Boolean autoTrackUpload = settings.getBoolean(getString(R.string.settings_tag_app_automatic_upload), true);
		    		trackerNetworkUpload = settings.getString(getString(R.string.settings_tag_user_pref_upload_tracker), "2");
						// A non-numeric tracker upload preference makes parseInt throw before the
						// check below, so no upload starts and the exception is logged.
						NETWORK_UPLOAD= Integer.parseInt(trackerNetworkUpload);
					 
		    		// Automatic upload counts as on when the preference was never saved; a
		    		// connection that Connectivity.isConnectedFast rejects starts nothing, and the
		    		// files wait for a later change.
		    		if (autoTrackUpload && Connectivity.isConnectedFast(context))
		    		{
		    			new TrackerUploadTask().execute();
		    		}
	    	} catch (Exception e) {
				Log.e(LOG_TAG,String.format("Exception in onReceive %s",Log.getStackTraceString(e)));
			}
	    }	 
	};	
}
