/*
 * Runs the detail page for one call-show video. load shows the caller and a preview from the local
 * cache file or the source URL. startApply either applies a cache file at once, or downloads and
 * decodes one before finishApply sets the ringtone, stores the current show and notifies
 * listeners. startApply, the download callbacks, cancelDownload and the failure path share the
 * downloading flag, which decides whether a late file is still applied. For items with lockType 1,
 * attachView reads the purchase record in the background and may show an unlock dialog that plays
 * a reward ad; a reward stores a timed unlock.
 */
package app.callshow;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.albenex.callshow.R;
import com.albenex.callshow.app.flash.db.CallShowDbProvider;
import com.albenex.callshow.app.flash.model.DetailPresentModel;

import java.io.File;

import bolts.Task;
import org.hulk.mediation.openapi.RewardAdCallback;

public class CallShowApplyPresenter implements AdDetailContract.PlayerListener {
    private VideoItem callShowItem;
    private Context context;
    private AdDetailContract.AdFeedListener view;
    /**
     * Created for each network download in startApply. It takes percent and saved-file callbacks,
     * and is stopped when the file is ready or the download is cancelled.
     */
    private ProgressTimer downloadTask;
    private DetailPresentModel.PresentDispatcher presentModel;
    /**
     * Whether the preview image loaded; showNetworkError uses it to choose between a toast and the
     * view's error prompt.
     */
    private boolean previewLoaded;
    /**
     * Logged with each apply, then reset to false.
     */
    private boolean tipShown;
    /**
     * Set after the first completed preview. From then on setPageResumed starts and stops the ring
     * animator instead of resetting the preview timer.
     */
    private boolean previewPlayed;
    private boolean needsDownload;
    private boolean useVideoSound;
    /**
     * True from the start of an apply download until it succeeds, fails or is cancelled. It blocks
     * a second startApply and decides whether onFileReady applies a file.
     */
    private boolean downloading;
    /**
     * Set by onShowControls and cleared by onHideControls. A purchase lookup that finishes while
     * it is false shows no dialog.
     */
    private boolean pageRegistered;
    /**
     * Null until the purchase record has been read; attachView starts the lookup only while it is
     * null.
     */
    private Boolean paid;
    private long expireTimestamp;
    private UnlockApplyDialog unlockDialog;
    /**
     * True while the background purchase lookup runs, so attachView starts only one lookup at a
     * time.
     */
    private volatile boolean queryingPurchase;
    /**
     * Set once the invalid-video dialog has been shown, so onPlaybackFailed shows it at most once.
     */
    private boolean loadingShown;
    private UnlockCsApplyAdManager rewardAdLoader;
    private long previewStartTime;
    /**
     * Preview stage sent by reportPreviewStatus. load sets no_image, a loaded image moves it to
     * image, a completed play to preview and a loop to preview_all.
     */
    private String status;
    private long downloadStartTime;

    public CallShowApplyPresenter(Context context, AdDetailContract.AdFeedListener feedListener, VideoItem item, DetailPresentModel.PresentDispatcher presentDispatcher) {
        this.context = context;
        this.callShowItem = item;
        this.presentModel = presentDispatcher;
        // The unlock dialog polls its reward ads from this loader and puts unused ones back.
        this.rewardAdLoader = presentDispatcher.getDisposables();
        this.loadingShown = false;
        this.view = feedListener;
        // Registers the page at once, so a purchase lookup that finishes before any later
        // onShowControls call can still show its dialog.
        onShowControls();
    }

    @Override
    public void load() {
        this.status = "no_image";
        this.view.showCaller(this.callShowItem.mPortraitRes, this.callShowItem.mUserName, this.callShowItem.mPhoneNumber);
        if (CallFlashInfo.getCurrentId(this.context) == this.callShowItem.id) {
            this.view.showApplied();
        } else {
            this.view.showApplyReady();
        }
        VideoItem item = this.callShowItem;
        this.view.showPreviewImage(item.sImg);
        File cacheFile = CallShowFiles.getCacheFile(this.context, item.id);
        String absolutePath = cacheFile.getAbsolutePath();
        // A missing cache file falls back to the source URL. With no URL the preview image stays
        // but no video is played. needsDownload keeps its earlier value when a cache file exists.
        if (!cacheFile.isFile()) {
            absolutePath = this.callShowItem.sourceUrl;
            if (TextUtils.isEmpty(absolutePath)) {
                return;
            }
            // Only a URL missing from UrlCache needs the network. onPlaybackFailed and
            // onPreviewImageLoaded use this flag to show network errors.
            this.needsDownload = !UrlCache.isCached(this.context, absolutePath);
        }
        this.view.showVideo(absolutePath);
    }

