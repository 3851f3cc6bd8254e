/*
 * Concrete Room database for the library. It creates the sessions and configurations tables on
 * first open, registers both with the invalidation tracker, and builds each DAO once, on first
 * request. RoomOpenHelper drives the open: it calls createAllTables for a new file and onOpen on
 * every open, and compares the stored identity hash with the one passed to it.
 */
package uy.com.tordevel.cds.persistance;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class CdsDatabase_Impl extends CdsDatabase {
  /**
   * Volatile, so a DAO built under the lock in the getters is seen fully built by threads that
   * read it without the lock.
   */
  private volatile SessionDataDAO _sessionDataDAO;

  private volatile ConfigurationDataDao _configurationDataDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // The service id is the primary key, so each service has at most one saved session and one
        // cached configuration.
        db.execSQL("CREATE TABLE IF NOT EXISTS `sessions` (`service` INTEGER NOT NULL, `json_data` TEXT, PRIMARY KEY(`service`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `configurations` (`service` INTEGER NOT NULL, `configuration` TEXT, PRIMARY KEY(`service`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Records the schema's identity hash; on later opens RoomOpenHelper checks it against
        // "cds-1" and refuses a file whose hash differs.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'cds-1')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `sessions`");
        db.execSQL("DROP TABLE IF EXISTS `configurations`");
      }

      @Override
      public void onCreate(SupportSQLiteDatabase db) {
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // Keeps the open database and starts change tracking on it.
        mDatabase = db;
        internalInitInvalidationTracker(db);
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "cds-1", "cds-1");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Tracks the two tables; the empty maps mean there are no views or shadow tables.
    return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), "sessions", "configurations");
  }

  @Override
  public void clearAllTables() {
    // Must be called off the main thread, even though the builder allows main-thread queries. Both
    // tables are emptied in one transaction, so a failure leaves both as they were.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `sessions`");
      _db.execSQL("DELETE FROM `configurations`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(SessionDataDAO.class, SessionDataDAO_Impl.getRequiredConverters());
    _typeConvertersMap.put(ConfigurationDataDao.class, ConfigurationDataDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public SessionDataDAO getSessionDao() {
    // Double-checked creation: the unlocked check serves the common case, and the locked one makes
    // two first callers share a single DAO.
    if (_sessionDataDAO != null) {
      return _sessionDataDAO;
    } else {
      synchronized(this) {
        if(_sessionDataDAO == null) {
          _sessionDataDAO = new SessionDataDAO_Impl(this);
        }
        return _sessionDataDAO;
      }
    }
  }

  @Override
  public ConfigurationDataDao getConfigurationDao() {
    if (_configurationDataDao != null) {
      return _configurationDataDao;
    } else {
      synchronized(this) {
        if(_configurationDataDao == null) {
          _configurationDataDao = new ConfigurationDataDao_Impl(this);
        }
        return _configurationDataDao;
      }
    }
  }
}
