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

import lu.ixtevo.pssu.androidclient.database.entities.SurveyBlank;

/**
 * Direct SQLite access to the survey_blank table, through the helper from
 * DatabaseHelper.getInstance.
 */
public class SurveyBlankDataSource implements Closeable {

    private static final String LOG_TAG = SurveyBlankDataSource.class.getSimpleName();

    // Database fields
    private final DatabaseHelper dbHelper;
    /**
     * The order must match the positions read in cursorToSurvey, 0 to 8.
     */
    private String[] allColumns = { "id", "user_id", "mission_id",
            "title", "xmlForm", "version", "change_time",
            SurveyBlankTable.COLUMN_IS_DOWNLOADED, SurveyBlankTable.COLUMN_IS_IDENTITY_AND_POSITION_REQUIRED };

    public SurveyBlankDataSource(Context context) {
        dbHelper = DatabaseHelper.getInstance(context);
    }

    /**
     * Generate a ContentValues instance for a given survey blank
     *
     * @param surveyBlank The survey blank
     * @return The ContentValues instance
     */
    private static ContentValues generateContentValuesSurvey(SurveyBlank surveyBlank) {
        // Put the value
        ContentValues values = new ContentValues();
        values.put("id", surveyBlank.getId());
        values.put("user_id", surveyBlank.getUserId());
        values.put("mission_id", surveyBlank.getMissionId());
        values.put("title", surveyBlank.getName());
        values.put("xmlForm", surveyBlank.getXmlForm());
        values.put("version", surveyBlank.getVersion());
        // change_time is always reset to now on insert and update; the SurveyBlank's own change
        // time is never written.
        values.put("change_time", Calendar.getInstance().getTimeInMillis());
        values.put(SurveyBlankTable.COLUMN_IS_DOWNLOADED, surveyBlank.isDownloadedAsInt());
        values.put(SurveyBlankTable.COLUMN_IS_IDENTITY_AND_POSITION_REQUIRED, surveyBlank.isIdentityAndLocationRequiredAsInt());

        return values;
    }

    /**
     * Create a new, not yet downloaded survey with version 1.0
     *
     * @return the row ID of the newly inserted row, or -1 if an error occurred
     */
    public long createSurvey(long serverId, String surveyTitle, String userId, String missionId) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id", serverId);
        values.put("user_id", userId);
        values.put("mission_id", missionId);
        values.put("title", surveyTitle);
        values.put("change_time", Calendar.getInstance().getTimeInMillis());
        // Version is stored as the text "1.0".
        values.put("version", "1.0");
        values.put(SurveyBlankTable.COLUMN_IS_DOWNLOADED, 0);
        values.put(SurveyBlankTable.COLUMN_IS_IDENTITY_AND_POSITION_REQUIRED, 0);

