/*
 * Opens one SQLite file for the offline indexes; the readable and writable database getters of
 * SQLiteOpenHelper fulfil DatabaseProvider. onCreate and onUpgrade do nothing.
 */
package com.bitmovin.player.exoplayer.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.android.exoplayer2.database.DatabaseProvider;

/**
 * The database of the offline download indexes; each index creates its own table.
 */
public final class OfflineDatabaseProvider extends SQLiteOpenHelper implements DatabaseProvider {

    public OfflineDatabaseProvider(Context context) {
        // The application context keeps the helper from holding an Activity; version 1 with no
        // upgrade steps.
        super(context.getApplicationContext(), "bitmovin_offline.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
