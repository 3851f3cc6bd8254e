/*
 * Static helpers for the DRM loader. They pull DRM init data out of parsed HLS and Smooth
 * Streaming manifests, and look up a DASH representation and adaptation type from a stream key's
 * period, group and track indices. They also unwrap nullable pairs and build a loader that checks
 * for empty tracks. The only shared state is one logger.
 */
package com.bitmovin.player.offline.service.download;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.bitmovin.player.offline.OfflineContent;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.dash.manifest.Representation;
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylist;
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

public final class DrmManifestUtils {

  /**
   * The logger is keyed to DrmInitDataLoader's class, so its entries carry that name; the loader
   * fetches it through getLogger to report a failed license release.
   */
  private static final Logger logger = LoggerFactory.getLogger(DrmInitDataLoader.class);

  public static final DrmInitData getHlsDrmInitData(@NonNull HlsPlaylist hlsPlaylist) {
    return findHlsDrmInitData(hlsPlaylist);
  }

  /**
   * Only a media playlist carries protection schemes. Any other playlist subtype is set to null
   * first, so the cast below yields null and the method returns null instead of throwing.
   */
  private static final DrmInitData findHlsDrmInitData(HlsPlaylist hlsPlaylist) {
    HlsMediaPlaylist hlsMediaPlaylist = null;

    if (!(hlsPlaylist instanceof HlsMediaPlaylist)) {
      hlsPlaylist = null;
    }

    hlsMediaPlaylist = (HlsMediaPlaylist) hlsPlaylist;
    if (hlsMediaPlaylist == null) {
      return null;
    }

    return hlsMediaPlaylist.protectionSchemes;
  }

  public static final DrmInitData getSmoothDrmInitData(@NonNull SsManifest ssManifest) {
    return findSmoothDrmInitData(ssManifest);
  }

  /**
   * Formats of every stream element are flattened in manifest order, so the first format with init
   * data wins across all elements. For example, if only the second element's formats carry init
   * data, that element's first such format is used. Returns null when no format has any.
   */
  private static final DrmInitData findSmoothDrmInitData(SsManifest ssManifest) {
    SsManifest.StreamElement[] streamElements = ssManifest.streamElements;
    ArrayList<Format> formats = new ArrayList<>();
    for (SsManifest.StreamElement streamElement : streamElements) {
      Format[] formatArray = streamElement.formats;
      CollectionsKt.addAll(formats, ArraysKt.toList(formatArray));
    }

    // Use the first format that carries DRM init data
    Format target = null;
    for (Format format : formats) {
      if (format.drmInitData != null) {
        target = format;
        break;
      }
    }
    return target != null ? target.drmInitData : null;
  }

  /**
   * Always passes true for checkEmptyTracks, so the loader clears the stored license and returns
   * early when no track states are stored.
   */
  @RequiresApi(api = 18)
  public static final DrmInitDataLoader createLoader(@NonNull OfflineContent offlineContent, @NonNull String userAgent, @NonNull List<? extends StreamKey> streamKeys) {
    return new DrmInitDataLoader(offlineContent, userAgent, true, streamKeys);
  }

  @NonNull
  public static final Representation selectRepresentation(@NonNull DashManifest dashManifest, @NonNull StreamKey streamKey) {
    return getRepresentation(dashManifest, streamKey);
  }

  /**
   * Indices are used as given, so an out-of-range period, group or track index throws from the
   * lookup rather than returning null.
   */
  private static final Representation getRepresentation(DashManifest dashManifest, StreamKey streamKey) {
    Object object = dashManifest.getPeriod(streamKey.periodIndex).adaptationSets.get(streamKey.groupIndex).representations.get(streamKey.trackIndex);
    return (Representation) object;
  }

  @NonNull
  public static final Logger getLogger() {
    return logger;
  }

  public static final Object getFirstValue(Pair pair) {
    return extractFirst(pair);
  }

  public static final Object getSecondValue(Pair pair) {
    return extractSecond(pair);
  }

  /**
   * Returns null for a null pair or a null first component; the loader turns either into zero.
   */
  private static final <F, S> F extractFirst(@Nullable Pair<F, S> pair) {
    return pair != null ? pair.first : null;
  }

  public static final int getAdaptationType(DashManifest dashManifest, StreamKey streamKey) {
    return readAdaptationType(dashManifest, streamKey);
  }

  /**
   * The adaptation set's track type is what the loader passes to DashUtil.loadSampleFormat along
   * with the selected representation.
   */
  private static final int readAdaptationType(DashManifest dashManifest, StreamKey streamKey) {
    return dashManifest.getPeriod(streamKey.periodIndex).adaptationSets.get(streamKey.groupIndex).type;
  }

  private static final <F, S> S extractSecond(@Nullable Pair<F, S> pair) {
    return pair != null ? pair.second : null;
  }
}
