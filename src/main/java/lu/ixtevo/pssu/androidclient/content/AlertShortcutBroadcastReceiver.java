/*
 * Watches screen-on and screen-off broadcasts and treats three of them within 1300 ms as an alert
 * shortcut. The first event opens a time window and posts a delayed reset. Once the counter
 * reaches three inside that window, and a user and mission are set, the receiver saves an UNSAFE
 * status with the user's preferred message, shows a toast and vibrates. The counter, start time
 * and pending reset live in instance fields shared with the posted runnable, so counting only
 * works while the same receiver instance gets each broadcast.
 */
package lu.ixtevo.pssu.androidclient.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.androidclient.common.MakeToast;
import lu.ixtevo.pssu.androidclient.task.StatusSaveTask;
import lu.ixtevo.pssu.common.client.middleware.provider.MiddlewareServicesLoginProvider;
import lu.ixtevo.pssu.ds.resources.ManualStatusEnum;

public class AlertShortcutBroadcastReceiver extends BroadcastReceiver {

    private static final String LOG_TAG = "AlertShortcutBroadcastReceiver";

    // Hits to press power button in 'TIME_INTERVAL_MS' to trigger the alert.
    private static final int ALERT_TRIGGER = 3;
    private static final int TIME_INTERVAL_MS = 1300;

    /**
     * Runs the delayed reset and the error toasts on the looper of the thread that created this
     * receiver.
     */
    private Handler handler = new Handler();
    private int countPowerOnOff = 0;
    private long firstClickTime = -1;
    private Runnable pendingReset;

    @Override
    public void onReceive(final Context context, Intent intent) {
        String action = intent.getAction();
        if(action.equals(Intent.ACTION_SCREEN_OFF) || action.equals(Intent.ACTION_SCREEN_ON)) {


            // A new reset runnable is built for every event, but only the one from the first press
            // is posted and kept in pendingReset.
            Runnable r = new Runnable()
            {
                public void run()
                {
                    countPowerOnOff = 0;
                    firstClickTime = -1;
                }
            };

            if(countPowerOnOff == 0) {
                // Previously no power button pressed detected.
                firstClickTime = System.currentTimeMillis();
                // Set countPowerOnOff to 0 if time interval has elapse.
                pendingReset = r;
                handler.postDelayed(r, TIME_INTERVAL_MS);
            }

            countPowerOnOff++;

            // Example: presses at 0, 400 and 900 ms give a count of 3 and an interval of 900,
            // below 1300, so the alert fires. A press at 1400 ms comes after the reset ran at
            // 1300, so it starts a new window instead.
            long timeInterval = (System.currentTimeMillis() - firstClickTime);

            // We press power button ALERT_TRIGGER times within TIME_INTERVAL_MS.
            if((countPowerOnOff >= ALERT_TRIGGER) && timeInterval < TIME_INTERVAL_MS) {
                Log.i(LOG_TAG,"Alert shortcut trigger!!!!");

                // Without a user or mission the alert is dropped and nothing is saved, but the
                // counters below are still cleared.
                if(isUserAndMissionSelected(context)) {
                    String text = PreferenceManager.getDefaultSharedPreferences(context).getString(
                            context.getString(R.string.settings_tag_user_pref_message_not_ok), "Emergency!");

                    // Save the new status.
                    StatusSaveTask statusTask = new StatusSaveTask(context, ManualStatusEnum.UNSAFE, text);
                    statusTask.execute();

                    Toast.makeText(context, context.getString(R.string.toast_emergency_new), Toast.LENGTH_SHORT).show();

                    // VIBRATE
                    Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                    // Vibrate for 500 milliseconds
                    v.vibrate(500);
                }

                // Clearing the state and cancelling the posted reset lets the next press start a
                // fresh window rather than being reset partway through a count.
                countPowerOnOff=0;
                firstClickTime=-1;
                handler.removeCallbacks(pendingReset);

            }
        }
    }

    protected boolean isUserLoggedIn(Context context) {
        if (MiddlewareServicesLoginProvider.getInstance().getCurrentUser() == null) {
            this.handler.post(new MakeToast(context, context.getString(R.string.error_user_not_logged_in)));
            return false;
        }
        return true;
    }

    protected boolean isMissionSelected(Context context) {
        if (MiddlewareServicesLoginProvider.getInstance().getCurrentMissionId() == null) {
            this.handler.post(new MakeToast(context, context.getString(R.string.error_mission_not_selected)));
            return false;
        }
        return true;
    }

    /**
     * Short-circuits: the mission check and its toast run only once a user is logged in, so at
     * most one error toast is posted per alert.
     */
    protected boolean isUserAndMissionSelected(Context context) {
        return (this.isUserLoggedIn(context) && this.isMissionSelected(context));
    }
}
