/*
 * Reads and writes survey_data rows as SurveyData objects, using the helper from
 * DatabaseHelper.getInstance. Writes build ContentValues, either in generateContentValuesSurvey or
 * by hand in the field-based createSurvey, and pass them to insert, update or
 * insertWithOnConflict. Reads run a query, walk the cursor and map each row with cursorToSurvey.
 * That mapping reads columns by position, so allColumns and the column order in SurveyDataTable's
 * CREATE TABLE must keep the same sequence. Each call takes its database from the helper and
 * leaves it open; close releases the helper.
 */
package lu.ixtevo.pssu.androidclient.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import lu.ixtevo.pssu.androidclient.database.entities.SurveyData;

/**
 * Class accessing the survey data table.
 * <p/>
 * It implements {@link Closeable} so that it can be used with a try-with-resource block.
 */
public class SurveyDataDataSource implements Closeable {

	private static final String LOG_TAG = "SurveyDataDataSource";

	// Database fields
	private final DatabaseHelper dbHelper;
	/**
	 * Projection for getAllSurveys. Its order fixes the indexes 0 to 11 that cursorToSurvey reads,
	 * so a new column must be appended here and in the mapping together.
	 */
	private String[] allColumns = {"id",
			"user_id", "mission_id",
			"title", "xmlForm", "version",
			"change_time",
			SurveyDataTable.COLUMN_SURVEY_BLANK_ID,
			SurveyDataTable.COLUMN_IS_COMPLETED,
			SurveyDataTable.COLUMN_IS_UPLOADED,
			SurveyDataTable.COLUMN_LOCATION_LAT, SurveyDataTable.COLUMN_LOCATION_LONG,
			};


    public SurveyDataDataSource(Context context) {
        dbHelper = DatabaseHelper.getInstance(context);
    }
	
    /**
     * Maps every field of the entity to a column. The id is only put when set, so an insert
     * without one lets AUTOINCREMENT choose it. change_time is always stamped with the current
     * time, so every write through this method replaces the stored time rather than keeping the
     * entity's own.
     */
    private static ContentValues generateContentValuesSurvey(SurveyData surveyData) {
    	ContentValues values = new ContentValues();
    	if (surveyData.getId() != null) {
    		values.put("id",surveyData.getId());
    	}
		values.put("user_id", surveyData.getUserId());
		values.put("mission_id", surveyData.getMissionId());
		values.put("title", surveyData.getName());
        values.put("xmlForm", surveyData.getXmlForm());
        values.put("version", surveyData.getVersion());
		values.put("change_time", Calendar.getInstance().getTimeInMillis());
		values.put(SurveyDataTable.COLUMN_SURVEY_BLANK_ID, surveyData.getSurveyBlankId());
		values.put(SurveyDataTable.COLUMN_IS_COMPLETED, surveyData.isCompleted());
		values.put(SurveyDataTable.COLUMN_IS_UPLOADED, surveyData.isUploaded());
		values.put(SurveyDataTable.COLUMN_LOCATION_LAT,surveyData.getLocLat());
		values.put(SurveyDataTable.COLUMN_LOCATION_LONG,surveyData.getLocLon());
    	return values;
    }



