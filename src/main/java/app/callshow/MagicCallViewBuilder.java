/*
 * A TextureView that plays one source through its own MediaPlayer. The constructor picks the path
 * at once. A local or cached source prepares immediately, while an uncached http(s) URL is
 * downloaded first and prepared in onSaved. Because preparation is asynchronous and the surface
 * arrives separately, play state, volume and surface are kept in fields and applied whenever the
 * player or surface becomes ready. release sets a flag that the later download and completion
 * callbacks check.
 */
package app.callshow;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.TextureView;

import java.io.File;
import java.io.IOException;

/**
 * A video view that plays a call show: a local file, or a URL once UrlCache has saved it (the
 * download's percent and saved file go to the PlayerCallback). With looping it starts over after
 * each pass. Built by its Builder.
 */
public class MagicCallViewBuilder extends TextureView implements TextureView.SurfaceTextureListener, UrlCache.Listener {

    private final String source;
    private final boolean looping;
    private final PlaybackListener playbackListener;
    private final PlayerCallback playerCallback;
    private MediaPlayer mediaPlayer;
    private Surface surface;
    private boolean prepared;
    private boolean playing;
    private boolean released;
    private float leftVolume = 1.0f;
    private float rightVolume = 1.0f;

    private MagicCallViewBuilder(Builder builder) {
        super(builder.context);
        this.source = builder.source;
        this.looping = builder.looping;
        this.playbackListener = builder.playbackListener;
        this.playerCallback = builder.playerCallback;
        setSurfaceTextureListener(this);
        // source and playbackListener must be set on the Builder, or construction throws
        // NullPointerException here. The prompt is hidden again by either onPlayerPrepared or
        // onPlayerError.
        playbackListener.setPromptVisible(true);
        boolean url = source.startsWith("http://") || source.startsWith("https://");
        if (url && !UrlCache.isCached(getContext(), source)) {
            UrlCache.download(getContext(), source, this);
        } else {
            // A URL already in the cache plays from its saved file, with no new download.
            preparePlayer(url ? UrlCache.getCachedFile(getContext(), source).getAbsolutePath() : source);
        }
    }

    private void preparePlayer(String path) {
        // mediaPlayer stays null until a playable file exists, which is why the surface callbacks
        // and release check it for null.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(mp -> onPlayerPrepared(mp));
        mediaPlayer.setOnCompletionListener(mp -> onPlayerCompletion(mp));
        mediaPlayer.setOnErrorListener((mp, what, extra) -> onPlayerError(what, extra));
        try {
            mediaPlayer.setDataSource(path);
            // The surface may not exist yet; onSurfaceTextureAvailable attaches it once it does.
            if (surface != null) {
                mediaPlayer.setSurface(surface);
            }
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            // A bad path or a failure to start preparing is reported like a playback error, with
            // MEDIA_ERROR_UNKNOWN and 0.
            onPlayerError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    private void onPlayerPrepared(MediaPlayer mp) {
        prepared = true;
        // Volume and play requests made before preparation finished are applied here.
        mp.setVolume(leftVolume, rightVolume);
        playbackListener.setPromptVisible(false);
        playbackListener.onPrepared();
        if (playing) {
            mp.start();
        }
    }

    private void onPlayerCompletion(MediaPlayer mp) {
        playbackListener.onCompletion(mp);
        // Looping restarts from the completion callback, so onCompletion is reported on every
        // pass, followed by onLooped.
        if (looping && !released) {
            mp.start();
            playbackListener.onLooped();
        }
    }

    private boolean onPlayerError(int what, int extra) {
        // Clearing prepared makes later setPlaying and setVolume calls only store their values
        // instead of touching the failed player.
        prepared = false;
        playbackListener.setPromptVisible(false);
        playbackListener.onPlaybackFailed(what, extra);
        // Returning true marks the error handled, so MediaPlayer does not also call the completion
        // listener.
        return true;
    }

    @Override
    public void onProgress(String url, int percent) {
        playerCallback.onDownloadProgress(url, percent);
    }

    @Override
    public void onSaved(String url, File file) {
        playerCallback.onSaved(url, file);
        // A download that finishes after release is not played, though playerCallback still hears
        // of the saved file.
        if (!released) {
            preparePlayer(file.getAbsolutePath());
        }
    }

    @Override
    public void onFailed(String url) {
        if (!released) {
            // A failed download reaches onPlaybackFailed with what and extra both 0.
            onPlayerError(0, 0);
        }
    }

    public void start() {
        setPlaying(true);
    }

    /**
     * Plays or pauses; before the video is prepared the wish is kept and applied then.
     */
    public void setPlaying(boolean playing) {
        this.playing = playing;
        if (!prepared) {
            return;
        }
        if (playing) {
            mediaPlayer.start();
        } else if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void setVolume(float leftVolume, float rightVolume) {
        this.leftVolume = leftVolume;
        this.rightVolume = rightVolume;
        if (prepared) {
            mediaPlayer.setVolume(leftVolume, rightVolume);
        }
    }

    /**
     * Frees the player; the view plays no more.
     */
    public void release() {
        // After this, setPlaying only stores its value, since prepared is false and no download
        // result is played; a new view must be built to play again.
        released = true;
        prepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // The Surface is kept so that a player created later, after a download, can be attached in
        // preparePlayer.
        surface = new Surface(surfaceTexture);
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (mediaPlayer != null) {
            // The player is detached before the surface is released, so it never draws into a
            // released surface.
            mediaPlayer.setSurface(null);
        }
        surface.release();
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    /**
     * playerCallback must be set as well when the source is an uncached URL, since download
     * progress and the saved file are passed to it.
     */
    public static class Builder {
        private final Context context;
        private String source;
        private boolean looping;
        private PlaybackListener playbackListener;
        private PlayerCallback playerCallback;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setSource(String source) {
            this.source = source;
            return this;
        }

        public Builder setLooping(boolean looping) {
            this.looping = looping;
            return this;
        }

        public Builder setPlaybackListener(PlaybackListener playbackListener) {
            this.playbackListener = playbackListener;
            return this;
        }

        public Builder setPlayerCallback(PlayerCallback playerCallback) {
            this.playerCallback = playerCallback;
            return this;
        }

        public MagicCallViewBuilder build() {
            return new MagicCallViewBuilder(this);
        }
    }
}
