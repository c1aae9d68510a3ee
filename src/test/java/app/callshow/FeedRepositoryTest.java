/*
 * Runs the tag and feed repositories against a local FeedServer serving stub files, with ApiConfig
 * pointed at it before each test. The await helper turns each callback-style call into a blocking
 * one by idling the main looper until a callback has run. The checks cover the tag fetch, paging
 * one tag to its end, the kept cache, and the error codes for an unknown tag and for a stopped
 * server.
 */
package app.callshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.util.List;
import java.util.function.Consumer;

import feedserver.FeedServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FeedRepositoryTest {

    private FeedServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        // Port 0 here; the port actually bound is read back through getPort once the server has
        // started.
        server = new FeedServer(0, new File("stubs/feedserver"));
        server.start();
        // Set after start so the prefix carries that port.
        ApiConfig.setPrefix("http://127.0.0.1:" + server.getPort());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void fetchesTheTagsThenTwoPagesOfOneTagAndCachesThem() {
        Outcome<List<TagGroup>> tags = await(callback -> TagGroupDataRepo.getInstance(context).fetchTagGroups(callback));
        assertTrue(tags.success);
        assertEquals(1, tags.result.code);
        assertEquals("热门", tags.result.data.get(0).getName());
        // The fetch also stores the groups locally: three of them, read back without a callback.
        assertEquals(3, TagGroupDataRepo.getInstance(context).getLocalData().getData().size());

        FeedRepository repository = FeedRepository.getInstance(context, tags.result.data.get(0).getId());
        Outcome<FeedData> first = await(repository::refresh);
        assertEquals(10, first.result.data.dataList.size());
        assertFalse(first.result.data.end);
        // The first item's image URL points at the test server's port.
        assertEquals(server.getPort(), Uri.parse(first.result.data.dataList.get(0).sImg).getPort());

        // The second page starts at the startFrom the first page reported: 10 plus 4 items, with
        // end now set.
        Outcome<FeedData> second = await(callback -> repository.loadPage(callback, first.result.data.startFrom));
        assertEquals(4, second.result.data.dataList.size());
        assertTrue(second.result.data.end);
        // The cache holds both pages in order, so the fourteenth item (index 13) has id 114.
        assertEquals(114, repository.collectCachedList().dataList.get(13).id);
        // The cached first page holds only the first ten items, not the whole cached list.
        assertEquals(10, repository.loadCachedFirstPage().getData().dataList.size());
    }

    @Test
    public void anUnknownTagFailsWithNoDataAndAStoppedServerWithConnectionFailed() {
        Outcome<FeedData> unknown = await(FeedRepository.getInstance(context, 99)::refresh);
        assertFalse(unknown.success);
        // A tag the server has no data for fails with code 3, and a stopped server below fails
        // with code 4.
        assertEquals(3, unknown.result.errorCode);

        server.stop();
        Outcome<FeedData> down = await(FeedRepository.getInstance(context, 2)::refresh);
        assertFalse(down.success);
        assertEquals(4, down.result.errorCode);
    }

    /**
     * Filled in by the callback: done ends the wait, and success tells which of the two callbacks
     * ran.
     */
    private static class Outcome<T> {
        boolean done;
        boolean success;
        LoadResult<T> result;
    }

    /** Makes the call, then idles the main looper until its callback has run there. */
    private static <T> Outcome<T> await(Consumer<LoadCallback<T>> call) {
        Outcome<T> outcome = new Outcome<>();
        call.accept(new LoadCallback<T>() {
            @Override
            public void onSuccess(LoadResult<T> result) {
                outcome.done = outcome.success = true;
                outcome.result = result;
            }

            @Override
            public void onFailure(LoadResult<T> result) {
                outcome.done = true;
                outcome.result = result;
            }
        });
        // Up to 400 rounds of idling plus 10 ms of sleep, about four seconds. Idling inside the
        // loop runs callbacks that other threads post meanwhile.
        for (int i = 0; i < 400 && !outcome.done; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("no callback", outcome.done);
        return outcome;
    }
}
