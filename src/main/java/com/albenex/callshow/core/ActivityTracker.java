/*
 * Lifecycle callback that keeps the latest activity record and calls its listener when a different
 * activity class comes to the front. A pause stores the leaving activity with its time, and the
 * next resume compares itself against that record. Example: A paused at 1000 ms and B resumed at
 * 1200 ms report B at 1200 as the current record and A at 1000 as the previous one.
 */
package com.albenex.callshow.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Keeps a record of the activity in front and hands each switch to another activity to its
 * listener: the record of the activity now resumed and that of the one last paused.
 */
public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    public interface SwitchListener {
        void onActivitySwitched(ActivityRecord curRecord, ActivityRecord prevRecord);
    }

    public static final class ActivityRecord {
        private final String activityName;
        private final long timestamp;

        public ActivityRecord(String activityName, long timestamp) {
            this.activityName = activityName;
            this.timestamp = timestamp;
        }

        public String getActivityName() {
            return activityName;
        }

        public long getTimestamp() {
            return timestamp;
        }
    }

    private final SwitchListener listener;
    /**
     * Holds the resumed activity while it is in front, and the paused one between a pause and the
     * next resume; null before the first callback.
     */
    private ActivityRecord currentRecord;

    public ActivityTracker(SwitchListener listener) {
        this.listener = listener;
    }

    public ActivityRecord getCurrentRecord() {
        return currentRecord;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        ActivityRecord prevRecord = currentRecord;
        // Activities are named by class, so two instances of the same activity class count as the
        // same activity.
        currentRecord = new ActivityRecord(activity.getClass().getName(), System.currentTimeMillis());
        // No call is made on the first resume, when there is no previous record, nor when the same
        // activity class pauses and then resumes.
        if (prevRecord != null && listener != null
                && !prevRecord.getActivityName().equals(currentRecord.getActivityName())) {
            listener.onActivitySwitched(currentRecord, prevRecord);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // The record takes the time the activity was left.
        currentRecord = new ActivityRecord(activity.getClass().getName(), System.currentTimeMillis());
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
