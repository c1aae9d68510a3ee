/*
 * Video player for the call screen. Calls go in this order: setTextureView, init, setListener,
 * setDataSource, start, and release at the end. Preparation is asynchronous, so start only records
 * the wish to play, and the prepared callback starts playback if it arrives later. The TextureView
 * callbacks attach the surface once it exists and detach it when it is destroyed. Each drawn frame
 * hides the cover once and reports the progress.
 */
package com.albenex.callshow.app.flash.phonecall.video;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

/**
 * Plays one video file with a MediaPlayer on a TextureView. The cover shows until the first frame
 * is drawn and again when the file can't be played.
 */
public class VideoPlayer implements TextureView.SurfaceTextureListener {

    public interface VideoPlayerListener {
        void onProgress(float progress);

        void onShowCover();

        void onHideCover();

        void onCompletion();
    }

    private MediaPlayer mediaPlayer;
    private Surface surface;
    private VideoPlayerListener listener;
    /**
     * Set by the prepared callback; MediaPlayer.start is called only when this is true.
     */
    private boolean prepared;
    /**
     * Lets start() be called before preparation ends; the prepared callback reads it.
     */
    private boolean playWhenPrepared;
    /**
     * True from showCover until the next drawn frame, so onHideCover is sent once for each
     * showing.
     */
    private boolean coverShown;

    public void setTextureView(TextureView textureView) {
        textureView.setSurfaceTextureListener(this);
    }

    public void init() {
        // Must run before setDataSource, which uses the player created here.
        mediaPlayer = new MediaPlayer();
        // The ringtone sounds while the call rings, so the video plays silent.
        mediaPlayer.setVolume(0f, 0f);
        mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            if (playWhenPrepared) {
                mp.start();
            }
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            if (listener != null) {
                listener.onCompletion();
            }
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            showCover();
            // Returning true marks the error as handled, so MediaPlayer does not go on to call the
            // completion listener.
            return true;
        });
    }

    public void setListener(VideoPlayerListener listener) {
        this.listener = listener;
    }

    public void setDataSource(String path) {
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            showCover();
        }
    }

    public void start() {
        // The cover goes up first and stays until onSurfaceTextureUpdated sees a frame.
        showCover();
        playWhenPrepared = true;
        // When not yet prepared, the prepared callback starts playback instead.
        if (prepared) {
            mediaPlayer.start();
        }
    }

    /** Plays again from the start, as after a completion. */
    public void restart() {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.seekTo(0);
            mediaPlayer.start();
        }
    }

    /**
     * After this the player is gone, and init must run again before any further use.
     */
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        prepared = false;
        playWhenPrepared = false;
    }

    private void showCover() {
        coverShown = true;
        if (listener != null) {
            listener.onShowCover();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        // The surface is attached here only if init has already run.
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(null);
        }
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
        // A frame was drawn: the cover goes, and the position is reported.
        if (mediaPlayer == null || listener == null) {
            return;
        }
        if (coverShown) {
            coverShown = false;
            listener.onHideCover();
        }
        // Example: a position of 1500 ms in a 6000 ms video reports 0.25. A duration of 0 or less,
        // as when it is unknown, skips the report.
        int duration = mediaPlayer.getDuration();
        if (duration > 0) {
            listener.onProgress((float) mediaPlayer.getCurrentPosition() / duration);
        }
    }
}
