/*
 * A VideoView that is its own prepared and error listener. setLoop must run before the video
 * prepares, since onPrepared reads the flag only then. setPlaying maps true to start and false to
 * stopPlayback.
 */
package app.callshow;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.VideoView;

/**
 * The call-show video of the floating call window, built by MagicCallViewFactory.Builder. It
 * plays muted (the show's sound, when chosen, is the ringtone); errors, e.g. a missing file, leave
 * it blank.
 */
public class MagicCallView extends VideoView implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {

    private boolean loop;

    public MagicCallView(Context context) {
        super(context);
        setOnPreparedListener(this);
        setOnErrorListener(this);
    }

    void setUri(String uri) {
        if (uri != null) {
            setVideoURI(Uri.parse(uri));
        }
    }

    void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void setPlaying(boolean playing) {
        if (playing) {
            start();
        } else {
            stopPlayback();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.setLooping(loop);
        // Setting both channels to 0 mutes every prepared source, whatever its audio.
        mp.setVolume(0f, 0f);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning true marks the error handled, so VideoView shows no error dialog and does not
        // go on to its completion listener.
        return true;
    }
}
