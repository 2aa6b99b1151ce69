/*
 * Startup handler that starts a smaller set of services. It starts the location service when
 * tracking is enabled, then the upload queue, prioritized upload and registration-id services, in
 * that order. An exception from any step is logged as a warning and skips the starts that remain.
 */
package lu.ixtevo.pssu.androidclienttrackme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import lu.ixtevo.pssu.androidclient.middleware.ServiceTools;
import lu.ixtevo.pssu.androidclient.service.GCMSaveRegistrationIdService;
import lu.ixtevo.pssu.androidclient.service.LocationRecordService;
import lu.ixtevo.pssu.androidclient.service.PrioritizedUploadService;
import lu.ixtevo.pssu.androidclient.service.UploadQueueService;

public class StartupIntentReceiverPrioritizedUpload extends BroadcastReceiver {		
	private final static String LOG_TAG="StartIntentReceivPriori";

	@Override
	public void onReceive(final Context contextI, Intent intentI) {
		try {
			final Context ctx=contextI.getApplicationContext();
			SharedPreferences appPref = PreferenceManager.getDefaultSharedPreferences(ctx);
			// Defaults to false when the setting is missing, which leaves the location service
			// stopped.
			Boolean startLocationService = appPref.getBoolean(ctx.getString(R.string.settings_tag_app_run_tracking), false);			
			if (startLocationService)
				ServiceTools.StartFgService(ctx, LocationRecordService.class);

			// Started with the incoming context rather than the application context ctx.
			ServiceTools.StartFgService(contextI, UploadQueueService.class);						
			ServiceTools.StartFgService(contextI, PrioritizedUploadService.class);						
			ServiceTools.StartFgService(contextI, GCMSaveRegistrationIdService.class);
		} catch(Exception ex) {
			Log.w(LOG_TAG, "Exception in onReceive: " + Log.getStackTraceString(ex));
		}
	}	
}
