package com.bitmovin.player.config.media;

import android.os.Parcel;
import android.os.Parcelable;

import com.bitmovin.player.config.URLResource;
import com.bitmovin.player.config.drm.DRMConfiguration;
import com.bitmovin.player.config.labeling.LabelingConfiguration;
import com.bitmovin.player.config.track.SubtitleTrack;
import com.bitmovin.player.config.track.ThumbnailTrack;
import com.bitmovin.player.config.track.Track;
import com.bitmovin.player.config.vr.VRConfiguration;
import com.bitmovin.player.json.SourceItemAdapter;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.gson.annotations.JsonAdapter;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Represents a single source item.
 * Contains either adaptive streaming sources, or progressive sources.
 */
@JsonAdapter(SourceItemAdapter.class)
public class SourceItem implements Parcelable {

    /**
     * Rebuilds a SourceItem through the Parcel constructor, whose read order mirrors
     * writeToParcel.
     */
    public static final Creator<SourceItem> CREATOR = new Creator<SourceItem>() {
        @Override
        public SourceItem createFromParcel(Parcel in) {
            return new SourceItem(in);
        }

        @Override
        public SourceItem[] newArray(int size) {
            return new SourceItem[size];
        }
    };
    private URLResource poster;
    private String title;
    private String description;
    private boolean persistentPoster = false;

    /**
     * Chooses which of the progressive, DASH, HLS or Smooth fields holds the stream; the others
     * stay null.
     */
    private MediaSourceType type;

    /* Progressive */
    private List<ProgressiveSource> progressiveSources;
    /* Adaptive Streaming Source */
    private DASHSource dashSource;
    private HLSSource hlsSource;
    private SmoothSource smoothSource;

    /* Subtitle tracks */
    private ArrayList<SubtitleTrack> subtitleTracks = new ArrayList<>();

    /* Thumbnail Track (Single) */
    private ThumbnailTrack thumbnailTrack;
    /* DRM configurations */
    private ArrayList<DRMConfiguration> drmConfigurations = new ArrayList<>();

    private LabelingConfiguration labelingConfiguration = new LabelingConfiguration();
    private VRConfiguration vrConfiguration = new VRConfiguration();

    /*
        Optional explicit priority for video and audio codecs.
     */
    private String[] videoCodecPriority = null;
    private String[] audioCodecPriority = null;

    /**
     * Initializes a SourceItem from an existing ProgressiveSource
     *
     * @param progressiveSource ProgressiveSource
     */
    public SourceItem(ProgressiveSource progressiveSource) {
        // A single progressive source is wrapped in a new one-element list.
        this.type = MediaSourceType.PROGRESSIVE;
        final List<ProgressiveSource> progressiveSourceItems = new ArrayList<>();
        progressiveSourceItems.add(progressiveSource);
        this.progressiveSources = progressiveSourceItems;
    }

    /**
     * Initializes a SourceItem from an existing AdaptiveSource
     *
     * @param adaptiveSource Desired adaptive source
     */
    public SourceItem(AdaptiveSource adaptiveSource) {
        // The source's own type selects the field; a type outside HLS, DASH and SMOOTH leaves
        // every adaptive field null.
        this.type = adaptiveSource.getType();
        switch (type) {
            case HLS:
                hlsSource = (HLSSource) adaptiveSource;
                break;
            case DASH:
                dashSource = (DASHSource) adaptiveSource;
                break;
            case SMOOTH:
                smoothSource = (SmoothSource) adaptiveSource;
                break;
        }
    }

