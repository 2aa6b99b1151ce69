/*
 * Defines the survey_blank table name, its column names and creation SQL, and applies schema
 * upgrades to it. Only an upgrade from version 7 to 8 keeps data, by adding the
 * identity-and-position column with default 0; every other version pair drops the table and
 * recreates it empty.
 */
package lu.ixtevo.pssu.androidclient.database;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class SurveyBlankTable extends BaseSurveyTable {


    private static final String LOG_TAG = "SurveyBlankTable";
    static final String TABLE_SURVEY_BLANK = "survey_blank";
    static final String COLUMN_IS_DOWNLOADED = "is_downloaded";
    static final String COLUMN_IS_IDENTITY_AND_POSITION_REQUIRED = "is_identity_and_position_required";

    // Database creation SQL statement
    static final String CREATE_SURVEY_TABLE =
            "CREATE TABLE " + TABLE_SURVEY_BLANK + "(" +
                    "id INTEGER PRIMARY KEY," +
                    "user_id TEXT NOT NULL," +
                    "mission_id TEXT NOT NULL," +
                    "title TEXT," +
                    "xmlForm TEXT," +
                    "version TEXT," +
                    "change_time INTEGER NOT NULL," +
                    COLUMN_IS_DOWNLOADED + " INTEGER NOT NULL," +
                    COLUMN_IS_IDENTITY_AND_POSITION_REQUIRED + " INTEGER NOT NULL" +
                    ")";



    /**
     * Plain CREATE TABLE without IF NOT EXISTS, so it throws if the table already exists;
     * defaultUpgrade drops the table first for that reason.
     */
    public static void onCreate(SQLiteDatabase database) {
        database.execSQL(CREATE_SURVEY_TABLE);
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dispatches on target version, then source version: 7 to 8 runs the ALTER, while 6 to 8
        // or 7 to 9 both reach defaultUpgrade.
        switch (newVersion) {
            case 8:
                switch (oldVersion) {
                    case 7:
                         // add COLUMN_IS_IDENTITY_AND_POSITION_REQUIRED
                        String alterTableAddDownloaded = String.format("ALTER TABLE %s ADD COLUMN %s INTEGER DEFAULT '0' NOT NULL",
                                TABLE_SURVEY_BLANK,
                                COLUMN_IS_IDENTITY_AND_POSITION_REQUIRED);
                        // The default of 0 lets existing rows meet the NOT NULL constraint that
                        // CREATE_SURVEY_TABLE also puts on this column.
                        db.execSQL(alterTableAddDownloaded);
                        break;
                    default:
                        defaultUpgrade(db, oldVersion, newVersion);
                        break;
                }
                break;
            default:
                defaultUpgrade(db, oldVersion, newVersion);
        }
    }

    protected static void defaultUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops and recreates only survey_blank, losing every stored survey blank.
        Log.w(LOG_TAG, "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SURVEY_BLANK);
        onCreate(db);
    }
}
