/*
 * When connected, fetches the current user's missions in the background and selects the mission
 * automatically if there is exactly one. It saves the mission ids to a temporary file for offline
 * use and returns the number of missions, or -1. onPostExecute then writes the provider's current
 * mission id into the label whatever the result. An expired token triggers a fresh login with the
 * last user. Insufficient credentials raise a status bar notification.
 */
package lu.ixtevo.pssu.androidclient.task;

import android.app.Activity;
import android.util.Log;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lu.ixtevo.pssu.androidclient.common.Notifications;
import lu.ixtevo.pssu.androidclient.middleware.ServiceTools;
import lu.ixtevo.pssu.androidclient.utils.LoginHelper;
import lu.ixtevo.pssu.androidclient.utils.OfflineManagementTool;
import lu.ixtevo.pssu.androidclient.utils.connection.ConnectionWatcherTool;
import lu.ixtevo.pssu.common.client.middleware.exception.InsufficientCredentialsException;
import lu.ixtevo.pssu.common.client.middleware.exception.InvalidTokenException;
import lu.ixtevo.pssu.common.client.middleware.provider.MiddlewareServicesLoginProvider;
import lu.ixtevo.pssu.common.client.middleware.provider.Mission;

/**
 * Loads the missions of the current user, selects the mission when only one is available
 * and displays the current mission
 */
public class CheckMissionTask extends ApiIndependentAsyncTask<Void, Integer, Integer> {
	private static final String LOG_TAG = "CheckMissionTask";
	
	private final TextView missionTextView;
	private final Activity activity;

	// /////////////////////////////////////////////////////////////////////////////
	// Constructor
	// /////////////////////////////////////////////////////////////////////////////

	public CheckMissionTask(Activity activity, TextView missionTextView) {
		this.activity = activity;
		this.missionTextView = missionTextView;
	}

	// /////////////////////////////////////////////////////////////////////////////
	// Override Methods
	// /////////////////////////////////////////////////////////////////////////////

	@Override
	protected Integer doInBackground(Void... params) {
		try{
			ServiceTools.setThreadToLowestPriority();
			
			if (ConnectionWatcherTool.isNetworkConnected(this.activity)){
				List<Mission> missionList = MiddlewareServicesLoginProvider.getInstance()
						.getMissionsForUser();
				
				if (missionList != null) {
					// Keyed by mission id, so duplicate ids collapse and the saved file holds each
					// id once, while the returned count still uses the list size.
					Map<String, Mission> missionsMap = new HashMap<String, Mission>();
					for (Mission m : missionList) {
						missionsMap.put(m.getId(), m);
					}
					
					// Only a single mission is auto-selected; zero or several missions leave the
					// current mission as it was.
					if(missionList.size() == 1){
						Mission mission = missionList.get(0);
						Log.i(LOG_TAG,String.format("Set current mission %s in CheckMissionTask", mission));
						MiddlewareServicesLoginProvider.getInstance().setCurrentMission(mission);
					}
					
					// write last missions list in tmp file
					if (!missionsMap.isEmpty())
						(new OfflineManagementTool(this.activity))
								.saveLastMissionsNamesListInTmpFile(missionsMap.keySet());
					
					// For example, three missions return 3. An empty list returns 0 and writes no
					// file.
					return missionList.size();
				}
			}
		}catch(InvalidTokenException ite){
			Log.w(LOG_TAG,"InvalidTokenException, login again to get new token");
			//login again to renew token
			LoginHelper.loginWithLastUserAfterResetAndBroadcastStatus(activity, true);
		}catch(InsufficientCredentialsException ice){
			Log.e(LOG_TAG, String.format("InsufficientCredentialsException user %s profile should be changed", 
					MiddlewareServicesLoginProvider.getInstance().getCurrentUser()));
			
			Notifications notif = new Notifications(this.activity);
            notif.setStatusBarNotificationInvalidCredentials();
		}catch(Exception ex){
			Log.w(LOG_TAG, String.format("Exception in CheckMissionTask.doInBackground: %s", Log.getStackTraceString(ex)));
		}
		
		// -1 covers no network, a null mission list and every caught exception.
		return -1;
	}

	@Override
	protected void onPostExecute(Integer result) {
		try{
			// Runs even when the result is -1, so the label shows whatever mission the provider
			// currently holds; a null view is skipped.
			if (missionTextView != null)
				missionTextView.setText(
						MiddlewareServicesLoginProvider.getInstance().getCurrentMissionId());
		}catch(Exception ex){
			Log.w(LOG_TAG,
					String.format("Exception in CheckMissionTask.onPostExecute, context probably do not exist anymore: %s",
							Log.getStackTraceString(ex)));
		}
		super.onPostExecute(result);
	}
}
