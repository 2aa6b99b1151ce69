/*
 * Stores and reads UserUnitsCollection rows in the user_units_collection table through Room.
 * insert binds an entity's five fields into an INSERT OR REPLACE, and deleteAll removes the rows
 * for one user and mission pair; both run inside transactions on the shared database handle and
 * reuse statements built in the constructor. The two loadAll methods return LiveData whose compute
 * step queries the table and turns cursor rows back into entities. compute runs again whenever the
 * invalidation tracker reports a change to user_units_collection, so a write made here reaches
 * active loadAll observers with no extra call.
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

import lu.ixtevo.pssu.androidclient.database.RoomConverters;
import lu.ixtevo.pssu.androidclient.database.entities.UserUnitsCollection;
import lu.ixtevo.pssu.sensorservice.dto.DTOUnitReport;

@SuppressWarnings("unchecked")
public class UserUnitsDao_Impl implements UserUnitsDao {
  /**
   * Database handle used by every method here for transactions, queries and the invalidation
   * tracker.
   */
  private final RoomDatabase __db;

  /**
   * Holds the insert SQL and the per-entity binding; one instance serves all calls to insert.
   */
  private final EntityInsertionAdapter __insertionAdapterOfUserUnitsCollection;

  /**
   * Holds the filtered delete; deleteAll acquires and releases its compiled statement.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public UserUnitsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserUnitsCollection = new EntityInsertionAdapter<UserUnitsCollection>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `user_units_collection`(`missionId`,`userId`,`uId`,`timestamp`,`dtoUnitReport`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserUnitsCollection value) {
        // Placeholders are bound in column-list order: missionId, userId, uId, timestamp,
        // dtoUnitReport. Indexes 1 to 5 must change together with that list. Null strings go
        // through bindNull instead of bindString.
        if (value.missionId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.missionId);
        }
        if (value.userId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.userId);
        }
        if (value.uId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.uId);
        }
        // timestamp is a primitive long, so it needs no null branch.
        stmt.bindLong(4, value.timestamp);
        final String _tmp;
        // The report object is stored as the String that RoomConverters produces; a null result
        // from the converter is stored as NULL.
        _tmp = RoomConverters.fromDTOUnitReport(value.dtoUnitReport);
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp);
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM user_units_collection WHERE userId=? AND missionId=?";
        return _query;
      }
    };
  }

  @Override
  public void insert(UserUnitsCollection... userUnitsCollection) {
    // One transaction covers the whole varargs batch. If any row throws, endTransaction runs
    // without setTransactionSuccessful and none of the batch is kept. An empty call inserts no
    // rows.
    __db.beginTransaction();
    try {
      __insertionAdapterOfUserUnitsCollection.insert(userUnitsCollection);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll(String userId, String missionId) {
    // The statement is taken before the transaction and handed back in finally after
    // endTransaction, so it is returned even when binding or execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // userId is bound first and missionId second to match the WHERE clause, the reverse of the
      // insert column order. In SQL, userId=NULL is never true, so a null argument deletes no
      // rows.
      int _argIndex = 1;
      if (userId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, userId);
      }
      _argIndex = 2;
      if (missionId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, missionId);
      }
      // The count of deleted rows is discarded.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public LiveData<UserUnitsCollection[]> loadAll(String userId, String missionId) {
    final String _sql = "SELECT * FROM user_units_collection WHERE userId=? AND missionId=?";
    // Both arguments are bound once, outside compute, so every recomputation reruns the same query
    // with the same userId and missionId.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 2;
    if (missionId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, missionId);
    }
    return new ComputableLiveData<UserUnitsCollection[]>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected UserUnitsCollection[] compute() {
        // The observer is registered on the first compute and only once. Because it is weak, the
        // tracker does not keep this LiveData reachable.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("user_units_collection") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // Any change to the table, whatever rows it touches, marks the data stale so compute
              // runs again and observers get a fresh array.
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          // A missing column makes getColumnIndexOrThrow throw rather than read from a wrong
          // index.
          final int _cursorIndexOfMissionId = _cursor.getColumnIndexOrThrow("missionId");
          final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
          final int _cursorIndexOfUId = _cursor.getColumnIndexOrThrow("uId");
          final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
          final int _cursorIndexOfDtoUnitReport = _cursor.getColumnIndexOrThrow("dtoUnitReport");
          // The array is sized from the row count before reading. Two matching rows give length 2,
          // filled at 0 and 1. No match gives an empty array, not null.
          final UserUnitsCollection[] _result = new UserUnitsCollection[_cursor.getCount()];
          int _index = 0;
          while(_cursor.moveToNext()) {
            final UserUnitsCollection _item;
            final String _tmpMissionId;
            _tmpMissionId = _cursor.getString(_cursorIndexOfMissionId);
            final String _tmpUserId;
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            final String _tmpUId;
            _tmpUId = _cursor.getString(_cursorIndexOfUId);
            final DTOUnitReport _tmpDtoUnitReport;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfDtoUnitReport);
            // The stored string is turned back into a DTOUnitReport through RoomConverters, the
            // inverse of the conversion used in bind.
            _tmpDtoUnitReport = RoomConverters.toDTOUnitReport(_tmp);
            // The constructor takes userId before missionId, unlike the column order, and has no
            // timestamp parameter; timestamp is assigned to the field just after.
            _item = new UserUnitsCollection(_tmpUserId,_tmpMissionId,_tmpUId,_tmpDtoUnitReport);
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            _item.timestamp = _tmpTimestamp;
            _result[_index] = _item;
            _index ++;
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even when a column lookup or conversion throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query is released only when this LiveData source is finalized, because
        // compute needs it for each recomputation.
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public LiveData<UserUnitsCollection[]> loadAll() {
    final String _sql = "SELECT * FROM user_units_collection";
    // With zero bound arguments, this reads every row in the table and uses the same row mapping
    // as the filtered loadAll.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<UserUnitsCollection[]>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected UserUnitsCollection[] compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("user_units_collection") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          // Registration happens here as in the filtered variant, so both LiveData kinds refresh
          // after insert or deleteAll.
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfMissionId = _cursor.getColumnIndexOrThrow("missionId");
          final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
          final int _cursorIndexOfUId = _cursor.getColumnIndexOrThrow("uId");
          final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
          final int _cursorIndexOfDtoUnitReport = _cursor.getColumnIndexOrThrow("dtoUnitReport");
          // An empty table yields a zero-length array.
          final UserUnitsCollection[] _result = new UserUnitsCollection[_cursor.getCount()];
          int _index = 0;
          while(_cursor.moveToNext()) {
            final UserUnitsCollection _item;
            final String _tmpMissionId;
            _tmpMissionId = _cursor.getString(_cursorIndexOfMissionId);
            final String _tmpUserId;
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            final String _tmpUId;
            _tmpUId = _cursor.getString(_cursorIndexOfUId);
            final DTOUnitReport _tmpDtoUnitReport;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfDtoUnitReport);
            _tmpDtoUnitReport = RoomConverters.toDTOUnitReport(_tmp);
            _item = new UserUnitsCollection(_tmpUserId,_tmpMissionId,_tmpUId,_tmpDtoUnitReport);
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            _item.timestamp = _tmpTimestamp;
            _result[_index] = _item;
            _index ++;
          }
          return _result;
        } finally {
          // The cursor is released whether or not mapping succeeds.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The statement returns to Room's query pool when this source is collected.
        _statement.release();
      }
    }.getLiveData();
  }
}
