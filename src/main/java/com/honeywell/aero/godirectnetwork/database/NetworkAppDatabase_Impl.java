/*
 * Builds the SQLite schema behind the app's Room database and hands out its DAOs. createOpenHelper
 * wraps a RoomOpenHelper delegate that creates, drops, validates and opens three tables. Tails is
 * the parent, and applog and JXSpeedTests each reference Tails.tailNumber with cascading deletes.
 * Each open stores the connection, turns on foreign keys and starts the invalidation tracker that
 * createInvalidationTracker sets up for the same three tables. clearAllTables empties everything
 * in one transaction, and each DAO getter creates its implementation on first use and then returns
 * that same object.
 */
package com.honeywell.aero.godirectnetwork.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.honeywell.aero.godirectnetwork.bottomtabs.more.moreActivites.statuslogs.d.AppLogDao;
import com.honeywell.aero.godirectnetwork.bottomtabs.more.moreActivites.statuslogs.d.AppLogDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class NetworkAppDatabase_Impl extends NetworkAppDatabase {
  /**
   * Each DAO field is volatile so that the unlocked read at the top of its getter sees an object
   * fully built inside the synchronized block.
   */
  private volatile ServerInfoDao tailDao;

  private volatile JXSpeedTestDao jxSpeedTestDao;

  private volatile AppLogDao appLogDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 3 is the schema version; RoomOpenHelper compares it with the version stored in the file to
    // decide whether the migrations in configuration must run.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // tailNumber is the TEXT primary key of Tails and the column that the applog and
        // JXSpeedTests foreign keys point at; its extra index is non-unique.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Tails` (`tailNumber` TEXT NOT NULL, `make` TEXT, `model` TEXT, `bssid` TEXT, `wifi` TEXT, `currentTailService` TEXT, `lastUpdateDate` TEXT, `routerPasskey` TEXT, `location` TEXT, `plan` TEXT, PRIMARY KEY(`tailNumber`))");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_Tails_tailNumber` ON `Tails` (`tailNumber`)");
        // ON DELETE CASCADE removes a tail's applog rows when its Tails row is deleted, but SQLite
        // applies it only on connections where foreign_keys is ON, as onOpen sets it. Here id is a
        // plain INTEGER primary key, with no AUTOINCREMENT.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `applog` (`id` INTEGER NOT NULL, `type` INTEGER NOT NULL, `date` TEXT NOT NULL, `time` TEXT NOT NULL, `dev` TEXT, `wap` TEXT, `rtr` TEXT, `rad` TEXT, `sta` TEXT, `net` TEXT, `svc` TEXT, `lat` TEXT, `lon` TEXT, `alt` TEXT, `spd` TEXT, `hdg` TEXT, `cdev` TEXT, `ssid` TEXT, `router` TEXT, `satcomunit` TEXT, `message` TEXT, `tailNumber` TEXT NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`tailNumber`) REFERENCES `Tails`(`tailNumber`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_applog_tailNumber` ON `applog` (`tailNumber`)");
        // Unlike applog, id uses AUTOINCREMENT, so SQLite never reuses the id of a deleted row.
        // date is INTEGER to hold what JXSpeedTest.DateConverter produces, and the REAL columns
        // are NOT NULL because their fields are primitive doubles.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `JXSpeedTests` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `date` INTEGER, `network` TEXT, `ping` REAL NOT NULL, `plan` TEXT, `server` TEXT, `service` TEXT, `type` TEXT, `wifi` TEXT, `movedToTrash` INTEGER NOT NULL, `tailNumber` TEXT NOT NULL, `downloadSpeed` REAL NOT NULL, `uploadSpeed` REAL NOT NULL, `cirDownloadQuality` REAL NOT NULL, `cirUploadQuality` REAL NOT NULL, `resultArrays` TEXT, FOREIGN KEY(`tailNumber`) REFERENCES `Tails`(`tailNumber`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_JXSpeedTests_tailNumber` ON `JXSpeedTests` (`tailNumber`)");
        // room_master_table keeps the identity hash that RoomOpenHelper checks on later opens; the
        // string written here must equal the first hash passed to RoomOpenHelper below, or opening
        // fails.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '4d692b02dd29c0e39705e3ff1ac726e7')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Called for destructive migration; all three tables are dropped first, then every
        // registered callback gets onDestructiveMigration with the same connection.
        _db.execSQL("DROP TABLE IF EXISTS `Tails`");
        _db.execSQL("DROP TABLE IF EXISTS `applog`");
        _db.execSQL("DROP TABLE IF EXISTS `JXSpeedTests`");
        if (NetworkAppDatabase_Impl.this.mCallbacks != null) {
          final int _size = NetworkAppDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i ++) {
            NetworkAppDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // Runs only when the file is new, after createAllTables has made the tables; callbacks are
        // notified in list order.
        if (NetworkAppDatabase_Impl.this.mCallbacks != null) {
          final int _size = NetworkAppDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i ++) {
            NetworkAppDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        NetworkAppDatabase_Impl.this.mDatabase = _db;
        // SQLite turns foreign key enforcement off by default and the setting lasts only for this
        // connection, so it is enabled on every open; without it the CASCADE rules do nothing.
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Initializes change tracking on this connection for the tables named in
        // createInvalidationTracker, so observers can hear of writes to Tails, applog and
        // JXSpeedTests.
        NetworkAppDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (NetworkAppDatabase_Impl.this.mCallbacks != null) {
          final int _size = NetworkAppDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i ++) {
            NetworkAppDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
        // After any migration, DBUtil drops leftover FTS sync triggers; none of the tables created
        // here is declared as an FTS table.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Each table is checked in turn: the expected columns, foreign keys and indices are compared
      // with what TableInfo.read finds in the file. The first mismatch returns false with both
      // descriptions, which RoomOpenHelper turns into an error on open.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsTails = new HashMap<String, TableInfo.Column>(10);
        // Column arguments are name, type affinity, notNull, primary key position (1 for the only
        // key column, 0 for others), default value, then 1 for every column here.
        _columnsTails.put("tailNumber", new TableInfo.Column("tailNumber", "TEXT", true, 1, null, 1));
        _columnsTails.put("make", new TableInfo.Column("make", "TEXT", false, 0, null, 1));
        _columnsTails.put("model", new TableInfo.Column("model", "TEXT", false, 0, null, 1));
        _columnsTails.put("bssid", new TableInfo.Column("bssid", "TEXT", false, 0, null, 1));
        _columnsTails.put("wifi", new TableInfo.Column("wifi", "TEXT", false, 0, null, 1));
        _columnsTails.put("currentTailService", new TableInfo.Column("currentTailService", "TEXT", false, 0, null, 1));
        _columnsTails.put("lastUpdateDate", new TableInfo.Column("lastUpdateDate", "TEXT", false, 0, null, 1));
        _columnsTails.put("routerPasskey", new TableInfo.Column("routerPasskey", "TEXT", false, 0, null, 1));
        _columnsTails.put("location", new TableInfo.Column("location", "TEXT", false, 0, null, 1));
        _columnsTails.put("plan", new TableInfo.Column("plan", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTails = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTails = new HashSet<TableInfo.Index>(1);
        // false marks the index non-unique, matching the CREATE INDEX without UNIQUE in
        // createAllTables.
        _indicesTails.add(new TableInfo.Index("index_Tails_tailNumber", false, Arrays.asList("tailNumber")));
        final TableInfo _infoTails = new TableInfo("Tails", _columnsTails, _foreignKeysTails, _indicesTails);
        final TableInfo _existingTails = TableInfo.read(_db, "Tails");
        if (!_infoTails.equals(_existingTails)) {
          return new RoomOpenHelper.ValidationResult(false, "Tails(com.honeywell.aero.godirectnetwork.database.Tail).\n"
                  + " Expected:\n" + _infoTails + "\n"
                  + " Found:\n" + _existingTails);
        }
        final HashMap<String, TableInfo.Column> _columnsApplog = new HashMap<String, TableInfo.Column>(22);
        _columnsApplog.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsApplog.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
        _columnsApplog.put("date", new TableInfo.Column("date", "TEXT", true, 0, null, 1));
        _columnsApplog.put("time", new TableInfo.Column("time", "TEXT", true, 0, null, 1));
        _columnsApplog.put("dev", new TableInfo.Column("dev", "TEXT", false, 0, null, 1));
        _columnsApplog.put("wap", new TableInfo.Column("wap", "TEXT", false, 0, null, 1));
        _columnsApplog.put("rtr", new TableInfo.Column("rtr", "TEXT", false, 0, null, 1));
        _columnsApplog.put("rad", new TableInfo.Column("rad", "TEXT", false, 0, null, 1));
        _columnsApplog.put("sta", new TableInfo.Column("sta", "TEXT", false, 0, null, 1));
        _columnsApplog.put("net", new TableInfo.Column("net", "TEXT", false, 0, null, 1));
        _columnsApplog.put("svc", new TableInfo.Column("svc", "TEXT", false, 0, null, 1));
        _columnsApplog.put("lat", new TableInfo.Column("lat", "TEXT", false, 0, null, 1));
        _columnsApplog.put("lon", new TableInfo.Column("lon", "TEXT", false, 0, null, 1));
        _columnsApplog.put("alt", new TableInfo.Column("alt", "TEXT", false, 0, null, 1));
        _columnsApplog.put("spd", new TableInfo.Column("spd", "TEXT", false, 0, null, 1));
        _columnsApplog.put("hdg", new TableInfo.Column("hdg", "TEXT", false, 0, null, 1));
        _columnsApplog.put("cdev", new TableInfo.Column("cdev", "TEXT", false, 0, null, 1));
        _columnsApplog.put("ssid", new TableInfo.Column("ssid", "TEXT", false, 0, null, 1));
        _columnsApplog.put("router", new TableInfo.Column("router", "TEXT", false, 0, null, 1));
        _columnsApplog.put("satcomunit", new TableInfo.Column("satcomunit", "TEXT", false, 0, null, 1));
        _columnsApplog.put("message", new TableInfo.Column("message", "TEXT", false, 0, null, 1));
        _columnsApplog.put("tailNumber", new TableInfo.Column("tailNumber", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysApplog = new HashSet<TableInfo.ForeignKey>(1);
        // ForeignKey takes the parent table, the onDelete action, the onUpdate action, child
        // columns and parent columns, so it must mirror ON DELETE CASCADE ON UPDATE NO ACTION.
        _foreignKeysApplog.add(new TableInfo.ForeignKey("Tails", "CASCADE", "NO ACTION", Arrays.asList("tailNumber"), Arrays.asList("tailNumber")));
        final HashSet<TableInfo.Index> _indicesApplog = new HashSet<TableInfo.Index>(1);
        _indicesApplog.add(new TableInfo.Index("index_applog_tailNumber", false, Arrays.asList("tailNumber")));
        final TableInfo _infoApplog = new TableInfo("applog", _columnsApplog, _foreignKeysApplog, _indicesApplog);
        final TableInfo _existingApplog = TableInfo.read(_db, "applog");
        if (!_infoApplog.equals(_existingApplog)) {
          return new RoomOpenHelper.ValidationResult(false, "applog(com.honeywell.aero.godirectnetwork.bottomtabs.more.moreActivites.statuslogs.dbutils.AppLog).\n"
                  + " Expected:\n" + _infoApplog + "\n"
                  + " Found:\n" + _existingApplog);
        }
        final HashMap<String, TableInfo.Column> _columnsJXSpeedTests = new HashMap<String, TableInfo.Column>(16);
        _columnsJXSpeedTests.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        // date is the only nullable numeric column here, so a null Date can be stored as NULL,
        // matching DateConverter.toLong, which returns null for a null Date.
        _columnsJXSpeedTests.put("date", new TableInfo.Column("date", "INTEGER", false, 0, null, 1));
        _columnsJXSpeedTests.put("network", new TableInfo.Column("network", "TEXT", false, 0, null, 1));
        _columnsJXSpeedTests.put("ping", new TableInfo.Column("ping", "REAL", true, 0, null, 1));
        _columnsJXSpeedTests.put("plan", new TableInfo.Column("plan", "TEXT", false, 0, null, 1));
        _columnsJXSpeedTests.put("server", new TableInfo.Column("server", "TEXT", false, 0, null, 1));
        _columnsJXSpeedTests.put("service", new TableInfo.Column("service", "TEXT", false, 0, null, 1));
        _columnsJXSpeedTests.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, 1));
        _columnsJXSpeedTests.put("wifi", new TableInfo.Column("wifi", "TEXT", false, 0, null, 1));
        // movedToTrash is a boolean stored as INTEGER, so it is NOT NULL like the other primitive
        // fields.
        _columnsJXSpeedTests.put("movedToTrash", new TableInfo.Column("movedToTrash", "INTEGER", true, 0, null, 1));
        _columnsJXSpeedTests.put("tailNumber", new TableInfo.Column("tailNumber", "TEXT", true, 0, null, 1));
        _columnsJXSpeedTests.put("downloadSpeed", new TableInfo.Column("downloadSpeed", "REAL", true, 0, null, 1));
        _columnsJXSpeedTests.put("uploadSpeed", new TableInfo.Column("uploadSpeed", "REAL", true, 0, null, 1));
        _columnsJXSpeedTests.put("cirDownloadQuality", new TableInfo.Column("cirDownloadQuality", "REAL", true, 0, null, 1));
        _columnsJXSpeedTests.put("cirUploadQuality", new TableInfo.Column("cirUploadQuality", "REAL", true, 0, null, 1));
        _columnsJXSpeedTests.put("resultArrays", new TableInfo.Column("resultArrays", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysJXSpeedTests = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysJXSpeedTests.add(new TableInfo.ForeignKey("Tails", "CASCADE", "NO ACTION", Arrays.asList("tailNumber"), Arrays.asList("tailNumber")));
        final HashSet<TableInfo.Index> _indicesJXSpeedTests = new HashSet<TableInfo.Index>(1);
        _indicesJXSpeedTests.add(new TableInfo.Index("index_JXSpeedTests_tailNumber", false, Arrays.asList("tailNumber")));
        final TableInfo _infoJXSpeedTests = new TableInfo("JXSpeedTests", _columnsJXSpeedTests, _foreignKeysJXSpeedTests, _indicesJXSpeedTests);
        final TableInfo _existingJXSpeedTests = TableInfo.read(_db, "JXSpeedTests");
        if (!_infoJXSpeedTests.equals(_existingJXSpeedTests)) {
          return new RoomOpenHelper.ValidationResult(false, "JXSpeedTests(com.honeywell.aero.godirectnetwork.database.JXSpeedTest).\n"
                  + " Expected:\n" + _infoJXSpeedTests + "\n"
                  + " Found:\n" + _existingJXSpeedTests);
        }
        // Reached only when all three tables match their expected definitions.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "4d692b02dd29c0e39705e3ff1ac726e7", "5730034faac68a8e9ce957cbf055757d");
    // The helper is built from the configuration's factory with the database name and the callback
    // above; tables are created, migrated and validated later, when a database is first requested
    // from it.
    final SupportSQLiteOpenHelper.Configuration.Builder _builder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
    _builder.name(configuration.name);
    _builder.callback(_openCallback);
    final SupportSQLiteOpenHelper.Configuration _config = _builder.build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_config);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No FTS shadow tables and no views exist here, so both maps stay empty and only the three
    // table names are watched.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Tails","applog","JXSpeedTests");
  }

  @Override
  public void clearAllTables() {
    // Clearing blocks on disk work, so it must not run on the main thread; Room's check throws
    // there.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Deferring foreign key checks until commit lets Tails be emptied before its child tables
      // without a constraint failure mid-transaction.
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      _db.execSQL("DELETE FROM `Tails`");
      _db.execSQL("DELETE FROM `applog`");
      _db.execSQL("DELETE FROM `JXSpeedTests`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Once the transaction ends, a full WAL checkpoint copies logged pages into the main file.
      // VACUUM, which SQLite refuses inside a transaction, then shrinks it; the inTransaction
      // check skips VACUUM when an outer transaction is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public AppLogDao statusLogDao() {
    // Double-checked creation: the fast path returns the existing DAO without locking, and the
    // second null check under the lock stops two threads from building two objects.
    if (appLogDao != null) {
      return appLogDao;
    } else {
      synchronized(this) {
        if(appLogDao == null) {
          appLogDao = new AppLogDaoImpl(this);
        }
        return appLogDao;
      }
    }
  }

  @Override
  public JXSpeedTestDao speedTestDao() {
    if (jxSpeedTestDao != null) {
      return jxSpeedTestDao;
    } else {
      synchronized(this) {
        if(jxSpeedTestDao == null) {
          // SpeedTestDaoImpl gets this database; later calls to speedTestDao return the same
          // instance.
          jxSpeedTestDao = new SpeedTestDaoImpl(this);
        }
        return jxSpeedTestDao;
      }
    }
  }

  @Override
  public ServerInfoDao tailDao() {
    if (tailDao != null) {
      return tailDao;
    } else {
      synchronized(this) {
        if(tailDao == null) {
          // Same pattern as statusLogDao; TailDaoImpl is built from this database once and then
          // shared.
          tailDao = new TailDaoImpl(this);
        }
        return tailDao;
      }
    }
  }
}
