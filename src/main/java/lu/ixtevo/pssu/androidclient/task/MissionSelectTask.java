/*
 * Loads the missions of the current user and shows them in a selection dialog. onPreExecute shows
 * the progress bar and hides the view under it. doInBackground fetches missions when online and
 * caches their display names, or when offline builds placeholder missions from the cached names.
 * onPostExecute adds a MissionSelectDialogFragment when at least one mission came back, then
 * restores both views. On an invalid token it logs in again with the last user and retries once.
 * On insufficient credentials it posts a status-bar notification and returns the list as it
 * stands.
 */
package lu.ixtevo.pssu.androidclient.task;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.androidclient.common.MakeToast;
import lu.ixtevo.pssu.androidclient.common.Notifications;
import lu.ixtevo.pssu.androidclient.dialog.MissionSelectDialogFragment;
import lu.ixtevo.pssu.androidclient.utils.LoginHelper;
import lu.ixtevo.pssu.androidclient.utils.OfflineManagementTool;
import lu.ixtevo.pssu.androidclient.utils.connection.ConnectionWatcherTool;
import lu.ixtevo.pssu.common.client.middleware.exception.InsufficientCredentialsException;
import lu.ixtevo.pssu.common.client.middleware.exception.InvalidTokenException;
import lu.ixtevo.pssu.common.client.middleware.provider.MiddlewareServicesLoginProvider;
import lu.ixtevo.pssu.common.client.middleware.provider.Mission;

public class MissionSelectTask extends ApiIndependentAsyncTask<Void, Void, List<Mission>> {
    private static final String LOG_TAG = "MissionSelectTask";
    private final Activity activity;
    private final DialogInterface.OnDismissListener dialogDismissListener;
    private final ProgressBar progressBar;
    private TextView viewUnderProgressBar;
    /**
     * Used to post the empty-list toast from the background thread.
     */
    private Handler handler;


    public MissionSelectTask(Activity activity, DialogInterface.OnDismissListener dialogDismissListener,
                             ProgressBar progressBar, TextView viewUnderProgressBar, Handler handler) {
        this.activity = activity;
        this.dialogDismissListener = dialogDismissListener;
        this.progressBar = progressBar;
        this.viewUnderProgressBar = viewUnderProgressBar;
        this.handler = handler;
    }

    @Override
    protected void onPreExecute() {
        // Display progress
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }

        if(viewUnderProgressBar != null) {
            this.viewUnderProgressBar.setVisibility(View.INVISIBLE);
        }

        super.onPreExecute();
    }

    @Override
    protected List<Mission> doInBackground(Void... voids) {
        // Starts as an empty list, so every failure path below returns an empty list instead of
        // null.
        List<Mission> listMissions = new ArrayList<>();
        Set<String> savedMissionsNames = new HashSet<>();

        try {
            if (ConnectionWatcherTool.isNetworkConnected(activity)) {
                listMissions = MiddlewareServicesLoginProvider.getInstance().getMissionsForUser();
                Log.d(LOG_TAG, String.format("User has %s missions", listMissions.size()));
                // The cache is written before the empty check, but saveMissionsInTmpFile ignores
                // an empty list, so an earlier cache stays in place.
                saveMissionsInTmpFile(listMissions);
                if (listMissions.isEmpty()) {
                    handler.post(new MakeToast(activity, activity.getString(R.string.error_mission_list_empty)));
                }
            } else {
                OfflineManagementTool offlineManagementTool = new OfflineManagementTool(activity);
                savedMissionsNames = offlineManagementTool.loadLastMissionsNamesListFromTmpFile();

                for (String name : savedMissionsNames) {
                    // Offline missions carry only the cached name, built through
                    // Mission.createDummyMission.
                    listMissions.add(Mission.createDummyMission(name));
                }
            }
        } catch (InvalidTokenException e) {
            Log.w(LOG_TAG, "InvalidTokenException, login again to get new token");
            // Logs in again as the last user, then makes one retry. If the first call threw,
            // listMissions is still the empty list, and that is what a failed retry returns.
            LoginHelper.loginWithLastUserAfterResetAndBroadcastStatus(activity, true);
            try {
                listMissions = MiddlewareServicesLoginProvider.getInstance().getMissionsForUser();

                Log.d(LOG_TAG, String.format("User has %s missions", listMissions.size()));
                saveMissionsInTmpFile(listMissions);
            } catch (InvalidTokenException | InsufficientCredentialsException e2) {
                return listMissions;
            }
        } catch (InsufficientCredentialsException e) {
            // No retry here; the user gets a status-bar notice and the method returns the list
            // unchanged.
            Log.e(LOG_TAG, String.format("InsufficientCredentialsException user %s profile should be changed", MiddlewareServicesLoginProvider.getInstance().getCurrentUser()));
            Notifications notifications = new Notifications(activity);
            notifications.setStatusBarNotificationInvalidCredentials();
        }



        return listMissions;
    }

    /**
     * Names go into a Set, so missions with the same display name are cached once. Null or empty
     * lists write nothing.
     */
    private void saveMissionsInTmpFile(List<Mission> missions) {
        if (missions != null && !missions.isEmpty()) {
            Set<String> missionNames = new HashSet<>();
            for (Mission m : missions) {
                missionNames.add(m.getDisplayName());
            }

            OfflineManagementTool offlineManagementTool = new OfflineManagementTool(activity);
            offlineManagementTool.saveLastMissionsNamesListInTmpFile(missionNames);
        }
    }

    @Override
    protected void onPostExecute(List<Mission> missionsList) {
        try {
            // With an empty list no dialog is shown; only the progress bar and the view under it
            // are restored.
            if (missionsList.size() > 0) {
                MissionSelectDialogFragment missionSelectDialogFragment = MissionSelectDialogFragment.newInstance(activity, missionsList, dialogDismissListener);
                FragmentTransaction ft = this.activity.getFragmentManager().beginTransaction();
                ft.add(missionSelectDialogFragment, null);
                try {
                    // commitAllowingStateLoss allows the commit after the activity has saved its
                    // state; an IllegalStateException that still occurs is only logged.
                    ft.commitAllowingStateLoss();
                } catch (IllegalStateException exception) {
                    Log.w(LOG_TAG, Log.getStackTraceString(exception));
                }
            }

            // Hide the progress bar
            if (progressBar != null) {
                progressBar.setVisibility(View.INVISIBLE);
            }

            if(viewUnderProgressBar != null) {
                this.viewUnderProgressBar.setVisibility(View.VISIBLE);
            }

            super.onPostExecute(missionsList);
        } catch (Exception e) {
            // Any failure here, such as a view of a finished activity, is logged and the result is
            // dropped.
            Log.w(LOG_TAG, "Exception in onPostExecute, activity not visible anymore? " + Log.getStackTraceString(e));
        }
    }
}
