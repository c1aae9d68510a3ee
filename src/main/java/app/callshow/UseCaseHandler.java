/*
 * Singleton that runs a ResultHandler's process on a cached thread pool after replacing its
 * callback with one that reposts each result to the main looper.
 */
package app.callshow;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs a ResultHandler's process on a worker thread and delivers its result on the main thread,
 * where the callback may touch views.
 */
public final class UseCaseHandler {

    private static final UseCaseHandler INSTANCE = new UseCaseHandler();

    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private UseCaseHandler() {
    }

    public static UseCaseHandler getInstance() {
        return INSTANCE;
    }

    public <Q extends ResultHandler.RequestValues, P extends ResultHandler.ResponseValues> void execute(
            ResultHandler<Q, P> task, Q request, ResultHandler.Callback<P> callback) {
        // The task's callback is replaced on every execute, so a ResultHandler instance used by
        // two executes at once delivers both results to the later callback.
        task.setCallback(response -> mainHandler.post(() -> callback.onResult(response)));
        // Starts at once on a pooled thread; nothing is returned that could cancel it.
        executor.execute(() -> task.process(request));
    }
}
