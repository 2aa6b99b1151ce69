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
import lu.ixtevo.pssu.androidclient.database.entities.SceneCollection;
import lu.ixtevo.pssu.androidclient.view.DTOSceneItemPointAdapter;

@SuppressWarnings("unchecked")
public class SceneDao_Impl implements SceneDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfSceneCollection;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll_1;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public SceneDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSceneCollection = new EntityInsertionAdapter<SceneCollection>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `scene_collection`(`userId`,`missionId`,`uId`,`dtoSceneItemAdapter`,`offlinePOI`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SceneCollection value) {
        if (value.userId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.userId);
        }
        if (value.missionId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.missionId);
        }
        if (value.uId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.uId);
        }
        final String _tmp;
        _tmp = RoomConverters.fromDTOSceneItemPointAdapter(value.dtoSceneItemAdapter);
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        final Integer _tmp_1;
        _tmp_1 = value.offlinePOI == null ? null : (value.offlinePOI ? 1 : 0);
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp_1);
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM scene_collection WHERE userId=? AND missionId=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM scene_collection WHERE userId=? AND missionId=? AND offlinePOI=?";
        return _query;
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM scene_collection WHERE userId=? AND missionId=? AND offlinePOI=? AND uId=?";
        return _query;
      }
    };
  }

  @Override
  public void insert(SceneCollection... sceneCollection) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfSceneCollection.insert(sceneCollection);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll(String userId, String missionId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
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
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void deleteAll(String userId, String missionId, Boolean offlinePOI) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll_1.acquire();
    __db.beginTransaction();
    try {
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
      _argIndex = 3;
      final Integer _tmp;
      _tmp = offlinePOI == null ? null : (offlinePOI ? 1 : 0);
      if (_tmp == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _tmp);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll_1.release(_stmt);
    }
  }

  @Override
  public void delete(String userId, String missionId, Long uId, boolean offlinePOI) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    __db.beginTransaction();
    try {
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
      _argIndex = 3;
      final int _tmp;
      _tmp = offlinePOI ? 1 : 0;
      _stmt.bindLong(_argIndex, _tmp);
      _argIndex = 4;
      if (uId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, uId);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public LiveData<SceneCollection[]> loadAll(String userId, String missionId) {
    final String _sql = "SELECT * FROM scene_collection WHERE userId=? AND missionId=?";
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
    return new ComputableLiveData<SceneCollection[]>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected SceneCollection[] compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("scene_collection") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
          final int _cursorIndexOfMissionId = _cursor.getColumnIndexOrThrow("missionId");
          final int _cursorIndexOfUId = _cursor.getColumnIndexOrThrow("uId");
          final int _cursorIndexOfDtoSceneItemAdapter = _cursor.getColumnIndexOrThrow("dtoSceneItemAdapter");
          final int _cursorIndexOfOfflinePOI = _cursor.getColumnIndexOrThrow("offlinePOI");
          final SceneCollection[] _result = new SceneCollection[_cursor.getCount()];
          int _index = 0;
          while(_cursor.moveToNext()) {
            final SceneCollection _item;
            final String _tmpUserId;
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            final String _tmpMissionId;
            _tmpMissionId = _cursor.getString(_cursorIndexOfMissionId);
            final Long _tmpUId;
            if (_cursor.isNull(_cursorIndexOfUId)) {
              _tmpUId = null;
            } else {
              _tmpUId = _cursor.getLong(_cursorIndexOfUId);
            }
            final DTOSceneItemPointAdapter _tmpDtoSceneItemAdapter;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfDtoSceneItemAdapter);
            _tmpDtoSceneItemAdapter = RoomConverters.toDTOSceneItemPointAdapter(_tmp);
            final Boolean _tmpOfflinePOI;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfOfflinePOI)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfOfflinePOI);
            }
            _tmpOfflinePOI = _tmp_1 == null ? null : _tmp_1 != 0;
            _item = new SceneCollection(_tmpUserId,_tmpMissionId,_tmpUId,_tmpDtoSceneItemAdapter,_tmpOfflinePOI);
            _result[_index] = _item;
            _index ++;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public LiveData<SceneCollection[]> loadAll(String missionId, Boolean offlinePOI) {
    final String _sql = "SELECT * FROM scene_collection WHERE missionId=? AND offlinePOI=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (missionId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, missionId);
    }
    _argIndex = 2;
    final Integer _tmp;
    _tmp = offlinePOI == null ? null : (offlinePOI ? 1 : 0);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    return new ComputableLiveData<SceneCollection[]>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected SceneCollection[] compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("scene_collection") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
          final int _cursorIndexOfMissionId = _cursor.getColumnIndexOrThrow("missionId");
          final int _cursorIndexOfUId = _cursor.getColumnIndexOrThrow("uId");
          final int _cursorIndexOfDtoSceneItemAdapter = _cursor.getColumnIndexOrThrow("dtoSceneItemAdapter");
          final int _cursorIndexOfOfflinePOI = _cursor.getColumnIndexOrThrow("offlinePOI");
          final SceneCollection[] _result = new SceneCollection[_cursor.getCount()];
          int _index = 0;
          while(_cursor.moveToNext()) {
            final SceneCollection _item;
            final String _tmpUserId;
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            final String _tmpMissionId;
            _tmpMissionId = _cursor.getString(_cursorIndexOfMissionId);
            final Long _tmpUId;
            if (_cursor.isNull(_cursorIndexOfUId)) {
              _tmpUId = null;
            } else {
              _tmpUId = _cursor.getLong(_cursorIndexOfUId);
            }
            final DTOSceneItemPointAdapter _tmpDtoSceneItemAdapter;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfDtoSceneItemAdapter);
            _tmpDtoSceneItemAdapter = RoomConverters.toDTOSceneItemPointAdapter(_tmp_1);
            final Boolean _tmpOfflinePOI;
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfOfflinePOI)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfOfflinePOI);
            }
            _tmpOfflinePOI = _tmp_2 == null ? null : _tmp_2 != 0;
            _item = new SceneCollection(_tmpUserId,_tmpMissionId,_tmpUId,_tmpDtoSceneItemAdapter,_tmpOfflinePOI);
            _result[_index] = _item;
            _index ++;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public LiveData<SceneCollection[]> loadAll(Boolean offlinePOI) {
    final String _sql = "SELECT * FROM scene_collection WHERE offlinePOI=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final Integer _tmp;
    _tmp = offlinePOI == null ? null : (offlinePOI ? 1 : 0);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    return new ComputableLiveData<SceneCollection[]>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected SceneCollection[] compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("scene_collection") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
          final int _cursorIndexOfMissionId = _cursor.getColumnIndexOrThrow("missionId");
          final int _cursorIndexOfUId = _cursor.getColumnIndexOrThrow("uId");
          final int _cursorIndexOfDtoSceneItemAdapter = _cursor.getColumnIndexOrThrow("dtoSceneItemAdapter");
          final int _cursorIndexOfOfflinePOI = _cursor.getColumnIndexOrThrow("offlinePOI");
          final SceneCollection[] _result = new SceneCollection[_cursor.getCount()];
          int _index = 0;
          while(_cursor.moveToNext()) {
            final SceneCollection _item;
            final String _tmpUserId;
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            final String _tmpMissionId;
            _tmpMissionId = _cursor.getString(_cursorIndexOfMissionId);
            final Long _tmpUId;
            if (_cursor.isNull(_cursorIndexOfUId)) {
              _tmpUId = null;
            } else {
              _tmpUId = _cursor.getLong(_cursorIndexOfUId);
            }
            final DTOSceneItemPointAdapter _tmpDtoSceneItemAdapter;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfDtoSceneItemAdapter);
            _tmpDtoSceneItemAdapter = RoomConverters.toDTOSceneItemPointAdapter(_tmp_1);
            final Boolean _tmpOfflinePOI;
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfOfflinePOI)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfOfflinePOI);
            }
            _tmpOfflinePOI = _tmp_2 == null ? null : _tmp_2 != 0;
            _item = new SceneCollection(_tmpUserId,_tmpMissionId,_tmpUId,_tmpDtoSceneItemAdapter,_tmpOfflinePOI);
            _result[_index] = _item;
            _index ++;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public LiveData<SceneCollection[]> loadAll(String userId, String missionId, Boolean offlinePOI) {
    final String _sql = "SELECT * FROM scene_collection WHERE userId=? AND missionId=? AND offlinePOI=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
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
    _argIndex = 3;
    final Integer _tmp;
    _tmp = offlinePOI == null ? null : (offlinePOI ? 1 : 0);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    return new ComputableLiveData<SceneCollection[]>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected SceneCollection[] compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("scene_collection") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
          final int _cursorIndexOfMissionId = _cursor.getColumnIndexOrThrow("missionId");
          final int _cursorIndexOfUId = _cursor.getColumnIndexOrThrow("uId");
          final int _cursorIndexOfDtoSceneItemAdapter = _cursor.getColumnIndexOrThrow("dtoSceneItemAdapter");
          final int _cursorIndexOfOfflinePOI = _cursor.getColumnIndexOrThrow("offlinePOI");
          final SceneCollection[] _result = new SceneCollection[_cursor.getCount()];
          int _index = 0;
          while(_cursor.moveToNext()) {
            final SceneCollection _item;
            final String _tmpUserId;
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            final String _tmpMissionId;
            _tmpMissionId = _cursor.getString(_cursorIndexOfMissionId);
            final Long _tmpUId;
            if (_cursor.isNull(_cursorIndexOfUId)) {
              _tmpUId = null;
            } else {
              _tmpUId = _cursor.getLong(_cursorIndexOfUId);
            }
            final DTOSceneItemPointAdapter _tmpDtoSceneItemAdapter;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfDtoSceneItemAdapter);
            _tmpDtoSceneItemAdapter = RoomConverters.toDTOSceneItemPointAdapter(_tmp_1);
            final Boolean _tmpOfflinePOI;
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfOfflinePOI)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfOfflinePOI);
            }
            _tmpOfflinePOI = _tmp_2 == null ? null : _tmp_2 != 0;
            _item = new SceneCollection(_tmpUserId,_tmpMissionId,_tmpUId,_tmpDtoSceneItemAdapter,_tmpOfflinePOI);
            _result[_index] = _item;
            _index ++;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }
}
