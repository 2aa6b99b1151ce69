/*
 * Defines the survey_data schema: the table and column names shared with SurveyDataDataSource, its
 * CREATE statement, and the create and upgrade steps run on an SQLiteDatabase. An upgrade to
 * version 8 from version 7 keeps the data by appending the two location columns. Every other
 * version pair drops the table and rebuilds it empty.
 */
package lu.ixtevo.pssu.androidclient.database;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class SurveyDataTable extends BaseSurveyTable {

    private static final String LOG_TAG = "SurveyDataTable";

    static final String TABLE_SURVEY_DATA = "survey_data";

    static final String COLUMN_SURVEY_BLANK_ID = "survey_blank_id";
    static final String COLUMN_IS_COMPLETED = "is_completed";
    static final String COLUMN_IS_UPLOADED = "is_uploaded";
	static final String COLUMN_LOCATION_LAT = "loc_lat";
	static final String COLUMN_LOCATION_LONG = "loc_long";



    /**
     * This column order is the order SELECT * returns and cursorToSurvey reads. The location
     * columns come last, which is also where ALTER TABLE ADD COLUMN puts them on a migrated
     * database.
     */
    static final String CREATE_SURVEY_TABLE = "CREATE TABLE " + TABLE_SURVEY_DATA
            + "(id"
            + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "user_id TEXT NOT NULL,"
            + "mission_id TEXT NOT NULL,"
					+ "title TEXT,"
					+ "xmlForm TEXT,"
					+ "version TEXT,"
					+ "change_time INTEGER NOT NULL,"
					+ COLUMN_SURVEY_BLANK_ID + " INTEGER NOT NULL,"
					+ COLUMN_IS_COMPLETED + " INTEGER NOT NULL,"
					+ COLUMN_IS_UPLOADED + " INTEGER NOT NULL,"
					+ COLUMN_LOCATION_LAT + " REAL,"
					+ COLUMN_LOCATION_LONG + " REAL"
					+ ")";

    public static void onCreate(SQLiteDatabase database) {
        database.execSQL(CREATE_SURVEY_TABLE);
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only new version 8 with old version 7 migrates in place. For example, 6 to 8 and 7 to 9
        // both fall through to defaultUpgrade.
        switch (newVersion) {

            case 8:
                switch (oldVersion) {

                    case 7:
                        //add location columns
						db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s REAL", TABLE_SURVEY_DATA,
								COLUMN_LOCATION_LAT));
						db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s REAL", TABLE_SURVEY_DATA,
								COLUMN_LOCATION_LONG));

                        break;

                    default:
                        defaultUpgrade(db, oldVersion, newVersion);
                        break;
                }
                break;

            default:
                defaultUpgrade(db, oldVersion, newVersion);
                break;
        }

    }

    /**
     * Drops and recreates the table, so every stored survey is lost; it runs for any version pair
     * that has no specific migration.
     */
    protected static void defaultUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(LOG_TAG,
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion + ", which will destroy all old data");
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SURVEY_DATA);
        onCreate(db);
    }


}
