// Stand-in for the outside notification library's listener service
// (com.lib.notification.service.NLService): the system binds it once the user grants notification
// access; it hands itself and every posted or removed notification to the app's NotificationMonitor.
package com.lib.notification.service;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import app.callshow.NotificationMonitor;

public class NLService extends NotificationListenerService {

    @Override
    public void onListenerConnected() {
        NotificationMonitor.getInstance().setService(this);
    }

    @Override
    public void onListenerDisconnected() {
        NotificationMonitor.getInstance().setService(null);
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        NotificationMonitor.getInstance().onNotificationPosted(sbn);
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        NotificationMonitor.getInstance().onNotificationRemoved(sbn);
    }
}
