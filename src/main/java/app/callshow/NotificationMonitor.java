/*
 * A process-wide singleton that links the notification-listener service to the app. setService
 * records the bound service, and the two notification methods pass each event to every added
 * listener in the order they were added.
 */
package app.callshow;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the bound notification-listener service and passes each posted or removed notification
 * to the in-app listeners.
 */
public class NotificationMonitor {

    private static NotificationMonitor instance;

    /**
     * CopyOnWriteArrayList lets listeners be added while an event is being delivered; a running
     * loop sees the list as it was when it began.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private NotificationListenerService service;

    /**
     * synchronized ensures only one instance is created even when several threads ask at the same
     * time.
     */
    public static synchronized NotificationMonitor getInstance() {
        if (instance == null) {
            instance = new NotificationMonitor();
        }
        return instance;
    }

    /**
     * Adding the same listener twice makes it receive each event twice.
     */
    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    /** The bound service, or null while none is bound. */
    public NotificationListenerService getService() {
        return service;
    }

    /**
     * Set when the service connects and cleared when it disconnects. Connecting starts the
     * floating call window's path, which reads the caller's number from these notifications.
     */
    public void setService(NotificationListenerService service) {
        this.service = service;
        // Passing null only clears the field. Each non-null service calls listenCallState again,
        // so a reconnect repeats it.
        if (service != null) {
            CallNotificationManager.getInstance(service).listenCallState();
        }
    }

    public void onNotificationPosted(StatusBarNotification sbn) {
        for (Listener listener : listeners) {
            listener.onNotificationPosted(sbn);
        }
    }

    public void onNotificationRemoved(StatusBarNotification sbn) {
        for (Listener listener : listeners) {
            listener.onNotificationRemoved(sbn);
        }
    }

    public interface Listener {
        void onNotificationPosted(StatusBarNotification sbn);

        void onNotificationRemoved(StatusBarNotification sbn);
    }
}
