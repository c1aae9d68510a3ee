/*
 * Generic base for background tasks: subclasses implement process and report through whatever
 * Callback is set.
 */
package app.callshow;

/**
 * Base of an asynchronous use case: UseCaseHandler runs process off the main thread and the
 * task hands its response to getCallback().
 */
public abstract class ResultHandler<Q extends ResultHandler.RequestValues, P extends ResultHandler.ResponseValues> {

    private Callback<P> callback;

    /**
     * Runs off the main thread when UseCaseHandler starts it, and delivers its result by calling
     * getCallback().onResult.
     */
    protected abstract void process(Q requestValues);

    public Callback<P> getCallback() {
        return callback;
    }

    public void setCallback(Callback<P> callback) {
        this.callback = callback;
    }

    public interface Callback<P> {
        void onResult(P response);
    }

    public interface RequestValues {
    }

    public interface ResponseValues {
    }
}