    @Override
    public void reloadIfOnline() {
        // Loads again only with a connection; offline the call does nothing.
        if (NetworkUtils.isConnected(this.context)) {
            load();
        }
    }

    @Override
    public void onPrepared() {
        this.previewStartTime = System.currentTimeMillis();
    }

    @Override
    public void onCompleted() {
        // Elapsed preview time runs from onPrepared or from the last setPageResumed(true). For
        // example, a start at 1000 and completion at 4500 logs 3500 ms.
        long elapsedMillis = System.currentTimeMillis() - this.previewStartTime;
        this.previewPlayed = true;
        this.view.startRingAnimator();
        this.status = "preview";
        CallShowStatLogger.logNameTrigger("call_show_preview_video_play", String.valueOf(this.callShowItem.id), String.valueOf(elapsedMillis));
    }

    @Override
    public void onPlaybackFailed() {
        // With no download needed, or with a connection, the failure is taken as a bad video. Only
        // an offline load that needed the network counts as a network failure, and that ends a
        // running apply download with reason network.
        if (!this.needsDownload || NetworkUtils.isConnected(this.context)) {
            if (!this.loadingShown) {
                this.view.showVideoInvalidDialog();
                this.loadingShown = true;
                return;
            }
            return;
        }
        if (this.downloading) {
            onDownloadFailed("network");
        } else {
            showNetworkError();
        }
    }

    @Override
    public void setPageResumed(boolean resumed) {
        // false goes through cancelDownload, which cancels any running download before the preview state
        // is handled.
        if (!resumed) {
            cancelDownload();
        }
        // Before the first full play, resuming restarts the preview timer, so paused time is not
        // counted. After it, resume and pause only start or stop the ring animator.
        if (!this.previewPlayed) {
            if (resumed) {
                this.previewStartTime = System.currentTimeMillis();
            }
        } else if (resumed) {
            this.view.startRingAnimator();
        } else {
            this.view.stopRingAnimator();
        }
    }

    @Override
    public void onPreviewImageLoaded(boolean loaded) {
        this.previewLoaded = loaded;
        // Offline with a source that needs the network, the error is shown here too. previewLoaded
        // is updated first, so showNetworkError picks the right form.
        if (this.needsDownload && !NetworkUtils.isConnected(this.context)) {
            showNetworkError();
        }
        // Moves status forward only from no_image, so a later stage is never reset to image.
        if (loaded && TextUtils.equals(this.status, "no_image")) {
            this.status = "image";
        }
    }

    @Override
    public void onDownloadProgress(String url, int percent) {
        // Ignored when no apply download has created a timer, as during a preview-only load.
        ProgressTimer progressTimer = this.downloadTask;
        if (progressTimer != null) {
            progressTimer.setTotal(percent);
        }
    }

    @Override
    public void onProgress(int progress) {
        this.view.showDownloadProgress(progress);
    }

    @Override
    public void onSaved(String url, File file) {
        ProgressTimer progressTimer = this.downloadTask;
        if (progressTimer != null) {
            progressTimer.setOutputFile(file);
        }
    }

    @Override
    public void onFileReady(File file) {
        // The timer is stopped even when the file is then ignored.
        ProgressTimer progressTimer = this.downloadTask;
        if (progressTimer != null) {
            progressTimer.stop();
        }
        // A file that arrives after cancelDownload cleared downloading is ignored, so a cancelled apply
        // is never finished.
        if (this.downloading) {
            processDownloadedFile(file);
        }
    }

    @Override
    public void startApply(boolean useVideoSound) {
        // The sound choice is stored before the re-entry check. A tap during a download still
        // changes what finishApply uses.
        this.useVideoSound = useVideoSound;
        if (this.downloading) {
            return;
        }
        CallShowStatLogger.logApplyPermission(this.callShowItem.id, this.useVideoSound, this.tipShown);
        this.tipShown = false;
        CallShowStatLogger.logId(this.callShowItem.id);
        // An existing cache file is applied at once, with no download, decode or download report.
        if (CallShowFiles.getCacheFile(this.context, this.callShowItem.id).exists()) {
            finishApply();
            return;
        }
        String url = this.callShowItem.sourceUrl;
        boolean isCached = UrlCache.isCached(this.context, url);
        // A URL already in UrlCache is decoded from its cached file with no network; any other URL
        // needs a connection.
        if (isCached || NetworkUtils.isConnected(this.context)) {
            this.downloading = true;
            // Start time for the duration sent by reportDownloadResult.
            this.downloadStartTime = System.currentTimeMillis();
            this.view.showDownloading();
            if (isCached) {
                processDownloadedFile(UrlCache.getCachedFile(this.context, url));
            } else {
                this.downloadTask = new ProgressTimer(this);
                this.downloadTask.start();
                // The preview's download may have failed; the view loads the video again so its
                // progress reaches the timer.
                this.view.showVideo(url);
            }
        } else {
            CommonToast.showToast(this.context, R.string.network_invalid_tip);
        }
    }

