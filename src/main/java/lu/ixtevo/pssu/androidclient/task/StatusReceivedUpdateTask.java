/*
 * Records on the device that a manual status was received for the logged-in user on a mission. It
 * saves a downloaded UserStatus row, updating the existing row for that user and mission or
 * creating one. It then switches the status bar icon to emergency for UNSAFE and to safe for any
 * other value. A missing mission or user produces a toast and a false result; any exception is
 * logged and also yields false.
 */
package lu.ixtevo.pssu.androidclient.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import java.util.Calendar;

import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.androidclient.common.MakeToast;
import lu.ixtevo.pssu.androidclient.common.Notifications;
import lu.ixtevo.pssu.androidclient.database.UserStatusDataSource;
import lu.ixtevo.pssu.androidclient.database.entities.UserStatus;
import lu.ixtevo.pssu.androidclient.middleware.ServiceTools;
import lu.ixtevo.pssu.common.client.middleware.provider.MiddlewareServicesLoginProvider;
import lu.ixtevo.pssu.ds.resources.ManualStatusEnum;

public class StatusReceivedUpdateTask extends AsyncTask<Void, Void, Boolean> {

    /** Tag for log messages */
    private static final String LOG_TAG = "StatusReceivedUpdateTask";
    protected final Context activityContext;
    protected final Handler handler;
    protected String missionId;
    protected String manualStatus;

    public StatusReceivedUpdateTask(final Context activityContext, final String missionId, final String manualStatus)  {
        this.missionId = missionId;
        this.manualStatus = manualStatus;
        this.activityContext = activityContext;
        // The Handler binds to the looper of the thread that constructs the task, so toasts posted
        // from doInBackground run there. Constructing the task on a thread without a looper
        // throws.
        this.handler = new Handler();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            ServiceTools.setThreadToLowestPriority();
            return this.saveStatusReceivedForMission();
        } catch (Exception e) {
            Log.e(LOG_TAG, "Exception in doInBackground: " + Log.getStackTraceString(e));
            return false;
        }
    }

    private Boolean saveStatusReceivedForMission() {
        // The string is mapped to the enum before the null checks, but the enum is only used in
        // the branch that saves.
        final ManualStatusEnum dtoStatus = ManualStatusEnum.findByValue(this.manualStatus);

        // Save status in DB
        UserStatusDataSource dataSource = new UserStatusDataSource(this.activityContext);
        String username = MiddlewareServicesLoginProvider.getInstance().getCurrentUser();
        boolean status = false;

        // The mission is checked before the user, so when both are missing only the mission toast
        // appears.
        if(this.missionId == null) {
            // If current mission is null, don't do anything
            Log.w(LOG_TAG, "Current mission is null, cannot save user status in DB");
            handler.post(new MakeToast(activityContext, activityContext.getString(R.string.error_mission_not_selected)));
        }else if(username == null ) {
            // If current user is null, don't do anything
            Log.w(LOG_TAG, "Current user is null, cannot save user status in DB");
            handler.post(new MakeToast(activityContext, activityContext.getString(R.string.error_user_not_logged_in)));
        } else {
            // The row is stamped with the current time in milliseconds.
            final UserStatus statusSent = UserStatus.createUserStatusDownloaded(  Calendar.getInstance().getTimeInMillis(), dtoStatus.getType(), this.missionId, username);
            // Save status in local database
            // Try to update status in local DB, if update returns 0 rows, then the status doesn't exist yet -> add new
            if(dataSource.updateByUserAndMissionId(statusSent,0, 1) < 1) {
                dataSource.create(statusSent);
            } else {
                // Update has succeeded, not sure if this call is necessary
                dataSource.selectByUserAndMissionId(username, this.missionId);
            }

            // Change status bar icon
            switch (dtoStatus){
                case UNSAFE:
                    Notifications notifications = new Notifications(activityContext);
                    notifications.setStatusBarEmergencyStatusReceived();
                    break;
                default:
                    notifications = new Notifications(activityContext);
                    notifications.setStatusBarSafeStatusReceived();
                    break;
            }

            // True is returned only when both a mission and a user were present and the save ran
            // without throwing.
            status = true;
        }
        return status;
    }
}
