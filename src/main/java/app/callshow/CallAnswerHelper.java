package app.callshow;

import android.content.Context;
import android.os.Build;

/**
 * Process-wide singleton. One answerer and one ender are picked at construction and never change.
 */
public class CallAnswerHelper implements CallAnswerer, CallEnder {

    private static volatile CallAnswerHelper instance;

    private CallAnswerer answerer;
    private CallEnder ender;

    public static CallAnswerHelper getInstance() {
        if (instance == null) {
            synchronized (CallAnswerHelper.class) {
                if (instance == null) {
                    instance = new CallAnswerHelper(AppContextHolder.getContext());
                }
            }
        }
        return instance;
    }

    private CallAnswerHelper(Context context) {
        // Order matters: the device list wins over the SDK level, then the newest API is tried
        // first.
        if (BlockedDeviceAnswerer.isBlockedDevice()) {
            answerer = new BlockedDeviceAnswerer();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            answerer = new TelecomAnswerer(context);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // 5.0
            answerer = new MediaSessionAnswerer(context);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            answerer = new AudioKeyAnswerer(context);
        } else {
            answerer = new ShellKeyAnswerer();
        }

        // The Vivo check comes before the SDK check, so matching Vivo devices get an ender that
        // always returns false.
        if (VivoCallEnder.isVivoOs()) {
            ender = new VivoCallEnder();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            ender = new TelecomCallEnder(context);
        } else {
            ender = new LegacyCallEnder();
        }
    }

    @Override
    public boolean answerCall() {
        return answerer.answerCall();
    }

    @Override
    public boolean endCall() {
        return ender.endCall();
    }
}
