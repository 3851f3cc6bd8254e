package com.bitmovin.player.offline.service.download;

import android.net.Uri;
import android.os.Build;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.bitmovin.player.config.drm.DRMConfiguration;
import com.bitmovin.player.config.drm.WidevineConfiguration;
import com.bitmovin.player.config.media.MediaSource;
import com.bitmovin.player.config.media.MediaSourceType;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.dash.availability.BitmovinDashManifestParser;
import com.bitmovin.player.exoplayer.upstream.CustomizableHttpDataSourceFactory;
import com.bitmovin.player.offline.OfflineContent;
import com.bitmovin.player.offline.OfflineDownloaderFactory;
import com.bitmovin.player.offline.OfflinePaths;
import com.bitmovin.player.offline.drm.DrmStore;
import com.bitmovin.player.offline.tracks.TrackState;
import com.bitmovin.player.offline.tracks.TrackStateStore;
import com.bitmovin.player.util.media.DrmLicenseHelper;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.drm.DrmSession;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.source.dash.DashUtil;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.dash.manifest.Representation;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParser;
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest;
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifestParser;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.ParsingLoadable;

import kotlin.collections.CollectionsKt;

import java.io.IOException;
import java.util.List;

/**
 * Loads the DRM init data of a manifest and prepares the offline DRM license of an {@link OfflineContent}.
 */
