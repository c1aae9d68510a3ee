/*
 * Ends the current call by reflection on TelephonyManager. It makes the private getITelephony
 * accessible, then looks up endCall on the runtime class of the object that call returns and
 * invokes it.
 */
package app.callshow;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

/**
 * Ends the call below API 28 through the hidden ITelephony.endCall, reached by reflection. Any
 * failure returns false.
 */
public class LegacyCallEnder implements CallEnder {

    @Override
    public boolean endCall() {
        try {
            TelephonyManager tm = (TelephonyManager) AppContextHolder.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            Method getITelephony = TelephonyManager.class.getDeclaredMethod("getITelephony");
            getITelephony.setAccessible(true);
            Object telephony = getITelephony.invoke(tm);
            // The Boolean that endCall returns becomes the result. A null return fails the
            // unboxing, and the catch below turns that into false.
            return (Boolean) telephony.getClass().getMethod("endCall").invoke(telephony);
        } catch (Exception e) {
            return false;
        }
    }
}
