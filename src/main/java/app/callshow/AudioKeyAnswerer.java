package app.callshow;

import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;

/**
 * Answers by sending a headset-hook press and release as media keys. True only means the events
 * were dispatched.
 */
public class AudioKeyAnswerer implements CallAnswerer {

    private final Context appContext;

    public AudioKeyAnswerer(Context context) {
        appContext = context.getApplicationContext();
    }

    @Override
    public boolean answerCall() {
        AudioManager am = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            KeyEvent eventDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK);
            KeyEvent eventUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
            am.dispatchMediaKeyEvent(eventDown);
            am.dispatchMediaKeyEvent(eventUp);
            return true;
        }
        return false;
    }
}
