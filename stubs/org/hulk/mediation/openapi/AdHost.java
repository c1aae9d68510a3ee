// Stand-in for the Hulk mediation ad SDK (org.hulk.mediation), which no registry serves: where its
// ads show. A stand-in ad is a plain view labelled "Ad" with its unit's name.
package org.hulk.mediation.openapi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

final class AdHost {

    static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static boolean tracking;
    private static WeakReference<Activity> resumedActivity = new WeakReference<>(null);

    private AdHost() {
    }

    /**
     * Follows the resumed activity, over which full-screen ads show.
     */
    static void track(Context context) {
        if (tracking || !(context.getApplicationContext() instanceof Application)) {
            return;
        }
        tracking = true;
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(
                new Application.ActivityLifecycleCallbacks() {
                    // Before the app's own resume callbacks, so an ad they show covers this activity.
                    @Override
                    public void onActivityPreResumed(Activity activity) {
                        resumedActivity = new WeakReference<>(activity);
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                        resumedActivity = new WeakReference<>(activity);
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        if (resumedActivity.get() == activity) {
                            resumedActivity = new WeakReference<>(null);
                        }
                    }

                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    }
                });
    }

    static TextView label(Context context, String unitId) {
        TextView label = new TextView(context);
        label.setText("Ad " + unitId);
        label.setGravity(Gravity.CENTER);
        label.setTextColor(Color.WHITE);
        label.setBackgroundColor(Color.DKGRAY);
        return label;
    }

    /**
     * Covers the resumed activity with the ad's label and a close button. Returns null when no
     * activity is resumed.
     */
    static View showFullScreen(String unitId, View.OnClickListener onAdClick, final Runnable onClose) {
        Activity activity = resumedActivity.get();
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        final FrameLayout overlay = new FrameLayout(activity);
        TextView label = label(activity, unitId);
        label.setOnClickListener(onAdClick);
        overlay.addView(label, new FrameLayout.LayoutParams(-1, -1));
        TextView close = new TextView(activity);
        close.setText("Close");
        close.setTextColor(Color.WHITE);
        close.setPadding(32, 32, 32, 32);
        close.setOnClickListener(v -> {
            remove(overlay);
            onClose.run();
        });
        overlay.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(overlay, -1, -1);
        return overlay;
    }

    static void remove(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
