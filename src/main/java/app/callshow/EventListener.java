/*
 * Declares the callback that receives a ResultHolder event.
 */
package app.callshow;

public interface EventListener {
    void onEvent(ResultHolder data);
}
