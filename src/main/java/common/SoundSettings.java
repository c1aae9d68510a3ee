/*
 * Reads and writes one boolean in a named preferences file through PrefsUtils. It uses the
 * app-wide context from AppContextHolder, so callers pass no Context.
 */
package common;

import app.callshow.AppContextHolder;
import app.callshow.PrefsUtils;

/**
 * The preview-sound flag of the detail pages, kept across launches. On until the user turns it
 * off.
 */
public final class SoundSettings {
    private static final String FILE = "call_flash_info";
    private static final String KEY_SOUND_ON = "preview_sound_on";

    private SoundSettings() {
    }

    public static boolean isSoundOn() {
        // The default true is returned while the key has never been written.
        return PrefsUtils.getBoolean(AppContextHolder.getContext(), FILE, KEY_SOUND_ON, true);
    }

    public static void setSoundOn(boolean soundOn) {
        PrefsUtils.putBoolean(AppContextHolder.getContext(), FILE, KEY_SOUND_ON, soundOn);
    }
}
