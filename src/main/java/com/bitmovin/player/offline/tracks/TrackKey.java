/*
 * Deserializer holds only a class. TrackStateStore.load reads that class as one accepted stored
 * type.
 */
package com.bitmovin.player.offline.tracks;

/**
 * The key types a track-state file may hold.
 */
public interface TrackKey {
    final class Deserializer {
        private final Class<?> type;

        public Deserializer(Class<?> type) {
            this.type = type;
        }

        public Class<?> getType() {
            return type;
        }
    }
}
