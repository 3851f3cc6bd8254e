/*
 * Describes an audio track as the common track fields plus a language and a list of media roles.
 * It implements the Parcel round trip so it can be handed on in a Parcel: the Parcel constructor
 * and writeToParcel both handle the base fields through super first, then language, then roles.
 */
package com.bitmovin.player.config.track;

import android.os.Parcel;

import java.util.List;

public class AudioTrack extends Track {
    public static final Creator<AudioTrack> CREATOR = new Creator<AudioTrack>() {
        @Override
        public AudioTrack createFromParcel(Parcel in) {
            return new AudioTrack(in);
        }

        @Override
        public AudioTrack[] newArray(int size) {
            return new AudioTrack[size];
        }
    };

    private String language;
    private List<MediaTrackRole> roles;

    public AudioTrack(String url, String label, String id, boolean isDefault, String language, List<MediaTrackRole> roles) {
        super(url, label, id, isDefault);
        this.language = language;
        this.roles = roles;
    }

    protected AudioTrack(Parcel in) {
        super(in);
        language = in.readString();
        roles = in.createTypedArrayList(MediaTrackRole.CREATOR);
    }

    public String getLanguage() {
        return language;
    }

    public List<MediaTrackRole> getRoles() {
        return roles;
    }

    /**
     * The write order must match the Parcel constructor exactly, because a Parcel is read back in
     * the order it was written and a shifted field would be misread.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(language);
        dest.writeTypedList(roles);
    }

}
