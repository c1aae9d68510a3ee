package app.callshow;

import android.content.Context;

/**
 * The applied call show and the call-show flags, one preference key per value.
 */
public final class CallFlashInfo {
    private static final String FILE = "call_flash_info";
    private static final String KEY_CURRENT_ID = "current_id";
    private static final String KEY_CURRENT_IMAGE = "current_image";
    private static final String KEY_FLASH_ENABLED = "flash_enabled";
    private static final String KEY_GUIDE_SHOWN = "first_user_guide_shown";
    private static final String KEY_USE_VIDEO_RINGTONE = "use_video_ringtone";

    private CallFlashInfo() {
    }

    /** The id of the applied call show, 0 when none is applied. */
    public static int getCurrentId(Context context) {
        return PrefsUtils.getInt(context, FILE, KEY_CURRENT_ID, 0);
    }

    public static void setCurrentId(Context context, int id) {
        PrefsUtils.putInt(context, FILE, KEY_CURRENT_ID, id);
    }

    /** The image URL of the applied call show. */
    public static String getCurrentImage(Context context) {
        return PrefsUtils.getString(context, FILE, KEY_CURRENT_IMAGE, "");
    }

    public static void setCurrentImage(Context context, String url) {
        PrefsUtils.putString(context, FILE, KEY_CURRENT_IMAGE, url);
    }

    /** Whether a call show plays when a call rings. */
    public static boolean isEnabled(Context context) {
        return PrefsUtils.getBoolean(context, FILE, KEY_FLASH_ENABLED, false);
    }

    public static void setFlashEnabled(Context context, boolean enabled) {
        PrefsUtils.putBoolean(context, FILE, KEY_FLASH_ENABLED, enabled);
    }

    public static boolean isFirstUserGuideShown(Context context) {
        return PrefsUtils.getBoolean(context, FILE, KEY_GUIDE_SHOWN, false);
    }

    public static void markFirstUserGuideShown(Context context) {
        PrefsUtils.putBoolean(context, FILE, KEY_GUIDE_SHOWN, true);
    }

    public static void setUseVideoRingtone(Context context, boolean useVideoRingtone) {
        PrefsUtils.putBoolean(context, FILE, KEY_USE_VIDEO_RINGTONE, useVideoRingtone);
    }
}
