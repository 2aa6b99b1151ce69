/*
 * Implements OfflineReporterRoomDatabase for Room: it builds the SQLite open helper whose
 * callbacks create, drop and check the tables scene_collection, user_units_collection and
 * vehicle_units_collection. It also sets up change tracking on those three tables, empties them on
 * request, and lazily makes one DAO of each type. Room calls createOpenHelper and
 * createInvalidationTracker while the database is built. The helper's callbacks then run as the
 * file is opened, creating the tables on first use or checking their shape after a migration.
 */
package lu.ixtevo.pssu.androidclient.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

import lu.ixtevo.pssu.androidclient.database.dao.SceneDao;
import lu.ixtevo.pssu.androidclient.database.dao.SceneDao_Impl;
import lu.ixtevo.pssu.androidclient.database.dao.UserUnitsDao;
import lu.ixtevo.pssu.androidclient.database.dao.UserUnitsDao_Impl;
import lu.ixtevo.pssu.androidclient.database.dao.VehicleUnitsDao;
import lu.ixtevo.pssu.androidclient.database.dao.VehicleUnitsDao_Impl;

@SuppressWarnings({"unchecked", "deprecation"})
public class OfflineReporterRoomDatabase_Impl extends OfflineReporterRoomDatabase {
  // Cached DAOs, each made once on first request; volatile so a thread reading one outside the
  // lock sees a fully set reference.
  private volatile SceneDao _sceneDao;

  private volatile UserUnitsDao _userUnitsDao;

