/*
 * Holds a fixed reading of one buffer: its current level and its target level, for one media type
 * and one BufferType. Values are set once by the constructor and read back through the getters.
 * The nested Companion builds the placeholder used when no reading exists yet.
 */
package com.bitmovin.player.model.buffer;

import com.bitmovin.player.model.MediaType;

public class BufferLevel {
    /**
     * The single factory instance, used from Java as
     * BufferLevel.Companion.createUnsetBufferLevel(...).
     */
    public static final Companion Companion = new Companion();

    private final double level;
    private final double targetLevel;
    private final MediaType media;
    private final BufferType type;

    public BufferLevel(double level, double targetLevel, MediaType media, BufferType type) {
        this.level = level;
        this.targetLevel = targetLevel;
        this.media = media;
        this.type = type;
    }

    public double getLevel() {
        return level;
    }

    public double getTargetLevel() {
        return targetLevel;
    }

    public MediaType getMedia() {
        return media;
    }

    public BufferType getType() {
        return type;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * A level for a buffer that is not known: -1 for level and target.
         */
        public BufferLevel createUnsetBufferLevel(MediaType media, BufferType type) {
            return new BufferLevel(-1.0, -1.0, media, type);
        }
    }
}
