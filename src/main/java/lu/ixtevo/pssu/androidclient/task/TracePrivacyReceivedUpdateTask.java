/*
 * Stores the trace privacy choice in the default shared preferences on a background thread. It
 * then shows a status bar notification matching the value: the hide notice when true, the show
 * notice when false. doInBackground always returns true.
 */
package lu.ixtevo.pssu.androidclient.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.preference.PreferenceManager;

import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.androidclient.common.Notifications;

public class TracePrivacyReceivedUpdateTask extends AsyncTask<Void, Void, Boolean> {

    private static final String LOG_TAG = "TracePrivacyReceivedUpdateTask";

    protected boolean tracePrivacy;
    protected final Context activityContext;
    protected final Handler handler;

    public TracePrivacyReceivedUpdateTask(Context context, boolean tracePrivacy) {
        this.tracePrivacy = tracePrivacy;
        this.activityContext = context;
        this.handler = new Handler();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        saveTracePrivacyReceived();

        return true;
    }

    private void saveTracePrivacyReceived() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activityContext);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(activityContext.getString(R.string.settings_tag_trace_privacy), tracePrivacy);
        // commit writes synchronously, which suits doInBackground; the notification is shown only
        // after the write returns.
        editor.commit();

        if (tracePrivacy) {
            new Notifications(activityContext).setStatusBarTraceHideReceived();
        } else {
            new Notifications(activityContext).setStatusBarTraceShowReceived();
        }
    }
}
