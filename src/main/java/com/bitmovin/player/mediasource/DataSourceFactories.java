/*
 * Holds the three data source factories the media sources use: one for manifests, one for data and
 * an optional one for variants. The manifest and data factories are required; the checked
 * constructor and setters keep them non-null. The variant factory may be null. Equality and
 * hashing compare all three factories, and two nulls count as equal.
 */
package com.bitmovin.player.mediasource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.google.android.exoplayer2.upstream.DataSource;

import kotlin.jvm.internal.Intrinsics;

/**
 * The class is mutable despite its value-style equality, so an instance used as a map key must not
 * be changed while it is stored.
 */
@VisibleForTesting
public final class DataSourceFactories {
    private DataSource.Factory manifestDataSourceFactory;
    private DataSource.Factory dataDataSourceFactory;
    /**
     * The only factory that may be null; the constructor and its setter both accept null for it.
     */
    private DataSource.Factory variantDataSourceFactory;

    public DataSourceFactories(DataSource.Factory manifestDataSourceFactory, DataSource.Factory dataDataSourceFactory, DataSource.Factory variantDataSourceFactory) {
        Intrinsics.checkNotNullParameter(manifestDataSourceFactory, "manifestDataSourceFactory");
        Intrinsics.checkNotNullParameter(dataDataSourceFactory, "dataDataSourceFactory");
        this.manifestDataSourceFactory = manifestDataSourceFactory;
        this.dataDataSourceFactory = dataDataSourceFactory;
        this.variantDataSourceFactory = variantDataSourceFactory;
    }

    @NonNull
    public final DataSource.Factory getDataDataSourceFactory() {
        return this.dataDataSourceFactory;
    }

    /**
     * Rejects null as the constructor does, which keeps the data factory non-null; the manifest
     * setter below follows the same rule.
     */
    public final void setDataDataSourceFactory(@NonNull DataSource.Factory dataDataSourceFactory) {
        Intrinsics.checkNotNullParameter(dataDataSourceFactory, "<set-?>");
        this.dataDataSourceFactory = dataDataSourceFactory;
    }

    @NonNull
    public final DataSource.Factory getManifestDataSourceFactory() {
        return this.manifestDataSourceFactory;
    }

    public final void setManifestDataSourceFactory(@NonNull DataSource.Factory manifestDataSourceFactory) {
        Intrinsics.checkNotNullParameter(manifestDataSourceFactory, "<set-?>");
        this.manifestDataSourceFactory = manifestDataSourceFactory;
    }

    public final DataSource.Factory getVariantDataSourceFactory() {
        return this.variantDataSourceFactory;
    }

    public final void setVariantDataSourceFactory(DataSource.Factory variantDataSourceFactory) {
        this.variantDataSourceFactory = variantDataSourceFactory;
    }

    /**
     * Two holders are equal only when all three factories are equal by their own equals; a null
     * variant factory on both sides counts as equal.
     */
    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof DataSourceFactories)) {
            return false;
        } else {
            DataSourceFactories otherFactories = (DataSourceFactories)other;
            if (!Intrinsics.areEqual(this.manifestDataSourceFactory, otherFactories.manifestDataSourceFactory)) {
                return false;
            } else if (!Intrinsics.areEqual(this.dataDataSourceFactory, otherFactories.dataDataSourceFactory)) {
                return false;
            } else {
                return Intrinsics.areEqual(this.variantDataSourceFactory, otherFactories.variantDataSourceFactory);
            }
        }
    }

    /**
     * Combines the three hashes as ((manifest * 31) + data) * 31 + variant, with null counting as
     * 0. For hashes 1, 2 and 3 this gives (31 + 2) * 31 + 3 = 1026. It agrees with equals because
     * it uses the same three fields.
     */
    @Override
    public int hashCode() {
        DataSource.Factory manifestFactory = this.manifestDataSourceFactory;
        int hash = (manifestFactory != null ? manifestFactory.hashCode() : 0) * 31;
        DataSource.Factory dataFactory = this.dataDataSourceFactory;
        hash = (hash + (dataFactory != null ? dataFactory.hashCode() : 0)) * 31;
        DataSource.Factory variantFactory = this.variantDataSourceFactory;
        return hash + (variantFactory != null ? variantFactory.hashCode() : 0);
    }

    @NonNull
    @Override
    public String toString() {
        return "DataSourceFactoryHolder(manifestDataSourceFactory=" + this.manifestDataSourceFactory + ", dataDataSourceFactory=" + this.dataDataSourceFactory + ", variantDataSourceFactory=" + this.variantDataSourceFactory + ")";
    }
}
