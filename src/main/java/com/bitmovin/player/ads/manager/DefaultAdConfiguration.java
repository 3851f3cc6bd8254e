/*
 * Value object holding one nullable replace-content duration; equality, hash code and string form
 * depend only on that value.
 */
package com.bitmovin.player.ads.manager;

import com.bitmovin.player.model.advertising.AdConfiguration;

import java.util.Objects;

public final class DefaultAdConfiguration implements AdConfiguration {

    private final Double replaceContentDuration;

    public DefaultAdConfiguration(Double replaceContentDuration) {
        this.replaceContentDuration = replaceContentDuration;
    }

    @Override
    public Double getReplaceContentDuration() {
        return replaceContentDuration;
    }

    @Override
    public boolean equals(Object obj) {
        // The same instance is equal without comparing fields.
        if (this != obj) {
            if (obj instanceof DefaultAdConfiguration) {
                DefaultAdConfiguration other = (DefaultAdConfiguration) obj;
                // Objects.equals makes two null durations equal.
                if (Objects.equals(getReplaceContentDuration(), other.getReplaceContentDuration())) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        Double duration = getReplaceContentDuration();
        // A null duration hashes to 0, which keeps the hash consistent with equals.
        return (duration != null ? duration.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "DefaultAdConfiguration(replaceContentDuration=" + getReplaceContentDuration() + ")";
    }
}
