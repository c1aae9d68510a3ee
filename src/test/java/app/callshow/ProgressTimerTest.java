/*
 * Checks ProgressTimer's reporting through a dynamic proxy of AdDetailContract.PlayerListener that
 * records only the calls each test cares about. The timer ticks on its own schedule, so each test
 * sleeps in real time and idles the main looper until the expected callbacks arrive or a round
 * limit is hit. Each test then stops the timer.
 */
package app.callshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProgressTimerTest {

    @Test
    public void reportsEachStepOnTheMainThread() throws Exception {
        List<Integer> steps = new ArrayList<>();
        List<Boolean> onMain = new ArrayList<>();
        // The proxy records the onProgress argument and whether each call ran on the main looper's
        // thread. It returns null for every method, so it only fits listener methods that return
        // void.
        AdDetailContract.PlayerListener listener = (AdDetailContract.PlayerListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{AdDetailContract.PlayerListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onProgress")) {
                        steps.add((Integer) args[0]);
                        onMain.add(Looper.getMainLooper().isCurrentThread());
                    }
                    return null;
                });
        ProgressTimer timer = new ProgressTimer(listener);
        timer.setTotal(3);
        timer.start();
        // The loop is capped at 100 rounds of 20 ms, about 2 s, so a timer that never reports
        // fails the assert instead of hanging.
        for (int i = 0; i < 100 && steps.size() < 3; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        timer.stop();

        // setTotal(3) must yield progress 0, 1 and 2: counting starts at 0 and stops before the
        // total.
        assertEquals(Arrays.asList(0, 1, 2), steps);
        // Every callback must have been delivered on the main thread, not on the timer's own
        // thread.
        assertFalse(onMain.contains(false));
    }

    @Test
    public void reportsTheFileOnceTheDownloadReachesAHundredPercent() throws Exception {
        List<File> ready = new ArrayList<>();
        AdDetailContract.PlayerListener listener = (AdDetailContract.PlayerListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{AdDetailContract.PlayerListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onFileReady")) {
                        ready.add((File) args[0]);
                    }
                    return null;
                });
        ProgressTimer timer = new ProgressTimer(listener);
        File video = new File("video.mp4");
        timer.setOutputFile(video);
        timer.setTotal(100);
        timer.start();
        // 100 steps take 5 s; the ticks after them report nothing more.
        for (int i = 0; i < 100 && ready.isEmpty(); i++) {
            // Up to 100 rounds of 100 ms, about 10 s, leaves twice the expected time before the
            // loop gives up.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Another 300 ms lets a few more ticks pass, so a second onFileReady would show up in the
        // list.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        timer.stop();

        // Exactly one onFileReady is expected, carrying the file given to setOutputFile.
        assertEquals(Arrays.asList(video), ready);
    }
}
