/*
 * Picks a DataSource on each open() from the URI. Files, Android assets and content URIs get a
 * fresh local source, while protocol-relative and all other URIs reuse the network source passed
 * in. close() must run before the next open(). Listeners are kept in a list and reapplied to every
 * new local source.
 */
package com.bitmovin.player.exoplayer.upstream;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.upstream.AssetDataSource;
import com.google.android.exoplayer2.upstream.ContentDataSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SchemeRoutingDataSource
implements DataSource {
    private Context context;
    private DataSource currentDataSource;
    private final DataSource networkDataSource;
    private List<TransferListener> transferListeners;

    public SchemeRoutingDataSource(Context context, TransferListener transferListener, DataSource dataSource) {
        this.networkDataSource = Assertions.checkNotNull(dataSource);
        this.context = context;
        this.transferListeners = new ArrayList<TransferListener>();
        // The constructor's listener goes only into the list, so it reaches local sources; the
        // network source gets listeners only through addTransferListener.
        this.transferListeners.add(transferListener);
    }

    private void propagateTransferListeners() {
        // The network source already holds every listener from addTransferListener, so it is
        // skipped here and gets each one only once.
        if (this.currentDataSource == this.networkDataSource) {
            return;
        }
        Iterator<TransferListener> iterator = this.transferListeners.iterator();
        while (iterator.hasNext()) {
            this.currentDataSource.addTransferListener(iterator.next());
        }
    }

    @Override
    public void addTransferListener(TransferListener transferListener) {
        this.transferListeners.add(transferListener);
        this.networkDataSource.addTransferListener(transferListener);
        DataSource dataSource = this.currentDataSource;
        // A local source that is open right now also gets the new listener, so its current
        // transfer is reported.
        if (dataSource != this.networkDataSource && dataSource != null) {
            dataSource.addTransferListener(transferListener);
        }
    }

    @Override
    public void close() throws IOException {
        if (this.currentDataSource != null) {
            try {
                this.currentDataSource.close();
            }
            finally {
                // Clearing in finally keeps the next open() from failing its state check even when
                // close() throws.
                this.currentDataSource = null;
            }
        }
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        DataSource dataSource = this.currentDataSource;
        if (dataSource == null) {
            // Before any open, or after close, the interface's default headers are returned.
            return DataSource.super.getResponseHeaders();
        }
        return dataSource.getResponseHeaders();
    }

    @Override
    public Uri getUri() {
        DataSource dataSource = this.currentDataSource;
        if (dataSource == null) {
            return null;
        }
        return dataSource.getUri();
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        Assertions.checkState(this.currentDataSource == null);
        String scheme = dataSpec.uri.getScheme();
        this.currentDataSource = !dataSpec.uri.toString().startsWith("//") ? (Util.isLocalFileUri(dataSpec.uri) ? (dataSpec.uri.getPath().startsWith("/android_asset/") ? new AssetDataSource(this.context) : new FileDataSource()) : ("asset".equals(scheme) ? new AssetDataSource(this.context) : ("content".equals(scheme) ? new ContentDataSource(this.context) : this.networkDataSource))) : this.networkDataSource;
        this.propagateTransferListeners();
        return this.currentDataSource.open(dataSpec);
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        // Valid only between open() and close(), while a source is current.
        return this.currentDataSource.read(buffer, offset, readLength);
    }
}
