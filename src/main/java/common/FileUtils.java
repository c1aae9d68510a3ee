/*
 * Static helpers to delete a file and to copy one file to another.
 */
package common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers of the share copy.
 */
public final class FileUtils {
    private FileUtils() {
    }

    public static boolean deleteFile(String path) {
        // False when nothing was deleted, which includes a missing file.
        return new File(path).delete();
    }

    /** False when the source is missing or the copy fails. */
    public static boolean copyFile(File src, File dst) {
        if (src == null || !src.isFile()) {
            return false;
        }
        // The destination is created or overwritten, and try-with-resources closes both streams
        // even when the copy fails.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the file, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
