package app.callshow;

/**
 * Returns true when an answer attempt was dispatched.
 */
public interface CallAnswerer {

    boolean answerCall();

}
