/*
 * Room-backed data access for the sessions table, whose rows hold a service id and a JSON string.
 * Writes (insert, delete) run inside a transaction on the shared RoomDatabase and commit only when
 * setTransactionSuccessful is reached. Reads run a query and map each row's service and json_data
 * columns to a SessionData. They always close the cursor and release the pooled query. Every
 * method first calls assertNotSuspendingTransaction, so none may run while a suspending
 * transaction is open.
 */
package uy.com.tordevel.cds.persistance;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class SessionDataDAO_Impl implements SessionDataDAO {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SessionData> __insertionAdapterOfSessionData;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public SessionDataDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The insert statement is built once. With OR REPLACE, a row that conflicts with an existing
    // one on a unique key replaces it instead of failing.
    this.__insertionAdapterOfSessionData = new EntityInsertionAdapter<SessionData>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `sessions` (`service`,`json_data`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SessionData value) {
        stmt.bindLong(1, value.getServiceId());
        // A null JSON session is stored as SQL NULL, which get and getAll map back to null.
        if (value.getJsonSession() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getJsonSession());
        }
      }
    };
    // The delete statement is shared and reused, so each call must acquire it and release it when
    // done.
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from sessions where service=?";
        return _query;
      }
    };
  }

  @Override
  public void insert(SessionData sessionData) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If the insert throws, setTransactionSuccessful is skipped and endTransaction in finally
      // rolls the write back.
      __insertionAdapterOfSessionData.insert(sessionData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(int serviceId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    // The id is bound before the transaction begins, and release in finally returns the statement
    // even if the delete fails; deleting an id that has no rows changes nothing.
    _stmt.bindLong(_argIndex, serviceId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public SessionData get(int serviceId) {
    final String _sql = "select * from sessions where service=? limit 1";
    // Acquires a pooled query with one bind slot; release in finally returns it to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, serviceId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // getColumnIndexOrThrow fails at once if the result lacks either column, before any row is
      // read.
      final int _cursorIndexOfServiceId = CursorUtil.getColumnIndexOrThrow(_cursor, "service");
      final int _cursorIndexOfJsonSession = CursorUtil.getColumnIndexOrThrow(_cursor, "json_data");
      final SessionData _result;
      // Only the first row is read because of limit 1; with no matching service the method returns
      // null, e.g. get(7) on an empty table gives null.
      if(_cursor.moveToFirst()) {
        final int _tmpServiceId;
        _tmpServiceId = _cursor.getInt(_cursorIndexOfServiceId);
        final String _tmpJsonSession;
        if (_cursor.isNull(_cursorIndexOfJsonSession)) {
          _tmpJsonSession = null;
        } else {
          _tmpJsonSession = _cursor.getString(_cursorIndexOfJsonSession);
        }
        _result = new SessionData(_tmpServiceId,_tmpJsonSession);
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
  public List<SessionData> getAll() {
    final String _sql = "select * from sessions";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfServiceId = CursorUtil.getColumnIndexOrThrow(_cursor, "service");
      final int _cursorIndexOfJsonSession = CursorUtil.getColumnIndexOrThrow(_cursor, "json_data");
      // The list is presized to the row count; an empty table yields an empty list, never null.
      final List<SessionData> _result = new ArrayList<SessionData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SessionData _item;
        final int _tmpServiceId;
        _tmpServiceId = _cursor.getInt(_cursorIndexOfServiceId);
        final String _tmpJsonSession;
        if (_cursor.isNull(_cursorIndexOfJsonSession)) {
          _tmpJsonSession = null;
        } else {
          _tmpJsonSession = _cursor.getString(_cursorIndexOfJsonSession);
        }
        _item = new SessionData(_tmpServiceId,_tmpJsonSession);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * No type converters are needed, since the two columns map to an int and a String.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
