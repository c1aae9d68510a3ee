package app.callshow;

import android.content.ComponentName;
import android.content.Context;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.view.KeyEvent;

import com.lib.notification.service.NLService;

import java.util.List;

/**
 * Answers by sending a headset-hook key to the telecom media session.
 */
public class MediaSessionAnswerer implements CallAnswerer {

    private final Context appContext;

    public MediaSessionAnswerer(Context context) {
        appContext = context.getApplicationContext();
    }

    @Override
    public boolean answerCall() {
        try {
            MediaSessionManager msm = (MediaSessionManager) appContext.getSystemService(Context.MEDIA_SESSION_SERVICE);
            // getActiveSessions is given the NLService component. Any failure here, including
            // missing access, returns false.
            List<MediaController> list = msm.getActiveSessions(new ComponentName(appContext, NLService.class));
            for (MediaController controller : list) {
                if ("com.android.server.telecom".equals(controller.getPackageName())) {
                    // Only the first telecom controller gets the key, as a single ACTION_UP.
                    controller.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
                    return true;
                }
            }
        } catch (Throwable ignored) {
        }
        return false;
    }
}
