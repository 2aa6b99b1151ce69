/*
 * Declares a Room database, reporter_database, whose single LocalTraceLocation table is at version
 * 1 and reached through localTraceLocationDao.
 */
package lu.ixtevo.pssu.androidclient.database;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

import lu.ixtevo.pssu.androidclient.database.dao.LocalTraceLocationDao;
import lu.ixtevo.pssu.androidclient.database.entities.LocalTraceLocation;

@Database(entities = LocalTraceLocation.class,
        version = 1, exportSchema = false)

public abstract class ReporterRoomDatabase extends RoomDatabase {

    public abstract LocalTraceLocationDao localTraceLocationDao();

    private static ReporterRoomDatabase mInstance;

    /**
     * Synchronized lazy creation gives one instance per process; it uses the application context,
     * so only the first caller's context matters.
     */
    public static synchronized ReporterRoomDatabase getInstance(Context context) {
        if (mInstance == null) {
            mInstance = Room.databaseBuilder(context.getApplicationContext(),
                    ReporterRoomDatabase.class, "reporter_database").build();
        }

        return mInstance;
    }
}
