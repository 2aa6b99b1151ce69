/*
 * Broadcast handler that reads the tracking flag from the default shared preferences and then
 * hands each service class to ServiceTools.StartFgService one after another. Any exception is
 * caught and logged as a warning, so a failure stops every start after it but never escapes
 * onReceive.
 */
package lu.ixtevo.pssu.androidclienttrackme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import lu.ixtevo.pssu.androidclient.middleware.ServiceTools;
import lu.ixtevo.pssu.androidclient.service.EventAndPoiUploadService;
import lu.ixtevo.pssu.androidclient.service.GCMSaveRegistrationIdService;
import lu.ixtevo.pssu.androidclient.service.LocationRecordService;
import lu.ixtevo.pssu.androidclient.service.PictureUploadService;
import lu.ixtevo.pssu.androidclient.service.TrackerUploadService;
import lu.ixtevo.pssu.androidclient.service.UploadQueueService;

/**
 * Starts the application's services; the location service is only started if tracking is enabled in the settings.
 */
public class StartupIntentReceiver extends BroadcastReceiver {		
	private final static String LOG_TAG="StartupIntentReceiver";

	@Override
	public void onReceive(final Context contextI, Intent intentI) {
		try {
			final Context ctx=contextI.getApplicationContext();
			SharedPreferences appPref = PreferenceManager.getDefaultSharedPreferences(ctx);
			// An absent key reads as false, so the location service stays stopped until the
			// tracking setting has been stored as true.
			Boolean startLocationService = appPref.getBoolean(ctx.getString(R.string.settings_tag_app_run_tracking), false);			
			if (startLocationService)
				ServiceTools.StartFgService(ctx, LocationRecordService.class);

			// These starts run whatever the tracking flag says, and they get the incoming context
			// rather than the application context used for the location start.
			ServiceTools.StartFgService(contextI, PictureUploadService.class);						
			ServiceTools.StartFgService(contextI, EventAndPoiUploadService.class);						
			ServiceTools.StartFgService(contextI, UploadQueueService.class);						
			ServiceTools.StartFgService(contextI, TrackerUploadService.class);
			ServiceTools.StartFgService(contextI, GCMSaveRegistrationIdService.class);
		} catch(Exception ex) {
			Log.w(LOG_TAG, "Exception in onReceive: " + Log.getStackTraceString(ex));
		}
	}	
}
