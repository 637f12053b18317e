/*
 * Stores and loads JXSpeedTest objects in the JXSpeedTests table of a RoomDatabase, turning each
 * object into sixteen bound columns and back. The constructor builds adapters that pair SQL text
 * with the binding of fields to placeholders. insert and insertAll run the insertion and deletion
 * adapters inside a transaction. getAll and getSpeedTest run a fixed SELECT, look up columns by
 * name, and close the cursor and release the pooled query in finally blocks. Dates pass through
 * JXSpeedTest.DateConverter, the trash flag is stored as 0 or 1, and the result details travel as
 * JSON text in the resultArrays column via SpeedTestHistory.
 */
package com.honeywell.aero.godirectnetwork.database;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.model.SpeedTestHistory;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressWarnings("unchecked")
public final class SpeedTestDaoImpl implements JXSpeedTestDao {
  /**
   * The database that every transaction and query in this class runs against; both kept adapters
   * are created from it.
   */
  private final RoomDatabase __db;

  /**
   * Pairs the INSERT text with its binding and is reused on every insert call.
   */
  private final androidx.room.EntityInsertionAdapter<JXSpeedTest> __insertionAdapterOfJXSpeedTest;

  /**
   * Matches rows by primary key alone, so every field but id is ignored when deleting.
   */
  private final androidx.room.EntityDeletionOrUpdateAdapter<JXSpeedTest> __deletionAdapterOfJXSpeedTest;

