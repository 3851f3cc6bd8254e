// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.extractor.mp4;

import androidx.annotation.Nullable;

import java.nio.ByteBuffer;
import java.util.UUID;

/** Builds and reads "pssh" boxes: size, type, version and flags, system id, key ids (version 1), data. */
public final class PsshAtomUtil {
    private static final int TYPE_PSSH = 0x70737368;

    private PsshAtomUtil() {
    }

    public static byte[] buildPsshAtom(UUID systemId, @Nullable byte[] data) {
        return buildPsshAtom(systemId, null, data);
    }

    public static byte[] buildPsshAtom(UUID systemId, @Nullable UUID[] keyIds, @Nullable byte[] data) {
        int dataLength = data != null ? data.length : 0;
        int psshBoxLength = 32 + dataLength;
        if (keyIds != null) {
            psshBoxLength += 4 + (keyIds.length * 16);
        }
        ByteBuffer psshBox = ByteBuffer.allocate(psshBoxLength);
        psshBox.putInt(psshBoxLength);
        psshBox.putInt(TYPE_PSSH);
        psshBox.putInt(keyIds != null ? 0x01000000 : 0);
        psshBox.putLong(systemId.getMostSignificantBits());
        psshBox.putLong(systemId.getLeastSignificantBits());
        if (keyIds != null) {
            psshBox.putInt(keyIds.length);
            for (UUID keyId : keyIds) {
                psshBox.putLong(keyId.getMostSignificantBits());
                psshBox.putLong(keyId.getLeastSignificantBits());
            }
        }
        psshBox.putInt(dataLength);
        if (dataLength != 0) {
            psshBox.put(data);
        }
        return psshBox.array();
    }

    /**
     * This stub stops after the system id, but ExoPlayer also reads the key id count and data size
     * and returns null when they disagree with the box length.
     */
    @Nullable
    public static UUID parseUuid(byte[] atom) {
        if (atom.length < 32) {
            return null;
        }
        ByteBuffer buffer = ByteBuffer.wrap(atom);
        if (buffer.getInt() != atom.length || buffer.getInt() != TYPE_PSSH) {
            return null;
        }
        int version = (buffer.getInt() >> 24) & 0xFF;
        if (version > 1) {
            return null;
        }
        return new UUID(buffer.getLong(), buffer.getLong());
    }
}
