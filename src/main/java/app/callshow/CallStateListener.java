package app.callshow;

import android.telephony.PhoneStateListener;

public class CallStateListener extends PhoneStateListener {
    private CallNotificationManager owner;

    public CallStateListener(CallNotificationManager manager) {
        owner = manager;
    }

    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        // State and number are ignored; every call state change is forwarded to
        // AppContext2.onCallStateChanged.
        AppContext2.onCallStateChanged();
    }
}
