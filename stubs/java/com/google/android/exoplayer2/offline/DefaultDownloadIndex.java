// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.offline;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.database.DatabaseProvider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Keeps downloads in a table of the provider's database, one row per download id. */
public class DefaultDownloadIndex implements WritableDownloadIndex {
    private static final String COLUMNS = "id TEXT PRIMARY KEY NOT NULL, type TEXT NOT NULL, uri TEXT NOT NULL, "
            + "stream_keys TEXT NOT NULL, custom_cache_key TEXT, data BLOB NOT NULL, state INTEGER NOT NULL, "
            + "start_time_ms INTEGER NOT NULL, update_time_ms INTEGER NOT NULL, content_length INTEGER NOT NULL, "
            + "stop_reason INTEGER NOT NULL, failure_reason INTEGER NOT NULL, percent_downloaded REAL NOT NULL, "
            + "bytes_downloaded INTEGER NOT NULL";

    private final DatabaseProvider databaseProvider;
    protected String tableName;
    private boolean initialized;

    public DefaultDownloadIndex(DatabaseProvider databaseProvider, String name) {
        this.databaseProvider = databaseProvider;
        this.tableName = "ExoPlayerDownloads" + name;
    }

    private synchronized SQLiteDatabase database() {
        SQLiteDatabase db = databaseProvider.getWritableDatabase();
        if (!initialized) {
            // Only creates a missing table, whereas ExoPlayer also keeps a schema version in a
            // version table and drops and recreates the table when it differs.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " (" + COLUMNS + ")");
            initialized = true;
        }
        return db;
    }

    @Nullable
    @Override
    public Download getDownload(String id) {
        try (Cursor cursor = database().query(tableName, null, "id = ?", new String[] {id}, null, null, null)) {
            return cursor.moveToFirst() ? read(cursor) : null;
        }
    }

    @Override
    public DownloadCursor getDownloads(int... states) {
        List<Download> downloads = new ArrayList<>();
        String selection = null;
        String[] args = null;
        if (states.length > 0) {
            String[] placeholders = new String[states.length];
            args = new String[states.length];
            for (int i = 0; i < states.length; i++) {
                placeholders[i] = "?";
                args[i] = Integer.toString(states[i]);
            }
            selection = "state IN (" + TextUtils.join(",", placeholders) + ")";
        }
        try (Cursor cursor = database().query(tableName, null, selection, args, null, null, "start_time_ms ASC")) {
            while (cursor.moveToNext()) {
                downloads.add(read(cursor));
            }
        }
        return new DownloadCursor() {
            private int position = -1;

            @Override
            public Download getDownload() {
                return downloads.get(position);
            }

            @Override
            public int getCount() {
                return downloads.size();
            }

            @Override
            public boolean moveToPosition(int newPosition) {
                position = newPosition;
                return newPosition >= 0 && newPosition < downloads.size();
            }

            @Override
            public boolean moveToNext() {
                return moveToPosition(position + 1);
            }

            @Override
            public void close() {
            }
        };
    }

    @Override
    public void putDownload(Download download) throws IOException {
        DownloadRequest request = download.request;
        ContentValues values = new ContentValues();
        values.put("id", request.id);
        values.put("type", request.type);
        values.put("uri", request.uri.toString());
        List<String> keys = new ArrayList<>();
        for (StreamKey key : request.streamKeys) {
            keys.add(key.periodIndex + "." + key.groupIndex + "." + key.trackIndex);
        }
        values.put("stream_keys", TextUtils.join(",", keys));
        values.put("custom_cache_key", request.customCacheKey);
        values.put("data", request.data);
        values.put("state", download.state);
        values.put("start_time_ms", download.startTimeMs);
        values.put("update_time_ms", download.updateTimeMs);
        values.put("content_length", download.contentLength);
        values.put("stop_reason", download.stopReason);
        values.put("failure_reason", download.failureReason);
        values.put("percent_downloaded", download.getPercentDownloaded());
        values.put("bytes_downloaded", download.getBytesDownloaded());
        try {
            database().replaceOrThrow(tableName, null, values);
        } catch (android.database.SQLException e) {
            // ExoPlayer throws DatabaseIOException, an IOException subclass, and also wraps the
            // SQLExceptions from reads, removes and state updates, which this stub lets through
            // unchecked.
            throw new IOException(e);
        }
    }

    @Override
    public void removeDownload(String id) {
        database().delete(tableName, "id = ?", new String[] {id});
    }

    @Override
    public void setStopReason(int stopReason) {
        ContentValues values = new ContentValues();
        values.put("stop_reason", stopReason);
        database().update(tableName, values, "state IN (0, 1, 3, 4)", null);
    }

    @Override
    public void setDownloadingStatesToQueued() {
        ContentValues values = new ContentValues();
        values.put("state", Download.STATE_QUEUED);
        database().update(tableName, values, "state = ?", new String[] {Integer.toString(Download.STATE_DOWNLOADING)});
    }

    private static Download read(Cursor cursor) {
        List<StreamKey> streamKeys = new ArrayList<>();
        String keys = cursor.getString(cursor.getColumnIndexOrThrow("stream_keys"));
        if (!TextUtils.isEmpty(keys)) {
            for (String key : keys.split(",")) {
                String[] parts = key.split("\\.");
                streamKeys.add(new StreamKey(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2])));
            }
        }
        DownloadRequest request = new DownloadRequest(cursor.getString(cursor.getColumnIndexOrThrow("id")),
                cursor.getString(cursor.getColumnIndexOrThrow("type")), Uri.parse(cursor.getString(cursor.getColumnIndexOrThrow("uri"))),
                streamKeys, cursor.getString(cursor.getColumnIndexOrThrow("custom_cache_key")),
                cursor.getBlob(cursor.getColumnIndexOrThrow("data")));
        DownloadProgress progress = new DownloadProgress();
        progress.bytesDownloaded = cursor.getLong(cursor.getColumnIndexOrThrow("bytes_downloaded"));
        progress.percentDownloaded = cursor.getFloat(cursor.getColumnIndexOrThrow("percent_downloaded"));
        return new Download(request, cursor.getInt(cursor.getColumnIndexOrThrow("state")),
                cursor.getLong(cursor.getColumnIndexOrThrow("start_time_ms")),
                cursor.getLong(cursor.getColumnIndexOrThrow("update_time_ms")),
                cursor.getLong(cursor.getColumnIndexOrThrow("content_length")),
                cursor.getInt(cursor.getColumnIndexOrThrow("stop_reason")),
                cursor.getInt(cursor.getColumnIndexOrThrow("failure_reason")), progress);
    }
}
