/*
 * Picks the label shown for a track or quality. A custom labeler from the source item's labeling
 * configuration wins when it returns a label; otherwise the object's own label is used. withLabel
 * builds a subtitle track equal to a given one except for its label.
 */
package com.bitmovin.player.util.media;

import com.bitmovin.player.config.labeling.LabelingConfiguration;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.config.quality.AudioQuality;
import com.bitmovin.player.config.quality.Quality;
import com.bitmovin.player.config.quality.VideoQuality;
import com.bitmovin.player.config.track.AudioTrack;
import com.bitmovin.player.config.track.SubtitleTrack;
import com.bitmovin.player.config.track.Track;

public class TrackLabeler {

    public static SubtitleTrack withLabel(SubtitleTrack track, String label) {
        // A new SubtitleTrack is built from the old one's URL, MIME type, id, default flag and
        // language, so the input track is not changed.
        return new SubtitleTrack(track.getUrl(), track.getMimeType(), label, track.getId(), track.isDefault(), track.getLanguage());
    }

    public static String getTrackLabel(SourceItem sourceItem, Object track) {
        final String originalLabel;
        if (track instanceof Quality) {
            originalLabel = ((Quality) track).getLabel();
        } else if (track instanceof Track) {
            originalLabel = ((Track) track).getLabel();
        } else {
            // Only Quality and Track objects are accepted; anything else, including null, throws
            // IllegalArgumentException before the source item is looked at.
            throw new IllegalArgumentException("The argument is not of the right type");
        }

        if (sourceItem == null) {
            return originalLabel;
        }
        LabelingConfiguration labelingConfiguration = sourceItem.getLabelingConfiguration();
        if (labelingConfiguration == null) {
            return originalLabel;
        }
        // Example: an audio track labelled en, with an audio labeler that returns English, gets
        // the label English; if the labeler returns null, en is kept.
        String customLabel = getCustomLabel(track, labelingConfiguration);
        if (customLabel == null) {
            return originalLabel;
        }
        return customLabel;
    }

    private static String getCustomLabel(Object track, LabelingConfiguration labelingConfiguration) {
        // The checks run in this order, and the first matching type that has a configured labeler
        // decides; a type without a labeler, or a Track or Quality subtype not listed, gives null.
        if (track instanceof AudioTrack && labelingConfiguration.getAudioLabeler() != null) {
            return labelingConfiguration.getAudioLabeler().getAudioLabel((AudioTrack) track);
        }
        if (track instanceof SubtitleTrack && labelingConfiguration.getSubtitleLabeler() != null) {
            return labelingConfiguration.getSubtitleLabeler().getSubtitleLabel((SubtitleTrack) track);
        }
        if (track instanceof VideoQuality && labelingConfiguration.getVideoQualityLabeler() != null) {
            return labelingConfiguration.getVideoQualityLabeler().getVideoQualityLabel((VideoQuality)track);
        }
        if (track instanceof AudioQuality && labelingConfiguration.getAudioQualityLabeler() != null) {
            return labelingConfiguration.getAudioQualityLabeler().getAudioQualityLabel((AudioQuality)track);
        }
        return null;
    }
}
