/*
 * Provides stream helpers: closing a resource while logging any close failure instead of throwing
 * it, and copying an input stream into a file in 4 KB chunks.
 */
package com.daldato.optimizer.utils;

import com.daldato.optimizer.log.CommonLog;
import com.daldato.optimizer.log.DebugFlags;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

    private static final boolean debugLogging = DebugFlags.DEBUG;

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                CommonLog.logWarning("FileHelper", "Failed to close the target", e);
            }
        }
    }

    public static void copyStreamToFile(InputStream inputStream, File targetFile)
            throws IOException {
        // Any missing parent directories are created first so that FileOutputStream can open the
        // target path.
        File parent = targetFile.getParentFile();
        if (!parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = new FileOutputStream(targetFile);

        try {
            byte[] buffer = new byte[4096];
            for (int n = 0; -1 != (n = inputStream.read(buffer)); out.write(buffer, 0, n))
                ;
            out.flush();
        } finally {
            // Both streams are closed here, so the caller's input stream is consumed and closed
            // even when the copy throws.
            closeQuietly(out);
            closeQuietly(inputStream);
        }
    }

}
