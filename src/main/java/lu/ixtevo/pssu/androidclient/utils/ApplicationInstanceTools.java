/*
 * Builds an intent that relaunches this app's launcher activity in a fresh task, and starts it
 * from a given activity. startMainActivityWithWorkaround asks getMainIntent for the intent.
 * getMainIntent reads the package's launch intent only to learn the launcher activity's class
 * name, then builds a new intent around it with the requested action.
 */
package lu.ixtevo.pssu.androidclient.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ApplicationInstanceTools {

	private static final String LOG_TAG = "AppliInstanceTools";
	
	/**
	 * Starts the main activity of the application in a new, cleared task,
	 * optionally finishing the calling activity.
	 * 
	 * @throws ActivityNotFoundException
	 */
	public static void startMainActivityWithWorkaround( Activity activity, boolean doFinish ) throws ActivityNotFoundException {
		Intent mainIntent = getMainIntent( activity, Intent.ACTION_MAIN );
		// If the package declares no launch activity, nothing is started and the calling activity
		// is not finished either.
		if (mainIntent == null) Log.e( LOG_TAG, "Main Intent is null" );
		else {
			activity.startActivity(mainIntent);
			if (doFinish) activity.finish();
		}
	}
	
	public static Intent getMainIntent( Context context, String action ) {
	    String packageName = context.getPackageName();
	    Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
	    if (launchIntent == null) {
	    	Log.e(LOG_TAG, "Launch intent is null");
	    	return null;
	    }
	    String className = launchIntent.getComponent().getClassName();
	    Intent intent = new Intent( action );
	    intent.addCategory( Intent.CATEGORY_LAUNCHER );
	    intent.setComponent( new ComponentName( packageName, className ) );
	    // CLEAR_TASK takes effect only together with NEW_TASK; the pair clears the existing task
	    // so the main activity becomes its only entry.
	    intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK );
	    return intent;
	}
	
}
