/*
 * Opens the SQLite file pulse.db at schema version 8 through one process-wide helper, and passes
 * table creation and upgrades to SurveyBlankTable, SurveyDataTable and UserStatusTable, in that
 * order.
 */
package lu.ixtevo.pssu.androidclient.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    // Database name.
    private static final String DATABASE_NAME = "pulse.db";
    // Database version.
    private static final int DATABASE_VERSION = 8;

    private static DatabaseHelper mInstance;

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Synchronized lazy creation keeps a single helper. It holds the application context, not the
     * caller's, so later callers' contexts are ignored.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DatabaseHelper(context.getApplicationContext());
        }

        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        SurveyBlankTable.onCreate(db);
        SurveyDataTable.onCreate(db);
        UserStatusTable.onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        SurveyBlankTable.onUpgrade(db, oldVersion, newVersion);
        SurveyDataTable.onUpgrade(db, oldVersion, newVersion);
        UserStatusTable.onUpgrade(db, oldVersion, newVersion);
    }
}
