package app.callshow;

import android.content.Context;

import com.albenex.callshow.core.App;

/**
 * Called for each new call before its screen opens.
 */
public final class CallNotifier2 {
    private CallNotifier2() {
    }

    /**
     * Takes down the ongoing notifications of the calls already in progress: the screen that opens
     * next shows those calls itself (in the overlay, or in a fresh notification).
     */
    public static void update(Context context) {
        for (String number : App.phoneManager.getPhoneNumbers()) {
            CallNotifier.getInstance().cancel(number);
        }
    }
}
