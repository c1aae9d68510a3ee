/*
 * Shows a guide layout that closes when its root container is tapped, and offers launchers that
 * open it at once or after 600 ms. The delayed path posts a LaunchRunnable on a Handler, which
 * later calls Companion.launch; launch starts the activity from the application context with
 * FLAG_ACTIVITY_NEW_TASK, which Android needs when starting an activity from a non-activity
 * context.
 */
package com.albenex.callshow.app.flash.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;

import app.callshow.BaseCompatActivity;

import com.albenex.callshow.R;

import java.util.HashMap;

public final class CallShowAccessibilityPermissionGuideActivity extends BaseCompatActivity implements View.OnClickListener {
    private HashMap viewCache;
    public static final Companion Companion = new Companion();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_show_accessibility_permissions_guide_activity);
        ((FrameLayout) findCachedViewById(R.id.fl_root_container)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    public View findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    public CallShowAccessibilityPermissionGuideActivity() {
        super();
    }

    public static final void launchDelayed(Activity act) {
        Companion.launchDelayed(act);
    }

    public static final class Companion {

        private Companion() {
            super();
        }

        public final void launch(Activity act) {
            // Uses the application context rather than the activity, so the new task flag is
            // needed for the start to be allowed.
            act.getApplicationContext()
                    .startActivity(new Intent(act, CallShowAccessibilityPermissionGuideActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }

        public final void launchDelayed(Activity act) {
            // The no-argument Handler binds to the calling thread's Looper, so this must be called
            // on a thread that has one, such as the main thread.
            new Handler().postDelayed(new LaunchRunnable(act), 600L);
        }
    }
}
