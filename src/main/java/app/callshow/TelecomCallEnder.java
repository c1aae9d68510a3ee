package app.callshow;

import android.content.Context;
import android.os.Build;
import android.telecom.TelecomManager;

public class TelecomCallEnder implements CallEnder {

    private final Context appContext;

    public TelecomCallEnder(Context context) {
        appContext = context.getApplicationContext();
    }

    @Override
    public boolean endCall() {
        // TelecomManager.endCall exists only from API 28. Older levels and any exception return
        // false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                TelecomManager telecomManager = (TelecomManager) appContext.getSystemService(Context.TELECOM_SERVICE);
                if (telecomManager != null) {
                    telecomManager.endCall();
                    return true;
                }
            } catch (Exception e) {
            }
        }
        return false;
    }
}
