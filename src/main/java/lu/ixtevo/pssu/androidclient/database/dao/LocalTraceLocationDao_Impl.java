/*
 * Implements the location queries over a RoomDatabase using one prepared insert adapter and one
 * shared delete statement, both built once in the constructor. Each write runs inside a
 * transaction, so a batch of inserts or the delete either commits whole or is rolled back. The
 * read returns LiveData that re-runs its query whenever the invalidation tracker reports a change
 * to local_trace_locations. It maps each cursor row back into a LocalTraceLocation.
 */
package lu.ixtevo.pssu.androidclient.database.dao;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;
import android.support.annotation.NonNull;

import java.util.Set;

import lu.ixtevo.pssu.androidclient.database.entities.LocalTraceLocation;

@SuppressWarnings({"unchecked", "deprecation"})
public class LocalTraceLocationDao_Impl implements LocalTraceLocationDao {
  // Every statement, transaction and invalidation observer in this class goes through this
  // database.
  private final RoomDatabase __db;

  // Builds and binds the INSERT OR REPLACE statement for each location passed to insertLocation.
  private final EntityInsertionAdapter __insertionAdapterOfLocalTraceLocation;

  // This delete statement is reused across calls, so it has to be acquired before each use and
  // released afterwards.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllLocations;

  public LocalTraceLocationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Columns are bound by position from 1 to 12, so the order of the bind calls must match the
    // column list in createQuery.
    this.__insertionAdapterOfLocalTraceLocation = new EntityInsertionAdapter<LocalTraceLocation>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) sends an id of 0 as NULL instead of 0. OR REPLACE overwrites a row with an
        // existing key instead of failing on the conflict.
        return "INSERT OR REPLACE INTO `local_trace_locations`(`id`,`acceleration`,`accuracy`,`altitude`,`collectorId`,`deviceId`,`heading`,`latitude`,`longitude`,`speed`,`batteryLevel`,`timestamp`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocalTraceLocation value) {
        stmt.bindLong(1, value.id);
        // Each field after id is checked for null first, so a missing value is stored as SQL NULL
        // instead of being unboxed into a NullPointerException.
        if (value.acceleration == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindDouble(2, value.acceleration);
        }

        if (value.accuracy == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindDouble(3, value.accuracy);
        }

        if (value.altitude == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindDouble(4, value.altitude);
        }

        if (value.collectorId == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.collectorId);
        }

        if (value.deviceId == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.deviceId);
        }

        if (value.heading == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindDouble(7, value.heading);
        }

        if (value.latitude == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindDouble(8, value.latitude);
        }

        if (value.longitude == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindDouble(9, value.longitude);
        }

        if (value.speed == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindDouble(10, value.speed);
        }

        if (value.batteryLevel == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindDouble(11, value.batteryLevel);
        }

        if (value.timestamp == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.timestamp);
        }
      }
    };
    this.__preparedStmtOfDeleteAllLocations = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM local_trace_locations";
      }
    };
  }

  @Override
  public void insertLocation(LocalTraceLocation... locations) {
    // All locations in one call share a single transaction, so a failure on any row rolls back the
    // whole batch.
    __db.beginTransaction();
    try {
      __insertionAdapterOfLocalTraceLocation.insert(locations);
      // The transaction commits only if it is marked successful before endTransaction runs. An
      // exception skips this line, and endTransaction then rolls back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllLocations() {
    // The statement is acquired before the transaction and released in the finally block, so it
    // goes back for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllLocations.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllLocations.release(_stmt);
    }
  }

  @Override
  public LiveData<LocalTraceLocation[]> loadAllLocations() {
    final String _sql = "SELECT * FROM local_trace_locations";
    // The query takes no bind arguments, hence the count of 0. It is kept for the life of the
    // LiveData and given back in finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // compute runs when the LiveData first becomes active and again after each invalidate, so
    // subscribers get a fresh array after every change to the table.
    return new ComputableLiveData<LocalTraceLocation[]>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected LocalTraceLocation[] compute() {
        // The observer is created and registered only on the first compute, because later runs
        // find _observer already set.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("local_trace_locations") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          // The observer is registered weakly so the tracker does not keep it alive on its own.
          // The _observer field holds it for as long as this LiveData exists.
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          // getColumnIndexOrThrow throws IllegalArgumentException when a column is missing, so a
          // schema mismatch fails here instead of reading the wrong column.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfAcceleration = _cursor.getColumnIndexOrThrow("acceleration");
          final int _cursorIndexOfAccuracy = _cursor.getColumnIndexOrThrow("accuracy");
          final int _cursorIndexOfAltitude = _cursor.getColumnIndexOrThrow("altitude");
          final int _cursorIndexOfCollectorId = _cursor.getColumnIndexOrThrow("collectorId");
          final int _cursorIndexOfDeviceId = _cursor.getColumnIndexOrThrow("deviceId");
          final int _cursorIndexOfHeading = _cursor.getColumnIndexOrThrow("heading");
          final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
          final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
          final int _cursorIndexOfSpeed = _cursor.getColumnIndexOrThrow("speed");
          final int _cursorIndexOfBatteryLevel = _cursor.getColumnIndexOrThrow("batteryLevel");
          final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
          // The array is sized from the row count up front. For example, 3 rows give length 3,
          // filled at _index 0, 1 and 2, while an empty table gives an empty array, never null.
          final LocalTraceLocation[] _result = new LocalTraceLocation[_cursor.getCount()];
          int _index = 0;
          while(_cursor.moveToNext()) {
            // Numeric columns are checked with isNull first because getDouble and getLong return 0
            // for NULL, which would look like a real zero.
            final Double _tmpLatitude;
            if (_cursor.isNull(_cursorIndexOfLatitude)) {
              _tmpLatitude = null;
            } else {
              _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
            }
            final Double _tmpLongitude;
            if (_cursor.isNull(_cursorIndexOfLongitude)) {
              _tmpLongitude = null;
            } else {
              _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
            }
            final Long _tmpTimestamp;
            if (_cursor.isNull(_cursorIndexOfTimestamp)) {
              _tmpTimestamp = null;
            } else {
              _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            }
            // Latitude, longitude and timestamp are passed to the constructor. Every other column
            // is assigned to a field afterwards.
            final LocalTraceLocation _item = new LocalTraceLocation(_tmpLatitude,_tmpLongitude,_tmpTimestamp);
            _item.id = _cursor.getInt(_cursorIndexOfId);
            if (_cursor.isNull(_cursorIndexOfAcceleration)) {
              _item.acceleration = null;
            } else {
              _item.acceleration = _cursor.getDouble(_cursorIndexOfAcceleration);
            }
            if (_cursor.isNull(_cursorIndexOfAccuracy)) {
              _item.accuracy = null;
            } else {
              _item.accuracy = _cursor.getDouble(_cursorIndexOfAccuracy);
            }
            if (_cursor.isNull(_cursorIndexOfAltitude)) {
              _item.altitude = null;
            } else {
              _item.altitude = _cursor.getDouble(_cursorIndexOfAltitude);
            }
            // Text columns go straight through getString without the isNull check used for the
            // boxed numeric fields.
            _item.collectorId = _cursor.getString(_cursorIndexOfCollectorId);
            _item.deviceId = _cursor.getString(_cursorIndexOfDeviceId);
            if (_cursor.isNull(_cursorIndexOfHeading)) {
              _item.heading = null;
            } else {
              _item.heading = _cursor.getDouble(_cursorIndexOfHeading);
            }
            if (_cursor.isNull(_cursorIndexOfSpeed)) {
              _item.speed = null;
            } else {
              _item.speed = _cursor.getDouble(_cursorIndexOfSpeed);
            }
            if (_cursor.isNull(_cursorIndexOfBatteryLevel)) {
              _item.batteryLevel = null;
            } else {
              _item.batteryLevel = _cursor.getFloat(_cursorIndexOfBatteryLevel);
            }
            _result[_index] = _item;
            _index ++;
          }
          return _result;
        } finally {
          // The cursor is closed even when a column lookup or row read throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query is returned only when this object is finalized by the garbage
        // collector, not when observers detach.
        _statement.release();
      }
    }.getLiveData();
  }
}
