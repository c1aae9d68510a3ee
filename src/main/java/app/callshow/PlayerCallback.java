package app.callshow;

import java.io.File;

/**
 * Download events of MagicCallViewBuilder for a URL source, on the main thread.
 */
public interface PlayerCallback {

    /**
     * Percent of the video saved in UrlCache so far, 0..100.
     */
    void onDownloadProgress(String url, int percent);

    /**
     * The video is saved in UrlCache as file.
     */
    void onSaved(String url, File file);
}
