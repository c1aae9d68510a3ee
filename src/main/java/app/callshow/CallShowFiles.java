/*
 * Builds the paths of a call show's files from its integer id: videos go under a video folder as
 * id.mp4, and ringtones under the ringtones folder as id.m4a. Each folder is the app's external
 * files directory for that type when available, else a same-named folder in internal storage. Only
 * getRingtoneOutputFile creates a directory; the other methods return paths that may not exist
 * yet.
 */
package app.callshow;

import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * The files of applied call shows: one playable video per id (the file the call screen, the
 * floating window and sharing read) and one ringtone cut from its sound.
 */
public final class CallShowFiles {

    private CallShowFiles() {
    }

    private static File dir(Context context, String type) {
        // getExternalFilesDir returns null when shared storage is unavailable, so the fallback
        // keeps every path non-null; for example, type video becomes filesDir/video.
        File dir = context.getExternalFilesDir(type);
        if (dir == null) {
            dir = new File(context.getFilesDir(), type);
        }
        return dir;
    }

    /**
     * The playable video of the call show id, present once it was applied.
     */
    public static File getCacheFile(Context context, int id) {
        // Id 7 gives .../video/7.mp4 on every call, so writers and readers of one id meet on the
        // same file.
        return new File(dir(context, "video"), id + ".mp4");
    }

    /**
     * The file the decoder writes: the same as getCacheFile.
     */
    public static File getDecodedFile(Context context, int id) {
        return getCacheFile(context, id);
    }

    public static String getCachePath(Context context, int id) {
        return getCacheFile(context, id).getAbsolutePath();
    }

    /**
     * The video of the call show applied now (CallFlashInfo's current id).
     */
    public static File getAppliedVideoFile(Context context) {
        return getCacheFile(context, CallFlashInfo.getCurrentId(context));
    }

    /**
     * The sound of the call show id, as ringtone.
     */
    public static File getRingtoneFile(Context context, int id) {
        return new File(dir(context, Environment.DIRECTORY_RINGTONES), id + ".m4a");
    }

    /**
     * Where the sound is cut to: the same file as getRingtoneFile, so it is reused on the next
     * apply. The title names the MediaStore row, not the file.
     */
    public static File getRingtoneOutputFile(Context context, int id, String title) {
        File file = getRingtoneFile(context, id);
        // Creates the ringtones folder if it is missing so the cutter can open the file; the
        // mkdirs result is ignored, and the path is returned whether or not a file already exists
        // there.
        file.getParentFile().mkdirs();
        return file;
    }

    /**
     * The current default ringtone, "" when there is none.
     */
    public static String getDefaultRingtoneUri(Context context) {
        Uri uri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE);
        // Callers get an empty string instead of null when no default ringtone is set.
        return uri == null ? "" : uri.toString();
    }

    public static void deleteFile(File file) {
        // Null or missing files are skipped; the delete result is ignored, so a failed delete goes
        // unnoticed.
        if (file != null && file.exists()) {
            file.delete();
        }
    }
}