    /**
     * Names the ringtone app name + "-ring-" + item title. A ringtone file made earlier is reused.
     * Otherwise AudioClipTask cuts one from the given file into the ringtone output file and sets
     * it when done; a failed cut leaves the ringtone unchanged.
     */
    private void setAsRingtone(File file) {
        File ringtoneFile = CallShowFiles.getRingtoneFile(this.context, this.callShowItem.id);
        final String title = this.context.getString(R.string.app_name) + "-ring-" + this.callShowItem.title;

        if (ringtoneFile != null && ringtoneFile.isFile()) {
            RingtoneUtils.setRingtoneFile(this.context, ringtoneFile.getAbsolutePath(), title);
            return;
        }
        new AudioClipTask(new AudioClipTask.TrimCallback() {
            @Override
            public void onTrimSucceeded(File file) {
                RingtoneUtils.setRingtoneFile(CallShowApplyPresenter.this.context, file.getAbsolutePath(), title);
            }

            @Override
            public void onTrimFailed() {
            }
        }).execute(new File[]{file, CallShowFiles.getRingtoneOutputFile(this.context, this.callShowItem.id, title)});
    }

    @Override
    public void cancelDownload() {
        if (!this.downloading) {
            return;
        }
        this.downloading = false;
        ProgressTimer progressTimer = this.downloadTask;
        if (progressTimer != null) {
            progressTimer.stop();
        }
        this.view.showApplyReady();
        reportDownloadResult(false, "delete");
    }

    @Override
    public void onPreviewLooped() {
        this.status = "preview_all";
    }

    @Override
    public void reportPreviewStatus() {
        // Network type is none when offline, otherwise wifi or cellular.
        CallShowStatLogger.logIdTypeStyle(this.callShowItem.id, !NetworkUtils.isConnected(this.context) ? "none" : NetworkUtils.isWifi(this.context) ? "wifi" : "cellular", this.status);
    }

    @Override
    public boolean isDownloading() {
        return this.downloading;
    }

    @Override
    public int getItemId() {
        return this.callShowItem.id;
    }

    @Override
    public boolean attachView(View view) {
        if (view == null) {
            return false;
        }
        if (this.queryingPurchase) {
            return true;
        }
        if (this.callShowItem.lockType == 1) {
            if (this.paid == null) {
                this.queryingPurchase = true;
                // The lookup runs on a background thread and its result is handled on the UI
                // thread, where the flag is cleared.
                Task.callInBackground(() -> queryPurchase())
                        .continueWith(task -> onPurchaseQueried(view, task), Task.UI_THREAD_EXECUTOR);
                return true;
            } else if (!isUnlockValid()) {
                return showUnlockDialog(view);
            }
        }
        return false;
    }

    private PaidExpiry queryPurchase() {
        // queryingPurchase is set before this task starts and cleared in the continuation.
        return CallShowDbProvider.getDatabase(this.context).getDao().getPurchaseById(this.callShowItem.id);
    }

    /**
     * With no record the item counts as unpaid, so isUnlockValid fails. If the page was
     * unregistered in the meantime nothing more happens. Otherwise onAdVideoEnd is called when the
     * unlock is valid, or when no dialog could be shown for lack of an ad.
     */
    private Void onPurchaseQueried(View view, Task task) {
        this.queryingPurchase = false;
        PaidExpiry paidExpiry = (PaidExpiry) task.getResult();
        if (paidExpiry != null) {
            this.paid = paidExpiry.paid == 1;
            this.expireTimestamp = paidExpiry.expireTimestamp;
        } else {
            this.paid = false;
        }
        if (!this.pageRegistered) {
            return null;
        }
        if (isUnlockValid() || !showUnlockDialog(view)) {
            this.view.onAdVideoEnd();
        }
        return null;
    }

