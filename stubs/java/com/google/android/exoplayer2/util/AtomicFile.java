// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Writes a file through a backup so that a failed write leaves the last good content. */
public final class AtomicFile {
    private final File baseName;
    private final File backupName;

    public AtomicFile(File baseName) {
        this.baseName = baseName;
        this.backupName = new File(baseName.getPath() + ".bak");
    }

    public boolean exists() {
        return baseName.exists() || backupName.exists();
    }

    public void delete() {
        baseName.delete();
        backupName.delete();
    }

    public OutputStream startWrite() throws IOException {
        if (baseName.exists() && !backupName.exists() && !baseName.renameTo(backupName)) {
            throw new IOException("Couldn't rename file " + baseName + " to backup file " + backupName);
        }
        try {
            // A plain file stream: unlike ExoPlayer's, closing it does not sync the file to disk.
            return new FileOutputStream(baseName);
        } catch (FileNotFoundException e) {
            File parent = baseName.getParentFile();
            if (parent == null || !parent.mkdirs()) {
                throw new IOException("Couldn't create " + baseName, e);
            }
            return new FileOutputStream(baseName);
        }
    }

    public void endWrite(OutputStream stream) throws IOException {
        stream.close();
        backupName.delete();
    }

    public InputStream openRead() throws FileNotFoundException {
        if (backupName.exists()) {
            baseName.delete();
            backupName.renameTo(baseName);
        }
        return new FileInputStream(baseName);
    }
}
