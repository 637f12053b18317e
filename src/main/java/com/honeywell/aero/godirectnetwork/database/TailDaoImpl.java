/*
 * Moves ServerInfo objects into and out of the Tails SQLite table through Room. The constructor
 * builds three reusable adapters (insert, delete by tailNumber, full-row update) and one shared
 * statement for the passkey update, and each write method runs one of these inside a transaction
 * on the shared RoomDatabase. The read methods bind their arguments into a RoomSQLiteQuery, read
 * the cursor by column name and rebuild ServerInfo objects, with location and plan nested into a
 * TailLocation. The two observe methods wrap their query in LiveData, and Room reruns that query
 * when its invalidation tracker reports a write to the table.
 */
package com.honeywell.aero.godirectnetwork.database;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class TailDaoImpl implements ServerInfoDao {
  /**
   * Database that every statement and cursor in this class runs against; it also supplies the
   * transactions and the invalidation tracker that the observe methods use.
   */
  private final RoomDatabase __db;

  /**
   * Binds ServerInfo getters to the ten columns in this order: host to tailNumber, ip to make,
   * description to model, name to bssid, path to wifi, protocol to currentTailService, version to
   * lastUpdateDate, label to routerPasskey, then the nested TailLocation's location and plan;
   * every reader below applies the same mapping in reverse.
   */
  private final EntityInsertionAdapter<ServerInfo> __insertionAdapterOfServerInfo;

  /**
   * Deletes by key alone: only the host of the passed object is bound, and its other fields are
   * ignored.
   */
  private final EntityDeletionOrUpdateAdapter<ServerInfo> __deletionAdapterOfServerInfo;

  /**
   * Rewrites all ten columns of the row whose tailNumber equals the object's host.
   */
  private final EntityDeletionOrUpdateAdapter<ServerInfo> __updateAdapterOfServerInfo;

  /**
   * One compiled UPDATE shared by all calls of countByHostAndName; each call borrows it with
   * acquire and must hand it back with release.
   */
  private final SharedSQLiteStatement __updatePasskeyStatement;

  /**
   * Builds each adapter and statement once per DAO instance; Room compiles their SQL when a
   * statement is first acquired and reuses it on later calls.
   */
  public TailDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfServerInfo = new EntityInsertionAdapter<ServerInfo>(__db) {
      @Override
      public String createQuery() {
        // With OR ABORT, a row that breaks a constraint of the table, such as a repeated key,
        // makes the insert throw; insert then skips setTransactionSuccessful, so the transaction
        // rolls back.
        return "INSERT OR ABORT INTO `Tails` (`tailNumber`,`make`,`model`,`bssid`,`wifi`,`currentTailService`,`lastUpdateDate`,`routerPasskey`,`location`,`plan`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ServerInfo value) {
        // Every string column binds SQL NULL when its getter returns null, because the Android
        // bindString rejects a null value.
        if (value.getHost() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getHost());
        }
        if (value.getIp() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getIp());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDescription());
        }
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        if (value.getPath() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPath());
        }
        if (value.getProtocol() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getProtocol());
        }
        if (value.getVersion() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getVersion());
        }
        if (value.getLabel() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getLabel());
        }
        // location and plan come from the nested TailLocation; when that object is null both
        // columns are bound NULL, and the readers turn a row with both columns NULL back into a
        // null status.
        final TailLocation _tmpStats = value.getStatus();
        if (_tmpStats != null) {
          if (_tmpStats.getLocation() == null) {
            stmt.bindNull(9);
          } else {
            stmt.bindString(9, _tmpStats.getLocation());
          }
          if (_tmpStats.getPlan() == null) {
            stmt.bindNull(10);
          } else {
            stmt.bindString(10, _tmpStats.getPlan());
          }
        } else {
          stmt.bindNull(9);
          stmt.bindNull(10);
        }
      }
    };
    this.__deletionAdapterOfServerInfo = new EntityDeletionOrUpdateAdapter<ServerInfo>(__db) {
      @Override
      public String createQuery() {
        // A null host binds NULL, and `tailNumber = NULL` is never true in SQL, so such a delete
        // removes nothing.
        return "DELETE FROM `Tails` WHERE `tailNumber` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ServerInfo value) {
        if (value.getHost() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getHost());
        }
      }
    };
    this.__updateAdapterOfServerInfo = new EntityDeletionOrUpdateAdapter<ServerInfo>(__db) {
      @Override
      public String createQuery() {
        // Parameter 1 and parameter 11 both carry the host, so tailNumber is rewritten with the
        // value it is matched on and the key stays put. With OR REPLACE, if the new values clash
        // with a uniqueness constraint held by another row, SQLite deletes that other row instead
        // of failing.
        return "UPDATE OR REPLACE `Tails` SET `tailNumber` = ?,`make` = ?,`model` = ?,`bssid` = ?,`wifi` = ?,`currentTailService` = ?,`lastUpdateDate` = ?,`routerPasskey` = ?,`location` = ?,`plan` = ? WHERE `tailNumber` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ServerInfo value) {
        if (value.getHost() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getHost());
        }
        if (value.getIp() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getIp());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDescription());
        }
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        if (value.getPath() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPath());
        }
        if (value.getProtocol() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getProtocol());
        }
        if (value.getVersion() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getVersion());
        }
        if (value.getLabel() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getLabel());
        }
        final TailLocation _tmpStats = value.getStatus();
        if (_tmpStats != null) {
          if (_tmpStats.getLocation() == null) {
            stmt.bindNull(9);
          } else {
            stmt.bindString(9, _tmpStats.getLocation());
          }
          if (_tmpStats.getPlan() == null) {
            stmt.bindNull(10);
          } else {
            stmt.bindString(10, _tmpStats.getPlan());
          }
        } else {
          stmt.bindNull(9);
          stmt.bindNull(10);
        }
        // Key of the row to update (WHERE clause)
        if (value.getHost() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getHost());
        }
      }
    };
    // Unlike the entity adapters, this statement binds plain arguments rather than a ServerInfo.
    this.__updatePasskeyStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only routerPasskey changes: parameter 1 is the new passkey and parameter 2 is the
        // tailNumber to match.
        final String _query = "UPDATE tails SET routerPasskey = ? WHERE tailNumber = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(ServerInfo serverInfo) {
    // Room checks that this blocking call is not made from inside one of its suspending
    // transactions before it opens its own transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter acquires its shared statement, binds serverInfo through bind above and
      // executes the insert.
      __insertionAdapterOfServerInfo.insert(serverInfo);
      // Reached only if the insert returns normally; endTransaction in the finally block then
      // commits, or rolls back when an exception skipped this call, and that exception still
      // reaches the caller.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(ServerInfo serverInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows deleted, and this method discards it, so a caller cannot
      // tell whether any row matched.
      __deletionAdapterOfServerInfo.handle(serverInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(ServerInfo serverInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // When no row has this tailNumber, the UPDATE touches zero rows and nothing is inserted in
      // its place.
      __updateAdapterOfServerInfo.handle(serverInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Stores the given router passkey for the given tail number.
  @Override
  public int countByHostAndName(String tail, String bssid) {
    // The argument named bssid is bound to parameter 1 and becomes the new routerPasskey; the
    // argument named tail is bound to parameter 2 and selects the row. The result is the number of
    // rows changed, 0 when no tailNumber matches.
    __db.assertNotSuspendingTransaction();
    // acquire hands out the shared compiled statement, or compiles a fresh one when another call
    // is still holding it.
    final SupportSQLiteStatement _stmt = __updatePasskeyStatement.acquire();
    if (bssid == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, bssid);
    }
    if (tail == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, tail);
    }
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns how many rows the UPDATE changed, and that count is the
      // method's result.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Released after endTransaction, inside finally, so the statement goes back to the shared
      // slot even when the update throws.
      __updatePasskeyStatement.release(_stmt);
    }
  }

  // Sets lastUpdateDate on every tail whose number is in the given array.
  @Override
  public int countByNames(String[] names, String passKey) {
    // The argument named passKey is the value written to lastUpdateDate, and names holds the tail
    // numbers to change. A null array throws NullPointerException at names.length before any SQL
    // runs.
    __db.assertNotSuspendingTransaction();
    // The SQL is built on each call because the IN list needs one placeholder per array element:
    // for names = {"A", "B"} it becomes UPDATE tails SET lastUpdateDate = ? WHERE tailNumber
    // IN(?,?). An empty array gives IN(), which SQLite accepts as matching nothing, so the result
    // is 0.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("UPDATE tails SET lastUpdateDate = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" WHERE tailNumber IN(");
    final int _inputSize = names.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The text differs with the array length, so the statement is compiled per call rather than
    // held in a shared statement like the passkey update.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    if (passKey == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, passKey);
    }
    // Array elements start at parameter 2 because parameter 1 holds the new lastUpdateDate; in the
    // example above "A" goes to 2 and "B" to 3.
    _argIndex = 2;
    for (String _item : names) {
      // A null element binds NULL, which `tailNumber IN (...)` never matches, so that element
      // changes no row.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<ServerInfo> getAll() {
    // Room binds no arguments here, so the query is acquired with zero parameters.
    final String _sql = "SELECT * FROM Tails ORDER BY tailNumber";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false asks DBUtil not to copy the cursor into memory, and null passes no cancellation
    // signal; the cursor is read to the end and closed in finally.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name, so the physical column order of the table does not matter; a
      // missing column makes getColumnIndexOrThrow throw IllegalArgumentException.
      final int _cursorIndexOfHost = CursorUtil.getColumnIndexOrThrow(_cursor, "tailNumber");
      final int _cursorIndexOfIp = CursorUtil.getColumnIndexOrThrow(_cursor, "make");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "bssid");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "wifi");
      final int _cursorIndexOfProtocol = CursorUtil.getColumnIndexOrThrow(_cursor, "currentTailService");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdateDate");
      final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "routerPasskey");
      final int _cursorIndexOfStats = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
      final int _cursorIndexOfConfig = CursorUtil.getColumnIndexOrThrow(_cursor, "plan");
      // getCount sizes the list in advance; an empty table gives an empty list, never null.
      final List<ServerInfo> _result = new ArrayList<ServerInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ServerInfo _item;
        final TailLocation _tmpStats;
        // A TailLocation is built only when location or plan is non-null; a row where both are
        // NULL gets a null status. Since the adapters write NULL to both columns for a null
        // status, a TailLocation whose two fields are both null also reads back as null.
        if (_cursor.isNull(_cursorIndexOfStats) && _cursor.isNull(_cursorIndexOfConfig)) {
          _tmpStats = null;
        } else {
          _tmpStats = new TailLocation();
          _tmpStats.setLocation(_cursor.getString(_cursorIndexOfStats));
          _tmpStats.setPlan(_cursor.getString(_cursorIndexOfConfig));
        }
        // The setters reverse the adapter mapping: tailNumber goes into host, make into ip, and so
        // on, so a ServerInfo written by insert comes back from here with the same fields.
        _item = new ServerInfo();
        _item.setHost(_cursor.getString(_cursorIndexOfHost));
        _item.setIp(_cursor.getString(_cursorIndexOfIp));
        _item.setDescription(_cursor.getString(_cursorIndexOfDescription));
        _item.setName(_cursor.getString(_cursorIndexOfName));
        _item.setPath(_cursor.getString(_cursorIndexOfPath));
        _item.setProtocol(_cursor.getString(_cursorIndexOfProtocol));
        _item.setVersion(_cursor.getString(_cursorIndexOfVersion));
        _item.setLabel(_cursor.getString(_cursorIndexOfLabel));
        _item.setStatus(_tmpStats);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // The query object goes back to Room's pool only after the cursor is closed, and both happen
      // even if reading a row throws.
      _statement.release();
    }
  }

  @Override
  public ServerInfo findByHost(final String tail) {
    // Returns the first matching row, or null when none matches; a null tail binds NULL, and
    // `tailNumber = NULL` never matches, so the result is then null.
    final String _sql = "SELECT * FROM tails WHERE tailNumber = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (tail == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, tail);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfHost = CursorUtil.getColumnIndexOrThrow(_cursor, "tailNumber");
      final int _cursorIndexOfIp = CursorUtil.getColumnIndexOrThrow(_cursor, "make");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "bssid");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "wifi");
      final int _cursorIndexOfProtocol = CursorUtil.getColumnIndexOrThrow(_cursor, "currentTailService");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdateDate");
      final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "routerPasskey");
      final int _cursorIndexOfStats = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
      final int _cursorIndexOfConfig = CursorUtil.getColumnIndexOrThrow(_cursor, "plan");
      final ServerInfo _result;
      // moveToFirst is false on an empty result, which leads to the null return; any rows after
      // the first are ignored.
      if(_cursor.moveToFirst()) {
        final TailLocation _tmpStats;
        if (_cursor.isNull(_cursorIndexOfStats) && _cursor.isNull(_cursorIndexOfConfig)) {
          _tmpStats = null;
        } else {
          _tmpStats = new TailLocation();
          _tmpStats.setLocation(_cursor.getString(_cursorIndexOfStats));
          _tmpStats.setPlan(_cursor.getString(_cursorIndexOfConfig));
        }
        _result = new ServerInfo();
        _result.setHost(_cursor.getString(_cursorIndexOfHost));
        _result.setIp(_cursor.getString(_cursorIndexOfIp));
        _result.setDescription(_cursor.getString(_cursorIndexOfDescription));
        _result.setName(_cursor.getString(_cursorIndexOfName));
        _result.setPath(_cursor.getString(_cursorIndexOfPath));
        _result.setProtocol(_cursor.getString(_cursorIndexOfProtocol));
        _result.setVersion(_cursor.getString(_cursorIndexOfVersion));
        _result.setLabel(_cursor.getString(_cursorIndexOfLabel));
        _result.setStatus(_tmpStats);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<ServerInfo>> observeByName(final String tailNo) {
    // The first SELECT yields the row for tailNo and the second every other row, and both keep
    // only rows whose lastUpdateDate is neither NULL nor empty, so the given tail comes first when
    // it qualifies. No ORDER BY is given, so the order of the other rows is whatever SQLite
    // returns. If tailNo is null, `tailNumber = NULL` and `tailNumber != NULL` are both never
    // true, and the list is empty.
    final String _sql = "SELECT * FROM tails where tailNumber = ? AND lastUpdateDate IS NOT NULL AND lastUpdateDate != '' UNION ALl SELECT * FROM tails where lastUpdateDate IS NOT NULL AND lastUpdateDate != '' AND tailNumber != ?";
    // Two parameters, both bound to the same tailNo: one picks the row and the other excludes it
    // from the second SELECT.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    if (tailNo == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, tailNo);
    }
    if (tailNo == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, tailNo);
    }
    // createLiveData runs the Callable on Room's query executor while the LiveData has active
    // observers, and runs it again whenever the tracker reports a write to the named table; false
    // means the query is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"tails"}, false, new Callable<List<ServerInfo>>() {
      @Override
      public List<ServerInfo> call() throws Exception {
        // The same bound RoomSQLiteQuery serves every rerun, so it is not released after each
        // query, only in finalize below.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfHost = CursorUtil.getColumnIndexOrThrow(_cursor, "tailNumber");
          final int _cursorIndexOfIp = CursorUtil.getColumnIndexOrThrow(_cursor, "make");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "bssid");
          final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "wifi");
          final int _cursorIndexOfProtocol = CursorUtil.getColumnIndexOrThrow(_cursor, "currentTailService");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdateDate");
          final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "routerPasskey");
          final int _cursorIndexOfStats = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
          final int _cursorIndexOfConfig = CursorUtil.getColumnIndexOrThrow(_cursor, "plan");
          final List<ServerInfo> _result = new ArrayList<ServerInfo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ServerInfo _item;
            final TailLocation _tmpStats;
            if (_cursor.isNull(_cursorIndexOfStats) && _cursor.isNull(_cursorIndexOfConfig)) {
              _tmpStats = null;
            } else {
              _tmpStats = new TailLocation();
              _tmpStats.setLocation(_cursor.getString(_cursorIndexOfStats));
              _tmpStats.setPlan(_cursor.getString(_cursorIndexOfConfig));
            }
            _item = new ServerInfo();
            _item.setHost(_cursor.getString(_cursorIndexOfHost));
            _item.setIp(_cursor.getString(_cursorIndexOfIp));
            _item.setDescription(_cursor.getString(_cursorIndexOfDescription));
            _item.setName(_cursor.getString(_cursorIndexOfName));
            _item.setPath(_cursor.getString(_cursorIndexOfPath));
            _item.setProtocol(_cursor.getString(_cursorIndexOfProtocol));
            _item.setVersion(_cursor.getString(_cursorIndexOfVersion));
            _item.setLabel(_cursor.getString(_cursorIndexOfLabel));
            _item.setStatus(_tmpStats);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed here; the statement must stay usable for the next
          // invalidation.
          _cursor.close();
        }
      }

      // Returns the query to Room's pool once the Callable is garbage collected, which ties the
      // statement's lifetime to the LiveData that holds it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<ServerInfo>> observeAll() {
    // Same query as getAll, but as LiveData that reloads the whole sorted table after each write
    // to it; the statement takes no arguments, so one query object serves every rerun.
    final String _sql = "SELECT * FROM Tails ORDER BY tailNumber";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"Tails"}, false, new Callable<List<ServerInfo>>() {
      @Override
      public List<ServerInfo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfHost = CursorUtil.getColumnIndexOrThrow(_cursor, "tailNumber");
          final int _cursorIndexOfIp = CursorUtil.getColumnIndexOrThrow(_cursor, "make");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "bssid");
          final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "wifi");
          final int _cursorIndexOfProtocol = CursorUtil.getColumnIndexOrThrow(_cursor, "currentTailService");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdateDate");
          final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "routerPasskey");
          final int _cursorIndexOfStats = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
          final int _cursorIndexOfConfig = CursorUtil.getColumnIndexOrThrow(_cursor, "plan");
          final List<ServerInfo> _result = new ArrayList<ServerInfo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ServerInfo _item;
            final TailLocation _tmpStats;
            if (_cursor.isNull(_cursorIndexOfStats) && _cursor.isNull(_cursorIndexOfConfig)) {
              _tmpStats = null;
            } else {
              _tmpStats = new TailLocation();
              _tmpStats.setLocation(_cursor.getString(_cursorIndexOfStats));
              _tmpStats.setPlan(_cursor.getString(_cursorIndexOfConfig));
            }
            _item = new ServerInfo();
            _item.setHost(_cursor.getString(_cursorIndexOfHost));
            _item.setIp(_cursor.getString(_cursorIndexOfIp));
            _item.setDescription(_cursor.getString(_cursorIndexOfDescription));
            _item.setName(_cursor.getString(_cursorIndexOfName));
            _item.setPath(_cursor.getString(_cursorIndexOfPath));
            _item.setProtocol(_cursor.getString(_cursorIndexOfProtocol));
            _item.setVersion(_cursor.getString(_cursorIndexOfVersion));
            _item.setLabel(_cursor.getString(_cursorIndexOfLabel));
            _item.setStatus(_tmpStats);
            _result.add(_item);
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
    });
  }

  @Override
  public List<ServerInfo> findAllByName(final String name) {
    // Matches on bssid, the column that the name property is stored in. A null name binds NULL,
    // and `bssid = NULL` never matches, so the result is an empty list rather than the rows that
    // have no bssid.
    final String _sql = "SELECT * FROM tails WHERE  bssid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (name == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, name);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfHost = CursorUtil.getColumnIndexOrThrow(_cursor, "tailNumber");
      final int _cursorIndexOfIp = CursorUtil.getColumnIndexOrThrow(_cursor, "make");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "bssid");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "wifi");
      final int _cursorIndexOfProtocol = CursorUtil.getColumnIndexOrThrow(_cursor, "currentTailService");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdateDate");
      final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "routerPasskey");
      final int _cursorIndexOfStats = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
      final int _cursorIndexOfConfig = CursorUtil.getColumnIndexOrThrow(_cursor, "plan");
      final List<ServerInfo> _result = new ArrayList<ServerInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ServerInfo _item;
        final TailLocation _tmpStats;
        if (_cursor.isNull(_cursorIndexOfStats) && _cursor.isNull(_cursorIndexOfConfig)) {
          _tmpStats = null;
        } else {
          _tmpStats = new TailLocation();
          _tmpStats.setLocation(_cursor.getString(_cursorIndexOfStats));
          _tmpStats.setPlan(_cursor.getString(_cursorIndexOfConfig));
        }
        _item = new ServerInfo();
        _item.setHost(_cursor.getString(_cursorIndexOfHost));
        _item.setIp(_cursor.getString(_cursorIndexOfIp));
        _item.setDescription(_cursor.getString(_cursorIndexOfDescription));
        _item.setName(_cursor.getString(_cursorIndexOfName));
        _item.setPath(_cursor.getString(_cursorIndexOfPath));
        _item.setProtocol(_cursor.getString(_cursorIndexOfProtocol));
        _item.setVersion(_cursor.getString(_cursorIndexOfVersion));
        _item.setLabel(_cursor.getString(_cursorIndexOfLabel));
        _item.setStatus(_tmpStats);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ServerInfo> findAllByHost(final String tail) {
    // Same query as findByHost, but it returns every matching row as a list, which is empty when
    // none match, instead of the first row or null.
    final String _sql = "SELECT * FROM tails WHERE tailNumber = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (tail == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, tail);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfHost = CursorUtil.getColumnIndexOrThrow(_cursor, "tailNumber");
      final int _cursorIndexOfIp = CursorUtil.getColumnIndexOrThrow(_cursor, "make");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "bssid");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "wifi");
      final int _cursorIndexOfProtocol = CursorUtil.getColumnIndexOrThrow(_cursor, "currentTailService");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdateDate");
      final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "routerPasskey");
      final int _cursorIndexOfStats = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
      final int _cursorIndexOfConfig = CursorUtil.getColumnIndexOrThrow(_cursor, "plan");
      final List<ServerInfo> _result = new ArrayList<ServerInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ServerInfo _item;
        final TailLocation _tmpStats;
        if (_cursor.isNull(_cursorIndexOfStats) && _cursor.isNull(_cursorIndexOfConfig)) {
          _tmpStats = null;
        } else {
          _tmpStats = new TailLocation();
          _tmpStats.setLocation(_cursor.getString(_cursorIndexOfStats));
          _tmpStats.setPlan(_cursor.getString(_cursorIndexOfConfig));
        }
        _item = new ServerInfo();
        _item.setHost(_cursor.getString(_cursorIndexOfHost));
        _item.setIp(_cursor.getString(_cursorIndexOfIp));
        _item.setDescription(_cursor.getString(_cursorIndexOfDescription));
        _item.setName(_cursor.getString(_cursorIndexOfName));
        _item.setPath(_cursor.getString(_cursorIndexOfPath));
        _item.setProtocol(_cursor.getString(_cursorIndexOfProtocol));
        _item.setVersion(_cursor.getString(_cursorIndexOfVersion));
        _item.setLabel(_cursor.getString(_cursorIndexOfLabel));
        _item.setStatus(_tmpStats);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
