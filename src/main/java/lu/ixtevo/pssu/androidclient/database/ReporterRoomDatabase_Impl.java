/*
 * Stores local trace location rows in a Room-backed SQLite database with the single table
 * local_trace_locations. createOpenHelper wraps a RoomOpenHelper delegate that creates, drops,
 * opens and validates that table, then hands the callback to the configured open-helper factory.
 * Opening the database through that helper runs onOpen, which saves the handle and starts
 * invalidation tracking for the same table that createInvalidationTracker names. clearAllTables
 * empties the table in a transaction, and localTraceLocationDao lazily builds one DAO bound to
 * this database.
 */
package lu.ixtevo.pssu.androidclient.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

import lu.ixtevo.pssu.androidclient.database.dao.LocalTraceLocationDao;
import lu.ixtevo.pssu.androidclient.database.dao.LocalTraceLocationDao_Impl;

@SuppressWarnings("unchecked")
public class ReporterRoomDatabase_Impl extends ReporterRoomDatabase {
  /**
   * Cached DAO; volatile so the unlocked null check in localTraceLocationDao sees a fully built
   * instance published by another thread.
   */
  private volatile LocalTraceLocationDao _localTraceLocationDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate is built with schema version 1, and the two hash strings passed after it let
    // RoomOpenHelper check the identity stored in room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Only id, latitude, longitude and timestamp are NOT NULL; every other column accepts
        // null, matching the nullability flags checked in validateMigration.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `local_trace_locations` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `acceleration` REAL, `accuracy` REAL, `altitude` REAL, `collectorId` TEXT, `deviceId` TEXT, `heading` REAL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `speed` REAL, `batteryLevel` REAL, `timestamp` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Writes the same identity hash that is passed to RoomOpenHelper; INSERT OR REPLACE keeps
        // a single row under the fixed id if tables are created again.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"0eee165c22b5e31df1dc09f3a013ad6a\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only the data table; room_master_table is left in place.
        _db.execSQL("DROP TABLE IF EXISTS `local_trace_locations`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Forwards creation to each callback registered on the database, in list order; nothing
        // happens when none were registered.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The handle is stored and the tracker initialized before user callbacks run, so callbacks
        // see a database that is already set up.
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
        // Expected layout: capacity 12 matches the twelve columns, the boolean marks NOT NULL, and
        // the last argument is the primary key position, 1 only for id.
        final HashMap<String, TableInfo.Column> _columnsLocalTraceLocations = new HashMap<String, TableInfo.Column>(12);
        _columnsLocalTraceLocations.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsLocalTraceLocations.put("acceleration", new TableInfo.Column("acceleration", "REAL", false, 0));
        _columnsLocalTraceLocations.put("accuracy", new TableInfo.Column("accuracy", "REAL", false, 0));
        _columnsLocalTraceLocations.put("altitude", new TableInfo.Column("altitude", "REAL", false, 0));
        _columnsLocalTraceLocations.put("collectorId", new TableInfo.Column("collectorId", "TEXT", false, 0));
        _columnsLocalTraceLocations.put("deviceId", new TableInfo.Column("deviceId", "TEXT", false, 0));
        _columnsLocalTraceLocations.put("heading", new TableInfo.Column("heading", "REAL", false, 0));
        _columnsLocalTraceLocations.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0));
        _columnsLocalTraceLocations.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0));
        _columnsLocalTraceLocations.put("speed", new TableInfo.Column("speed", "REAL", false, 0));
        _columnsLocalTraceLocations.put("batteryLevel", new TableInfo.Column("batteryLevel", "REAL", false, 0));
        _columnsLocalTraceLocations.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLocalTraceLocations = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLocalTraceLocations = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLocalTraceLocations = new TableInfo("local_trace_locations", _columnsLocalTraceLocations, _foreignKeysLocalTraceLocations, _indicesLocalTraceLocations);
        // Any difference between this actual layout and the expected one in columns, types,
        // nullability, keys or indices makes equals fail, and the open aborts with both layouts in
        // the message.
        final TableInfo _existingLocalTraceLocations = TableInfo.read(_db, "local_trace_locations");
        if (! _infoLocalTraceLocations.equals(_existingLocalTraceLocations)) {
          throw new IllegalStateException("Migration didn't properly handle local_trace_locations(lu.ixtevo.pssu.androidclient.database.entities.LocalTraceLocation).\n"
                  + " Expected:\n" + _infoLocalTraceLocations + "\n"
                  + " Found:\n" + _existingLocalTraceLocations);
        }
      }
    }, "0eee165c22b5e31df1dc09f3a013ad6a", "3d4d20985b7f6fd02f71dbc015fa2eb3");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // Only the helper is built here; the file is opened later, when a readable or writable
    // database is first requested.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Registers local_trace_locations as the one table whose changes are reported to observers.
    return new InvalidationTracker(this, "local_trace_locations");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, since the delete, checkpoint and VACUUM below block
    // on disk I/O.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Uses the database's own transaction calls rather than the raw handle's, so Room's
      // invalidation tracking sees the change.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `local_trace_locations`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs in finally, so even after a failed delete a full WAL checkpoint is forced; VACUUM
      // then runs only outside a transaction, because SQLite rejects it inside one, for example
      // when the caller holds an outer transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public LocalTraceLocationDao localTraceLocationDao() {
    // Fast path without the lock; the second null check inside the lock stops two racing threads
    // from each creating a DAO.
    if (_localTraceLocationDao != null) {
      return _localTraceLocationDao;
    } else {
      synchronized(this) {
        if(_localTraceLocationDao == null) {
          _localTraceLocationDao = new LocalTraceLocationDao_Impl(this);
        }
        return _localTraceLocationDao;
      }
    }
  }
}
