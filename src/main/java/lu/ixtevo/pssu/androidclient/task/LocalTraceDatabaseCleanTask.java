/*
 * Calls the local trace location DAO's deleteAllLocations on a background thread at lowest
 * priority. It returns nothing and overrides no completion callback, so callers cannot tell when
 * the deletion has finished.
 */
package lu.ixtevo.pssu.androidclient.task;

import android.content.Context;
import android.os.AsyncTask;

import lu.ixtevo.pssu.androidclient.database.ReporterRoomDatabase;
import lu.ixtevo.pssu.androidclient.middleware.ServiceTools;

public class LocalTraceDatabaseCleanTask extends AsyncTask<Void, Void, Void> {
    private final Context context;
    private static final String LOG_TAG = "SurveyDataSaveTask";

    public LocalTraceDatabaseCleanTask(Context context)
    {
        this.context = context;
    }

    @Override
    protected Void doInBackground(Void... voids)
    {
        ServiceTools.setThreadToLowestPriority();
        ReporterRoomDatabase.getInstance(context).localTraceLocationDao().deleteAllLocations();
        return null;
    }
}
