/*
 * Accessibility service that forwards its lifecycle and its events to AccessibilityTaskRunner, and
 * on connecting tells AutoExecController that the service is on.
 */
package com.albenex.callshow.app.service;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;

import app.callshow.AccessibilityTaskRunner;
import app.callshow.AutoExecController;

/**
 * The app's accessibility service: hands the window events to the task runner and tells the
 * auto-fix controller when the user has turned it on.
 */
public final class AccessibilityMonitorService extends AccessibilityService {

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        // The runner receives the service instance before the controller is told, so the runner
        // already holds it by then.
        AccessibilityTaskRunner.getInstance().onServiceConnected(this);
        AutoExecController.getInstance().onServiceConnected();
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        AccessibilityTaskRunner.getInstance().onAccessibilityEvent(event);
    }

    @Override
    public void onInterrupt() {
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // The runner is told before the super call, while the service is still bound.
        AccessibilityTaskRunner.getInstance().onUnbind();
        return super.onUnbind(intent);
    }
}
