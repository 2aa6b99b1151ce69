/*
 * Background AsyncTask that writes a scene item into the local Room database as a SceneCollection
 * built from user id, mission id, scene id, the item and the offline flag. The two constructors
 * differ in how the id is obtained: the insert one derives it from the current time and stamps it,
 * the user as author and editable=true onto the item, while the replace one takes an existing id
 * and leaves the item as given. doInBackground then runs the insert on the worker thread and
 * returns null.
 */
package lu.ixtevo.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.util.Date;

import lu.ixtevo.pssu.androidclient.database.OfflineReporterRoomDatabase;
import lu.ixtevo.pssu.androidclient.database.entities.SceneCollection;
import lu.ixtevo.pssu.androidclient.middleware.ServiceTools;
import lu.ixtevo.pssu.androidclient.view.DTOSceneItemPointAdapter;

public class SaveSceneTask extends AsyncTask {

    private static String LOG_TAG="SaveSceneTask";

    private Context context;
    private String userId;
    private Long uId;
    private DTOSceneItemPointAdapter dtoToSendInActivity;
    private String missionId;
    private Boolean offlinePOI = false;

    // Insert case
    public SaveSceneTask(Context context, String userId,String missionId, Boolean offlinePOI, DTOSceneItemPointAdapter dtoToSendInActivity) {

        this.context = context;
        this.userId = userId;
        this.missionId = missionId;
        this.dtoToSendInActivity = dtoToSendInActivity;
        this.offlinePOI = offlinePOI;

        // The id is the wall-clock time in milliseconds at construction, e.g. a task built at
        // epoch millisecond 1700 gets scene id 1700.
        uId = new Date().getTime();
        this.dtoToSendInActivity.setId(uId);
        this.dtoToSendInActivity.setAuthor(userId);
        this.dtoToSendInActivity.setEditable(true);

    }

    // To replace a Scene
    public SaveSceneTask(Context context, String userId,String missionId, Long uId, Boolean offlinePOI, DTOSceneItemPointAdapter dtoToSendInActivity) {
        this.context = context;
        this.userId = userId;
        this.missionId = missionId;
        this.dtoToSendInActivity = dtoToSendInActivity;
        // Unlike the insert constructor, the item's own id, author and editable flag are not
        // changed here.
        this.uId = uId;

        this.offlinePOI = offlinePOI;

    }

    @Override
    protected Object doInBackground(Object[] objects) {

        ServiceTools.setThreadToLowestPriority();

        // insert scene in db
        OfflineReporterRoomDatabase.getInstance(context).sceneDao().insert(new SceneCollection(userId, missionId, uId, dtoToSendInActivity, offlinePOI));

        Log.d(LOG_TAG, "scene inserted in DB");

        return null;
    }

}
