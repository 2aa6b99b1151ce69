/*
 * Declares the user_status schema: the table and column names used by UserStatusDataSource, the
 * CREATE TABLE statement, and the create and upgrade steps run against an SQLiteDatabase. An
 * upgrade to version 8 keeps the table and its rows whatever the old version was. Any other target
 * version drops the table and recreates it empty.
 */
package lu.ixtevo.pssu.androidclient.database;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class UserStatusTable {

    private static final String LOG_TAG = "UserStatusTable";

    static final String TABLE_USER_STATUS = "user_status";

    static final String COLUMN_ID = "id";
    static final String COLUMN_USER_ID = "user_id";
    static final String COLUMN_MISSION_ID = "mission_id";
    static final String COLUMN_IS_UPLOADED = "is_uploaded";
    static final String COLUMN_IS_DOWNLOADED = "is_downloaded";
    static final String COLUMN_STATUS = "status";
    static final String COLUMN_STATUS_CHANGE_TIME = "status_change_time";
    static final String COLUMN_MESSAGE = "message";
    static final String COLUMN_LOCATION_TIME = "loc_time";
    static final String COLUMN_LOCATION_LAT = "loc_lat";
    static final String COLUMN_LOCATION_LONG = "loc_long";
    static final String COLUMN_LOCATION_ALT = "loc_alt";
    static final String COLUMN_LOCATION_SPEED = "loc_speed";
    static final String COLUMN_LOCATION_HEADING = "loc_heading";

    /**
     * This column order is the order SELECT * returns and cursorToUserStatus reads by index, so a
     * new column must be appended here, in allColumns and in the mapping together. Only user,
     * mission, status, change time and the two flags are required; message and the location
     * columns may be NULL.
     */
    static final String CREATE_USER_STATUS_TABLE = "CREATE TABLE " + TABLE_USER_STATUS
            + "(" + COLUMN_ID
            + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + COLUMN_USER_ID + " TEXT NOT NULL,"
            + COLUMN_MISSION_ID + " TEXT NOT NULL,"
            + COLUMN_STATUS + " TEXT NOT NULL,"
            + COLUMN_STATUS_CHANGE_TIME + " INTEGER NOT NULL,"
            + COLUMN_MESSAGE + " TEXT,"
            + COLUMN_LOCATION_TIME + " INTEGER,"
            + COLUMN_LOCATION_LAT + " REAL,"
            + COLUMN_LOCATION_LONG + " REAL,"
            + COLUMN_LOCATION_ALT + " REAL,"
            + COLUMN_LOCATION_SPEED + " REAL,"
            + COLUMN_LOCATION_HEADING + " REAL,"
            + COLUMN_IS_UPLOADED + " INTEGER NOT NULL,"
            + COLUMN_IS_DOWNLOADED + " INTEGER NOT NULL"
            + ")";

    public static void onCreate(SQLiteDatabase database) {
        database.execSQL(CREATE_USER_STATUS_TABLE);
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // upgrading to version 8 leaves this table unchanged
        if (newVersion != 8) {
            // Any target version other than 8 drops every stored status; for example, an upgrade
            // from 8 to 9 loses all rows.
            Log.w(LOG_TAG,
                    "Upgrading database from version " + oldVersion + " to "
                            + newVersion + ", which will destroy all old data");
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER_STATUS);
            onCreate(db);
        }
    }


}