	/**
	 * Inserts a new survey that is neither completed nor uploaded, with the given id and version
	 * 1.0; xmlForm and the location stay NULL. Returns the row id from insert, or -1 when the
	 * insert fails, for example because a row with this id already exists.
	 */
	public long createSurvey(long id, String title, String userId, String missionId, long surveyBlankId) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("id", id);
		values.put("user_id", userId);
		values.put("mission_id", missionId);
		values.put("title", title);
		values.put("change_time", Calendar.getInstance().getTimeInMillis());
		values.put("version","1.0");
		values.put(SurveyDataTable.COLUMN_SURVEY_BLANK_ID, surveyBlankId);
		values.put(SurveyDataTable.COLUMN_IS_COMPLETED, 0);
		values.put(SurveyDataTable.COLUMN_IS_UPLOADED, 0);
		long surveyId = db.insert(SurveyDataTable.TABLE_SURVEY_DATA, null, values);
		return surveyId;
	}

    public long createSurvey(SurveyData surveyData) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = generateContentValuesSurvey(surveyData);

        long insertId = db.insert(SurveyDataTable.TABLE_SURVEY_DATA, null,
                values);

        return insertId;
    }

	/**
	 * Writes all mapped columns over the row with the matching id and returns the number of rows
	 * changed, 0 when none match. A null id becomes the text null in the argument, which matches
	 * no row.
	 */
	public int updateSurvey(SurveyData surveyData) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		ContentValues values = generateContentValuesSurvey(surveyData);
		String whereClause = "id = ?";
		String[] whereArgs = {String.valueOf(surveyData.getId())};
		int updateCount = db.update(SurveyDataTable.TABLE_SURVEY_DATA, values, whereClause, whereArgs);

		return updateCount;
	}

    /**
     * When the row would break a constraint, such as an id that already exists, SQLite skips it
     * and the stored row stays unchanged.
     */
    public long createOrIgnoreSurvey(SurveyData surveyData) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = generateContentValuesSurvey(surveyData);

        int conflictAlgorithm = SQLiteDatabase.CONFLICT_IGNORE;
        long id = db.insertWithOnConflict(SurveyDataTable.TABLE_SURVEY_DATA, "id", values, conflictAlgorithm);

        return id;
    }

    /**
     * With CONFLICT_REPLACE a row with the same id is removed and this entity's values are
     * inserted in its place, so the stored row is fully replaced.
     */
    public long createOrUpdateSurvey(SurveyData surveyData) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = generateContentValuesSurvey(surveyData);

        int conflictAlgorithm = SQLiteDatabase.CONFLICT_REPLACE;
        long id = db.insertWithOnConflict(SurveyDataTable.TABLE_SURVEY_DATA, "id", values, conflictAlgorithm);

        return id;
    }

    public boolean deleteSurvey(SurveyData surveyData) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Unboxing the id means the entity must carry one; a null id throws here before any delete
        // is attempted.
        long id = surveyData.getId();
        int deleteCount = db.delete(SurveyDataTable.TABLE_SURVEY_DATA, "id"
                + " = " + id, null);
        // Zero rows deleted means no row had this id, which is logged and reported as false.
        if (deleteCount > 0) {

            return true;
        } else {
            Log.w(LOG_TAG, "Survey not deleted with id: " + id);
            return false;
        }
    }

    public List<SurveyData> getAllSurveys() {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        List<SurveyData> surveys = new ArrayList<SurveyData>();

        Cursor cursor = database.query(SurveyDataTable.TABLE_SURVEY_DATA,
                allColumns, null, null, null, null, null);
        try {
            // On an empty result moveToFirst leaves the cursor after the last row, so the loop
            // never runs and an empty list is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                SurveyData survey = cursorToSurvey(cursor);
                surveys.add(survey);
                cursor.moveToNext();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return surveys;
    }

	public List<SurveyData> getSurveys(String userId, String missionId) {
			// SELECT * relies on the table's physical column order. That order matches allColumns
			// because the version 7 to 8 upgrade appends the location columns last.
			String selectQuery = "SELECT  * FROM " + SurveyDataTable.TABLE_SURVEY_DATA + " where user_id=? and "
					+ "mission_id=?";

			// String.valueOf turns a null argument into the text null, so a null user or mission
			// only matches rows that store that literal text.
			return getSurveyForQuery(selectQuery, new String[]{String.valueOf(userId), String.valueOf(missionId)});
	}

	private List<SurveyData> getSurveyForQuery(String selectQuery, String[] selectionArgs) {

		List<SurveyData> surveys = new ArrayList<SurveyData>();

		SQLiteDatabase database = dbHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = database.rawQuery(selectQuery, selectionArgs);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				SurveyData survey = cursorToSurvey(cursor);
				surveys.add(survey);
				cursor.moveToNext();
			}
		} finally {
			if (cursor != null) cursor.close();
		}
		return surveys;
	}

	public SurveyData getSelectedSurveyById(long id) {
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		// The long id is concatenated into the SQL. Only the first row is mapped, and null is
		// returned when the result is empty.
		String selectQuery = "select * from " + SurveyDataTable.TABLE_SURVEY_DATA + " where "
				+ "id = " + id;

		Cursor cursor = database.rawQuery(selectQuery, null);
		try {
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					SurveyData survey = cursorToSurvey(cursor);
					return survey;
				}
			}
		} finally {
			if (cursor != null) cursor.close();
		}
		return null;
	}

    /**
     * Reads by position, from 0 for id to 11 for longitude. Latitude and longitude are only set
     * when the column is not NULL, so surveys stored without a location keep the entity's default
     * values.
     */
    private SurveyData cursorToSurvey(Cursor cursor) {
        SurveyData surveyData = new SurveyData();

		surveyData.setId(cursor.getLong(0));
		surveyData.setUserId(cursor.getString(1));
		surveyData.setMissionId(cursor.getString(2));
        surveyData.setName(cursor.getString(3));
        surveyData.setXmlForm(cursor.getString(4));
        surveyData.setVersion(cursor.getString(5));
		surveyData.setChangeTime(cursor.getLong(6));
		surveyData.setSurveyBlankId(cursor.getInt(7));
		surveyData.setIsCompleted(cursor.getInt(8));
		surveyData.setIsUploaded(cursor.getInt(9));
		if (!cursor.isNull(10)) {
			surveyData.setLocLat(cursor.getDouble(10));
		}
		if (!cursor.isNull(11)) {
			surveyData.setLocLon(cursor.getDouble(11));
		}
        return surveyData;
    }

    /**
     * Closes the helper taken from DatabaseHelper.getInstance; the databases fetched by each
     * method are never closed one by one.
     */
    @Override
    public void close() throws IOException {
        dbHelper.close();
    }

	/**
	 * Counts the completed surveys of a user in a mission by loading the matching rows and reading
	 * the cursor's row count.
	 */
	public int countSurveyCompleted(String userId, String missionId) {
		String selectQuery = "SELECT  * FROM " + SurveyDataTable.TABLE_SURVEY_DATA + " where user_id=? and "
				+ "mission_id=? and " + SurveyDataTable.COLUMN_IS_COMPLETED + "=1";

		SQLiteDatabase database = dbHelper.getReadableDatabase();
		Cursor cursor = null;
		int c = 0;
		try {
			cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(userId), String.valueOf(missionId)});
			c = cursor.getCount();
		} finally {
			if (cursor != null) cursor.close();
		}
		return c;
	}

	/**
	 * Same as the completed count but with is_completed=0. A row with any value other than 0 or 1
	 * is counted by neither method.
	 */
	public int countSurveyIncompleted(String userId, String missionId) {
		String selectQuery = "SELECT  * FROM " + SurveyDataTable.TABLE_SURVEY_DATA + " where user_id=? and "
				+ "mission_id=? and " + SurveyDataTable.COLUMN_IS_COMPLETED + "=0";

		SQLiteDatabase database = dbHelper.getReadableDatabase();
		Cursor cursor = null;
		int c = 0;
		try {
			cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(userId), String.valueOf(missionId)});
			c = cursor.getCount();
		} finally {
			if (cursor != null) cursor.close();
		}
		return c;
	}

	/**
	 * Removes every survey row but keeps the table, unlike the drop done by defaultUpgrade.
	 */
	public void deleteAll() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Log.d(LOG_TAG, "DELETE FROM " + SurveyDataTable.TABLE_SURVEY_DATA);
		db.execSQL("DELETE FROM " + SurveyDataTable.TABLE_SURVEY_DATA);

	}
}
