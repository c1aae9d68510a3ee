/*
 * Builds cache directory paths for the app: under Android/data/<package> on external storage when
 * asked for and mounted, and in the internal cache dir otherwise.
 */
package app.callshow;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class CachePaths {
    public static String primaryPath = "";
    public static String secondaryPath = "";
    public static String tertiaryPath = "";

    /**
     * Each root is computed on first use and kept in a static, so later calls ignore the context
     * they pass.
     */
    private static String internalCacheDir;
    private static String externalCacheDir;

    public static String buildDirPath(Context context, String folderName, boolean useExternalStorage) {
        StringBuilder path = new StringBuilder();

        if (useExternalStorage && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
            path.append(externalCacheDir(context));
        else
            path.append(internalCacheDir(context));

        // e.g. root "/cache" and folder "img" give "/cache/img/"; the trailing separator lets
        // callers append a file name directly.
        path.append(File.separator).append(folderName).append(File.separator);

        return path.toString();
    }

    private static String externalCacheDir(Context context) {
        if (externalCacheDir == null) {
            StringBuilder extoutDir = new StringBuilder(Environment.getExternalStorageDirectory().getPath())
                    .append("/Android/data/")
                    .append(context.getPackageName())
                    .append(File.separator);

            // Passing through File drops the trailing separator, so both roots end without one
            // before buildDirPath adds its own.
            externalCacheDir = new File(extoutDir.toString()).getPath();
        }

        return externalCacheDir;
    }

    private static String internalCacheDir(Context context) {
        if (internalCacheDir == null) {
            internalCacheDir = context.getCacheDir().getPath();
        }

        return internalCacheDir;
    }
}
