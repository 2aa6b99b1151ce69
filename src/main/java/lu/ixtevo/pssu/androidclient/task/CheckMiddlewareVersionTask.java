/*
 * Checks in the background whether the application version matches the middleware and, on the UI
 * thread, shows an update dialog when it does not. The check runs only with a network connection.
 * Offline mode and exceptions both count as compatible, so only an explicit mismatch produces
 * false and the dialog.
 */
package lu.ixtevo.pssu.androidclient.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import lu.ixtevo.pssu.androidclient.dialog.UpdateApplicationDialogFragment;
import lu.ixtevo.pssu.androidclient.middleware.ConnectionProfileTools;
import lu.ixtevo.pssu.androidclient.utils.connection.ConnectionWatcherTool;

/**
 * Check if the current version corresponds with association of middleware and
 * ask the user to update the application otherwise
 *
 */
public class CheckMiddlewareVersionTask extends AsyncTask<Void, Void, Boolean> {

	private static final String LOG_TAG = "CheckMiddlewareVersionT";

	private final Activity activity;

	// /////////////////////////////////////////////////////////////////////////////
	// Constructor
	// /////////////////////////////////////////////////////////////////////////////

	public CheckMiddlewareVersionTask(Activity activity) {
		this.activity = activity;
	}

	// /////////////////////////////////////////////////////////////////////////////
	// Override Methods
	// /////////////////////////////////////////////////////////////////////////////

	@Override
	protected Boolean doInBackground(Void... params) {
		try{
			// Offline returns true right away, so the user is never blocked when the server cannot
			// be reached.
			if(!ConnectionWatcherTool.isNetworkConnected(this.activity)){
				//if not connected authorize user to go further to allow offline mode
				return true;
			}
			if (!ConnectionProfileTools.checkAppVersionCompatiblityAndSendNotification(this.activity)) {
				Log.w(LOG_TAG,"LDAP directory service do not match with application version");
				return false;
			}
		}catch(Exception ex){
			// The exception is logged and control falls through to return true, treating an
			// unknown state as compatible.
			Log.w(LOG_TAG,"Exception in doInBackground: "+Log.getStackTraceString(ex));
		}
		
		return true;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		try{
			if (!result) {
				UpdateApplicationDialogFragment.newInstance(this.activity)
									.show(this.activity.getFragmentManager(),"DIALOG_UPDATE_APPLICATION_TAG");
			}
		}catch(IllegalStateException ise){
			Log.w(LOG_TAG, "onPostExecute: "+Log.getStackTraceString(ise));
		}
		
		super.onPostExecute(result);
	}
}
