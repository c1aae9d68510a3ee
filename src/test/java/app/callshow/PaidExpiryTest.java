/*
 * Checks that PaidExpiry.save writes a purchase row to the Room database off the calling thread,
 * and that a second save for the same id replaces the expiry. Every read goes through a Bolts
 * background task. waitForRow polls until the row shows the expected expiry, because save returns
 * before the write is done.
 */
package app.callshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.albenex.callshow.app.flash.db.CallShowDao;
import com.albenex.callshow.app.flash.db.CallShowDbProvider;

import bolts.Task;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PaidExpiryTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void saveWritesThePurchaseRowOffTheMainThreadAndALaterSaveReplacesIt() throws Exception {
        CallShowDao dao = CallShowDbProvider.getDatabase(context).getDao();
        assertNull(read(() -> dao.getPurchaseById(105)));

        PaidExpiry.save(context, 105, 1, 5000L);
        PaidExpiry row = waitForRow(dao, 5000L);
        assertEquals(1, row.paid);

        PaidExpiry.save(context, 105, 1, 9000L);
        assertEquals(105, waitForRow(dao, 9000L).id);
    }

    private static PaidExpiry waitForRow(CallShowDao dao, long expire) throws Exception {
        PaidExpiry row = null;
        // Up to 200 rounds of 10 ms, about two seconds. The loop ends once the row exists with the
        // wanted expiry, so it also waits past the old 5000 value.
        for (int i = 0; i < 200 && (row == null || row.expireTimestamp != expire); i++) {
            Thread.sleep(10);
            row = read(() -> dao.getPurchaseById(105));
        }
        assertEquals(expire, row.expireTimestamp);
        return row;
    }

    /** Room refuses the main thread, so the test reads on a background one too. */
    private static <T> T read(java.util.concurrent.Callable<T> query) throws InterruptedException {
        Task<T> task = Task.callInBackground(query);
        // Blocks the test thread until the query is done. getResult is null if the task failed.
        task.waitForCompletion();
        return task.getResult();
    }
}
