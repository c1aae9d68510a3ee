package app.callshow;

/**
 * Variable 2 (callback) of the layout of CallShowDIYActivity, which is the activity itself; the
 * layout calls nothing on it.
 */
public interface CallShowDiyHandler {
}
