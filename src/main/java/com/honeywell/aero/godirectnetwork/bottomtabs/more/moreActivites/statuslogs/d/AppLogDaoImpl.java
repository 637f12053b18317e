/*
 * Implements AppLogDao on a Room database with hand-bound SQL against the applog table. Writes go
 * through Room's insertion and deletion adapters or through a compiled statement, each inside a
 * transaction that is kept only after setTransactionSuccessful. Reads run a pooled query and copy
 * every column of each row into a new AppLog. Column names and bind positions in the insert, the
 * query and AppLog's accessors must stay in step.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.more.moreActivites.statuslogs.d;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppLogDaoImpl implements AppLogDao {
  // The database whose connection and transactions every method here uses.
  private final RoomDatabase __db;

  // Inserts one AppLog per call, using the statement and bindings defined in the constructor.
  private final EntityInsertionAdapter<AppLog> __insertionAdapterOfAppLog;

  // Deletes one AppLog per call, matched by its id.
  private final EntityDeletionOrUpdateAdapter<AppLog> __deletionAdapterOfAppLog;

  public AppLogDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAppLog = new EntityInsertionAdapter<AppLog>(__db) {
      @Override
      public String createQuery() {
        // Column order in this list sets the 1-based indexes used in bind below, so all 22 columns
        // need a matching placeholder; OR ABORT makes a constraint failure abort this statement
        // and raise an exception.
        return "INSERT OR ABORT INTO `applog` (`id`,`type`,`date`,`time`,`dev`,`wap`,`rtr`,`rad`,`sta`,`net`,`svc`,`lat`,`lon`,`alt`,`spd`,`hdg`,`cdev`,`ssid`,`router`,`satcomunit`,`message`,`tailNumber`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AppLog value) {
        // id and type are primitives and are always bound as numbers; every String after them may
        // be null.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getType());
        // A null String is bound as SQL NULL with bindNull, since bindString does not take null;
        // the same pattern repeats for each text column.
        if (value.getDate() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDate());
        }
        if (value.getTime() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTime());
        }
        if (value.getDev() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDev());
        }
        if (value.getWap() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getWap());
        }
        if (value.getRtr() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getRtr());
        }
        if (value.getRad() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getRad());
        }
        if (value.getSta() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getSta());
        }
        if (value.getNet() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getNet());
        }
        if (value.getSvc() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getSvc());
        }
        if (value.getLat() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getLat());
        }
        if (value.getLon() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getLon());
        }
        if (value.getAlt() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getAlt());
        }
        if (value.getSpd() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getSpd());
        }
        if (value.getHdg() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getHdg());
        }
        if (value.getCdev() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getCdev());
        }
        if (value.getSsid() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getSsid());
        }
        if (value.getRouter() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getRouter());
        }
        if (value.getSatcomunit() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getSatcomunit());
        }
        if (value.getMessage() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getMessage());
        }
        if (value.getTailNumber() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getTailNumber());
        }
      }
    };
    // Only the id is bound, so the passed AppLog matches a row by id alone and its other fields
    // play no part.
    this.__deletionAdapterOfAppLog = new EntityDeletionOrUpdateAdapter<AppLog>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `applog` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AppLog value) {
        stmt.bindLong(1, value.getId());
      }
    };
  }

  @Override
  public List<AppLog> findByTailNumber(final String tailNumber) {
    // Acquires a pooled query with one argument slot; the finally block returns it to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM applog WHERE tailNumber = ?", 1);
    int _argIndex = 1;
    // A null tail number binds NULL, and tailNumber = NULL is never true in SQL, so the result is
    // then an empty list.
    if (tailNumber == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, tailNumber);
    }
    // Room check that fails when this blocking call is made during a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // Runs the query without copying the cursor and without a cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are found once, before the loop; getColumnIndexOrThrow throws if the
      // result lacks any of these columns.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfDev = CursorUtil.getColumnIndexOrThrow(_cursor, "dev");
      final int _cursorIndexOfWap = CursorUtil.getColumnIndexOrThrow(_cursor, "wap");
      final int _cursorIndexOfRtr = CursorUtil.getColumnIndexOrThrow(_cursor, "rtr");
      final int _cursorIndexOfRad = CursorUtil.getColumnIndexOrThrow(_cursor, "rad");
      final int _cursorIndexOfSta = CursorUtil.getColumnIndexOrThrow(_cursor, "sta");
      final int _cursorIndexOfNet = CursorUtil.getColumnIndexOrThrow(_cursor, "net");
      final int _cursorIndexOfSvc = CursorUtil.getColumnIndexOrThrow(_cursor, "svc");
      final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
      final int _cursorIndexOfLon = CursorUtil.getColumnIndexOrThrow(_cursor, "lon");
      final int _cursorIndexOfAlt = CursorUtil.getColumnIndexOrThrow(_cursor, "alt");
      final int _cursorIndexOfSpd = CursorUtil.getColumnIndexOrThrow(_cursor, "spd");
      final int _cursorIndexOfHdg = CursorUtil.getColumnIndexOrThrow(_cursor, "hdg");
      final int _cursorIndexOfCdev = CursorUtil.getColumnIndexOrThrow(_cursor, "cdev");
      final int _cursorIndexOfSsid = CursorUtil.getColumnIndexOrThrow(_cursor, "ssid");
      final int _cursorIndexOfRouter = CursorUtil.getColumnIndexOrThrow(_cursor, "router");
      final int _cursorIndexOfSatcomunit = CursorUtil.getColumnIndexOrThrow(_cursor, "satcomunit");
      final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final int _cursorIndexOfTailNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "tailNumber");
      // Presized to the number of matching rows.
      final List<AppLog> _result = new ArrayList<AppLog>(_cursor.getCount());
      // Each row becomes a new AppLog; getString returns null for a NULL text column, and that
      // replaces the empty-string default.
      while(_cursor.moveToNext()) {
        final AppLog _item;
        _item = new AppLog();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _item.setType(_tmpType);
        final String _tmpDate;
        _tmpDate = _cursor.getString(_cursorIndexOfDate);
        _item.setDate(_tmpDate);
        final String _tmpTime;
        _tmpTime = _cursor.getString(_cursorIndexOfTime);
        _item.setTime(_tmpTime);
        final String _tmpDev;
        _tmpDev = _cursor.getString(_cursorIndexOfDev);
        _item.setDev(_tmpDev);
        final String _tmpWap;
        _tmpWap = _cursor.getString(_cursorIndexOfWap);
        _item.setWap(_tmpWap);
        final String _tmpRtr;
        _tmpRtr = _cursor.getString(_cursorIndexOfRtr);
        _item.setRtr(_tmpRtr);
        final String _tmpRad;
        _tmpRad = _cursor.getString(_cursorIndexOfRad);
        _item.setRad(_tmpRad);
        final String _tmpSta;
        _tmpSta = _cursor.getString(_cursorIndexOfSta);
        _item.setSta(_tmpSta);
        final String _tmpNet;
        _tmpNet = _cursor.getString(_cursorIndexOfNet);
        _item.setNet(_tmpNet);
        final String _tmpSvc;
        _tmpSvc = _cursor.getString(_cursorIndexOfSvc);
        _item.setSvc(_tmpSvc);
        final String _tmpLat;
        _tmpLat = _cursor.getString(_cursorIndexOfLat);
        _item.setLat(_tmpLat);
        final String _tmpLon;
        _tmpLon = _cursor.getString(_cursorIndexOfLon);
        _item.setLon(_tmpLon);
        final String _tmpAlt;
        _tmpAlt = _cursor.getString(_cursorIndexOfAlt);
        _item.setAlt(_tmpAlt);
        final String _tmpSpd;
        _tmpSpd = _cursor.getString(_cursorIndexOfSpd);
        _item.setSpd(_tmpSpd);
        final String _tmpHdg;
        _tmpHdg = _cursor.getString(_cursorIndexOfHdg);
        _item.setHdg(_tmpHdg);
        final String _tmpCdev;
        _tmpCdev = _cursor.getString(_cursorIndexOfCdev);
        _item.setCdev(_tmpCdev);
        final String _tmpSsid;
        _tmpSsid = _cursor.getString(_cursorIndexOfSsid);
        _item.setSsid(_tmpSsid);
        final String _tmpRouter;
        _tmpRouter = _cursor.getString(_cursorIndexOfRouter);
        _item.setRouter(_tmpRouter);
        final String _tmpSatcomunit;
        _tmpSatcomunit = _cursor.getString(_cursorIndexOfSatcomunit);
        _item.setSatcomunit(_tmpSatcomunit);
        final String _tmpMessage;
        _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
        _item.setMessage(_tmpMessage);
        final String _tmpTailNumber;
        _tmpTailNumber = _cursor.getString(_cursorIndexOfTailNumber);
        _item.setTailNumber(_tmpTailNumber);
        _result.add(_item);
      }
      // The list is empty rather than null when no row matches.
      return _result;
    } finally {
      // The cursor is closed and the statement released even when reading a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Runs the delete inside a transaction; an AppLog whose id matches no row deletes nothing and
  // raises no error.
  @Override
  public void deleteLog(final AppLog appLog) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfAppLog.handle(appLog);
      // Marks the work to be kept; if handle throws, this is skipped and endTransaction rolls
      // back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByTailNumbers(final String[] tails) {
    __db.assertNotSuspendingTransaction();
    // The IN list gets one placeholder per tail, so the SQL text depends on the array length; for
    // example, three tails give IN(?,?,?).
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM applog WHERE tailNumber IN(");
    // tails must not be null, since its length is read here; an empty array yields IN(), which
    // SQLite accepts and which matches no row.
    final int _inputSize = tails.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Compiled on each call because the placeholder count changes with the input.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (String _item : tails) {
      // A null entry binds NULL, which no tailNumber equals, so that entry deletes nothing.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // The whole delete commits or rolls back as one unit.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Inserts one row in its own transaction; a constraint failure from INSERT OR ABORT propagates,
  // and endTransaction rolls back.
  @Override
  public void insertLog(final AppLog appLog) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAppLog.insert(appLog);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
