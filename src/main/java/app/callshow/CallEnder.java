package app.callshow;

/**
 * Returns true when an end-call request was dispatched.
 */
public interface CallEnder {

    boolean endCall();

}
