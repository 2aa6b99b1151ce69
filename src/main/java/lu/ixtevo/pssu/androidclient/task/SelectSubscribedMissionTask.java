/*
 * Switches the logged-in session to another mission in the background and tells local listeners
 * about the change. doInBackground sets the current mission through the login provider, then sends
 * a local broadcast carrying the mission id under "missionId". Every path returns -1, and
 * onPostExecute only passes that value to the superclass.
 */
package lu.ixtevo.pssu.androidclient.task;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import lu.ixtevo.pssu.androidclient.middleware.ServiceTools;
import lu.ixtevo.pssu.common.client.middleware.exception.InsufficientCredentialsException;
import lu.ixtevo.pssu.common.client.middleware.exception.InvalidTokenException;
import lu.ixtevo.pssu.common.client.middleware.provider.MiddlewareServicesLoginProvider;

public class SelectSubscribedMissionTask extends ApiIndependentAsyncTask<Void, Integer, Integer> {
    
    private static final String LOG_TAG = "SelectSubscribedMissionTask";
    private final String dtoMissionId;
    private final Activity activity;

    public SelectSubscribedMissionTask(final Activity activity, final String dtoMissionId) {
        this.activity = activity;
        this.dtoMissionId = dtoMissionId;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        // Token and credential errors are printed and the mission-change broadcast below is not
        // sent.
        try {
            ServiceTools.setThreadToLowestPriority();
            // Only the two listed checked exceptions are caught. Any other exception escapes
            // doInBackground, and then no broadcast is sent.
            MiddlewareServicesLoginProvider.getInstance().setCurrentMission(dtoMissionId);

        } catch (InvalidTokenException e) {
            e.printStackTrace();
            return -1;
        } catch (InsufficientCredentialsException e) {
            e.printStackTrace();
            return -1;
        }

        // Mission has changed
        Intent intentChangeMissionCall = new Intent("lu.ixtevo.pssu.androidclient.receiver.mission.change");
        intentChangeMissionCall.putExtra("missionId", dtoMissionId);
        // The broadcast goes through LocalBroadcastManager, so only receivers registered in this
        // app process for this action see it. The activity serves only as the context for getting
        // the manager.
        LocalBroadcastManager.getInstance(this.activity).sendBroadcast(intentChangeMissionCall);
        
        return -1;
    }

    @Override
    protected void onPostExecute(final Integer errorMessageId) {
        super.onPostExecute(errorMessageId);
    }
}
