package app.callshow;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

/**
 * Runs the auto-fix: opens the accessibility settings until the app's service is on, then opens
 * each task's settings screen in turn and lets the runner act on it, and at the end brings the app
 * back (the return target) and reports the result.
 */
public final class AutoExecController {
    private static final AutoExecController INSTANCE = new AutoExecController();

    private String returnPackage;
    private String returnClass;
    private AccessibilityTaskRunner runner;
    private Callback callback;
    private FixingProgressReceiver progressReceiver;
    private PermissionTask[] tasks;
    private BaseFlowListener listener;
    private int index;
    private boolean failed;
    private StringBuilder doneIds;

    private AutoExecController() {
    }

    public static AutoExecController getInstance() {
        return INSTANCE;
    }

    /**
     * Stores the activity to return to when the service is on and when the tasks are over.
     */
    public void setReturnTarget(String packageName, String activityClassName) {
        this.returnPackage = packageName;
        this.returnClass = activityClassName;
    }

    public void attachService(AccessibilityTaskRunner runner) {
        this.runner = runner;
        if (progressReceiver == null) {
            progressReceiver = FixingProgressReceiver.register(AppContextHolder.getContext());
        }
    }

    /**
     * Opens the accessibility settings; the callback hears onServiceEnabled once the service is on.
     * False when the settings screen could not be opened.
     */
    public boolean start(Callback callback) {
        this.callback = callback;
        try {
            AppContextHolder.getContext().startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        } catch (Exception e) {
            this.callback = null;
            return false;
        }
    }

    /**
     * Called by the accessibility service when it is connected.
     */
    public void onServiceConnected() {
        Callback pending = callback;
        callback = null;
        if (pending != null) {
            pending.onServiceEnabled();
        }
    }

    /**
     * Brings the return target to the front; singleTop keeps its running instance.
     */
    public void clearTop() {
        if (returnPackage == null || returnClass == null) {
            return;
        }
        Intent intent = new Intent().setComponent(new ComponentName(returnPackage, returnClass));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        try {
            AppContextHolder.getContext().startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Runs the tasks one after another. The listener hears onTaskStarted as each task starts,
     * onTaskOver(taskId, code) when it is over, and onFinish(code, ids of the tasks done) at the end,
     * code 0 when every task was done.
     */
    public void execute(PermissionTask[] tasks, BaseFlowListener listener) {
        this.tasks = tasks;
        this.listener = listener;
        this.index = 0;
        this.failed = false;
        this.doneIds = new StringBuilder();
        runNext();
    }

    private void runNext() {
        PermissionTask[] running = tasks;
        if (running == null) {
            return;
        }
        if (index >= running.length) {
            tasks = null;
            clearTop();
            listener.onFinish(failed ? 1 : 0, doneIds.toString());
            return;
        }
        PermissionTask task = running[index];
        listener.onTaskStarted();
        try {
            AppContextHolder.getContext().startActivity(new Intent(task.intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            onTaskOver(task, 1);
            return;
        }
        if (runner == null) {
            onTaskOver(task, 1);
            return;
        }
        runner.run(task);
    }

    /**
     * Called by the runner: 0 done, 2 found already on, anything else failed.
     */
    void onTaskOver(PermissionTask task, int code) {
        if (tasks == null || tasks[index] != task) {
            return;
        }
        if (code == 0 || code == 2) {
            doneIds.append(doneIds.length() > 0 ? "," : "").append(task.id);
        } else {
            failed = true;
        }
        listener.onTaskOver(task.id, code);
        index++;
        runNext();
    }

    /**
     * Stops acting on accessibility events.
     */
    public void pause() {
        tasks = null;
        if (runner != null) {
            runner.stop();
        }
    }

    public interface Callback {
        /**
         * The accessibility service is on.
         */
        void onServiceEnabled();
    }
}
