package app.callshow;

import android.accessibilityservice.AccessibilityService;
import android.os.Handler;
import android.os.Looper;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.List;

/**
 * Acts for the running task on the nodes of the active window: for each step it finds a node
 * showing one of the step's texts (scrolling when none shows), clicks it or its clickable parent,
 * and after the last step goes back. A task that makes no progress in time is over with code 1.
 */
public final class AccessibilityTaskRunner {
    private static final AccessibilityTaskRunner INSTANCE = new AccessibilityTaskRunner();
    static final long TASK_TIMEOUT_MS = 10000L;
    private static final long RETRY_MS = 500L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeout = () -> over(1);
    private final Runnable retry = this::act;
    private AccessibilityService service;
    private PermissionTask task;
    private int step;
    private boolean clicked;

    private AccessibilityTaskRunner() {
    }

    public static AccessibilityTaskRunner getInstance() {
        return INSTANCE;
    }

    public void onServiceConnected(AccessibilityService service) {
        this.service = service;
    }

    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (task != null) {
            act();
        }
    }

    public void onUnbind() {
        service = null;
    }

    void run(PermissionTask task) {
        stop();
        this.task = task;
        this.step = 0;
        this.clicked = false;
        handler.postDelayed(timeout, TASK_TIMEOUT_MS);
        handler.postDelayed(retry, RETRY_MS);
    }

    void stop() {
        task = null;
        handler.removeCallbacks(timeout);
        handler.removeCallbacks(retry);
    }

    private void act() {
        handler.removeCallbacks(retry);
        if (task == null) {
            return;
        }
        handler.postDelayed(retry, RETRY_MS);
        AccessibilityNodeInfo root = service != null ? service.getRootInActiveWindow() : null;
        if (root == null) {
            return;
        }
        AccessibilityNodeInfo node = find(root, task.steps.get(step));
        if (node == null) {
            AccessibilityNodeInfo list = findScrollable(root);
            if (list != null) {
                list.performAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD);
            }
            return;
        }
        AccessibilityNodeInfo target = node;
        while (!target.isClickable() && target.getParent() != null) {
            target = target.getParent();
        }
        // A switch already on needs no click.
        if (!(target.isCheckable() && target.isChecked())) {
            target.performAction(AccessibilityNodeInfo.ACTION_CLICK);
            clicked = true;
        }
        step++;
        if (step >= task.steps.size()) {
            service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK);
            over(clicked ? 0 : 2);
        }
    }

    private void over(int code) {
        PermissionTask done = task;
        stop();
        if (done != null) {
            AutoExecController.getInstance().onTaskOver(done, code);
        }
    }

    private static AccessibilityNodeInfo find(AccessibilityNodeInfo node, List<String> texts) {
        for (String text : texts) {
            if (matches(node.getText(), text) || matches(node.getContentDescription(), text)) {
                return node;
            }
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            AccessibilityNodeInfo child = node.getChild(i);
            AccessibilityNodeInfo found = child != null ? find(child, texts) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static boolean matches(CharSequence shown, String text) {
        return shown != null && shown.toString().trim().equalsIgnoreCase(text);
    }

    private static AccessibilityNodeInfo findScrollable(AccessibilityNodeInfo node) {
        if (node.isScrollable()) {
            return node;
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            AccessibilityNodeInfo child = node.getChild(i);
            AccessibilityNodeInfo found = child != null ? findScrollable(child) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
