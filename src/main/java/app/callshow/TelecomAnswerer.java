package app.callshow;

import android.content.Context;
import android.telecom.TelecomManager;

/**
 * Uses acceptRingingCall. Any exception, such as a missing permission, yields false.
 */
public class TelecomAnswerer implements CallAnswerer {

    private final Context appContext;

    public TelecomAnswerer(Context context) {
        appContext = context.getApplicationContext();
    }

    @Override
    public boolean answerCall() {
        try {
            TelecomManager telecomManager = (TelecomManager) appContext.getSystemService(Context.TELECOM_SERVICE);
            if (telecomManager != null) {
                telecomManager.acceptRingingCall();
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

}
