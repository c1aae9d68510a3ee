/*
 * Contract for playback events from the video view builder, delivered on the main thread so
 * implementations may update views directly.
 */
package app.callshow;

import android.media.MediaPlayer;

/**
 * Playback events of MagicCallViewBuilder, on the main thread.
 */
public interface PlaybackListener {

    /**
     * Called once the player is ready to start.
     */
    void onPrepared();

    /**
     * One pass of the video has ended.
     */
    void onCompletion(MediaPlayer mediaPlayer);

    /**
     * The video starts over after a full pass (looping).
     */
    void onLooped();

    /**
     * The video can't be played: the player failed (what, extra) or its download failed
     * (0, 0).
     */
    void onPlaybackFailed(int what, int extra);

    /**
     * Shows the loading prompt while the video is fetched and prepared.
     */
    void setPromptVisible(boolean visible);
}
