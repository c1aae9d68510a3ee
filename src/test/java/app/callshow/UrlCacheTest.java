/*
 * Downloads through UrlCache from a local FeedServer that serves stubs/feedserver and follows the
 * result through a listener that fills percents, saved and failed. One test covers success and
 * then failure on a missing path, reusing the same listener state. On success it checks the cached
 * file, identical bytes and percents that rise to 100. waitUntil sleeps and idles the main looper
 * so callbacks posted there can run.
 */
package app.callshow;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import feedserver.FeedServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UrlCacheTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Integer> percents = new ArrayList<>();
    private File saved;
    private boolean failed;

    private final UrlCache.Listener listener = new UrlCache.Listener() {
        @Override
        public void onProgress(String url, int percent) {
            percents.add(percent);
        }

        @Override
        public void onSaved(String url, File file) {
            saved = file;
        }

        @Override
        public void onFailed(String url) {
            failed = true;
        }
    };

    @Test
    public void savesTheVideoWithRisingPercentsAndAMissingFileFailsWithNoFileLeft() throws Exception {
        File media = new File("stubs/feedserver/media/video.mp4");
        // Port 0 lets the server choose a free port, which getPort reads back to build the URL.
        FeedServer server = new FeedServer(0, new File("stubs/feedserver"));
        server.start();
        String url = "http://127.0.0.1:" + server.getPort() + "/media/video.mp4";
        // Precondition: the URL is not cached yet, so the download below really fetches it.
        assertFalse(UrlCache.isCached(context, url));

        UrlCache.download(context, url, listener);
        waitUntil(() -> saved != null || failed);
        server.stop();

        assertEquals(UrlCache.getCachedFile(context, url), saved);
        assertArrayEquals(Files.readAllBytes(media.toPath()), Files.readAllBytes(saved.toPath()));
        assertTrue(UrlCache.isCached(context, url));
        assertEquals(Integer.valueOf(100), percents.get(percents.size() - 1));
        // Percents must rise strictly, so a listener fed 50, 50, 100 would fail here even though
        // it ends at 100.
        for (int i = 1; i < percents.size(); i++) {
            assertTrue(percents.get(i) > percents.get(i - 1));
        }

        // saved is reset while failed is still false, so the second wait ends only on this
        // download's own callback.
        saved = null;
        String gone = url.replace("video.mp4", "gone.mp4");
        UrlCache.download(context, gone, listener);
        waitUntil(() -> saved != null || failed);
        assertTrue(failed);
        assertNull(saved);
        assertFalse(UrlCache.isCached(context, gone));
        // After the failed download the cache directory must hold just the video, so no partial
        // file for gone.mp4 may remain.
        assertEquals(1, UrlCache.getCachedFile(context, url).getParentFile().list().length);
    }

    private static void waitUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 10 ms, about 5 s, before the assert reports that no callback came.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no callback", done.getAsBoolean());
    }
}