    private boolean isUnlockValid() {
        // Requires paid to be set. For example, paid with expiry 5000 is valid at time 4000 and
        // not at 6000.
        return this.paid && this.expireTimestamp > System.currentTimeMillis();
    }

    /**
     * Sends the trigger report on every call. Returns false only when the loader has no valid ad,
     * and true in both other paths.
     */
    private boolean showUnlockDialog(View view) {
        AdReportFactory.createTriggerReport(this.context, "unlock_cs_apply").send();
        final org.hulk.mediation.openapi.RewardAd ad = this.rewardAdLoader.pollValidAd();
        if (ad == null) {
            return false;
        }
        UnlockApplyDialog unlockApplyDialog = this.unlockDialog;
        if (unlockApplyDialog == null || !unlockApplyDialog.isShowing()) {
            this.unlockDialog = new UnlockApplyDialog(view.getContext(), new UnlockApplyDialog.ApplyListener() {
                @Override
                public void onDismissed(boolean z) {
                    // A dismissal reported as false returns the unused ad to the loader.
                    if (!z) {
                        CallShowApplyPresenter.this.rewardAdLoader.addAd(ad);
                    }
                }

                @Override
                public void onApplyClick(View view2) {
                    ad.setEventListener(new RewardAdCallback() {
                        @Override
                        public void onRewarded(org.hulk.mediation.openapi.l reward) {
                            CallShowApplyPresenter.this.view.onAdVideoEnd();
                            // The unlock lasts FeedConfig.getUnlockDuration milliseconds from the
                            // reward. For example, a reward at 1000 with 3600000 gives expiry
                            // 3601000; it is saved and kept in memory, so isUnlockValid passes
                            // without another lookup.
                            long currentTimeMillis = System.currentTimeMillis() + FeedConfig.getUnlockDuration();
                            PaidExpiry.save(CallShowApplyPresenter.this.context, CallShowApplyPresenter.this.callShowItem.id, 1, currentTimeMillis);
                            CallShowApplyPresenter.this.paid = true;
                            CallShowApplyPresenter.this.expireTimestamp = currentTimeMillis;
                        }

                        @Override
                        public void onAdClosed() {
                            // The listener is cleared and the ad destroyed before the dialog is
                            // dismissed, so this ad is not put back or reused.
                            ad.setEventListener((RewardAdCallback) null);
                            ad.destroy();
                            DialogHelper.dismissDialog(CallShowApplyPresenter.this.unlockDialog);
                            AdReportFactory.createSuccessReport(CallShowApplyPresenter.this.context, "unlock_cs_apply", ad.getSourceTag()).send();
                        }

                        @Override
                        public void onAdStarted() {
                            AdReportFactory.createLoadReport(CallShowApplyPresenter.this.context, "unlock_cs_apply", ad.getSourceTag()).send();
                        }

                        @Override
                        public void onAdFailed() {
                            AdReportFactory.createFailReport(CallShowApplyPresenter.this.context, "unlock_cs_apply", ad.getSourceTag()).send();
                        }
                    });
                    AdReportFactory.createClickReport(CallShowApplyPresenter.this.context, "unlock_cs_apply", ad.getSourceTag()).send();
                    ad.show();
                }
            });
            DialogHelper.showDialog(this.unlockDialog);
            return true;
        }
        // The showing dialog keeps its own ad; this one goes back into the pool.
        this.rewardAdLoader.addAd(ad);
        return true;
    }

    @Override
    public void onShowControls() {
        // Sends the page report once per registration; later calls do nothing until onHideControls
        // clears the flag.
        if (!this.pageRegistered) {
            AdReportFactory.createPageReport(this.context, "unlock_cs_apply", "alter_page").send();
            this.pageRegistered = true;
        }
    }

    @Override
    public void onHideControls() {
        if (this.pageRegistered) {
            this.pageRegistered = false;
        }
    }

    public void destroy() {
        this.view.onPresenterDestroyed();
    }

    /**
     * When the previously applied item is this one, its button returns to the ready state.
     */
    public void onAppliedChanged(int previousId, int appliedId) {
        if (previousId == this.callShowItem.id) {
            this.view.showApplyReady();
        }
    }

    public Fragment getHostFragment() {
        // The view must be one of these two fragment types; any other type makes the second cast
        // throw ClassCastException.
        return this.view instanceof CallShowDetailFragment ? (CallShowDetailFragment) this.view : (FeedAdFragment) this.view;
    }

