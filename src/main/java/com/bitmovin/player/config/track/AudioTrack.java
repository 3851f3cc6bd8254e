/*
 * An audio track: the base track data plus a language and the manifest roles.
 */
package com.bitmovin.player.config.track;

import java.util.List;

public class AudioTrack extends Track {
    private String language;
    private List<MediaTrackRole> roles;

    public AudioTrack(String url, String label, String id, boolean isDefault, String language, List<MediaTrackRole> roles) {
        super(url, label, id, isDefault);
        this.language = language;
        // The roles list is kept and returned as given, not copied, so later changes to it show
        // through getRoles.
        this.roles = roles;
    }

    public String getLanguage() {
        return language;
    }

    public List<MediaTrackRole> getRoles() {
        return roles;
    }

}
