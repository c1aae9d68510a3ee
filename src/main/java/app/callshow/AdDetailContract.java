/*
 * Declares the two callback contracts between a detail screen and its presenter. PlayerListener is
 * what the view side calls for loading, downloading, playback events and applying, and
 * AdFeedListener is what the presenter side calls to update the screen. FeedAdFragment implements
 * AdFeedListener and obtains a PlayerListener, while ProgressTimer feeds onProgress and
 * onFileReady into a PlayerListener.
 */
package app.callshow;

import android.view.View;

import java.io.File;

public interface AdDetailContract {

    interface PlayerListener {

        boolean attachView(View view);

        int getItemId();

        void cancelDownload();

        void reloadIfOnline();

        void setPageResumed(boolean resumed);

        void onPreviewLooped();

        void onPlaybackFailed();

        void reportPreviewStatus();

        void load();

        void onCompleted();

        void onShowControls();

        void onHideControls();

        boolean isDownloading();

        void onPreviewImageLoaded(boolean loaded);

        /**
         * ProgressTimer calls this on the UI thread once per tick, with values rising by one each
         * time.
         */
        void onProgress(int progress);

        void onPrepared();

        /**
         * ProgressTimer calls this once on the UI thread after its count reaches 100, passing
         * whatever file was last given to setOutputFile.
         */
        void onFileReady(File file);

        void onSaved(String url, File file);

        void onDownloadProgress(String url, int percent);

        void startApply(boolean useVideoSound);
    }


    interface AdFeedListener {

        void showCaller(int portraitRes, String userName, String phoneNumber);

        void showPreviewImage(String imageUrl);

        void showApplied();

        void showVideo(String path);

        void showDownloadProgress(int progress);

        void showDownloading();

        void startRingAnimator();

        void stopRingAnimator();

        void showErrorPrompt();

        void showVideoInvalidDialog();

        void onAdVideoEnd();

        int getPosition();

        void onPresenterDestroyed();

        void showApplyReady();
    }
}
