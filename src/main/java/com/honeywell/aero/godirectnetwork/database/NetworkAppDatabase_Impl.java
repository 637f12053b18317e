package com.honeywell.aero.godirectnetwork.database;

import androidx.room.l;

import com.honeywell.aero.godirectnetwork.bottomtabs.more.moreActivites.statuslogs.d.AppLogDao;
import com.honeywell.aero.godirectnetwork.bottomtabs.more.moreActivites.statuslogs.d.AppLogDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Room database with three tables, Tails, applog and JXSpeedTests; both applog and JXSpeedTests
 * rows belong to a Tails row through tailNumber.
 */
public final class NetworkAppDatabase_Impl extends NetworkAppDatabase {
  /**
   * Declared as ServerInfoDao but filled with a TailDaoImpl; volatile so the double-checked
   * creation in tailDao() publishes a fully built object.
   */
  private volatile ServerInfoDao tailDao;

  private volatile JXSpeedTestDao jxSpeedTestDao;

  private volatile AppLogDao appLogDao;

  @Override
  protected b.o.a.c_2 a(androidx.room.a_2 configuration) {
    final l _openCallback = new l(configuration, new l.a_2(3) {
      @Override
      public void a(b.o.a.b_2 _db) {
        // tailNumber is the primary key and is referenced by applog and JXSpeedTests, so a tail
        // row must exist before child rows naming it can be inserted.
        _db.a("CREATE TABLE IF NOT EXISTS `Tails` (`tailNumber` TEXT NOT NULL, `make` TEXT, `model` TEXT, `bssid` TEXT, `wifi` TEXT, `currentTailService` TEXT, `lastUpdateDate` TEXT, `routerPasskey` TEXT, `location` TEXT, `plan` TEXT, PRIMARY KEY(`tailNumber`))");
        _db.a("CREATE INDEX IF NOT EXISTS `index_Tails_tailNumber` ON `Tails` (`tailNumber`)");
        // applog rows are deleted automatically with their parent tail; id has no AUTOINCREMENT,
        // and a repeated id collides with the primary key.
        _db.a("CREATE TABLE IF NOT EXISTS `applog` (`id` INTEGER NOT NULL, `type` INTEGER NOT NULL, `date` TEXT NOT NULL, `time` TEXT NOT NULL, `dev` TEXT, `wap` TEXT, `rtr` TEXT, `rad` TEXT, `sta` TEXT, `net` TEXT, `svc` TEXT, `lat` TEXT, `lon` TEXT, `alt` TEXT, `spd` TEXT, `hdg` TEXT, `cdev` TEXT, `ssid` TEXT, `router` TEXT, `satcomunit` TEXT, `message` TEXT, `tailNumber` TEXT NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`tailNumber`) REFERENCES `Tails`(`tailNumber`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.a("CREATE INDEX IF NOT EXISTS `index_applog_tailNumber` ON `applog` (`tailNumber`)");
        // AUTOINCREMENT means SQLite never reuses an id, even after rows are deleted; date is a
        // nullable INTEGER, matching the Long (or null) from DateConverter.toLong.
        _db.a("CREATE TABLE IF NOT EXISTS `JXSpeedTests` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `date` INTEGER, `network` TEXT, `ping` REAL NOT NULL, `plan` TEXT, `server` TEXT, `service` TEXT, `type` TEXT, `wifi` TEXT, `movedToTrash` INTEGER NOT NULL, `tailNumber` TEXT NOT NULL, `downloadSpeed` REAL NOT NULL, `uploadSpeed` REAL NOT NULL, `cirDownloadQuality` REAL NOT NULL, `cirUploadQuality` REAL NOT NULL, `resultArrays` TEXT, FOREIGN KEY(`tailNumber`) REFERENCES `Tails`(`tailNumber`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.a("CREATE INDEX IF NOT EXISTS `index_JXSpeedTests_tailNumber` ON `JXSpeedTests` (`tailNumber`)");
        _db.a("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This hash must equal the first hash passed with this callback below; Room compares the
        // stored value with it when the database opens.
        _db.a("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '4d692b02dd29c0e39705e3ff1ac726e7')");
      }

      @Override
      public void b(b.o.a.b_2 _db) {
        // Every table is dropped, so all stored tails, logs and speed tests are lost.
        _db.a("DROP TABLE IF EXISTS `Tails`");
        _db.a("DROP TABLE IF EXISTS `applog`");
        _db.a("DROP TABLE IF EXISTS `JXSpeedTests`");
        if (NetworkAppDatabase_Impl.this.h_3 != null) {
          final int _size = NetworkAppDatabase_Impl.this.h_3.size();
          for (int _i = 0; _i < _size; _i ++) {
            NetworkAppDatabase_Impl.this.h_3.get(_i).b(_db);
          }
        }
      }

      @Override
      protected void c(b.o.a.b_2 _db) {
        if (NetworkAppDatabase_Impl.this.h_3 != null) {
          final int _size = NetworkAppDatabase_Impl.this.h_3.size();
          for (int _i = 0; _i < _size; _i ++) {
            NetworkAppDatabase_Impl.this.h_3.get(_i).a(_db);
          }
        }
      }

      @Override
      public void d(b.o.a.b_2 _db) {
        NetworkAppDatabase_Impl.this.a = _db;
        _db.a("PRAGMA foreign_keys = ON");
        NetworkAppDatabase_Impl.this.a(_db);
        if (NetworkAppDatabase_Impl.this.h_3 != null) {
          final int _size = NetworkAppDatabase_Impl.this.h_3.size();
          for (int _i = 0; _i < _size; _i ++) {
            NetworkAppDatabase_Impl.this.h_3.get(_i).c(_db);
          }
        }
      }

      @Override
      public void e(b.o.a.b_2 _db) {
      }

      @Override
      public void f(b.o.a.b_2 _db) {
        androidx.room.t.c_2.a(_db);
      }

      @Override
      protected l.b_2 g(b.o.a.b_2 _db) {
        // Builds the expected shape of each table and compares it with what is on disk; the
        // entries must mirror the CREATE statements above, or even a fresh database fails the
        // check.
        final HashMap<String, androidx.room.t.f_2.a_2> _columnsTails = new HashMap<String, androidx.room.t.f_2.a_2>(10);
        _columnsTails.put("tailNumber", new androidx.room.t.f_2.a_2("tailNumber", "TEXT", true, 1, null, 1));
        _columnsTails.put("make", new androidx.room.t.f_2.a_2("make", "TEXT", false, 0, null, 1));
        _columnsTails.put("model", new androidx.room.t.f_2.a_2("model", "TEXT", false, 0, null, 1));
        _columnsTails.put("bssid", new androidx.room.t.f_2.a_2("bssid", "TEXT", false, 0, null, 1));
        _columnsTails.put("wifi", new androidx.room.t.f_2.a_2("wifi", "TEXT", false, 0, null, 1));
        _columnsTails.put("currentTailService", new androidx.room.t.f_2.a_2("currentTailService", "TEXT", false, 0, null, 1));
        _columnsTails.put("lastUpdateDate", new androidx.room.t.f_2.a_2("lastUpdateDate", "TEXT", false, 0, null, 1));
        _columnsTails.put("routerPasskey", new androidx.room.t.f_2.a_2("routerPasskey", "TEXT", false, 0, null, 1));
        _columnsTails.put("location", new androidx.room.t.f_2.a_2("location", "TEXT", false, 0, null, 1));
        _columnsTails.put("plan", new androidx.room.t.f_2.a_2("plan", "TEXT", false, 0, null, 1));
        // Tails declares no foreign keys, so the table on disk must have none either.
        final HashSet<androidx.room.t.f_2.b_2> _foreignKeysTails = new HashSet<androidx.room.t.f_2.b_2>(0);
        final HashSet<androidx.room.t.f_2.d_2> _indicesTails = new HashSet<androidx.room.t.f_2.d_2>(1);
        _indicesTails.add(new androidx.room.t.f_2.d_2("index_Tails_tailNumber", false, Arrays.asList("tailNumber")));
        final androidx.room.t.f_2 _infoTails = new androidx.room.t.f_2("Tails", _columnsTails, _foreignKeysTails, _indicesTails);
        final androidx.room.t.f_2 _existingTails = androidx.room.t.f_2.a(_db, "Tails");
        // The first mismatching table ends the check, so later tables are not compared.
        if (!_infoTails.equals(_existingTails)) {
          return new l.b_2(false, "Tails(com.honeywell.aero.godirectnetwork.database.Tail).\n"
                  + " Expected:\n" + _infoTails + "\n"
                  + " Found:\n" + _existingTails);
        }
        final HashMap<String, androidx.room.t.f_2.a_2> _columnsApplog = new HashMap<String, androidx.room.t.f_2.a_2>(22);
        _columnsApplog.put("id", new androidx.room.t.f_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsApplog.put("type", new androidx.room.t.f_2.a_2("type", "INTEGER", true, 0, null, 1));
        _columnsApplog.put("date", new androidx.room.t.f_2.a_2("date", "TEXT", true, 0, null, 1));
        _columnsApplog.put("time", new androidx.room.t.f_2.a_2("time", "TEXT", true, 0, null, 1));
        _columnsApplog.put("dev", new androidx.room.t.f_2.a_2("dev", "TEXT", false, 0, null, 1));
        _columnsApplog.put("wap", new androidx.room.t.f_2.a_2("wap", "TEXT", false, 0, null, 1));
        _columnsApplog.put("rtr", new androidx.room.t.f_2.a_2("rtr", "TEXT", false, 0, null, 1));
        _columnsApplog.put("rad", new androidx.room.t.f_2.a_2("rad", "TEXT", false, 0, null, 1));
        _columnsApplog.put("sta", new androidx.room.t.f_2.a_2("sta", "TEXT", false, 0, null, 1));
        _columnsApplog.put("net", new androidx.room.t.f_2.a_2("net", "TEXT", false, 0, null, 1));
        _columnsApplog.put("svc", new androidx.room.t.f_2.a_2("svc", "TEXT", false, 0, null, 1));
        _columnsApplog.put("lat", new androidx.room.t.f_2.a_2("lat", "TEXT", false, 0, null, 1));
        _columnsApplog.put("lon", new androidx.room.t.f_2.a_2("lon", "TEXT", false, 0, null, 1));
        _columnsApplog.put("alt", new androidx.room.t.f_2.a_2("alt", "TEXT", false, 0, null, 1));
        _columnsApplog.put("spd", new androidx.room.t.f_2.a_2("spd", "TEXT", false, 0, null, 1));
        _columnsApplog.put("hdg", new androidx.room.t.f_2.a_2("hdg", "TEXT", false, 0, null, 1));
        _columnsApplog.put("cdev", new androidx.room.t.f_2.a_2("cdev", "TEXT", false, 0, null, 1));
        _columnsApplog.put("ssid", new androidx.room.t.f_2.a_2("ssid", "TEXT", false, 0, null, 1));
        _columnsApplog.put("router", new androidx.room.t.f_2.a_2("router", "TEXT", false, 0, null, 1));
        _columnsApplog.put("satcomunit", new androidx.room.t.f_2.a_2("satcomunit", "TEXT", false, 0, null, 1));
        _columnsApplog.put("message", new androidx.room.t.f_2.a_2("message", "TEXT", false, 0, null, 1));
        _columnsApplog.put("tailNumber", new androidx.room.t.f_2.a_2("tailNumber", "TEXT", true, 0, null, 1));
        final HashSet<androidx.room.t.f_2.b_2> _foreignKeysApplog = new HashSet<androidx.room.t.f_2.b_2>(1);
        // Mirrors the foreign key declared for applog, including its delete and update actions;
        // changing one side alone fails the check.
        _foreignKeysApplog.add(new androidx.room.t.f_2.b_2("Tails", "CASCADE", "NO ACTION", Arrays.asList("tailNumber"), Arrays.asList("tailNumber")));
        final HashSet<androidx.room.t.f_2.d_2> _indicesApplog = new HashSet<androidx.room.t.f_2.d_2>(1);
        _indicesApplog.add(new androidx.room.t.f_2.d_2("index_applog_tailNumber", false, Arrays.asList("tailNumber")));
        final androidx.room.t.f_2 _infoApplog = new androidx.room.t.f_2("applog", _columnsApplog, _foreignKeysApplog, _indicesApplog);
        final androidx.room.t.f_2 _existingApplog = androidx.room.t.f_2.a(_db, "applog");
        if (!_infoApplog.equals(_existingApplog)) {
          return new l.b_2(false, "applog(com.honeywell.aero.godirectnetwork.bottomtabs.more.moreActivites.statuslogs.dbutils.AppLog).\n"
                  + " Expected:\n" + _infoApplog + "\n"
                  + " Found:\n" + _existingApplog);
        }
        final HashMap<String, androidx.room.t.f_2.a_2> _columnsJXSpeedTests = new HashMap<String, androidx.room.t.f_2.a_2>(16);
        _columnsJXSpeedTests.put("id", new androidx.room.t.f_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsJXSpeedTests.put("date", new androidx.room.t.f_2.a_2("date", "INTEGER", false, 0, null, 1));
        _columnsJXSpeedTests.put("network", new androidx.room.t.f_2.a_2("network", "TEXT", false, 0, null, 1));
        _columnsJXSpeedTests.put("ping", new androidx.room.t.f_2.a_2("ping", "REAL", true, 0, null, 1));
        _columnsJXSpeedTests.put("plan", new androidx.room.t.f_2.a_2("plan", "TEXT", false, 0, null, 1));
        _columnsJXSpeedTests.put("server", new androidx.room.t.f_2.a_2("server", "TEXT", false, 0, null, 1));
        _columnsJXSpeedTests.put("service", new androidx.room.t.f_2.a_2("service", "TEXT", false, 0, null, 1));
        _columnsJXSpeedTests.put("type", new androidx.room.t.f_2.a_2("type", "TEXT", false, 0, null, 1));
        _columnsJXSpeedTests.put("wifi", new androidx.room.t.f_2.a_2("wifi", "TEXT", false, 0, null, 1));
        _columnsJXSpeedTests.put("movedToTrash", new androidx.room.t.f_2.a_2("movedToTrash", "INTEGER", true, 0, null, 1));
        _columnsJXSpeedTests.put("tailNumber", new androidx.room.t.f_2.a_2("tailNumber", "TEXT", true, 0, null, 1));
        _columnsJXSpeedTests.put("downloadSpeed", new androidx.room.t.f_2.a_2("downloadSpeed", "REAL", true, 0, null, 1));
        _columnsJXSpeedTests.put("uploadSpeed", new androidx.room.t.f_2.a_2("uploadSpeed", "REAL", true, 0, null, 1));
        _columnsJXSpeedTests.put("cirDownloadQuality", new androidx.room.t.f_2.a_2("cirDownloadQuality", "REAL", true, 0, null, 1));
        _columnsJXSpeedTests.put("cirUploadQuality", new androidx.room.t.f_2.a_2("cirUploadQuality", "REAL", true, 0, null, 1));
        _columnsJXSpeedTests.put("resultArrays", new androidx.room.t.f_2.a_2("resultArrays", "TEXT", false, 0, null, 1));
        final HashSet<androidx.room.t.f_2.b_2> _foreignKeysJXSpeedTests = new HashSet<androidx.room.t.f_2.b_2>(1);
        // Same parent link as applog; must stay in step with the JXSpeedTests CREATE statement.
        _foreignKeysJXSpeedTests.add(new androidx.room.t.f_2.b_2("Tails", "CASCADE", "NO ACTION", Arrays.asList("tailNumber"), Arrays.asList("tailNumber")));
        final HashSet<androidx.room.t.f_2.d_2> _indicesJXSpeedTests = new HashSet<androidx.room.t.f_2.d_2>(1);
        _indicesJXSpeedTests.add(new androidx.room.t.f_2.d_2("index_JXSpeedTests_tailNumber", false, Arrays.asList("tailNumber")));
        final androidx.room.t.f_2 _infoJXSpeedTests = new androidx.room.t.f_2("JXSpeedTests", _columnsJXSpeedTests, _foreignKeysJXSpeedTests, _indicesJXSpeedTests);
        final androidx.room.t.f_2 _existingJXSpeedTests = androidx.room.t.f_2.a(_db, "JXSpeedTests");
        if (!_infoJXSpeedTests.equals(_existingJXSpeedTests)) {
          return new l.b_2(false, "JXSpeedTests(com.honeywell.aero.godirectnetwork.database.JXSpeedTest).\n"
                  + " Expected:\n" + _infoJXSpeedTests + "\n"
                  + " Found:\n" + _existingJXSpeedTests);
        }
        // Reached only when all three tables match.
        return new l.b_2(true, null);
      }
    }, "4d692b02dd29c0e39705e3ff1ac726e7", "5730034faac68a8e9ce957cbf055757d");
    final b.o.a.c_2.b_2.a_2 _builder = b.o.a.c_2.b_2.a(configuration.b);
    _builder.a(configuration.c);
    _builder.a(_openCallback);
    final b.o.a.c_2.b_2 _config = _builder.a();
    final b.o.a.c_2 _helper = configuration.a.a(_config);
    return _helper;
  }

  @Override
  protected androidx.room.g d() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new androidx.room.g(this, _shadowTablesMap, _viewTables, "Tails","applog","JXSpeedTests");
  }

  @Override
  public AppLogDao statusLogDao() {
    // Double-checked locking: the unlocked read is cheap once set, and the second null check
    // inside the lock makes sure only one DAO is ever built per database instance.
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
          tailDao = new TailDaoImpl(this);
        }
        return tailDao;
      }
    }
  }
}