  /**
   * No SQL runs here; the adapters only hold query text and binding logic for later calls.
   */
  public SpeedTestDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfJXSpeedTest = new androidx.room.EntityInsertionAdapter<JXSpeedTest>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) writes an id of 0 as NULL instead of 0. With OR ABORT, a constraint
        // conflict makes the statement fail, and the insert transaction is then rolled back.
        return "INSERT OR ABORT INTO `JXSpeedTests` (`id`,`date`,`network`,`ping`,`plan`,`server`,`service`,`type`,`wifi`,`movedToTrash`,`tailNumber`,`downloadSpeed`,`uploadSpeed`,`cirDownloadQuality`,`cirUploadQuality`,`resultArrays`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, JXSpeedTest value) {
        // Placeholder positions 1 to 16 follow the column list in the query, in order. Adding or
        // moving a column means changing both the query and every index here.
        stmt.bindLong(1, value.getId());
        final Long _tmp;
        // A null from the converter is bound as SQL NULL, which getAll and getSpeedTest read back
        // as a null Long.
        _tmp = JXSpeedTest.DateConverter.toLong(value.getDate());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, _tmp);
        }
        if (value.getNetwork() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getNetwork());
        }
        // Primitive doubles cannot be null, so they are bound with no null check.
        stmt.bindDouble(4, value.getPing());
        if (value.getPlan() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPlan());
        }
        if (value.getServer() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getServer());
        }
        if (value.getService() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getService());
        }
        if (value.getType() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getType());
        }
        if (value.getWifi() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getWifi());
        }
        final int _tmp_1;
        // The flag is stored as an integer, 1 for true and 0 for false; reads treat any nonzero
        // value as true.
        _tmp_1 = value.isMovedToTrash() ? 1 : 0;
        stmt.bindLong(10, _tmp_1);
        if (value.getTailNumber() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getTailNumber());
        }
        stmt.bindDouble(12, value.getDownloadSpeed());
        stmt.bindDouble(13, value.getUploadSpeed());
        stmt.bindDouble(14, value.getCirDownloadQuality());
        stmt.bindDouble(15, value.getCirUploadQuality());
        final String _tmp_2;
        // The details object is stored as JSON text in the resultArrays column. A null result from
        // toJson becomes SQL NULL.
        _tmp_2 = SpeedTestHistory.toJson(value.getSpeedTestDetails());
        if (_tmp_2 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, _tmp_2);
        }
      }
    };
    this.__deletionAdapterOfJXSpeedTest = new androidx.room.EntityDeletionOrUpdateAdapter<JXSpeedTest>(__db) {
      @Override
      public String createQuery() {
        // One placeholder, bound to the id in bind below.
        return "DELETE FROM `JXSpeedTests` WHERE `id` = ?";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, JXSpeedTest value) {
        stmt.bindLong(1, value.getId());
      }
    };
    // The update adapter is built but never kept.
    new androidx.room.EntityDeletionOrUpdateAdapter<JXSpeedTest>(__db) {
      @Override
      public String createQuery() {
        // Has 17 placeholders: position 1 writes the id and position 17 matches it in WHERE. OR
        // REPLACE resolves a conflicting row by replacing it instead of failing.
        return "UPDATE OR REPLACE `JXSpeedTests` SET `id` = ?,`date` = ?,`network` = ?,`ping` = ?,`plan` = ?,`server` = ?,`service` = ?,`type` = ?,`wifi` = ?,`movedToTrash` = ?,`tailNumber` = ?,`downloadSpeed` = ?,`uploadSpeed` = ?,`cirDownloadQuality` = ?,`cirUploadQuality` = ?,`resultArrays` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, JXSpeedTest value) {
        stmt.bindLong(1, value.getId());
        final Long _tmp;
        _tmp = JXSpeedTest.DateConverter.toLong(value.getDate());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, _tmp);
        }
        if (value.getNetwork() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getNetwork());
        }
        stmt.bindDouble(4, value.getPing());
        if (value.getPlan() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPlan());
        }
        if (value.getServer() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getServer());
        }
        if (value.getService() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getService());
        }
        if (value.getType() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getType());
        }
        if (value.getWifi() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getWifi());
        }
        final int _tmp_1;
        _tmp_1 = value.isMovedToTrash() ? 1 : 0;
        stmt.bindLong(10, _tmp_1);
        if (value.getTailNumber() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getTailNumber());
        }
        stmt.bindDouble(12, value.getDownloadSpeed());
        stmt.bindDouble(13, value.getUploadSpeed());
        stmt.bindDouble(14, value.getCirDownloadQuality());
        stmt.bindDouble(15, value.getCirUploadQuality());
        final String _tmp_2;
        _tmp_2 = SpeedTestHistory.toJson(value.getSpeedTestDetails());
        if (_tmp_2 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, _tmp_2);
        }
        // Uses the same id as position 1, so the matched row keeps its id.
        stmt.bindLong(17, value.getId());
      }
    };
  }

  @Override
  public void insert(final JXSpeedTest speedTest) {
    // Throws if the calling thread is inside a suspending Room transaction, before any write
    // starts.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A failure here throws past setTransactionSuccessful, so endTransaction rolls the insert
      // back.
      __insertionAdapterOfJXSpeedTest.insert(speedTest);
      __db.setTransactionSuccessful();
    } finally {
      // This call sits in finally so it runs even when the write throws. __db.setTransactionSuccessful() above is reached
      // only after the write succeeds.
      __db.endTransaction();
    }
  }

  // Deletes the given speed tests.
  @Override
  public void insertAll(final List<JXSpeedTest> speedTest) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs one DELETE for each list element inside the single transaction. If any delete throws,
      // none of them is committed. An empty list executes nothing and commits an empty
      // transaction. The count of removed rows that handleMultiple returns is discarded.
      __deletionAdapterOfJXSpeedTest.handleMultiple(speedTest);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<JXSpeedTest> getAll() {
    final String _sql = "SELECT * FROM JXSpeedTests";
    // The query has no arguments, so 0 bind slots are acquired; the statement comes from Room's
    // shared pool and is returned in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The cursor is not copied, and no cancellation signal is given.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each index is looked up once by column name before the loop. A missing column throws
      // IllegalArgumentException instead of silently reading the wrong field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfNetwork = CursorUtil.getColumnIndexOrThrow(_cursor, "network");
      final int _cursorIndexOfPing = CursorUtil.getColumnIndexOrThrow(_cursor, "ping");
      final int _cursorIndexOfPlan = CursorUtil.getColumnIndexOrThrow(_cursor, "plan");
      final int _cursorIndexOfServer = CursorUtil.getColumnIndexOrThrow(_cursor, "server");
      final int _cursorIndexOfService = CursorUtil.getColumnIndexOrThrow(_cursor, "service");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfWifi = CursorUtil.getColumnIndexOrThrow(_cursor, "wifi");
      final int _cursorIndexOfMovedToTrash = CursorUtil.getColumnIndexOrThrow(_cursor, "movedToTrash");
      final int _cursorIndexOfTailNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "tailNumber");
      final int _cursorIndexOfDownloadSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadSpeed");
      final int _cursorIndexOfUploadSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadSpeed");
      final int _cursorIndexOfCirDownloadQuality = CursorUtil.getColumnIndexOrThrow(_cursor, "cirDownloadQuality");
      final int _cursorIndexOfCirUploadQuality = CursorUtil.getColumnIndexOrThrow(_cursor, "cirUploadQuality");
      // The speedTestDetails property lives in the column named resultArrays, matching the name
      // used on insert.
      final int _cursorIndexOfSpeedTestDetails = CursorUtil.getColumnIndexOrThrow(_cursor, "resultArrays");
      // Sized to the row count. An empty table yields an empty list, never null.
      final List<JXSpeedTest> _result = new ArrayList<JXSpeedTest>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final JXSpeedTest _item;
        _item = new JXSpeedTest();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final Date _tmpDate;
        final Long _tmp;
        // The NULL check keeps a missing date apart from a stored value of 0, which getLong alone
        // cannot tell apart.
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfDate);
        }
        _tmpDate = JXSpeedTest.DateConverter.toDate(_tmp);
        _item.setDate(_tmpDate);
        final String _tmpNetwork;
        _tmpNetwork = _cursor.getString(_cursorIndexOfNetwork);
        _item.setNetwork(_tmpNetwork);
        final double _tmpPing;
        _tmpPing = _cursor.getDouble(_cursorIndexOfPing);
        _item.setPing(_tmpPing);
        final String _tmpPlan;
        _tmpPlan = _cursor.getString(_cursorIndexOfPlan);
        _item.setPlan(_tmpPlan);
        final String _tmpServer;
        _tmpServer = _cursor.getString(_cursorIndexOfServer);
        _item.setServer(_tmpServer);
        final String _tmpService;
        _tmpService = _cursor.getString(_cursorIndexOfService);
        _item.setService(_tmpService);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _item.setType(_tmpType);
        final String _tmpWifi;
        _tmpWifi = _cursor.getString(_cursorIndexOfWifi);
        _item.setWifi(_tmpWifi);
        final boolean _tmpMovedToTrash;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfMovedToTrash);
        // Any nonzero value maps to true, so a stored 2 reads as true just like 1.
        _tmpMovedToTrash = _tmp_1 != 0;
        _item.setMovedToTrash(_tmpMovedToTrash);
        final String _tmpTailNumber;
        _tmpTailNumber = _cursor.getString(_cursorIndexOfTailNumber);
        _item.setTailNumber(_tmpTailNumber);
        final double _tmpDownloadSpeed;
        _tmpDownloadSpeed = _cursor.getDouble(_cursorIndexOfDownloadSpeed);
        _item.setDownloadSpeed(_tmpDownloadSpeed);
        final double _tmpUploadSpeed;
        _tmpUploadSpeed = _cursor.getDouble(_cursorIndexOfUploadSpeed);
        _item.setUploadSpeed(_tmpUploadSpeed);
        final double _tmpCirDownloadQuality;
        _tmpCirDownloadQuality = _cursor.getDouble(_cursorIndexOfCirDownloadQuality);
        _item.setCirDownloadQuality(_tmpCirDownloadQuality);
        final double _tmpCirUploadQuality;
        _tmpCirUploadQuality = _cursor.getDouble(_cursorIndexOfCirUploadQuality);
        _item.setCirUploadQuality(_tmpCirUploadQuality);
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfSpeedTestDetails);
        // Reverses the toJson step used on insert, rebuilding the details from the stored text,
        // which may be null.
        _item.setSpeedTestDetails(SpeedTestHistory.parse(_tmp_2));
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs even when mapping throws. The cursor is closed before the statement goes back to the
      // pool, and neither may be used afterwards.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public JXSpeedTest getSpeedTest() {
    // The subquery picks the highest id. With rows 3, 7 and 12, only row 12 is returned. On an
    // empty table MAX gives NULL, the comparison matches nothing, and the cursor is empty.
    final String _sql = "SELECT * FROM JXSpeedTests WHERE ID = (SELECT MAX(ID) FROM JXSpeedTests)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfNetwork = CursorUtil.getColumnIndexOrThrow(_cursor, "network");
      final int _cursorIndexOfPing = CursorUtil.getColumnIndexOrThrow(_cursor, "ping");
      final int _cursorIndexOfPlan = CursorUtil.getColumnIndexOrThrow(_cursor, "plan");
      final int _cursorIndexOfServer = CursorUtil.getColumnIndexOrThrow(_cursor, "server");
      final int _cursorIndexOfService = CursorUtil.getColumnIndexOrThrow(_cursor, "service");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfWifi = CursorUtil.getColumnIndexOrThrow(_cursor, "wifi");
      final int _cursorIndexOfMovedToTrash = CursorUtil.getColumnIndexOrThrow(_cursor, "movedToTrash");
      final int _cursorIndexOfTailNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "tailNumber");
      final int _cursorIndexOfDownloadSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadSpeed");
      final int _cursorIndexOfUploadSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadSpeed");
      final int _cursorIndexOfCirDownloadQuality = CursorUtil.getColumnIndexOrThrow(_cursor, "cirDownloadQuality");
      final int _cursorIndexOfCirUploadQuality = CursorUtil.getColumnIndexOrThrow(_cursor, "cirUploadQuality");
      final int _cursorIndexOfSpeedTestDetails = CursorUtil.getColumnIndexOrThrow(_cursor, "resultArrays");
      final JXSpeedTest _result;
      // Only the first row is read. An empty cursor makes the method return null rather than an
      // empty object.
      if(_cursor.moveToFirst()) {
        _result = new JXSpeedTest();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final Date _tmpDate;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfDate);
        }
        _tmpDate = JXSpeedTest.DateConverter.toDate(_tmp);
        _result.setDate(_tmpDate);
        final String _tmpNetwork;
        _tmpNetwork = _cursor.getString(_cursorIndexOfNetwork);
        _result.setNetwork(_tmpNetwork);
        final double _tmpPing;
        _tmpPing = _cursor.getDouble(_cursorIndexOfPing);
        _result.setPing(_tmpPing);
        final String _tmpPlan;
        _tmpPlan = _cursor.getString(_cursorIndexOfPlan);
        _result.setPlan(_tmpPlan);
        final String _tmpServer;
        _tmpServer = _cursor.getString(_cursorIndexOfServer);
        _result.setServer(_tmpServer);
        final String _tmpService;
        _tmpService = _cursor.getString(_cursorIndexOfService);
        _result.setService(_tmpService);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _result.setType(_tmpType);
        final String _tmpWifi;
        _tmpWifi = _cursor.getString(_cursorIndexOfWifi);
        _result.setWifi(_tmpWifi);
        final boolean _tmpMovedToTrash;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfMovedToTrash);
        _tmpMovedToTrash = _tmp_1 != 0;
        _result.setMovedToTrash(_tmpMovedToTrash);
        final String _tmpTailNumber;
        _tmpTailNumber = _cursor.getString(_cursorIndexOfTailNumber);
        _result.setTailNumber(_tmpTailNumber);
        final double _tmpDownloadSpeed;
        _tmpDownloadSpeed = _cursor.getDouble(_cursorIndexOfDownloadSpeed);
        _result.setDownloadSpeed(_tmpDownloadSpeed);
        final double _tmpUploadSpeed;
        _tmpUploadSpeed = _cursor.getDouble(_cursorIndexOfUploadSpeed);
        _result.setUploadSpeed(_tmpUploadSpeed);
        final double _tmpCirDownloadQuality;
        _tmpCirDownloadQuality = _cursor.getDouble(_cursorIndexOfCirDownloadQuality);
        _result.setCirDownloadQuality(_tmpCirDownloadQuality);
        final double _tmpCirUploadQuality;
        _tmpCirUploadQuality = _cursor.getDouble(_cursorIndexOfCirUploadQuality);
        _result.setCirUploadQuality(_tmpCirUploadQuality);
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfSpeedTestDetails);
        _result.setSpeedTestDetails(SpeedTestHistory.parse(_tmp_2));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Same cleanup order as in getAll, and it also runs when the result is null.
      _cursor.close();
      _statement.release();
    }
  }
}
