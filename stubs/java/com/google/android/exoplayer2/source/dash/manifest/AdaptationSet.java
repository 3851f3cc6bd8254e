// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.source.dash.manifest;

import java.util.Collections;
import java.util.List;

public class AdaptationSet {
    public static final int ID_UNSET = -1;

    public final int id;
    public final int type;
    public final List<Representation> representations;
    public final List<Descriptor> accessibilityDescriptors;
    public final List<Descriptor> supplementalProperties;

    public AdaptationSet(int id, int type, List<Representation> representations, List<Descriptor> accessibilityDescriptors,
            List<Descriptor> supplementalProperties) {
        this.id = id;
        this.type = type;
        this.representations = Collections.unmodifiableList(representations);
        // Non-null lists are stored as given here, not wrapped unmodifiable as ExoPlayer does.
        this.accessibilityDescriptors = accessibilityDescriptors == null ? Collections.emptyList() : accessibilityDescriptors;
        this.supplementalProperties = supplementalProperties == null ? Collections.emptyList() : supplementalProperties;
    }
}
