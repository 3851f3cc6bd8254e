/*
 * Stores one byte array in a file through ExoPlayer's AtomicFile, so a write either fully replaces
 * the earlier content or leaves it in place. save writes an int version of 0, an int length, and
 * the Base64 form of the bytes, and load reads that layout back. Passing null to save deletes the
 * stored data, and load then returns null. IOExceptions from both methods are rethrown unchecked
 * through sneakyThrow, so callers see them without a throws clause.
 */
package com.bitmovin.player.offline.drm;

import android.util.Base64;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.util.AtomicFile;
import com.google.android.exoplayer2.util.Util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class DrmStore {
    private final File file;
    private final AtomicFile atomicFile;

    public DrmStore(File file) {
        this.file = file;
        this.atomicFile = new AtomicFile(file);
    }

    public void clear() throws IOException {
        // Deleting goes through save(null), which removes both the file and any backup AtomicFile
        // keeps.
        save(null);
    }

    public void save(@Nullable byte[] data) {
        if (data == null) {
            atomicFile.delete();
            return;
        }
        DataOutputStream dataOutputStream = null;
        try {
            dataOutputStream = new DataOutputStream(atomicFile.startWrite());
            // Version header; load rejects any value above 0.
            dataOutputStream.writeInt(0);
            byte[] encodedData = Base64.encode(data, 0);
            // The length counts the Base64-encoded bytes, not the raw input, because load uses it
            // to size the buffer it reads before decoding.
            dataOutputStream.writeInt(encodedData.length);
            dataOutputStream.write(encodedData);
            atomicFile.endWrite(dataOutputStream);
            // endWrite closes the stream, so it is nulled here to keep the finally block from
            // closing it again; on an exception the finally block closes the partly written stream
            // instead.
            dataOutputStream = null;
        } catch (IOException e) {
            throw sneakyThrow(e);
        } finally {
            Util.closeQuietly(dataOutputStream);
        }
    }

    @Nullable
    public byte[] load() {
        // Checks the main file and the backup kept by AtomicFile; openRead restores the backup
        // when the main file is missing.
        if (!atomicFile.exists()) {
            return null;
        }
        InputStream input = null;
        try {
            input = atomicFile.openRead();
            DataInputStream dataInputStream = new DataInputStream(input);
            int version = dataInputStream.readInt();
            // A later version number fails the whole load rather than being read with this layout.
            if (version > 0) {
                throw new IOException("Unsupported drm file version: " + version);
            }

            int dataLength = dataInputStream.readInt();
            // The buffer is sized from the stored length, so a wrong length surfaces as the size
            // check below.
            byte[] data = new byte[dataLength];
            if (dataLength != dataInputStream.read(data)) {
                throw new IOException("Invalid drm file");
            }

            // Flags 0 match the flags used by save, giving back the original bytes.
            return Base64.decode(data, 0);
        } catch (IOException e) {
            throw sneakyThrow(e);
        } finally {
            Util.closeQuietly(input);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets the compiler infer T as RuntimeException at call sites, so the
        // checked exception passes out undeclared; the return type only lets callers write throw
        // sneakyThrow(e).
        throw (T) thrown;
    }

}
