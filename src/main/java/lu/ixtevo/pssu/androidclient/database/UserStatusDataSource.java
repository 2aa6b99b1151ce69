/*
 * Stores and queries UserStatus rows in the user_status table, with flags recording whether each
 * status was uploaded and whether it was downloaded. Writes go through generateContentValues into
 * insert or update, and updateByIdOrCreate combines the two as an upsert on the id. Reads fetch
 * rows by id, by user and mission, or by the two flags, and map each row with cursorToUserStatus.
 * The mapping reads columns by position, so allColumns and the column order of UserStatusTable's
 * CREATE TABLE must stay in step. Rows with both flags at 0 are the ones counted and listed as
 * waiting for upload.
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
import java.util.List;

import lu.ixtevo.pssu.androidclient.database.entities.UserStatus;

/**
 * Class accessing the user status table.
 * <p/>
 * It implements {@link Closeable} so that it can be used with a try-with-resource block.
 */
public class UserStatusDataSource implements Closeable {

    private static final String LOG_TAG = "UserStatusDataSource";

    // Database fields
    private final DatabaseHelper dbHelper;
    /**
     * Projection used by selectAll; its order sets the indexes 0 to 13 that cursorToUserStatus
     * reads.
     */
    private String[] allColumns = {UserStatusTable.COLUMN_ID,
            UserStatusTable.COLUMN_USER_ID, UserStatusTable.COLUMN_MISSION_ID,
            UserStatusTable.COLUMN_STATUS, UserStatusTable.COLUMN_STATUS_CHANGE_TIME,
            UserStatusTable.COLUMN_MESSAGE, UserStatusTable.COLUMN_LOCATION_TIME,
            UserStatusTable.COLUMN_LOCATION_LAT, UserStatusTable.COLUMN_LOCATION_LONG, UserStatusTable.COLUMN_LOCATION_ALT,
            UserStatusTable.COLUMN_LOCATION_SPEED, UserStatusTable.COLUMN_LOCATION_HEADING,
            UserStatusTable.COLUMN_IS_UPLOADED, UserStatusTable.COLUMN_IS_DOWNLOADED};


    public UserStatusDataSource(Context context) {
        dbHelper = DatabaseHelper.getInstance(context);
    }

    /**
     * Leaves out the optional message and location fields when they are null. On insert those
     * columns become NULL. On update they are not touched, so a status saved without a location
     * keeps any location already stored in that row.
     */
    private static ContentValues generateContentValues(UserStatus userStatus) {
        ContentValues values = new ContentValues();
        if (userStatus.getId() != null) {
            values.put(UserStatusTable.COLUMN_ID, userStatus.getId());
        }
        values.put(UserStatusTable.COLUMN_USER_ID, userStatus.getUserId());
        values.put(UserStatusTable.COLUMN_MISSION_ID, userStatus.getMissionId());
        values.put(UserStatusTable.COLUMN_STATUS, userStatus.getStatus());
        values.put(UserStatusTable.COLUMN_STATUS_CHANGE_TIME, userStatus.getStatusChangeTime());

        if (userStatus.getMessage() != null) {
            values.put(UserStatusTable.COLUMN_MESSAGE, userStatus.getMessage());
        }
        if (userStatus.getLocTime() != null) {
            values.put(UserStatusTable.COLUMN_LOCATION_TIME, userStatus.getLocTime());
        }
        if (userStatus.getLocLat() != null) {
            values.put(UserStatusTable.COLUMN_LOCATION_LAT, userStatus.getLocLat());
        }
        if (userStatus.getLocLon() != null) {
            values.put(UserStatusTable.COLUMN_LOCATION_LONG, userStatus.getLocLon());
        }
        if (userStatus.getLocAlt() != null) {
            values.put(UserStatusTable.COLUMN_LOCATION_ALT, userStatus.getLocAlt());
        }
        if (userStatus.getLocSpeed() != null) {
            values.put(UserStatusTable.COLUMN_LOCATION_SPEED, userStatus.getLocSpeed());
        }
        if (userStatus.getLocHeading() != null) {
            values.put(UserStatusTable.COLUMN_LOCATION_HEADING, userStatus.getLocHeading());
        }
        // The flags are stored as integers, which the queries below compare with integer literals.
        values.put(UserStatusTable.COLUMN_IS_UPLOADED, userStatus.isUploadedAsInt());
        values.put(UserStatusTable.COLUMN_IS_DOWNLOADED, userStatus.isDownloadedAsInt());
        return values;
    }

    public long create(UserStatus userStatus) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = generateContentValues(userStatus);

        long insertId = db.insert(UserStatusTable.TABLE_USER_STATUS, null,
                values);

