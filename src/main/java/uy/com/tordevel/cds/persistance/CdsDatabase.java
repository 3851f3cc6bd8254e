/*
 * Room database with one table of sessions and one of configurations, each keyed by service.
 * Through IDatabaseManager it hands their DAOs to ApiUsers and the configuration cache.
 */
package uy.com.tordevel.cds.persistance;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

/**
 * The library's database: the sessions and the configuration cache of each service.
 */
@Database(entities = {SessionData.class, ConfigurationData.class}, version = 1, exportSchema = false)
public abstract class CdsDatabase extends RoomDatabase implements IDatabaseManager {

    // File name of the database; every open with this name shares the same stored data.
    private static final String NAME = "cds_database";

    /**
     * Sessions are restored before the first request, while the client is built on the main
     * thread, so main-thread queries are allowed.
     */
    public static CdsDatabase open(Context context) {
        return Room.databaseBuilder(context, CdsDatabase.class, NAME).allowMainThreadQueries().build();
    }
}