        return database.insert(SurveyBlankTable.TABLE_SURVEY_BLANK, null, values);
    }

    /**
     * Create a new survey
     *
     * @param surveyBlank The survey to create
     * @return the new ID of the created survey
     */
    public long createSurvey(SurveyBlank surveyBlank) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        return database.insert(SurveyBlankTable.TABLE_SURVEY_BLANK, null, generateContentValuesSurvey(surveyBlank));
    }

    /**
     * Update an existing survey
     *
     * @param surveyBlank The survey to update
     * @return the number of affected rows
     */
    public int updateSurvey(SurveyBlank surveyBlank) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        return database.update(SurveyBlankTable.TABLE_SURVEY_BLANK, generateContentValuesSurvey(surveyBlank),
                "id = ?", new String[] { String.valueOf(surveyBlank.getId()) });
    }

    /**
     * Inserts a survey retrieved from the server into database or ignore it if the survey with the same id already exists.
     *
     * @param surveyBlank the survey retrieved from the server
     * @return the row ID of the newly inserted or identified row, or -1 if an error occurred
     */
    public long createOrIgnoreSurvey(SurveyBlank surveyBlank) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        // CONFLICT_IGNORE leaves an existing row with the same id untouched, including its
        // change_time and download flag.
        return database.insertWithOnConflict(SurveyBlankTable.TABLE_SURVEY_BLANK, "id",
                generateContentValuesSurvey(surveyBlank), SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * Insert a survey downloaded from the server into database or override it if the survey with the same id already exists.
     *
     * @param surveyBlank the survey downloaded from the server
     * @return the row ID of the newly inserted or modified row, or -1 if an error occurred
     */
    public long createOrUpdateSurvey(SurveyBlank surveyBlank) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        // CONFLICT_REPLACE deletes the conflicting row and inserts a new one, so every column
        // comes from surveyBlank.
        return database.insertWithOnConflict(SurveyBlankTable.TABLE_SURVEY_BLANK, "id",
                generateContentValuesSurvey(surveyBlank), SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Deletes a survey.
     *
     * @param survey
     *            Survey to delete from database
     * @return True if deleting was successful, false otherwise
     */
    public boolean deleteSurvey(SurveyBlank survey) {
        return this.deleteSurveyById(survey.getId());
    }

    /**
     * Deletes a survey.
     *
     * @param id Id of the survey to delete from database
     * @return True if deleting was successful, false otherwise
     */
    public boolean deleteSurveyById(long id) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        long rowsDeleted = database.delete(SurveyBlankTable.TABLE_SURVEY_BLANK, "id = " + id, null);
        // No matching row is not an error: it is logged and reported as false.
        if (rowsDeleted > 0) {
            return true;
        } else {
            Log.w(LOG_TAG, "Survey not deleted with id: " + id);
            return false;
        }
    }

    /**
     * Returns all stored SurveyBlanks from surveyBlank table.
     *
     * @return List of SurveyBlanks
     */
    public List<SurveyBlank> getAllSurveys() {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        List<SurveyBlank> surveys = new ArrayList<SurveyBlank>();

        // No ORDER BY, so the list comes back in whatever order SQLite returns.
        Cursor cursor = database.query(SurveyBlankTable.TABLE_SURVEY_BLANK, allColumns, null, null, null, null, null);

        try {
            // On an empty result moveToFirst fails and isAfterLast is already true, so an empty
            // list is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                surveys.add(cursorToSurvey(cursor));
                cursor.moveToNext();
            }

            return surveys;
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    public List<SurveyBlank> getSurveys(String userId, String missionId) {
        String selectQuery = "SELECT  * FROM " + SurveyBlankTable.TABLE_SURVEY_BLANK + " where user_id=?"
                + " and mission_id=?";

        // String.valueOf turns a null id into the text "null", so a null argument matches only
        // rows holding that text.
        return getSurveyForQuery(selectQuery, new String[] { String.valueOf(userId), String.valueOf(missionId) });
    }

    public List<SurveyBlank> getSurveysDownloaded(String userId, String missionId) {
        String selectQuery = "SELECT  * FROM " + SurveyBlankTable.TABLE_SURVEY_BLANK + " where user_id=?"
                + " and mission_id=? and " + SurveyBlankTable.COLUMN_IS_DOWNLOADED
                + "=1";

        return getSurveyForQuery(selectQuery, new String[] { String.valueOf(userId), String.valueOf(missionId) });
    }

    private List<SurveyBlank> getSurveyForQuery(String selectQuery, String[] selectionArgs) {

        List<SurveyBlank> surveys = new ArrayList<SurveyBlank>();

        SQLiteDatabase database = dbHelper.getReadableDatabase();

        Cursor cursor = null;
        try {
            // SELECT * works with cursorToSurvey only while the table's column order matches the
            // positions it reads.
            cursor = database.rawQuery(selectQuery, selectionArgs);

            // Move to first row
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                surveys.add(cursorToSurvey(cursor));
                cursor.moveToNext();
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return surveys;
    }

    /**
     * Retrieve survey by its id.
     *
     * @param id Id of the survey record in the database
     * @return The survey that matched the id
     */
    public SurveyBlank getSelectedSurveyById(long id) {
        SQLiteDatabase database = dbHelper.getReadableDatabase();

        // Returns null when no row has this id.
        Cursor cursor = database.rawQuery("select * from survey_blank where id = " + id, null);

        try{
            if (cursor != null && cursor.moveToFirst()) {
                return cursorToSurvey(cursor);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return null;
    }

    /**
     * Reads by position, not by name: the cursor's columns must be in the order of allColumns.
     */
    private SurveyBlank cursorToSurvey(Cursor cursor) {
        SurveyBlank surveyBlank = new SurveyBlank();
        surveyBlank.setId(cursor.getLong(0));
        surveyBlank.setUserId(cursor.getString(1));
        surveyBlank.setMissionId(cursor.getString(2));
        surveyBlank.setName(cursor.getString(3));
        surveyBlank.setXmlForm(cursor.getString(4));
        surveyBlank.setVersion(cursor.getString(5));
        surveyBlank.setChangeTime(cursor.getLong(6));
        surveyBlank.setIsDownloaded(cursor.getInt(7));
        surveyBlank.setIsIdentityAndLocationRequired(cursor.getInt(8));
        return surveyBlank;
    }

    public void close() throws IOException {
        dbHelper.close();
    }

    /**
     * Retrieve the number of Survey forms not yet downloaded for the given user and mission
     * @param userId the id of the user
     * @param missionId the id of the mission
     * @return the number of matching survey forms
     */
    public int countBlankSurveyDownloaded(String userId, String missionId) {

        // Counts only rows with is_downloaded = 0.
        String selectQuery = "SELECT  * FROM " + SurveyBlankTable.TABLE_SURVEY_BLANK + " where user_id=?"
                + " and mission_id=? and " + SurveyBlankTable.COLUMN_IS_DOWNLOADED
                + "=0";

        int nb = 0;

        SQLiteDatabase database = dbHelper.getReadableDatabase();
        Cursor cursor = null;

        try {
            cursor = database.rawQuery(selectQuery, new String[] { String.valueOf(userId), String.valueOf(missionId) });
            // Only the row count is used; no row is read.
            nb = cursor.getCount();
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return nb;
    }

    /**
     * delete all
     */
    public void deleteAll() {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        Log.d(LOG_TAG, "DELETE FROM "+SurveyBlankTable.TABLE_SURVEY_BLANK);
        // Removes every survey, for all users and missions.
        database.execSQL("DELETE FROM "+SurveyBlankTable.TABLE_SURVEY_BLANK);
    }
}
