package app.callshow;

/**
 * Listener of a permission-fix flow, with no-op defaults: onTaskStarted when a task starts, onTaskOver when
 * one task is over (code 0 or 2 counts as done), onFinish once with the flow's result.
 */
public class BaseFlowListener {

    public void onTaskStarted() {
    }

    public boolean onTaskOver(int taskId, int code) {
        return false;
    }

    public void onFinish(int code, String reason) {
    }
}
