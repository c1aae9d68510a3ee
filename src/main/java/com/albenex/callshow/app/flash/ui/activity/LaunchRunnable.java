/*
 * Holds an activity and, when run, passes it to the guide activity's Companion.launch;
 * launchDelayed posts it after 600 ms.
 */
package com.albenex.callshow.app.flash.ui.activity;

import android.app.Activity;

final class LaunchRunnable implements Runnable {
    final Activity $act;

    LaunchRunnable(Activity $receiver) {
        super();
        this.$act = $receiver;
    }

    @Override
    public final void run() {
        CallShowAccessibilityPermissionGuideActivity.Companion.launch($act);
    }
}
