/*
 * Declares a Room database holding scene, user-unit and vehicle-unit collections at schema version
 * 1. RoomConverters handles column type conversions, and callers reach the rows through the three
 * DAO accessors on one shared instance.
 */
package lu.ixtevo.pssu.androidclient.database;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.TypeConverters;
import android.content.Context;

import lu.ixtevo.pssu.androidclient.database.dao.SceneDao;
import lu.ixtevo.pssu.androidclient.database.dao.UserUnitsDao;
import lu.ixtevo.pssu.androidclient.database.dao.VehicleUnitsDao;
import lu.ixtevo.pssu.androidclient.database.entities.SceneCollection;
import lu.ixtevo.pssu.androidclient.database.entities.UserUnitsCollection;
import lu.ixtevo.pssu.androidclient.database.entities.VehicleUnitsCollection;

@Database(entities =
        {SceneCollection.class, UserUnitsCollection.class, VehicleUnitsCollection.class},
        version = 1, exportSchema = false)
@TypeConverters(RoomConverters.class)
public abstract class OfflineReporterRoomDatabase extends RoomDatabase {

    public abstract SceneDao sceneDao();
    public abstract UserUnitsDao userUnitsDao();
    public abstract VehicleUnitsDao vehicleUnitsDao();

    private static OfflineReporterRoomDatabase mInstance;

    // Built lazily under the class lock on the first call, in the file
    // offline_suv_reporter_database with the application context. Later calls return that same
    // object whatever context they pass.
    public static synchronized OfflineReporterRoomDatabase getInstance(Context context) {
        if (mInstance == null) {
            mInstance = Room.databaseBuilder(context.getApplicationContext(),
                    OfflineReporterRoomDatabase.class, "offline_suv_reporter_database").build();
        }

        return mInstance;
    }
}
