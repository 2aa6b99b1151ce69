/*
 * Background AsyncTask that deletes one stored scene from the local Room database, picked out by
 * user id, mission id, scene id and offline flag. doInBackground lowers the thread priority, runs
 * the delete on the worker thread and returns null; onPostExecute only defers to the superclass,
 * so the caller gets no result.
 */
package lu.ixtevo.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import lu.ixtevo.pssu.androidclient.database.OfflineReporterRoomDatabase;
import lu.ixtevo.pssu.androidclient.middleware.ServiceTools;

public class DeleteSceneTask extends AsyncTask {

    private static  String LOG_TAG="DeleteSceneTask";

    private Context context;
    private String userId;
    private String missionId;
    private Long uId;
    /**
     * The false default never survives, because the constructor always assigns the passed value,
     * which may itself be null.
     */
    private Boolean offlinePOI = false;

    public DeleteSceneTask(Context context, String userId, String missionId, Long uId, Boolean offlinePOI) {
        this.context = context;
        this.userId = userId;
        this.missionId = missionId;
        this.uId = uId;
        this.offlinePOI = offlinePOI;

    }


    @Override
    protected Object doInBackground(Object[] objects) {

        ServiceTools.setThreadToLowestPriority();

        // Delete scene from db
        OfflineReporterRoomDatabase.getInstance(context).sceneDao().delete(userId, missionId, uId, offlinePOI);
        Log.d(LOG_TAG, "scene delete in DB");


        return null;
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
    }
}
