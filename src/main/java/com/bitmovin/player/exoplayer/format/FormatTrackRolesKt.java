/*
 * Translates the bit mask in an ExoPlayer Format's roleFlags into player track roles, and decides
 * whether a format is forced. getTrackRoles tests a fixed set of bits one at a time and adds one
 * MediaTrackRole for each set bit, all under the same DASH role scheme URI with a null third
 * argument. isForced combines the forced-subtitle role bit with the forced selection flag.
 */
package com.bitmovin.player.exoplayer.format;

import com.bitmovin.player.config.track.MediaTrackRole;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;

import java.util.ArrayList;
import java.util.List;

public final class FormatTrackRolesKt {
    /**
     * Roles come out in the order the bits are tested here, not in bit order, so the 1048576 bit
     * is listed before 2048. Bits not tested here add nothing, and roleFlags of 0 gives an empty
     * list. For example, roleFlags 5 (1 | 4) gives main, then supplementary.
     */
    public static final List<MediaTrackRole> getTrackRoles(Format $this$roles) {
        ArrayList arrayList = new ArrayList();
        if ((($this$roles.roleFlags) & 1) != 0) {
            arrayList.add(new MediaTrackRole("urn:mpeg:dash:role:2011", "main", null));
        }
        if ((($this$roles.roleFlags) & 2) != 0) {
            arrayList.add(new MediaTrackRole("urn:mpeg:dash:role:2011", "alternate", null));
        }
        if ((($this$roles.roleFlags) & 4) != 0) {
            arrayList.add(new MediaTrackRole("urn:mpeg:dash:role:2011", "supplementary", null));
        }
        if ((($this$roles.roleFlags) & 8) != 0) {
            arrayList.add(new MediaTrackRole("urn:mpeg:dash:role:2011", "commentary", null));
        }
        if ((($this$roles.roleFlags) & 16) != 0) {
            arrayList.add(new MediaTrackRole("urn:mpeg:dash:role:2011", "dub", null));
        }
        if ((($this$roles.roleFlags) & 32) != 0) {
            arrayList.add(new MediaTrackRole("urn:mpeg:dash:role:2011", "emergency", null));
        }
        if ((($this$roles.roleFlags) & 64) != 0) {
            arrayList.add(new MediaTrackRole("urn:mpeg:dash:role:2011", "caption", null));
        }
        if ((($this$roles.roleFlags) & 128) != 0) {
            arrayList.add(new MediaTrackRole("urn:mpeg:dash:role:2011", "subtitle", null));
        }
        if ((($this$roles.roleFlags) & 256) != 0) {
            arrayList.add(new MediaTrackRole("urn:mpeg:dash:role:2011", "sign", null));
        }
        if ((($this$roles.roleFlags) & 512) != 0) {
            arrayList.add(new MediaTrackRole("urn:mpeg:dash:role:2011", "description", null));
        }
        if ((($this$roles.roleFlags) & 1048576) != 0) {
            arrayList.add(new MediaTrackRole("urn:mpeg:dash:role:2011", "forced_subtitle", null));
        }
        if ((($this$roles.roleFlags) & 2048) != 0) {
            arrayList.add(new MediaTrackRole("urn:mpeg:dash:role:2011", "enhanced-audio-intelligibility", null));
        }
        // The result is copied out of the working list with Kotlin's toList, so later changes to
        // arrayList cannot reach the caller.
        return kotlin.collections.CollectionsKt.toList(arrayList);
    }

    public static final boolean isForced(Format $this$isForced) {
        // A track counts as forced when either its forced-subtitle role bit or its forced selection
        // flag is set, so a format with no roles can still be forced.
        return (($this$isForced.roleFlags & 1048576) != 0) || (($this$isForced.selectionFlags & C.SELECTION_FLAG_FORCED) != 0);
    }
}
