package app.callshow;

/**
 * Listener of a permission-fix flow, with no-op defaults: onEnd when a task starts, onVerify when
 * one task is over (code 0 or 2 counts as done), onFinish once with the flow's result.
 */
public class BaseFlowListener {

    public void onEnd() {
    }

    public boolean onVerify(int resId, int errCode) {
        return false;
    }

    public void onFinish(int code, String reason) {
    }
}
