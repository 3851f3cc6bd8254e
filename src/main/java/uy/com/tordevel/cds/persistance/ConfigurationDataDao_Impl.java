/*
 * Room's implementation of ConfigurationDataDao over one RoomDatabase. The constructor builds an
 * insertion adapter and a shared delete statement once. insert and delete run them inside a
 * transaction, and getAll reads every row through a cursor into new ConfigurationData objects.
 * Every method first asserts that it is not being called inside a suspending transaction.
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
public final class ConfigurationDataDao_Impl implements ConfigurationDataDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ConfigurationData> __insertionAdapterOfConfigurationData;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public ConfigurationDataDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfConfigurationData = new EntityInsertionAdapter<ConfigurationData>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE matches the DAO's REPLACE strategy: a row whose service id already
        // exists is overwritten.
        return "INSERT OR REPLACE INTO `configurations` (`service`,`configuration`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ConfigurationData value) {
        // The service id is bound at index 1 as a long. A null configuration is bound at index 2
        // through bindNull, so the row stores SQL NULL.
        stmt.bindLong(1, value.getServiceId());
        if (value.getConfiguration() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getConfiguration());
        }
      }
    };
    // A single statement object reused across calls. acquire hands it out and release returns it,
    // so every acquire must be followed by a release.
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "delete from configurations";
      }
    };
  }

  @Override
  public void insert(ConfigurationData configurationData) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfConfigurationData.insert(configurationData);
      // If insert throws, this line is skipped and endTransaction rolls the write back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Returned to the shared statement after the transaction ends, whether the delete succeeded
      // or threw.
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public List<ConfigurationData> getAll() {
    final String _sql = "select * from configurations";
    // Zero bound arguments, because the query has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Throws if the result lacks the column, so a schema without the service or configuration
      // column fails here rather than reading the wrong index.
      final int _cursorIndexOfServiceId = CursorUtil.getColumnIndexOrThrow(_cursor, "service");
      final int _cursorIndexOfConfiguration = CursorUtil.getColumnIndexOrThrow(_cursor, "configuration");
      // Sized from the row count. An empty table gives an empty list, never null.
      final List<ConfigurationData> _result = new ArrayList<ConfigurationData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        // A NULL column becomes a null configuration rather than a string.
        final String _tmpConfiguration = _cursor.isNull(_cursorIndexOfConfiguration) ? null : _cursor.getString(_cursorIndexOfConfiguration);
        _result.add(new ConfigurationData(_cursor.getInt(_cursorIndexOfServiceId), _tmpConfiguration));
      }
      return _result;
    } finally {
      // The cursor and the pooled query are released even when building a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * No type converters are needed: both columns map to plain SQLite types.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
