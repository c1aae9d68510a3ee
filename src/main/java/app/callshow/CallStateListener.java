package app.callshow;

import android.telephony.PhoneStateListener;

public class CallStateListener extends PhoneStateListener {
    private CallNotificationManager owner;

    public CallStateListener(CallNotificationManager manager) {
        owner = manager;
    }

    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        // Every call state change, with its number, is forwarded to
        // CallNotificationManager.onCallStateChanged.
        owner.onCallStateChanged(state, phoneNumber);
    }
}
