package com.bitmovin.player.download.manager;

import android.database.DatabaseUtils;

import com.google.android.exoplayer2.database.DatabaseProvider;
import com.google.android.exoplayer2.offline.DefaultDownloadIndex;

/**
 * Download index that quotes its table name before it is used in SQL. Example: downloads becomes
 * 'downloads', and any single quote inside the name is doubled.
 */
public final class SqlDownloadIndex extends DefaultDownloadIndex {

    public SqlDownloadIndex(
            DatabaseProvider databaseProvider,
            String tableName
    ) {
        super(databaseProvider, tableName);
        // The table name ends up in raw SQL statements, so it is escaped here.
        this.tableName = DatabaseUtils.sqlEscapeString(tableName);
    }
}
