// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.source.hls.playlist;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.offline.StreamKey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class HlsMasterPlaylist extends HlsPlaylist {
    public static final int GROUP_INDEX_VARIANT = 0;
    public static final int GROUP_INDEX_AUDIO = 1;
    public static final int GROUP_INDEX_SUBTITLE = 2;

    public static final class Variant {
        public final Uri url;
        public final Format format;

        public Variant(Uri url, Format format) {
            this.url = url;
            this.format = format;
        }
    }

    public static final class Rendition {
        @Nullable public final Uri url;
        public final Format format;
        public final String groupId;
        public final String name;

        public Rendition(@Nullable Uri url, Format format, String groupId, String name) {
            this.url = url;
            this.format = format;
            this.groupId = groupId;
            this.name = name;
        }
    }

    public final List<Variant> variants;
    public final List<Rendition> audios;
    public final List<Rendition> subtitles;
    @Nullable public final Format muxedAudioFormat;
    @Nullable public final List<Format> muxedCaptionFormats;

    public HlsMasterPlaylist(String baseUri, List<String> tags, List<Variant> variants, List<Rendition> audios,
            List<Rendition> subtitles, @Nullable Format muxedAudioFormat, @Nullable List<Format> muxedCaptionFormats) {
        super(baseUri, tags);
        this.variants = Collections.unmodifiableList(variants);
        this.audios = Collections.unmodifiableList(audios);
        this.subtitles = Collections.unmodifiableList(subtitles);
        this.muxedAudioFormat = muxedAudioFormat;
        this.muxedCaptionFormats = muxedCaptionFormats;
    }

    /** A master playlist of one variant: a media playlist loaded as the primary one. */
    public static HlsMasterPlaylist createSingleVariantMasterPlaylist(String variantUrl) {
        List<Variant> variants = Collections.singletonList(new Variant(Uri.parse(variantUrl),
                new Format("0", null, null, null, null, Format.NO_VALUE, Format.NO_VALUE, Format.NO_VALUE, Format.NO_VALUE,
                        Format.NO_VALUE, Format.NO_VALUE, 0, 0, null, null)));
        return new HlsMasterPlaylist("", Collections.emptyList(), variants, Collections.emptyList(), Collections.emptyList(), null, null);
    }

    /**
     * Variant URLs are added without the repeat check that renditions get, so two variants on one
     * URL both appear. ExoPlayer's list skips such repeats and also takes video renditions, which
     * this stub has no list for.
     */
    public List<Uri> getMediaPlaylistUrls() {
        List<Uri> urls = new ArrayList<>();
        for (Variant variant : variants) {
            urls.add(variant.url);
        }
        for (Rendition rendition : audios) {
            if (rendition.url != null && !urls.contains(rendition.url)) {
                urls.add(rendition.url);
            }
        }
        for (Rendition rendition : subtitles) {
            if (rendition.url != null && !urls.contains(rendition.url)) {
                urls.add(rendition.url);
            }
        }
        return urls;
    }

    @Override
    public HlsMasterPlaylist copy(List<StreamKey> streamKeys) {
        return new HlsMasterPlaylist(baseUri, tags, filter(variants, GROUP_INDEX_VARIANT, streamKeys),
                filter(audios, GROUP_INDEX_AUDIO, streamKeys), filter(subtitles, GROUP_INDEX_SUBTITLE, streamKeys),
                muxedAudioFormat, muxedCaptionFormats);
    }

    private static <T> List<T> filter(List<T> items, int groupIndex, List<StreamKey> streamKeys) {
        List<T> copy = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            for (StreamKey key : streamKeys) {
                if (key.groupIndex == groupIndex && key.trackIndex == i) {
                    copy.add(items.get(i));
                    break;
                }
            }
        }
        return copy;
    }
}
