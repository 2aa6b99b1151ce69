package lu.ixtevo.pssu.androidclient.gcm;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import lu.ixtevo.pssu.androidclient.service.GcmIntentService;

public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {
	
	private final String LOG_TAG = "GcmBroadcastReceiver";
	
	public GcmBroadcastReceiver() {
		super();
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
	    // Explicitly specify that GcmIntentService will handle the intent.
	    
		// Workaround for old Android versions (API level 11 and below)
		if (Build.VERSION.SDK_INT <= 11) {
			// On API 11 and below the data URI carries the target package in its scheme-specific
			// part, so intents meant for other packages are dropped.
			Uri thisUri = intent.getData();
			if(thisUri != null && !context.getPackageName().equals(thisUri.getSchemeSpecificPart())) {
				// Ignore intents whose data does not correspond to this package
				return;
			}
		}
		
		Log.d(LOG_TAG, "GCM intent received");
		
		// An explicit component makes the intent go to GcmIntentService in this package and no
		// other matching service.
		ComponentName comp = new ComponentName(context.getPackageName(), GcmIntentService.class.getName());
	    // Start the service, keeping the device awake while it is launching.
	    startWakefulService(context, (intent.setComponent(comp)));
	    // Reports success back to the ordered broadcast.
	    setResultCode(Activity.RESULT_OK);
	}
}
