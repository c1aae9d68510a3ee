/*
 * Shows the auto-fix's progress in a floating window bar while the system settings screens are in
 * front. Progress arrives as in-process local broadcasts. SHOW adds the bar once, SHOW and UPDATE
 * both set its percent, and HIDE removes it. The receiver stores the context it was registered
 * with and uses it for the window manager and the view. The bar is added only while overlay access
 * is granted; otherwise every message except HIDE does nothing.
 */
package app.callshow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Receives the auto-fix's progress broadcasts and shows the progress in a floating view above the
 * settings screens (only where the app may draw over other apps).
 */
public final class FixingProgressReceiver extends BroadcastReceiver {
    /**
     * Delivered through LocalBroadcastManager, so only code in this process can send these
     * actions.
     */
    static final String ACTION_SHOW = "com.albenex.callshow.action.show_fixing_progress_view";
    static final String ACTION_UPDATE = "com.albenex.callshow.action.update_fixing_progress_percent";
    static final String ACTION_HIDE = "com.albenex.callshow.action.hide_fixing_progress_view";
    /**
     * Percent from 0 to 100, matching the bar's maximum; a message without it reads as 0.
     */
    static final String EXTRA_PERCENT = "extra_progress_percent";

    private final Context context;
    /**
     * Non-null exactly while the bar is attached to the window manager.
     */
    private FixingProgressView progressView;

    private FixingProgressReceiver(Context context) {
        this.context = context;
    }

    /**
     * The only way to create a receiver. The caller keeps the returned instance, because it is
     * needed to unregister from LocalBroadcastManager.
     */
    public static FixingProgressReceiver register(Context context) {
        FixingProgressReceiver receiver = new FixingProgressReceiver(context);
        IntentFilter filter = new IntentFilter(ACTION_SHOW);
        filter.addAction(ACTION_UPDATE);
        filter.addAction(ACTION_HIDE);
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
        return receiver;
    }

    @Override
    public void onReceive(Context c, Intent intent) {
        String action = intent.getAction();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (ACTION_HIDE.equals(action)) {
            if (progressView != null) {
                // The view is removed before the field is cleared, so a later SHOW can add a new
                // bar. HIDE with no bar does nothing.
                windowManager.removeView(progressView);
                progressView = null;
            }
            return;
        }
        // A repeated SHOW does not add a second bar. Without overlay access nothing is added, and
        // later UPDATEs are ignored because progressView stays null.
        if (ACTION_SHOW.equals(action) && progressView == null && PermissionManager.companion.hasOverlayAccess(context)) {
            progressView = new FixingProgressView(context);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.BOTTOM;
            windowManager.addView(progressView, params);
        }
        if (progressView != null) {
            // Also runs right after a SHOW, so a SHOW may carry a first percent. An UPDATE that
            // comes before any SHOW is dropped.
            progressView.setPercent(intent.getIntExtra(EXTRA_PERCENT, 0));
        }
    }
}
