/*
 * Wraps an HLS data source factory so that media-segment requests carry a fixed override data
 * type, while every other request keeps its own type.
 */
package com.bitmovin.player.hls.source;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.hls.HlsDataSourceFactory;
import com.google.android.exoplayer2.upstream.DataSource;

import kotlin.jvm.internal.Intrinsics;

public final class DataTypeRemappingDataSourceFactory implements HlsDataSourceFactory {
    /**
     * Data type substituted for C.DATA_TYPE_MEDIA; CustomHlsMediaPeriod sets it per track from
     * DataTypeMapper.
     */
    private final int overrideDataType;
    private final HlsDataSourceFactory hlsDataSourceFactory;

    public DataTypeRemappingDataSourceFactory(int overrideDataType, HlsDataSourceFactory hlsDataSourceFactory) {
        Intrinsics.checkNotNullParameter(hlsDataSourceFactory, "hlsDataSourceFactory");
        this.overrideDataType = overrideDataType;
        this.hlsDataSourceFactory = hlsDataSourceFactory;
    }

    @Override
    public DataSource createDataSource(int dataType) {
        int mappedDataType;
        // For example with overrideDataType 10003, a request for C.DATA_TYPE_MEDIA creates a data
        // source for 10003, while a request for data type 3 is passed on as 3.
        if (dataType == C.DATA_TYPE_MEDIA) {
            mappedDataType = this.overrideDataType;
        } else {
            mappedDataType = dataType;
        }

        DataSource dataSource = this.hlsDataSourceFactory.createDataSource(mappedDataType);
        Intrinsics.checkNotNullExpressionValue(dataSource, "hlsDataSourceFactory.createDataSource(it)");
        Intrinsics.checkNotNullExpressionValue(dataSource, "when (dataType) {\n      …eDataSource(it)\n        }");
        return dataSource;
    }
}
