package app.callshow;

import android.view.KeyEvent;

import java.io.IOException;

public class ShellKeyAnswerer implements CallAnswerer {

    @Override
    public boolean answerCall() {
        try {
            // Returns true once the command starts; its result is not checked.
            Runtime.getRuntime().exec("input keyevent " + KeyEvent.KEYCODE_HEADSETHOOK);
            return true;
        } catch (IOException ignored) {
        }
        return false;
    }
}
