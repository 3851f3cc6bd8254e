/*
 * Rebuilds a ParsingLoadable from another one's wrapped data source, spec, type and parser, copies
 * its parsed result, and lets that result be overwritten afterwards.
 */
package com.bitmovin.player.exoplayer.upstream;

import com.google.android.exoplayer2.upstream.ParsingLoadable;

public class CopyableParsingLoadable<T>
extends ParsingLoadable<T> {

    public CopyableParsingLoadable(ParsingLoadable<T> parsingLoadable) {
        super(parsingLoadable.dataSource.dataSource, parsingLoadable.dataSpec, parsingLoadable.type, parsingLoadable.parser);
        this.result = parsingLoadable.getResult();
    }

    public void setResult(T result) {
        this.result = result;
    }
}
