package common;

import android.provider.Settings;

import app.callshow.AppContextHolder;

/**
 * The device as the requests name it.
 */
public class DeviceInfo {

    /**
     * The device's Android id.
     */
    public static String getDeviceId() {
        // Needs AppContextHolder to be initialized first, as App.onCreate does.
        return Settings.Secure.getString(AppContextHolder.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
