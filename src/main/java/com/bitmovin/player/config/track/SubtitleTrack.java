/*
 * Extends the base track data with mime type, language, forced flag and roles, plus a controller
 * that routes cue calls. The shorter constructors chain down to the full one with defaults, and
 * the Parcel constructor reads fields in the order writeToParcel writes them, base fields first.
 * The controller is never parceled, so each instance, unparceled ones included, gets a new
 * binding.
 */
package com.bitmovin.player.config.track;

import android.os.Parcel;

import com.bitmovin.player.subtitle.SubtitleTrackBinding;

import java.util.ArrayList;
import java.util.List;

public class SubtitleTrack extends Track {
    public static final Creator<SubtitleTrack> CREATOR = new Creator<SubtitleTrack>() {
        @Override
        public SubtitleTrack createFromParcel(Parcel in) {
            return new SubtitleTrack(in);
        }

        @Override
        public SubtitleTrack[] newArray(int size) {
            return new SubtitleTrack[size];
        }
    };

    private String mimeType;
    private String language;
    private boolean forced;
    /**
     * The initializer matters for the URL-only and Parcel constructors, which do not assign roles:
     * they keep or fill this empty list.
     */
    private List<MediaTrackRole> roles = new ArrayList<>();
    /**
     * transient keeps the binding out of field-based serializers such as Gson, which skip
     * transient fields.
     */
    private final transient SubtitleTrackBinding controller = new SubtitleTrackBinding();

    public SubtitleTrack(String url, String mimeType, String label, String id, boolean isDefault, String language, boolean forced, List<MediaTrackRole> roles) {
        super(url, label, id, isDefault);
        this.mimeType = mimeType;
        this.language = language;
        this.forced = forced;
        this.roles = roles;
    }

    public SubtitleTrack(String url, String mimeType, String label, String id, boolean isDefault, String language) {
        // Defaults: not forced, with a fresh empty roles list.
        this(url, mimeType, label, id, isDefault, language, false, new ArrayList<MediaTrackRole>());
    }

    public SubtitleTrack(String url, String label, String id, boolean isDefault, String language) {
        this(url, null, label, id, isDefault, language);
    }

    public SubtitleTrack(String url) {
        // Leaves mimeType and language null, forced false and roles empty; Track gives it a random
        // id.
        super(url);
    }

    protected SubtitleTrack(Parcel in) {
        super(in);
        mimeType = in.readString();
        language = in.readString();
        forced = in.readByte() != 0;
        // Field initializers run right after super(in), so roles is already an empty list here and
        // readTypedList fills it.
        in.readTypedList(roles, MediaTrackRole.CREATOR);
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getLanguage() {
        return language;
    }

    public boolean isForced() {
        return forced;
    }

    public List<MediaTrackRole> getRoles() {
        return roles;
    }

    public TrackType getType() {
        return TrackType.TEXT;
    }

    /**
     * Cue calls for this track reach the subtitle manager that currently shows it.
     */
    public SubtitleTrackController getController() {
        return controller;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields go first, matching the Parcel constructor, which reads them through
        // super(in) before its own.
        super.writeToParcel(dest, flags);
        dest.writeString(mimeType);
        dest.writeString(language);
        dest.writeByte((byte) (forced ? 1 : 0));
        dest.writeTypedList(roles);
    }
}
