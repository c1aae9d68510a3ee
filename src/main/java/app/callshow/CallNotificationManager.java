/*
 * Turns incoming-call signals into a floating caller window. Call-state changes come from
 * CallStateListener into onCallStateChanged. Ongoing notifications come into onNotificationPosted,
 * which takes a number from the caller's "tel:" uri. Both paths store the number in pendingNumber
 * and pass it to the window through showNumber. Show and hide requests are posted as messages to a
 * main-looper handler, which opens the window with whatever pendingNumber holds when the message
 * runs. Call states flow only after listenCallState; the notification path relies on the
 * registration made in the constructor.
 */
package app.callshow;

import android.Manifest;
import android.app.Person;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.service.notification.StatusBarNotification;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import java.util.List;

public class CallNotificationManager implements NotificationMonitor.Listener {

    /**
     * Application context, so the long-lived singleton holds no activity.
     */
    private Context appContext;
    private Handler handler;
    private CallStateListener phoneListener;
    private FloatingCallWindow callWindow;
    /**
     * Number found for the current call: the handler reads it when the window opens, and it is
     * cleared when the call goes idle.
     */
    private String pendingNumber;
    private boolean handled = false;
    public static CallNotificationManager instance;


    private CallNotificationManager(Context context) {
        appContext = context.getApplicationContext();
        callWindow = new FloatingCallWindow(appContext);
        // Bound to the main looper, so window calls run on the UI thread whatever thread posts the
        // message.
        handler = new CallHandler(this);
        // Registered here, so notifications are watched as soon as the singleton exists, even
        // before listenCallState.
        NotificationMonitor.getInstance().addListener(this);

    }

    /**
     * The first caller's context fixes the application context; contexts passed on later calls are
     * ignored.
     */
    public static CallNotificationManager getInstance(Context context) {
        if (instance == null) {
            synchronized (CallNotificationManager.class) {
                if (instance == null) {
                    instance = new CallNotificationManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Created lazily and reused, so repeated listen calls register the same listener object.
     */
    public PhoneStateListener getPhoneStateListener() {
        if (phoneListener == null) {
            phoneListener = new CallStateListener(this);
        }
        return phoneListener;
    }

    // Follows the call state; from API 31 that needs READ_PHONE_STATE, without it nothing listens.
    void listenCallState() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(appContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        TelephonyManager telephonyManager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
        // LISTEN_CALL_STATE makes the system call CallStateListener, which forwards to
        // onCallStateChanged.
        telephonyManager.listen(getPhoneStateListener(), PhoneStateListener.LISTEN_CALL_STATE);
    }

    // Ringing shows the window (what 1), off-hook and idle hide it (what 2). While the app is the
    // default dialer its own call screen shows the call, so the window stays away. The number is
    // empty from API 29; then the notification's number is used.
    void onCallStateChanged(int state, String number) {
        if (state == TelephonyManager.CALL_STATE_RINGING) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && PermissionHelper.Companion.isDefaultDialer(appContext)) {
                return;
            }
            // An empty number does not overwrite one already taken from a notification; the window
            // then opens with pendingNumber as it stands.
            if (!TextUtils.isEmpty(number)) {
                showNumber(number);
            }
            handler.sendEmptyMessage(1);
        } else {
            if (state == TelephonyManager.CALL_STATE_IDLE) {
                // The call is over, so its number must not open the next call's window.
                pendingNumber = null;
            }
            // Off-hook also hides, so answering elsewhere removes the window, while pendingNumber
            // is kept until idle.
            handler.sendEmptyMessage(2);
        }
    }

    // Reads the caller's "tel:" uri from an ongoing call notification.
    @Override
    public void onNotificationPosted(StatusBarNotification statusBarNotification) {
        if (!statusBarNotification.isOngoing()) {
            return;
        } else {
            Bundle extras = NotificationCompat.getExtras(statusBarNotification.getNotification());
            if (extras != null) {
                // The plain string array is tried first; the Person list is read only from API 28,
                // where Person and getUri exist.
                String[] people = extras.getStringArray("android.people");
                String number = null;
                if (people != null && people.length > 0) {
                    number = people[0];
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    try {
                        List<Person> persons = extras.getParcelableArrayList("android.people.list");
                        if (persons != null && persons.size() > 0) {
                            number = persons.get(0).getUri();
                        }
                    } catch (Exception e) {
                        number = null;
                    }
                }
                if (!TextUtils.isEmpty(number) && number.contains("tel:")) {
                    // Numbers are taken only while the monitor has a live service.
                    if (NotificationMonitor.getInstance().getService() == null) {
                        return;
                    }
                    try {
                        // Keeps the text after the last "tel:"; for example "tel:12345" gives
                        // "12345".
                        number = number.substring(number.lastIndexOf("tel:") + "tel:".length());
                    } catch (Exception e) {
                        number = null;
                    }
                    // A uri that ends in "tel:" leaves an empty string, which is dropped here.
                    if (!TextUtils.isEmpty(number)) {
                        showNumber(number);
                    }
                }

            }
        }
    }

    /**
     * Updates an open window at once and keeps the number for a window that opens later.
     */
    private void showNumber(String number) {
        callWindow.updateNumber(number);
        pendingNumber = number;
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification statusBarNotification) {
    }

    private static class CallHandler extends WeakRefHandler<CallNotificationManager> {

        CallHandler(CallNotificationManager manager) {
            super(manager, Looper.getMainLooper());
        }

        @Override
        protected void handleMessage(CallNotificationManager manager, Message message) {
            super.handleMessage(manager, message);
            switch (message.what) {
                case 1:
                    // pendingNumber is read when the message runs, so a number that arrives
                    // between posting and handling is still shown.
                    manager.callWindow.show(manager.pendingNumber);
                    break;
                case 2:
                    manager.callWindow.hide();
                    break;
            }
        }
    }
}
