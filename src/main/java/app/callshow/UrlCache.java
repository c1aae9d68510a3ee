/*
 * Downloads videos into MD5-named files under the cache directory and reports progress on the main
 * thread. download works out the target file and hands fetch to a shared cached thread pool. fetch
 * streams the body into a part file of its own worker thread, posting each change of percentage.
 * It then renames that file onto the target and posts 100 and onSaved, or deletes it and posts
 * onFailed. Each download call starts its own fetch, even for a URL already cached or in flight,
 * so callers check isCached first.
 */
package app.callshow;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The download cache of the call-show videos: the preview player plays a URL from here once it is
 * saved, and applying a show decodes the saved file. One file per URL in the app's cache folder.
 */
public final class UrlCache {

    /**
     * Download events, on the main thread.
     */
    public interface Listener {
        /** Percent of the file saved so far, 0..100. */
        void onProgress(String url, int percent);

        void onSaved(String url, File file);

        void onFailed(String url);
    }

    /**
     * Unbounded cached pool: a download that finds no idle thread gets a new one.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper, so every listener call arrives on the main thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private UrlCache() {
    }

    public static boolean isCached(Context context, String url) {
        // Part files have a different name, so a download still in progress does not count as
        // cached.
        return getCachedFile(context, url).isFile();
    }

    /**
     * Where the file of this URL is (or will be) saved.
     */
    public static File getCachedFile(Context context, String url) {
        // The same URL always maps to the same 32-hex-digit name plus .mp4, so a URL that differs
        // by one character, such as its query string, gets a separate file.
        return new File(new File(context.getCacheDir(), "video-cache"), md5(url) + ".mp4");
    }

    /**
     * Downloads the URL into the cache in the background. A partial file is never taken for the
     * saved one: it is written aside and renamed when complete.
     */
    public static void download(Context context, final String url, final Listener listener) {
        final File file = getCachedFile(context, url);
        EXECUTOR.execute(() -> fetch(url, file, listener));
    }

    private static void fetch(String url, File file, Listener listener) {
        // The thread id in the name keeps two workers fetching the same URL from writing into one
        // part file.
        File part = new File(file.getPath() + "." + Thread.currentThread().getId() + ".part");
        HttpURLConnection connection = null;
        try {
            // The result of mkdirs is not checked; if the folder is still missing, opening the
            // part file throws and the catch reports failure.
            file.getParentFile().mkdirs();
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // Any status other than 200, including a redirect the connection did not follow,
            // counts as failure.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            // The length is -1 when the server sends none; then every percent computes to 0, and
            // only one progress of 0 is posted before the final 100.
            long length = connection.getContentLengthLong();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                long saved = 0;
                int reported = -1;
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                    saved += count;
                    // Example: 3 MB saved of 12 MB gives 25. Posting only when the whole percent
                    // changes limits a download to about a hundred posts, and 100 waits until the
                    // rename succeeds.
                    int percent = length > 0 ? (int) (saved * 100 / length) : 0;
                    if (percent != reported && percent < 100) {
                        reported = percent;
                        final int p = percent;
                        MAIN.post(() -> listener.onProgress(url, p));
                    }
                }
            }
            // Only a complete part file gets the target name, so a file found at that name was
            // fully written; a failed rename goes to the catch like any other IOException.
            if (!part.renameTo(file)) {
                throw new IOException("cannot save " + file);
            }
            MAIN.post(() -> {
                listener.onProgress(url, 100);
                listener.onSaved(url, file);
            });
        } catch (IOException e) {
            // Removes the partial data; a target file saved by an earlier download stays in place.
            part.delete();
            MAIN.post(() -> listener.onFailed(url));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // Signum 1 makes BigInteger read the digest as positive, and %032x pads with leading
            // zeros so the name is always 32 characters.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // The fallback name is the hex of String.hashCode, at most 8 digits.
            return Integer.toHexString(text.hashCode());
        }
    }
}