    private void processDownloadedFile(final File file) {
        // A missing file fails at once. Otherwise decoding runs in the background and its result
        // is handled on the UI thread.
        if (file != null && file.exists()) {
            Task.callInBackground(() -> decodeDownloadedFile(file))
                    .onSuccess(task -> onDecodeResult(task), Task.UI_THREAD_EXECUTOR);
        } else {
            onDownloadFailed("error");
        }
    }

    private Boolean decodeDownloadedFile(File file) {
        return Boolean.valueOf(FileDecoder.decode(file, CallShowFiles.getDecodedFile(this.context, this.callShowItem.id)));
    }

    private Object onDecodeResult(Task task) {
        // A false decode result is reported as a failure with reason error.
        if (((Boolean) task.getResult()).booleanValue()) {
            onDownloadSucceeded();
            return null;
        }
        onDownloadFailed("error");
        return null;
    }

    private void onDownloadSucceeded() {
        // Cleared before applying, so a late onFileReady or cancelDownload does nothing.
        this.downloading = false;
        finishApply();
        reportDownloadResult(true, null);
    }

    private void finishApply() {
        // With video sound, the current system ringtone URI is stored only the first time, so
        // later applies keep the original one. Without video sound, that stored URI is restored
        // when present.
        if (this.useVideoSound) {
            if (TextUtils.isEmpty(PrefsUtils.getString(this.context, "callshow_store_sp", "call_show_system_sington_uri", ""))) {
                PrefsUtils.putString(this.context, "callshow_store_sp", "call_show_system_sington_uri", CallShowFiles.getDefaultRingtoneUri(this.context));
            }
            setAsRingtone(CallShowFiles.getCacheFile(this.context, this.callShowItem.id));
        } else {
            String systemUri = PrefsUtils.getString(this.context, "callshow_store_sp", "call_show_system_sington_uri", "");
            if (!TextUtils.isEmpty(systemUri)) {
                RingtoneUtils.setRingtoneUri(this.context, systemUri);
            }
        }
        CommonToast.showToast(this.context, R.string.call_show_apply_success);
        this.view.showApplied();
        // Read before setCurrentId, so it holds the previously applied id used by the log and by
        // dispatchUpdate.
        int currentId = CallFlashInfo.getCurrentId(this.context);
        CallFlashInfo.setCurrentId(this.context, this.callShowItem.id);
        CallFlashInfo.setCurrentImage(this.context, this.callShowItem.sImg);
        CallFlashInfo.setFlashEnabled(this.context, true);
        EventBusProvider.getBus().post(new ResultHolder(10001));
        CallShowStatLogger.logThemeChange(currentId, this.callShowItem.id);
        CallShowUrls.refreshUrls();
        this.presentModel.dispatchUpdate(currentId, this.callShowItem.id);
        // The item is written to the database off the UI thread.
        Task.callInBackground(() -> updateDatabase());
        CallShowStatLogger.logIdType(this.callShowItem.id, this.useVideoSound ? "video_sound_as_ringtone" : "keep_ringtone");
    }

    private Void updateDatabase() {
        CallShowDbProvider.getDatabase(this.context.getApplicationContext()).getDao().insertVideo(this.callShowItem);
        return null;
    }

    private void onDownloadFailed(String reason) {
        // Cleared first, so a late onFileReady is ignored, as on success.
        this.downloading = false;
        CommonToast.showToast(this.context, R.string.download_failed_try_again);
        this.view.showApplyReady();
        String cachePath = CallShowFiles.getCachePath(this.context, this.callShowItem.id);
        // Deletes the partial cache so the exists() check in startApply does not treat it as
        // complete.
        if (!TextUtils.isEmpty(cachePath)) {
            CallShowFiles.deleteFile(new File(cachePath));
        }
        reportDownloadResult(false, reason);
    }

    private void reportDownloadResult(boolean successful, String reason) {
        // Duration from the download start; for example, a start at 2000 and an end at 9500 gives
        // 7500 ms.
        long elapsedMillis = System.currentTimeMillis() - this.downloadStartTime;
        CallShowStatLogger.logFlashDownload(this.callShowItem.id, elapsedMillis, successful ? "success" : "fail");
    }

    private void showNetworkError() {
        // A toast only when the preview image has loaded. Otherwise the view is told to handle it.
        if (this.previewLoaded) {
            CommonToast.showToast(this.context, R.string.network_invalid_tip);
        } else {
            this.view.showErrorPrompt();
        }
    }
}
