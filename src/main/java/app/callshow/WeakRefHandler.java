/*
 * Handler that passes each message on to its owner, but only while that owner is still reachable.
 */
package app.callshow;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A Handler that holds its owner weakly, so a pending message does not keep the owner alive.
 * Messages that arrive after the owner is gone are dropped.
 */
public class WeakRefHandler<T> extends Handler {
    private final WeakReference<T> ref;

    public WeakRefHandler(T owner, Looper looper) {
        super(looper);
        this.ref = new WeakReference<>(owner);
    }

    @Override
    public final void handleMessage(Message message) {
        // Returns null once the owner has been collected, and the message is then dropped.
        T owner = ref.get();
        if (owner != null) {
            handleMessage(owner, message);
        }
    }

    /**
     * Subclasses override this method, because handleMessage(Message) is final; the default does
     * nothing.
     */
    protected void handleMessage(T owner, Message message) {
    }
}