@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public final class DrmInitDataLoader implements Runnable {

  private final OfflineContent offlineContent;
  private final String userAgent;
  private final boolean checkEmptyTracks;
  @Nullable
  private final List<StreamKey> streamKeys;
  @Nullable
  private Listener listener;

  public interface Listener {

    /**
     * Called once the loading of a DRM license is complete.
     *
     * @param contentId OfflineContentId
     * @param completed True, if a DRM license has been loaded, renewed or cleared, else false
     */
    void onComplete(@NonNull String contentId, boolean completed);

    /**
     * Called when an error occurs during the loading of a DRM license.
     *
     * @param contentId OfflineContentId
     * @param error Exception
     */
    void onError(@NonNull String contentId, @NonNull Exception error);
  }

  /**
   * Creates a DrmInitDataLoader.
   *
   * @param offlineContent OfflineContent
   * @param userAgent User agent
   * @param checkEmptyTracks If true, a DRM license won't be downloaded if there are no offline tracks. If false, the offline tracks are not checked.
   * @param streamKeys The optional {@link StreamKey}s, which will be taken into account when downloading a DRM license
   */
  @SuppressWarnings("unchecked")
  public DrmInitDataLoader(@NonNull OfflineContent offlineContent, String userAgent, boolean checkEmptyTracks, @Nullable List<? extends StreamKey> streamKeys) {
    this.offlineContent = offlineContent;
    this.userAgent = userAgent;
    this.checkEmptyTracks = checkEmptyTracks;
    this.streamKeys = (List<StreamKey>) streamKeys;
  }

  /**
   * Sets a listener for the DRM license downloading progress.
   *
   * @param listener The listener to set
   */
  public void setListener(@Nullable Listener listener) {
    this.listener = listener;
  }

  /**
   * Decides what to do with the stored Widevine license and returns whether a license was loaded,
   * renewed or cleared. Content without a Widevine configuration is left alone and yields false.
   * Network and parsing failures propagate to the caller, and run() reports them through onError.
   */
  public boolean prepareLicense() throws IOException, InterruptedException, DrmSession.DrmSessionException, UnsupportedDrmException {
    // Download DRM license if necessary
    DRMConfiguration drmConfiguration = offlineContent.getSourceItem().getDrmConfiguration(WidevineConfiguration.UUID);
    if (drmConfiguration == null) {
      return false;
    }

    TrackStateStore trackStateStore = new TrackStateStore(OfflinePaths.getTrackStatePath(offlineContent));
    TrackState[] trackStates = trackStateStore.loadTrackStates(OfflineDownloaderFactory.TRACK_STATE_TYPES);

    /*
     * Load the currently offline-stored DRM license
     * We will only need the license if we have offline tracks (also only if checkEmptyTracks is true)
     */
    DrmStore drmStore = new DrmStore(OfflinePaths.getDrmLicensePath(offlineContent));
    byte[] drmKeyset = drmStore.load();

    /*
     * If checkEmptyTracks is true and there are no offline tracks, clear the DRM license
     */
    if (checkEmptyTracks && trackStates.length == 0) {
      drmStore.clear();
      return drmKeyset != null;
    }

    /*
     * If we have a DRM license already, try to renew it if the renew flag is set.
     * If we have no DRM license => try to load it from the DRM server.
     */
    if (drmKeyset != null && drmKeyset.length != 0) {
      // Check DRM license expire STATE
      long drmKeysetLength = 0;
      long drmKeysetDuration = 0;

      // When no durations are returned, both values stay 0, which is below Long.MAX_VALUE, so the
      // license is treated as limited and is renewed or replaced.
      Pair<Long, Long> remainingLicenseDuration = DrmLicenseHelper.getRemainingLicenseDuration(drmKeyset, drmConfiguration.getLicenseUrl(), userAgent);

      // The remaining license durations can be null
      if (remainingLicenseDuration != null) {
        Long firstLicenseDuration = (Long) DrmManifestUtils.getFirstValue(remainingLicenseDuration);
        Long secondLicenseDuration = (Long) DrmManifestUtils.getSecondValue(remainingLicenseDuration);
        drmKeysetLength = firstLicenseDuration != null ? firstLicenseDuration : 0;
        drmKeysetDuration = secondLicenseDuration != null ? secondLicenseDuration : 0;
      }

      /*
       * If drmKeysetLength and drmKeysetDuration are both Long.MAX_VALUE, the stored DRM license is kept as it is
       *
       * Otherwise, if drmConfiguration#isLicenseRenewable is true, try to renew the DRM license,
       * else release the current DRM license and download a new one
       */
      if (drmKeysetLength < Long.MAX_VALUE || drmKeysetDuration < Long.MAX_VALUE) {
        if (drmConfiguration.isLicenseRenewable()) {
          DrmLicenseHelper.renewLicense(drmKeyset, drmConfiguration, userAgent);
          return true;
        }

        // A failed release is only logged, so a new license is still fetched even when the old one
        // could not be released.
        try {
          DrmLicenseHelper.releaseLicense(drmKeyset, drmConfiguration, userAgent);
        } catch (DrmSession.DrmSessionException e) {
          DrmManifestUtils.getLogger().error(DrmLicenseHelper.releaseErrorMessage, e);
          e.printStackTrace();
        }

        // The result of the download is ignored here, so true is returned even if no init data was
        // found and nothing was saved.
        downloadDrmLicense(drmConfiguration, drmStore, streamKeys);
        return true;
      }

      return false;
    } else {
      return downloadDrmLicense(drmConfiguration, drmStore, streamKeys);
    }
  }

  /**
   * Only the first stream key, if any, chooses the DASH representation whose init data is used.
   * Returns false and leaves the store unchanged when no init data can be resolved.
   */
  private boolean downloadDrmLicense(@NonNull DRMConfiguration drmConfiguration, @NonNull DrmStore drmStore, List<StreamKey> streamKeys)
    throws IOException, InterruptedException, DrmSession.DrmSessionException {
    DrmInitData drmInitData = resolveDrmInitData(offlineContent.getSourceItem(), !(streamKeys == null) ? CollectionsKt.firstOrNull(streamKeys) : null);
    if (drmInitData != null) {
      byte[] keyset = DrmLicenseHelper.downloadLicense(drmInitData, drmConfiguration, userAgent);
      drmStore.save(keyset);
      return true;
    }

    return false;
  }

  @Override
  public void run() {
    try {
      boolean completed = prepareLicense();
      if (listener != null) {
        listener.onComplete(offlineContent.getContentID(), completed);
      }
    } catch (Exception error) {
      error.printStackTrace();

      if (listener != null) {
        listener.onError(offlineContent.getContentID(), error);
      }
    }
  }

  private DrmInitData resolveDrmInitData(@NonNull SourceItem sourceItem, @Nullable StreamKey streamKey) throws IOException, InterruptedException {
    MediaSourceType mediaSourceType = sourceItem.getType();
    // A source without a type, or of a type other than DASH, HLS or Smooth, has no resolvable init
    // data and yields null.
    if (mediaSourceType == null) {
      return null;
    }

    switch (mediaSourceType) {
      case DASH:
        DashManifest dashManifest = loadDashManifest(sourceItem);
        return resolveDashDrmInitData(dashManifest, streamKey);

      case HLS:
        HlsPlaylist hlsPlaylist = loadHlsPlaylist(sourceItem);
        return DrmManifestUtils.getHlsDrmInitData(hlsPlaylist);

      case SMOOTH:
        SsManifest ssManifest = loadSmoothManifest(sourceItem);
        return DrmManifestUtils.getSmoothDrmInitData(ssManifest);

      default:
        return null;
    }
  }

  private DrmInitData resolveDashDrmInitData(@NonNull DashManifest dashManifest, @Nullable StreamKey streamKey) throws IOException, InterruptedException {
    if (streamKey != null) {
      return resolveFormatDrmInitData(dashManifest, streamKey);
    } else {
      // Without a stream key, the init data comes from the first period of the manifest.
      return DashUtil.loadDrmInitData(createHttpDataSource(), dashManifest.getPeriod(0));
    }
  }

  private DrmInitData resolveFormatDrmInitData(@NonNull DashManifest dashManifest, @NonNull StreamKey streamKey) throws IOException, InterruptedException {
    Representation representation = DrmManifestUtils.selectRepresentation(dashManifest, streamKey);
    int adaptationType = DrmManifestUtils.getAdaptationType(dashManifest, streamKey);
    Format sampleFormat = DashUtil.loadSampleFormat(createHttpDataSource(), adaptationType, representation);

    // Init data from the loaded sample format is merged with the manifest format info. When no
    // sample format can be loaded, the manifest's own format is used as a fallback.
    Format configuredFormat = sampleFormat != null ? sampleFormat.copyWithManifestFormatInfo(representation.format) : null;
    if (configuredFormat == null) {
      configuredFormat = representation.format;
    }

    return configuredFormat.drmInitData;
  }

  private DashManifest loadDashManifest(@NonNull SourceItem sourceItem) throws IOException {
    HttpDataSource httpDataSource = createHttpDataSource();

    ParsingLoadable.Parser<DashManifest> dashManifestParser = new BitmovinDashManifestParser();
    MediaSource dashSource = sourceItem.getDashSource();

    Uri manifestUri = Uri.parse(dashSource.getUrl());
    // The number 4 is the data type passed to ParsingLoadable for the manifest request. The same
    // value is used by all three loaders.
    return ParsingLoadable.load(httpDataSource, dashManifestParser, manifestUri, 4);
  }

  private HlsPlaylist loadHlsPlaylist(@NonNull SourceItem sourceItem) throws IOException {
    HttpDataSource httpDataSource = createHttpDataSource();

    ParsingLoadable.Parser<HlsPlaylist> hlsPlaylistParser = new HlsPlaylistParser();
    MediaSource hlsSource = sourceItem.getHlsSource();

    Uri manifestUri = Uri.parse(hlsSource.getUrl());
    return ParsingLoadable.load(httpDataSource, hlsPlaylistParser, manifestUri, 4);
  }

  private SsManifest loadSmoothManifest(@NonNull SourceItem sourceItem) throws IOException {
    HttpDataSource httpDataSource = createHttpDataSource();

    ParsingLoadable.Parser<SsManifest> smoothStreamingManifestParser = new SsManifestParser();
    MediaSource smoothSource = sourceItem.getSmoothSource();

    Uri manifestUri = Uri.parse(smoothSource.getUrl());
    return ParsingLoadable.load(httpDataSource, smoothStreamingManifestParser, manifestUri, 4);
  }

  private HttpDataSource createHttpDataSource() {
    // Creates a new data source for every request, using the configured user agent.
    return new CustomizableHttpDataSourceFactory(userAgent, null).createDataSource();
  }
}