        return insertId;
    }

    /**
     * Overwrites the row with the matching id and returns how many rows changed. A null id turns
     * into the text null and matches nothing.
     */
    public int updateById(UserStatus userStatus) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = generateContentValues(userStatus);
        String whereClause = UserStatusTable.COLUMN_ID + " = ?";
        String[] whereArgs = {String.valueOf(userStatus.getId())};
        int updateCount = db.update(UserStatusTable.TABLE_USER_STATUS, values, whereClause, whereArgs);

        return updateCount;
    }

    /**
     * Tries the update first and only inserts when no row matched. Example: for an id with no row,
     * the update count is 0; insert then returns the new row id, say 5, so the result is true. A
     * failed insert returns -1 and gives false. A null id never matches the update, so it always
     * leads to an insert.
     */
    public boolean updateByIdOrCreate(UserStatus userStatus){
        long result = updateById(userStatus);
        if (result < 1) {
            result = create(userStatus);
            return result >= 0;
        } else {
            return result > 0;
        }
    }

    public boolean delete(UserStatus userStatus) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The entity must carry an id; unboxing a null id throws before the delete.
        long id = userStatus.getId();
        int deleteCount = db.delete(UserStatusTable.TABLE_USER_STATUS, UserStatusTable.COLUMN_ID
                + " = " + id, null);
        if (deleteCount > 0) {

            return true;
        } else {
            Log.w(LOG_TAG, "UserStatus not deleted with id: " + id);
            return false;
        }
    }


    /**
     * Lists every row in table order. An empty table yields an empty list, because moveToFirst
     * fails and the loop never runs.
     */
    public List<UserStatus> selectAll() {
        List<UserStatus> result;
        List<UserStatus> userStatuses = new ArrayList<UserStatus>();

        Cursor cursor = null;
        try {
            cursor = dbHelper.getReadableDatabase().query(UserStatusTable.TABLE_USER_STATUS,
                    allColumns, null, null, null, null, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                UserStatus userStatus = cursorToUserStatus(cursor);
                userStatuses.add(userStatus);
                cursor.moveToNext();
            }
            result = userStatuses;
        } finally {
            if (cursor != null) cursor.close();
        }
        return result;
    }

    public List<UserStatus> selectByUserAndMissionId(String userId, String missionId) {
        // Returns the newest status first, ordered by status_change_time descending.
        String selectQuery = "select * from " + UserStatusTable.TABLE_USER_STATUS + " where "
                + UserStatusTable.COLUMN_USER_ID + "=? and "
                + UserStatusTable.COLUMN_MISSION_ID + "=? order by "
                + UserStatusTable.COLUMN_STATUS_CHANGE_TIME + " DESC";


        List<UserStatus> userStatuses = new ArrayList<UserStatus>();

        Cursor cursor = null;
        try {
            cursor = dbHelper.getReadableDatabase().rawQuery(selectQuery,
                    new String[]{String.valueOf(userId), String.valueOf(missionId)});
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                UserStatus userStatus = cursorToUserStatus(cursor);
                userStatuses.add(userStatus);
                cursor.moveToNext();
            }
        } finally {
            if (cursor != null) cursor.close();
        }

        return userStatuses;
    }

    /**
     * Uses the same filter as the other overload with both flags added, but returns the oldest
     * status first. The flags are ints concatenated into the SQL, while user and mission are bound
     * as arguments.
     */
    public List<UserStatus> selectByUserAndMissionId(String userId, String missionId, int isUploaded, int isDownloaded) {
        String selectQuery = "select * from " + UserStatusTable.TABLE_USER_STATUS + " where "
                + UserStatusTable.COLUMN_USER_ID + "=? and "
                + UserStatusTable.COLUMN_MISSION_ID + "=? and "
                + UserStatusTable.COLUMN_IS_UPLOADED + "=" + isUploaded + " and "
                + UserStatusTable.COLUMN_IS_DOWNLOADED + "=" + isDownloaded + " order by "
                + UserStatusTable.COLUMN_STATUS_CHANGE_TIME;

        List<UserStatus> userStatuses = new ArrayList<UserStatus>();

        Cursor cursor = null;
        try {
            cursor = dbHelper.getReadableDatabase().rawQuery(selectQuery,
                    new String[]{String.valueOf(userId), String.valueOf(missionId)});
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                UserStatus userStatus = cursorToUserStatus(cursor);
                userStatuses.add(userStatus);
                cursor.moveToNext();
            }
        } finally {
            if (cursor != null) cursor.close();
        }

        return userStatuses;
    }

    /**
     * Updates every row of the user and mission that has the given flag pair, writing the entity's
     * values into all of them. The id is removed first so that each matched row keeps its own
     * primary key; with several matches, setting them all to one id would break the key.
     */
    public int updateByUserAndMissionId(UserStatus userStatus, int isUploaded, int isDownloaded) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = generateContentValues(userStatus);
        values.remove(UserStatusTable.COLUMN_ID);
        String whereClause = UserStatusTable.COLUMN_USER_ID + "=? and "
                + UserStatusTable.COLUMN_MISSION_ID + "=? and "
                + UserStatusTable.COLUMN_IS_UPLOADED + "=" + isUploaded + " and "
                + UserStatusTable.COLUMN_IS_DOWNLOADED + "=" + isDownloaded;
        String[] whereArgs = {String.valueOf(userStatus.getUserId()), String.valueOf(userStatus.getMissionId())};
        int updateCount = db.update(UserStatusTable.TABLE_USER_STATUS, values, whereClause, whereArgs);
        return updateCount;
    }

    /**
     * Counts statuses that are neither uploaded nor downloaded by loading the matching rows and
     * reading the cursor's row count.
     */
    public int countStatusesToUpload() {
        String selectQuery = "SELECT  * FROM " + UserStatusTable.TABLE_USER_STATUS
                + " where " + UserStatusTable.COLUMN_IS_UPLOADED + "=0"
                + " and " + UserStatusTable.COLUMN_IS_DOWNLOADED + "=0";

        SQLiteDatabase database = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        int c = 0;
        try {
            cursor = database.rawQuery(selectQuery, null);
            c = cursor.getCount();
        } finally {
            if (cursor != null) cursor.close();
        }
        return c;
    }

    /**
     * Returns the same pending statuses as countStatusesToUpload, ordered by status_change_time
     * ascending so that the oldest comes first.
     */
    public List<UserStatus> selectStatusesToUpload() {
        String selectQuery = "SELECT  * FROM " + UserStatusTable.TABLE_USER_STATUS
                + " where " + UserStatusTable.COLUMN_IS_UPLOADED + "=0"
                + " and " + UserStatusTable.COLUMN_IS_DOWNLOADED + "=0"
                + " order by " + UserStatusTable.COLUMN_STATUS_CHANGE_TIME;

        List<UserStatus> userStatuses = new ArrayList<UserStatus>();

        Cursor cursor = null;
        try {
            cursor = dbHelper.getReadableDatabase().rawQuery(selectQuery, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                UserStatus userStatus = cursorToUserStatus(cursor);
                userStatuses.add(userStatus);
                cursor.moveToNext();
            }
        } finally {
            if (cursor != null) cursor.close();
        }

        return userStatuses;
    }

    /**
     * Returns the row with this id, or null when none matches; the finally block closes the cursor
     * on both returns.
     */
    public UserStatus selectedById(long id) {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        String selectQuery = "select * from " + UserStatusTable.TABLE_USER_STATUS + " where "
                + UserStatusTable.COLUMN_ID + " = " + id;

        Cursor cursor = null;
        try {
            cursor = database.rawQuery(selectQuery, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    UserStatus userStatus = cursorToUserStatus(cursor);
                    return userStatus;
                }
            }
            return null;
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    /**
     * Reads by position, from 0 for id to 13 for is_downloaded, in the order of allColumns and the
     * table definition. Speed and heading are read as float, the other location values as double.
     */
    private static UserStatus cursorToUserStatus(Cursor cursor) {
        UserStatus userStatus = new UserStatus();

        userStatus.setId(cursor.getInt(0));
        userStatus.setUserId(cursor.getString(1));
        userStatus.setMissionId(cursor.getString(2));
        userStatus.setStatus(cursor.getString(3));
        userStatus.setStatusChangeTime(cursor.getLong(4));
        userStatus.setMessage(cursor.getString(5));
        userStatus.setLocTime(cursor.getLong(6));
        userStatus.setLocLat(cursor.getDouble(7));
        userStatus.setLocLon(cursor.getDouble(8));
        userStatus.setLocAlt(cursor.getDouble(9));
        userStatus.setLocSpeed(cursor.getFloat(10));
        userStatus.setLocHeading(cursor.getFloat(11));
        userStatus.setIsUploaded(cursor.getInt(12));
        userStatus.setIsDownloaded(cursor.getInt(13));

        return userStatus;
    }

    /**
     * Empties the table but keeps its schema.
     */
    public void deleteAll() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Log.d(LOG_TAG, "DELETE FROM " + UserStatusTable.TABLE_USER_STATUS);
        db.execSQL("DELETE FROM " + UserStatusTable.TABLE_USER_STATUS);
    }

    /**
     * Closes the helper from DatabaseHelper.getInstance; the databases fetched by each method are
     * not closed one by one.
     */
    @Override
    public void close() throws IOException {
        dbHelper.close();
    }
}
