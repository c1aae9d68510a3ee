/*
 * Smooths progress updates. A single background thread ticks every 50 ms, and each tick moves a
 * count one step toward the ceiling given by setTotal, posting onProgress to the UI thread.
 * setOutputFile must be called before the count reaches 100, because onFileReady is posted at that
 * point.
 */
package app.callshow;

import bolts.Task;

import java.io.File;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class ProgressTimer {

    private ScheduledExecutorService executor;
    private AdDetailContract.PlayerListener listener;
    private File outputFile;

    private ScheduledFuture<?> scheduledTask;


    private int total;
    private int progress;

    public ProgressTimer(AdDetailContract.PlayerListener listener) {
        this.listener = listener;
    }

    private Runnable ticker = new Runnable() {
        public void run() {
            // With total at 40, ticks post 0 through 39 and then idle until setTotal raises the
            // ceiling.
            if (progress < total) {
                int current = progress;
                // current is copied first because progress is incremented before the posted call
                // runs.
                Task.call(() -> notifyProgress(current), Task.UI_THREAD_EXECUTOR);
                progress++;
            }

            // total is the download's percent, so progress reaches 100 only once the file is
            // saved. onFileReady is posted on that tick alone, which moves progress past 100.
            if (progress == 100) {
                progress++;
                Task.call(() -> notifyFinished(), Task.UI_THREAD_EXECUTOR);
            }

        }

        private Void notifyProgress(int current) {
            ProgressTimer.this.listener.onProgress(current);

            return null;
        }

        private Void notifyFinished() {
            ProgressTimer.this.listener.onFileReady(outputFile);

            return null;
        }

    };

    public void setTotal(int total) {
        this.total = total;
    }

    public void setOutputFile(File outputFile) {
        this.outputFile = outputFile;
    }

    /**
     * Any earlier ticker is cancelled before scheduling, so at most one runs. progress is not
     * reset, so a restart continues the count.
     */
    public void start() {
        if (executor == null) {
            executor = Executors.newScheduledThreadPool(1);
        }
        this.cancelTicker();
        this.scheduledTask = this.executor.scheduleAtFixedRate(this.ticker, 0, 50, TimeUnit.MILLISECONDS);
    }


    private void cancelTicker() {
        if (this.scheduledTask != null) {
            this.scheduledTask.cancel(true);
            this.scheduledTask = null;
        }
    }

    /**
     * Shuts the executor down and drops it, so a later start builds a new one.
     */
    public void stop() {
        this.cancelTicker();
        if (executor != null && !executor.isShutdown()) {
            this.executor.shutdown();
            this.executor = null;
        }
    }
}
