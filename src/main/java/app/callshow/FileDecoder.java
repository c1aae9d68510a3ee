/*
 * Writes the playable copy of a downloaded call show by streaming src into dst, creating dst's
 * folder first.
 */
package app.callshow;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes the playable file of a call show from the downloaded one. The server sends plain video
 * files, so decoding is a copy.
 */
public final class FileDecoder {

    private FileDecoder() {
    }

    /**
     * Returns true once dst holds the whole file; on failure dst is deleted, so no partial file is
     * taken for a complete one.
     */
    public static boolean decode(File src, File dst) {
        File dir = dst.getParentFile();
        if (dir != null) {
            // The mkdirs result is not checked; if the folder still cannot be made, opening dst
            // throws and is handled below.
            dir.mkdirs();
        }
        // Both streams are closed before the method returns. An IOException while closing also
        // lands in the catch and deletes dst.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return true;
        } catch (IOException e) {
            // Runs on any IOException, including a missing src, so a dst that existed before the
            // call is removed too.
            dst.delete();
            return false;
        }
    }
}
