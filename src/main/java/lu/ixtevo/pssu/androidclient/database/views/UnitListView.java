/*
 * Exposes the user units of one user and mission as LiveData. The first getUsers call stores its
 * arguments and asks the Room database singleton's DAO for the units. It copies the first array
 * the query delivers into a list, then stops observing.
 */
package lu.ixtevo.pssu.androidclient.database.views;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Arrays;

import lu.ixtevo.pssu.androidclient.database.OfflineReporterRoomDatabase;
import lu.ixtevo.pssu.androidclient.database.entities.UserUnitsCollection;

public abstract class UnitListView extends ViewModel {
    private MutableLiveData<ArrayList<UserUnitsCollection>> users;
    private LiveData<UserUnitsCollection[]> liveDataUnits;
    private UserUnitsCollection[] userUnitsCollectionArray;
    private Context context;
    private String userId;
    private String missionId;

    protected static final String LOG_TAG = "UnitListView";

    /**
     * Later calls overwrite the stored context and ids but, since users is already set, return the
     * same LiveData without a new query.
     */
    public LiveData<ArrayList<UserUnitsCollection>> getUsers(Context context, String userId, String missionId) {
        this.context = context;
        this.userId = userId;
        this.missionId = missionId;
        if (users == null) {
            users = new MutableLiveData<ArrayList<UserUnitsCollection>>();
            loadUsers();
        }

        return users;
    }

    /**
     * Load the user units of the mission, keeping only the first result delivered by the LiveData
     */
    private void loadUsers() {
        liveDataUnits = OfflineReporterRoomDatabase.getInstance(context).userUnitsDao().loadAll(userId, missionId);

        if(liveDataUnits != null) {
            // The context is cast to AppCompatActivity to act as lifecycle owner, so callers must
            // pass one.
            liveDataUnits.observe((AppCompatActivity) context, userUnitsCollectionArray -> {
                UnitListView.this.userUnitsCollectionArray = userUnitsCollectionArray;
                users.setValue(new ArrayList<UserUnitsCollection>(Arrays.asList(userUnitsCollectionArray)));
                // Observers are removed after the first delivery, so later database changes never
                // reach users.
                liveDataUnits.removeObservers((AppCompatActivity) UnitListView.this.context);
            });
        }
    }
}