  private volatile VehicleUnitsDao _vehicleUnitsDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate's version 1 and the two hex strings passed at the end describe the expected
    // schema. RoomOpenHelper compares them with what is stored in the file to decide between
    // creating, migrating or opening.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The key spans userId, missionId, uId and offlinePOI, so one uId can appear once per
        // user, mission and offlinePOI value. uId is an integer here but text in the two unit
        // tables.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `scene_collection` (`userId` TEXT NOT NULL, `missionId` TEXT NOT NULL, `uId` INTEGER NOT NULL, `offlinePOI` INTEGER NOT NULL, `dtoSceneItemAdapter` TEXT NOT NULL, PRIMARY KEY(`userId`, `missionId`, `uId`, `offlinePOI`))");
        // No two unit rows may share the same userId, missionId and uId; the vehicle table below
        // has the same layout and key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user_units_collection` (`missionId` TEXT NOT NULL, `userId` TEXT NOT NULL, `uId` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `dtoUnitReport` TEXT NOT NULL, PRIMARY KEY(`userId`, `missionId`, `uId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `vehicle_units_collection` (`missionId` TEXT NOT NULL, `userId` TEXT NOT NULL, `uId` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `dtoUnitReport` TEXT NOT NULL, PRIMARY KEY(`userId`, `missionId`, `uId`))");
        // room_master_table keeps the schema hash in a single row. INSERT OR REPLACE overwrites an
        // earlier row with the same id instead of failing.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"9eb77994aca162020a2509231759a354\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the three data tables are dropped; room_master_table stays, and createAllTables
        // rewrites its hash row.
        _db.execSQL("DROP TABLE IF EXISTS `scene_collection`");
        _db.execSQL("DROP TABLE IF EXISTS `user_units_collection`");
        _db.execSQL("DROP TABLE IF EXISTS `vehicle_units_collection`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Forwards creation to any callbacks registered on the builder, in list order; the null
        // check skips the loop when no list was set.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Keeps the opened database in mDatabase and sets up change tracking on it before the
        // registered onOpen callbacks run.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Builds the expected shape of scene_collection and compares it with what TableInfo.read
        // finds in the file. The last Column argument is the column's position in the primary key,
        // 0 meaning not part of it: userId 1, missionId 2, uId 3 and offlinePOI 4 match PRIMARY
        // KEY(userId, missionId, uId, offlinePOI).
        final HashMap<String, TableInfo.Column> _columnsSceneCollection = new HashMap<String, TableInfo.Column>(5);
        _columnsSceneCollection.put("userId", new TableInfo.Column("userId", "TEXT", true, 1));
        _columnsSceneCollection.put("missionId", new TableInfo.Column("missionId", "TEXT", true, 2));
        _columnsSceneCollection.put("uId", new TableInfo.Column("uId", "INTEGER", true, 3));
        _columnsSceneCollection.put("offlinePOI", new TableInfo.Column("offlinePOI", "INTEGER", true, 4));
        _columnsSceneCollection.put("dtoSceneItemAdapter", new TableInfo.Column("dtoSceneItemAdapter", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSceneCollection = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSceneCollection = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSceneCollection = new TableInfo("scene_collection", _columnsSceneCollection, _foreignKeysSceneCollection, _indicesSceneCollection);
        final TableInfo _existingSceneCollection = TableInfo.read(_db, "scene_collection");
        // Any difference in columns, types, nullability, key positions, foreign keys or indices
        // stops the open, and both shapes go into the message.
        if (! _infoSceneCollection.equals(_existingSceneCollection)) {
          throw new IllegalStateException("Migration didn't properly handle scene_collection(lu.ixtevo.pssu.androidclient.database.entities.SceneCollection).\n"
                  + " Expected:\n" + _infoSceneCollection + "\n"
                  + " Found:\n" + _existingSceneCollection);
        }
        final HashMap<String, TableInfo.Column> _columnsUserUnitsCollection = new HashMap<String, TableInfo.Column>(5);
        // Map order is irrelevant, but key positions matter: missionId is the first column yet
        // holds position 2, because userId comes first in the PRIMARY KEY clause.
        _columnsUserUnitsCollection.put("missionId", new TableInfo.Column("missionId", "TEXT", true, 2));
        _columnsUserUnitsCollection.put("userId", new TableInfo.Column("userId", "TEXT", true, 1));
        _columnsUserUnitsCollection.put("uId", new TableInfo.Column("uId", "TEXT", true, 3));
        _columnsUserUnitsCollection.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0));
        _columnsUserUnitsCollection.put("dtoUnitReport", new TableInfo.Column("dtoUnitReport", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserUnitsCollection = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserUnitsCollection = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserUnitsCollection = new TableInfo("user_units_collection", _columnsUserUnitsCollection, _foreignKeysUserUnitsCollection, _indicesUserUnitsCollection);
        final TableInfo _existingUserUnitsCollection = TableInfo.read(_db, "user_units_collection");
        if (! _infoUserUnitsCollection.equals(_existingUserUnitsCollection)) {
          throw new IllegalStateException("Migration didn't properly handle user_units_collection(lu.ixtevo.pssu.androidclient.database.entities.UserUnitsCollection).\n"
                  + " Expected:\n" + _infoUserUnitsCollection + "\n"
                  + " Found:\n" + _existingUserUnitsCollection);
        }
        // Same check as for user_units_collection, since both unit tables share one column layout
        // and key.
        final HashMap<String, TableInfo.Column> _columnsVehicleUnitsCollection = new HashMap<String, TableInfo.Column>(5);
        _columnsVehicleUnitsCollection.put("missionId", new TableInfo.Column("missionId", "TEXT", true, 2));
        _columnsVehicleUnitsCollection.put("userId", new TableInfo.Column("userId", "TEXT", true, 1));
        _columnsVehicleUnitsCollection.put("uId", new TableInfo.Column("uId", "TEXT", true, 3));
        _columnsVehicleUnitsCollection.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0));
        _columnsVehicleUnitsCollection.put("dtoUnitReport", new TableInfo.Column("dtoUnitReport", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVehicleUnitsCollection = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVehicleUnitsCollection = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVehicleUnitsCollection = new TableInfo("vehicle_units_collection", _columnsVehicleUnitsCollection, _foreignKeysVehicleUnitsCollection, _indicesVehicleUnitsCollection);
        final TableInfo _existingVehicleUnitsCollection = TableInfo.read(_db, "vehicle_units_collection");
        if (! _infoVehicleUnitsCollection.equals(_existingVehicleUnitsCollection)) {
          throw new IllegalStateException("Migration didn't properly handle vehicle_units_collection(lu.ixtevo.pssu.androidclient.database.entities.VehicleUnitsCollection).\n"
                  + " Expected:\n" + _infoVehicleUnitsCollection + "\n"
                  + " Found:\n" + _existingVehicleUnitsCollection);
        }
      }
    }, "9eb77994aca162020a2509231759a354", "f00a8c62b3affd0e39f0ab731be06f5f");
    // Wraps the callback in a helper configuration with the builder's context and file name, then
    // lets the configured factory create the real SQLite helper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Names the tables whose writes are tracked, so observers of these tables are told when their
    // rows change.
    return new InvalidationTracker(this, "scene_collection","user_units_collection","vehicle_units_collection");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread. The three deletes share one transaction, so either
    // all tables are emptied or none are.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `scene_collection`");
      _db.execSQL("DELETE FROM `user_units_collection`");
      _db.execSQL("DELETE FROM `vehicle_units_collection`");
      super.setTransactionSuccessful();
    } finally {
      // The WAL checkpoint and VACUUM run in finally even if a delete failed; VACUUM is skipped
      // while an outer transaction is still open, because SQLite refuses it inside one.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public SceneDao sceneDao() {
    // Double-checked creation: the unlocked read returns a cached DAO at once, and the re-check
    // under the lock stops two threads that both saw null from building two instances.
    if (_sceneDao != null) {
      return _sceneDao;
    } else {
      synchronized(this) {
        if(_sceneDao == null) {
          _sceneDao = new SceneDao_Impl(this);
        }
        return _sceneDao;
      }
    }
  }

  @Override
  public UserUnitsDao userUnitsDao() {
    // Same double-checked creation as sceneDao, guarded by the same monitor.
    if (_userUnitsDao != null) {
      return _userUnitsDao;
    } else {
      synchronized(this) {
        if(_userUnitsDao == null) {
          _userUnitsDao = new UserUnitsDao_Impl(this);
        }
        return _userUnitsDao;
      }
    }
  }

  @Override
  public VehicleUnitsDao vehicleUnitsDao() {
    // Same double-checked creation as sceneDao, guarded by the same monitor.
    if (_vehicleUnitsDao != null) {
      return _vehicleUnitsDao;
    } else {
      synchronized(this) {
        if(_vehicleUnitsDao == null) {
          _vehicleUnitsDao = new VehicleUnitsDao_Impl(this);
        }
        return _vehicleUnitsDao;
      }
    }
  }
}