    /**
     * Initializes a SourceItem from the given URL by determining the type
     *
     * @param url URL of the source
     */
    public SourceItem(String url) {
        // Extensions are tested in order HLS, DASH, progressive, Smooth; the first match wins.
        // Each pattern accepts the extension at the end of the URL or before a query, so
        // "a.m3u8?x=1" is HLS.
        Pattern pattern = Pattern.compile("\\.m3u8($|\\?.*$)", Pattern.CASE_INSENSITIVE);
        Pattern dashPattern = Pattern.compile("\\.mpd($|\\?.*$)", Pattern.CASE_INSENSITIVE);

        //Might fail for urls that do not link directly to an mp4 or webm file
        Pattern progressivePattern = Pattern.compile("\\.(mp4|webm)($|\\?.*$)", Pattern.CASE_INSENSITIVE);
        // Smooth URLs may also end in "/Manifest", optionally with a query, as in
        // "a.ism/Manifest".
        Pattern smoothPattern = Pattern.compile("\\.(ism|ismc)($|(/Manifest($|\\?.*$)|\\?.*$))", Pattern.CASE_INSENSITIVE);
        if (pattern.matcher(url).find()) {
            this.type = MediaSourceType.HLS;
            this.hlsSource = new HLSSource(url);
        } else if (dashPattern.matcher(url).find()) {
            this.type = MediaSourceType.DASH;
            this.dashSource = new DASHSource(url);
        } else if (progressivePattern.matcher(url).find()) {
            this.type = MediaSourceType.PROGRESSIVE;
            this.progressiveSources = new ArrayList<>();
            this.progressiveSources.add(new ProgressiveSource(url));
        } else if (smoothPattern.matcher(url).find()) {
            this.type = MediaSourceType.SMOOTH;
            this.smoothSource = new SmoothSource(url);
        } else {
            // A URL matching none of the patterns is rejected rather than leaving the type unset.
            throw new IllegalArgumentException("Could not detect source type of provided URL: " + url);
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; any change must be made in both
     * methods.
     */
    public SourceItem(Parcel in) {
        poster = in.readParcelable(URLResource.class.getClassLoader());
        title = in.readString();
        description = in.readString();
        persistentPoster = in.readByte() != 0;
        MediaSourceType t = in.readParcelable(MediaSourceType.class.getClassLoader());
        // A null type from the parcel leaves the field at its default rather than overwriting it.
        if (t != null) {
            type = t;
        }
        // Always a list after unparceling, even an empty one, where other constructors may leave
        // it null.
        progressiveSources = new ArrayList<>();
        in.readTypedList(progressiveSources, ProgressiveSource.CREATOR);

        dashSource = in.readParcelable(DASHSource.class.getClassLoader());
        hlsSource = in.readParcelable(HLSSource.class.getClassLoader());
        smoothSource = in.readParcelable(SmoothSource.class.getClassLoader());

        subtitleTracks = new ArrayList<>();
        in.readTypedList(subtitleTracks, SubtitleTrack.CREATOR);

        thumbnailTrack = in.readParcelable(ThumbnailTrack.class.getClassLoader());

        // Uses a count prefix instead of a typed list; a count of zero keeps the default empty
        // list.
        int drmConfigCount = in.readInt();
        if (drmConfigCount > 0) {
            drmConfigurations = new ArrayList<>(drmConfigCount);
            for (int i = 0; i < drmConfigCount; i++) {
                DRMConfiguration drmConfig = in.readParcelable(DRMConfiguration.class.getClassLoader());
                drmConfigurations.add(drmConfig);
            }
        }

        // The labeling configuration is never written to the parcel, so a fresh default is created
        // here.
        labelingConfiguration = new LabelingConfiguration();

        vrConfiguration = in.readParcelable(VRConfiguration.class.getClassLoader());

        videoCodecPriority = in.createStringArray();
        audioCodecPriority = in.createStringArray();
    }

    public SourceItem(List<ProgressiveSource> progressiveSources) {
        this.type = MediaSourceType.PROGRESSIVE;
        this.progressiveSources = progressiveSources;
    }

    /**
     * Returns null and adds nothing when the builder throws UnsupportedDrmException.
     */
    public DRMConfiguration addDRMConfiguration(UUID drmUUID, String licenseServerUrl)  {
        DRMConfiguration drmConfiguration = null;

        try {
            drmConfiguration = new DRMConfiguration.Builder()
                    .licenseUrl(licenseServerUrl)
                    .uuid(drmUUID)
                    .build();
            drmConfigurations.add(drmConfiguration);
        } catch (UnsupportedDrmException e) {
            e.printStackTrace();
        }

        return drmConfiguration;
    }

    /**
     * Adds a DRM configuration to the source
     * @param drmConfiguration DRM configuration to add
     */
    public void addDRMConfiguration(DRMConfiguration drmConfiguration) {
        // No null or duplicate check; the configuration is appended as given.
        drmConfigurations.add(drmConfiguration);
    }

    /**
     * Add a subtitle track to the source item
     *
     * @param subtitleTrack SubtitleTrack
     * @return SubtitleTrack or null if the given track is null
     */
    @SuppressWarnings("WeakerAccess")
    public SubtitleTrack addSubtitleTrack(SubtitleTrack subtitleTrack) {
        // A null track is ignored and null is returned instead of being stored.
        if (subtitleTrack == null) {
            return null;
        }
        subtitleTracks.add(subtitleTrack);
        return subtitleTrack;
    }

    /**
     * Add a subtitle track to the source item
     *
     * @param url             URL to subtitle file
     * @param language        Language of the subtitle track
     * @param label           Label for the subtitle track
     * @param format          Format of the subtitle track
     * @param autoSelectByATV Whether to auto select this subtitle track
     * @param id              Custom Identifier
     * @return SubtitleTrack
     */
    @SuppressWarnings("WeakerAccess")
    public SubtitleTrack addSubtitleTrack(String url, String language, String label, String format, boolean autoSelectByATV, String id) {
        SubtitleTrack track = new SubtitleTrack(url, format, label, id, autoSelectByATV, language);
        return addSubtitleTrack(track);
    }

    public SubtitleTrack addSubtitleTrack(String url, String label, String format, boolean autoSelectByATV, String id) {
        // Passes a null language to the full overload.
        return addSubtitleTrack(url, null, label, format, autoSelectByATV, id);
    }

    /**
     * Add a subtitle track to the source item
     *
     * @param src SubtitleTrack source
     * @return SubtitleTrack
     */
    public SubtitleTrack addSubtitleTrack(String src) {
        return addSubtitleTrack(new SubtitleTrack(src));
    }

    /**
     * Sets the thumbnail track and returns it
     *
     * @param thumbnailTrack Initialized thumbnail track
     * @return ThumbnailTrack
     */
    @SuppressWarnings("WeakerAccess")
    public ThumbnailTrack setThumbnailTrack(ThumbnailTrack thumbnailTrack) {
        this.thumbnailTrack = thumbnailTrack;
        return this.thumbnailTrack;
    }

    /**
     * Sets the thumbnail track and returns it
     *
     * @param thumbnailTrackSrc Thumbnail track source
     * @return ThumbnailTrack
     */
    public ThumbnailTrack setThumbnailTrack(String thumbnailTrackSrc) {
        return setThumbnailTrack(new ThumbnailTrack(thumbnailTrackSrc));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String[] getAudioCodecPriority() {
        return audioCodecPriority;
    }

    /**
     * If available, the {@link DASHSource} is returned
     *
     * @return The corresponding source
     */
    public DASHSource getDashSource() {
        return dashSource;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns the first configuration whose UUID equals the argument, or null if none match.
     */
    public DRMConfiguration getDrmConfiguration(UUID drmUUID) {
        DRMConfiguration drmConfiguration = null;
        for (DRMConfiguration config : drmConfigurations) {
            if (config.getUuid().equals(drmUUID)) {
                drmConfiguration = config;
                break;
            }
        }

        return drmConfiguration;
    }

    /**
     * Returns the live list, so changes made by callers affect this item.
     */
    public ArrayList<DRMConfiguration> getDrmConfigurations() {
        return drmConfigurations;
    }

    /**
     * If available, the {@link HLSSource} is returned
     *
     * @return The corresponding source
     */
    public HLSSource getHlsSource() {
        return hlsSource;
    }

    public LabelingConfiguration getLabelingConfiguration() {
        return labelingConfiguration;
    }

    /**
     * @return {@link URLResource} representing the poster source, if present
     */
    public URLResource getPosterSource() {
        return poster;
    }

    /**
     * If available, the {@link ProgressiveSource}s are returned
     *
     * @return The corresponding sources
     */
    public List<ProgressiveSource> getProgressiveSources() {
        return progressiveSources;
    }

    /**
     * If available, the {@link SmoothSource} is returned
     *
     * @return The corresponding source
     */
    public SmoothSource getSmoothSource() {
        return smoothSource;
    }

    /**
     * @return List of {@link SubtitleTrack}s
     */
    public List<SubtitleTrack> getSubtitleTracks() {
        // Return a copy of the list
        return new ArrayList<>(subtitleTracks);
    }

    public ThumbnailTrack getThumbnailTrack() {
        return thumbnailTrack;
    }

    public String getTitle() {
        return title;
    }

    public MediaSourceType getType() {
        return type;
    }

    public String[] getVideoCodecPriority() {
        return videoCodecPriority;
    }

    public VRConfiguration getVrConfiguration() {
        return vrConfiguration;
    }

    /**
     * @return Whether the poster is persistent
     */
    public boolean isPosterPersistent() {
        return persistentPoster;
    }

    public void setAudioCodecPriority(String[] audioCodecPriority) {
        this.audioCodecPriority = audioCodecPriority;
    }

    /**
     * @param description The description to be set
     */
    public void setDescription(String description) {
        this.description = description;
    }

    public void setLabelingConfiguration(LabelingConfiguration labelingConfiguration) {
        this.labelingConfiguration = labelingConfiguration;
    }

    /**
     * Sets whether the poster image is persistent.
     *
     * @param enabled Whether the poster is persistent
     */
    public void setPersistentPoster(boolean enabled) {
        persistentPoster = enabled;
    }

    /**
     * Sets (and overrides) a custom poster image.
     *
     * @param posterImageUrl Accessible URL to the image
     * @param persistPoster  Whether the poster is persistent
     */
    public void setPosterImage(String posterImageUrl, boolean persistPoster) {
        // Replaces any existing poster and sets persistence in one step.
        this.poster = new URLResource(posterImageUrl);
        persistentPoster = persistPoster;
    }

    /**
     * Sets a poster source
     *
     * @param posterSrc Source of the poster image
     */
    public void setPosterSource(String posterSrc) {
        this.poster = new URLResource(posterSrc);
    }

    /**
     * @param title The title to be set
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setVideoCodecPriority(String[] videoCodecPriority) {
        this.videoCodecPriority = videoCodecPriority;
    }

    /**
     * Applies a custom VR view configuration to the source item.
     *
     * @param vrConfiguration {@link VRConfiguration}
     */
    public void setVrConfiguration(VRConfiguration vrConfiguration) {
        // Intrinsics.checkNotNull is applied to the argument before it replaces the default.
        Intrinsics.checkNotNull(vrConfiguration);
        this.vrConfiguration = vrConfiguration;
    }

    /**
     * Removes a subtitle track
     *
     * @param track Track to remove
     */
    @Deprecated
    public void removeTrack(Track track) {
        if (track instanceof SubtitleTrack) {
            // Only subtitle tracks are held, so other track types have nothing to remove.
            subtitleTracks.remove(track);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(poster, flags);
        dest.writeString(title);
        dest.writeString(description);
        // A boolean is stored as one byte: 1 for true, 0 for false.
        dest.writeByte((byte) (persistentPoster ? 1 : 0));
        dest.writeParcelable(type, flags);
        dest.writeTypedList(progressiveSources);
        dest.writeParcelable(dashSource, flags);
        dest.writeParcelable(hlsSource, flags);
        dest.writeParcelable(smoothSource, flags);
        dest.writeTypedList(subtitleTracks);
        dest.writeParcelable(thumbnailTrack, flags);
        // A null list is written as count 0, matching the count prefix the Parcel constructor
        // reads.
        if (this.drmConfigurations != null) {
            dest.writeInt(this.drmConfigurations.size());
            for (DRMConfiguration drmConfiguration : this.drmConfigurations) {
                dest.writeParcelable(drmConfiguration, flags);
            }
        } else {
            dest.writeInt(0);
        }
        dest.writeParcelable(vrConfiguration, flags);
        dest.writeStringArray(videoCodecPriority);
        dest.writeStringArray(audioCodecPriority);
    }

    /**
     * Adds a subtitle track to the source item
     *
     * @param track SubtitleTrack
     */
    @Deprecated
    public void addTrack(Track track) {
        if (track instanceof SubtitleTrack) {
            addSubtitleTrack((SubtitleTrack) track);
        }
    }

    /**
     * Sets the thumbnail track from the given source
     *
     * @return Thumbnail track
     */
    @Deprecated
    public Track addThumbnailTrack(String thumbnailVttSrc) {
        // Delegates to setThumbnailTrack, so it replaces rather than adds.
        return setThumbnailTrack(thumbnailVttSrc);
    }

    /**
     * Sets the thumbnail track from the given source; the other arguments are ignored
     *
     * @return Thumbnail track
     */
    @Deprecated
    public Track addThumbnailTrack(String thumbnailVttSrc, String key, String label, boolean auto, String mime) {
        // Only the source is used; key, label, auto and mime have no effect.
        return setThumbnailTrack(thumbnailVttSrc);
    }

    /**
     * @return List of Track
     */
    @Deprecated
    public List<Track> getTracks() {
        // A copy, so changes to the returned list do not affect the stored tracks.
        return new ArrayList<>(subtitleTracks);
    }

}
