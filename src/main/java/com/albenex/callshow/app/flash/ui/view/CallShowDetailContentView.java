/*
 * Frame view that inflates a preview image, a prompt view and a root container, and hosts a
 * looping video player added at the bottom of the root container. It relays player callbacks and
 * the Glide preview result to the presenter from setPresenter, which must be set before any of
 * them fire. Playback runs only while both the visible and resumed flags are true; resume, pause,
 * show and hide each change one flag and reapply it. When playback completes, the preview image
 * fades out over 500 ms and is then taken out of the layout.
 */
package com.albenex.callshow.app.flash.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.callshow.AdDetailContract;
import app.callshow.CommonToast;
import app.callshow.MagicCallViewBuilder;
import app.callshow.PlaybackListener;
import app.callshow.PlayerCallback;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import com.albenex.callshow.R;
import com.albenex.commonui.views.ScenePromptView;

import java.io.File;

public class CallShowDetailContentView extends FrameLayout implements
        PlayerCallback, PlaybackListener {

    /**
     * Null until setPresenter is called; every callback below dereferences it without checking.
     */
    private AdDetailContract.PlayerListener presenter;
    private Context context;

    private FrameLayout rootView;

    private ImageView previewImage;

    private ScenePromptView promptView;


    private MagicCallViewBuilder player;
    /**
     * visible starts true and resumed starts false, so nothing plays until resume() is called.
     */
    private boolean visible = true;
    private ObjectAnimator alphaAnimator;
    private boolean resumed;

    /**
     * The presenter's preview-loaded flag follows the preview load: off when loading fails, on when it
     * succeeds.
     */
    private RequestListener<String, GlideDrawable> glideListener = new RequestListener<String, GlideDrawable>() {
        @Override
        public boolean onException(
                Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
            presenter.onPreviewImageLoaded(false);
            // Returning false leaves Glide's default failure handling in place on the target.
            return false;
        }

        @Override
        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
            presenter.onPreviewImageLoaded(true);
            // Returning false lets Glide put the image into the view itself, with the cross-fade.
            return false;
        }
    };
    public CallShowDetailContentView(Context context) {
        this(context, null);
    }

    public CallShowDetailContentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CallShowDetailContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // initViews must run first, because the animator targets previewImage.
        initViews();
        initAnimator();
    }

    public void setPresenter(AdDetailContract.PlayerListener listener) {
        this.presenter = listener;
    }

    private void initViews() {
        inflate(context, R.layout.call_show_video_detail_content_view, this);

        previewImage = (ImageView) findViewById(R.id.statical_preview_iv);

        promptView = (ScenePromptView) findViewById(R.id.prompt_view);
        rootView = (FrameLayout) findViewById(R.id.detail_root_view);
    }

    private void initAnimator() {
        if (alphaAnimator == null) {
            // Fades alpha from fully opaque to fully transparent.
            alphaAnimator = ObjectAnimator.ofFloat(previewImage, View.ALPHA, 1.0f, 0);
            alphaAnimator.setDuration(500);
            alphaAnimator.setInterpolator(new LinearInterpolator());
            alphaAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // After the fade, the image is set to GONE so it no longer takes up layout
                    // space.
                    if (previewImage.getVisibility() == View.VISIBLE) {
                        previewImage.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    public void showPreview(String url) {
        Glide.with(context)
                .load(url)
                .listener(glideListener)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(previewImage);
        // The image is shown right away, before the load finishes.
        previewImage.setVisibility(View.VISIBLE);
    }

    public void setVideo(String url) {
        // A null or empty url keeps the current player and only makes sure it is attached.
        if (!TextUtils.isEmpty(url)) {
            // A new source replaces the previous player.
            releasePlayer();
            rootView.removeView(player);
            player = createPlayer(url);
        }
        // Index 0 places the player beneath the preview image and the prompt view, so it draws
        // under them; a detached existing player is attached again here.
        if (player != null && player.getParent() == null) {
            rootView.addView(player, 0);
        }
    }

    private MagicCallViewBuilder createPlayer(String localPath) {
        if (TextUtils.isEmpty(localPath)) {
            CommonToast.showToast(context, R.string.video_invalid_summary);
            return null;
        }
        return new MagicCallViewBuilder.Builder(context)
                .setSource(localPath)
                .setLooping(true)
                .setPlaybackListener(this)
                .setPlayerCallback(this)
                .build();
    }

    public void resume() {
        resumed = true;
        updatePlayback();
    }

    public void pause() {
        resumed = false;
        updatePlayback();
    }

    public void show() {
        visible = true;
        updatePlayback();
    }

    public void hide() {
        visible = false;
        updatePlayback();
    }

    public void startPlayer() {
        if (player != null) {
            player.start();
        }
    }

    /**
     * Frees the player when the page is destroyed.
     */
    public void releasePlayer() {
        if (player != null) {
            player.release();
        }
    }

    private void updatePlayback() {
        // For example, resumed but hidden pauses the player, and so does visible but paused.
        if (visible && resumed) {
            if (player != null) {
                player.setPlaying(true);
            }
        } else {
            if (player != null) {
                player.setPlaying(false);
            }
        }
    }

    public void showPrompt() {
        promptView.setVisibility(View.VISIBLE);
        promptView.setTitleVisibility(true);
        promptView.showExceptionView(false);
        // In this state a tap asks the presenter to reload; showPromptView removes this listener
        // again.
        promptView.setOnClickListener(v -> onPromptClick(v));
    }

    private void onPromptClick(View v) {
        presenter.reloadIfOnline();
    }

    public void setSoundEnabled(boolean enable) {
        // 1.0 plays at full volume on both channels, and 0.0 mutes them.
        float volume = enable ? 1.0F : 0.0F;
        if (player != null) {
            player.setVolume(volume, volume);
        }
    }

    @Override
    public void onDownloadProgress(String url, int percent) {
        presenter.onDownloadProgress(url, percent);
    }

    @Override
    public void onSaved(String source, File target) {
        presenter.onSaved(source, target);
    }

    @Override
    public void onPrepared() {
        presenter.onPrepared();
    }

    @Override
    public void setPromptVisible(boolean visible) {
        // This parameter shadows the field, so it switches only the prompt and leaves the playback
        // flag alone.
        if (visible) {
            showPromptView();
        } else {
            hidePromptView();
        }
    }

    private void showPromptView() {
        // In the loading state taps are ignored and the title is hidden.
        promptView.showLoadingView();
        promptView.setOnClickListener(null);
        promptView.setTitleVisibility(false);
        promptView.setVisibility(View.VISIBLE);
    }

    private void hidePromptView() {
        // The loading animation is cancelled before the view is hidden.
        promptView.cancelLoadingAnim();
        promptView.setVisibility(View.GONE);
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        presenter.onCompleted();
        // The fade starts only when the image is still visible and no fade is running, so it
        // cannot restart while in progress or after the image is gone.
        if (previewImage.getVisibility() == View.VISIBLE && !alphaAnimator.isRunning()) {
            alphaAnimator.start();
        }
    }

    @Override
    public void onPlaybackFailed(int what, int extra) {
        // The player reports a playback or download failure here; the presenter handles it in onPlaybackFailed.
        presenter.onPlaybackFailed();
    }

    @Override
    public void onLooped() {
        presenter.onPreviewLooped();
    }
}
