package app.callshow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.albenex.callshow.R;
import com.albenex.callshow.app.flash.model.DetailPresentModel;
import com.albenex.callshow.app.flash.ui.activity.CallShowPermissionsFixActivity;
import com.albenex.callshow.app.flash.ui.view.CallShowDetailContentView;
import com.albenex.callshow.app.flash.ui.view.CallShowDetailEmbellishView;
import com.albenex.commonui.views.AnimButtonLayout;
import common.SoundSettings;

/**
 * Detail page for one call show at a given list position. It acts as the view for the presenter
 * and drives the apply button, the share popup, the ringtone popup and the dialer-permission
 * chain.
 */
public class CallShowDetailFragment extends Fragment implements View.OnClickListener, SnsShareView.SnsShareCallback, AdDetailContract.AdFeedListener {
    /**
     * The same key is used for the creation arguments and for saved state, so a restored page
     * keeps its position.
     */
    private static final String INTENT_KEY_POSITION = "position";
    private CallShowDetailContentView contentView;
    private CallShowDetailEmbellishView embellishView;
    private AnimButtonLayout applyButton;
    private ImageView shareButton;
    private View rootView;
    private int position;
    private AdDetailContract.PlayerListener presenter;
    private Context context;
    private boolean shareEnabled;
    private SnsShareView shareView;
    private PopupWindow sharePopup;
    private ConfirmDialog sorryDialog;
    private ConfirmDialog stopDownloadDialog;
    private PopupWindow ringtonePopup;
    private boolean useVideoAsRingtone;
    private boolean pendingDialerRequest = false;
    private String statsLabel;

    public static Fragment newInstance(int position) {
        Fragment fragment = new CallShowDetailFragment();
        Bundle args = new Bundle();
        args.putInt(INTENT_KEY_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over the arguments. If there is neither, position stays 0.
        if (savedInstanceState != null) {
            position = savedInstanceState.getInt(INTENT_KEY_POSITION);
        } else if (getArguments() != null) {
            position = getArguments().getInt(INTENT_KEY_POSITION);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(INTENT_KEY_POSITION, position);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.call_show_video_detail_fragment, container, false);
        contentView = (CallShowDetailContentView) rootView.findViewById(R.id.detail_content_view);
        embellishView = (CallShowDetailEmbellishView) rootView.findViewById(R.id.detail_embellish_view);
        applyButton = (AnimButtonLayout) rootView.findViewById(R.id.detail_apply_btn_view);
        shareButton = rootView.findViewById(R.id.detail_share_btn);
        shareButton.setOnClickListener(this);
        // Whether sharing is offered is decided once per view creation. Later callbacks only show
        // the button again if this was true.
        shareEnabled = !TextUtils.isEmpty(ApiPaths.getShareLink());
        shareButton.setVisibility(shareEnabled ? View.VISIBLE : View.GONE);
        // The popup is built here, before any presenter callback, because onAdVideoEnd shows it
        // without a null check.
        createRingtoneDialog(container);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The model is scoped to the activity, so every page in the same activity gets it from one
        // shared instance.
        DetailPresentModel model = ViewModelProviders.of(getActivity()).get(DetailPresentModel.class);
        presenter = model.createPresenter(view.getContext(), this);
        contentView.setPresenter(presenter);
        presenter.load();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.setPageResumed(true);
        contentView.resume();
        // The flag is cleared first, so a later resume does not rerun the check. It is set only
        // when the default-dialer chooser was opened.
        if (pendingDialerRequest) {
            pendingDialerRequest = false;
            Context appContext = AppContextHolder.getContext();
            if (PermissionManager.hasDialerAccess(appContext)) {
                if (PermissionManager.hasExtraAccess(appContext)) {
                    presenter.startApply(useVideoAsRingtone);
                } else {
                    CallShowPermissionsFixActivity.start(getActivity(), 1);
                }
            } else {
                CommonToast.showToast(AppContextHolder.getContext(), R.string.call_show_permissions_dial_tip);
            }
        }
    }

    @Override
    public void showCaller(int portraitRes, String userName, String phoneNumber) {
        embellishView.bindUser(portraitRes, userName, phoneNumber);
    }

    @Override
    public void showPreviewImage(String imageUrl) {
        contentView.showPreview(imageUrl);
    }

    @Override
    public void showVideo(String path) {
        contentView.setVideo(path);
        contentView.setSoundEnabled(SoundSettings.isSoundOn());
    }

    @Override
    public void showApplyReady() {
        applyButton.setEnablePress(true);
        applyButton.setOnClickListener(this);
        // State 1 with the apply text and a click listener is the selectable state.
        applyButton.setState(1);
        applyButton.setCurrentText(context.getResources().getString(R.string.apply));
        if (shareEnabled && shareButton.getVisibility() != View.VISIBLE) {
            shareButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showApplied() {
        applyButton.setEnablePress(false);
        applyButton.setOnClickListener(null);
        // The "now using" state takes the click listener away, so tapping does nothing until
        // another state sets it back.
        applyButton.setState(3);
        applyButton.setCurrentText(context.getResources().getString(R.string.now_using));
        if (shareEnabled && shareButton.getVisibility() != View.VISIBLE) {
            shareButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showDownloading() {
        applyButton.setEnablePress(true);
        applyButton.setOnClickListener(this);
        applyButton.setState(2);
        // The download state keeps the button clickable so the user can be asked to stop. Progress
        // starts at 0.
        applyButton.setProgressText(getString(R.string.downloading), 0.0f);
    }

    public void setSoundEnabled(boolean enabled) {
        contentView.setSoundEnabled(enabled);
    }

    @Override
    public void showDownloadProgress(int progress) {
        applyButton.setProgress(progress);
    }

    @Override
    public void startRingAnimator() {
        embellishView.startRingAnimator();
    }

    @Override
    public void stopRingAnimator() {
        embellishView.stopRingAnimator();
    }

    @Override
    public void onPresenterDestroyed() {
    }

    @Override
    public void showErrorPrompt() {
        contentView.showPrompt();
        if (shareEnabled && shareButton.getVisibility() == View.VISIBLE) {
            shareButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void showVideoInvalidDialog() {
        // The dialog is built once and reused on later calls.
        if (sorryDialog == null) {
            sorryDialog = new ConfirmDialog.Builder(context).setTitle(R.string.sorry).setContent(R.string.video_invalid_summary)
                    .setPositiveButton(R.string.ok, 0, (view) -> dismissSorryDialog(view)).create();
        }
        DialogHelper.showDialog(sorryDialog);
    }

    private void dismissSorryDialog(View view) {
        DialogHelper.dismissDialog(sorryDialog);
    }

    @Override
    public void onAdVideoEnd() {
        // Each showing resets the choice to false and the label to "cancel". Closing without
        // picking therefore logs "cancel" through the dismiss listener.
        useVideoAsRingtone = false;
        statsLabel = "cancel";
        ringtonePopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        CallShowStatLogger.logName("setting_Types");
    }

    public void showStopDownloadDialog() {
        if (stopDownloadDialog == null) {
            stopDownloadDialog = new ConfirmDialog.Builder(context).setTitle(R.string.stop_download).setNegativeButton(R.string.no, 0, (View v) ->
                    onStopDownloadCancel(v)).setPositiveButton(R.string.yes, 0, (View v) ->
                    onStopDownloadConfirm(v)).create();
        }
        DialogHelper.showDialog(stopDownloadDialog);
    }

    private void onStopDownloadCancel(View view) {
        DialogHelper.dismissDialog(stopDownloadDialog);
    }

    private void onStopDownloadConfirm(View view) {
        presenter.cancelDownload();
        DialogHelper.dismissDialog(stopDownloadDialog);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.detail_apply_btn_view) {
            // While downloading, a tap asks whether to stop. Otherwise the ringtone popup opens only
            // when attachView returns false. The tap is logged in every case.
            if (presenter.isDownloading()) {
                showStopDownloadDialog();
            } else if (!presenter.attachView(view)) {
                onAdVideoEnd();
            }
            CallShowStatLogger.logName("setting_callflash");
        } else if (id == R.id.detail_share_btn) {
            // Sharing resets the ringtone choice, so a later permission result applies with false
            // unless the popup sets it again.
            useVideoAsRingtone = false;
            showShareDialog();
        }
    }

    private void showShareDialog() {
        int visibility = SnsShareView.getShareMode(context);
        if (shareView == null) {
            shareView = new SnsShareView(context, null);
        }
        shareView.updateButtonVisibility(visibility);
        shareView.setFragment(this);
        shareView.setShareCallback(this);
        shareView.setPresenter(presenter);
        // The popup is created once and its settings are reused. Only the animation style is set
        // on every showing.
        if (sharePopup == null) {
            sharePopup = new PopupWindow(shareView, -1, -2, true);
            sharePopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
            sharePopup.setTouchable(true);
            sharePopup.setOutsideTouchable(true);
            sharePopup.setBackgroundDrawable(new BitmapDrawable());
        }
        sharePopup.setAnimationStyle(R.style.anim_share_popwindows);
        // On devices where neither check holds, the popup is lifted by the navigation bar height
        // so it sits above the bar.
        if (DeviceRomUtils.isFullScreenRom() || DeviceRomUtils.hasImmersiveNavigation()) {
            PopupHelper.showPopup(sharePopup, rootView, Gravity.BOTTOM, 0, 0);
        } else {
            PopupHelper.showPopup(sharePopup, rootView, Gravity.BOTTOM, 0, UiUtils.getBottomStatusHeight2(context));
        }
        CallShowStatLogger.logNameSource("call_show_share_button", "call_show_detail");
        CallShowStatLogger.logName("share_page");
    }

    /**
     * Permission chain. If runtime permissions are missing, they are requested with code 1. If the
     * extra and basic checks pass, the choice is applied. Without the extra permission, the
     * basic-permission fix screen is skipped and the app asks to become the default dialer, and
     * onResume finishes the chain. Nothing happens once the activity is finishing or destroyed.
     */
    private void handleDialerPermission() {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            Context appContext = AppContextHolder.getContext();
            if (!PermissionManager.checkAllGranted(appContext)) {
                PermissionManager.showFragmentPermissionDialog(this,  1);
            } else if (PermissionManager.hasDialerAccess(appContext)) {
                if (PermissionManager.hasExtraAccess(activity.getApplicationContext())) {
                    presenter.startApply(useVideoAsRingtone);
                } else {
                    CallShowPermissionsFixActivity.start(getActivity(), 1);
                }
            } else {
                pendingDialerRequest = true;
                startActivity(new Intent("android.telecom.action.CHANGE_DEFAULT_DIALER").
                        putExtra("android.telecom.extra.CHANGE_DEFAULT_DIALER_PACKAGE_NAME", activity.getPackageName()));
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty permissions array means the request was interrupted and nothing was granted or
        // denied, so there is nothing to act on.
        if (permissions.length == 0) {
            return;
        }
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            if (1 == requestCode) {
                Context appContext = AppContextHolder.getContext();
                if (PermissionManager.checkAllGranted(appContext)) {
                    if (PermissionManager.hasDialerAccess(appContext)) {
                        if (PermissionManager.hasExtraAccess(appContext)) {
                            presenter.startApply(useVideoAsRingtone);
                        } else {
                            CallShowPermissionsFixActivity.start(getActivity(), 1);
                        }
                    } else {
                        pendingDialerRequest = true;
                        startActivity(new Intent("android.telecom.action.CHANGE_DEFAULT_DIALER").
                                putExtra("android.telecom.extra.CHANGE_DEFAULT_DIALER_PACKAGE_NAME", activity.getPackageName()));
                    }
                } else {
                    PermissionManager.getDeniedPermissionList(activity).size();
                    CommonToast.showToast(AppContextHolder.getContext(), R.string.call_show_permissions_dynamic_tip);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Context context = getContext();
        // Code 1 is the one passed to CallShowPermissionsFixActivity.start. Only the basic check
        // is repeated here.
        if (1 == requestCode && context != null) {
            if (PermissionManager.hasExtraAccess(context)) {
                presenter.startApply(this.useVideoAsRingtone);
            } else {
                CommonToast.showToast(context, R.string.call_show_apply_fail);
            }
        }
    }

    /**
     * Each choice saves the setting, sets the label, dismisses the popup and then starts the
     * permission chain. The label must be set before dismiss because the dismiss listener logs it.
     */
    private void createRingtoneDialog(ViewGroup container) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.ring_setteing_dialog, container, false);
        ringtonePopup = new PopupWindow(contentView, -1, -2, true);
        ringtonePopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        ringtonePopup.setAnimationStyle(R.style.anim_share_popwindows);
        ringtonePopup.setOutsideTouchable(true);
        ringtonePopup.setTouchable(true);
        View keepRingtone = contentView.findViewById(R.id.keep_ring_layout);
        View videoSoundAsRingtone = contentView.findViewById(R.id.set_video_ring_layout);
        keepRingtone.setOnClickListener((View v) -> onKeepRingtoneClick(v));
        videoSoundAsRingtone.setOnClickListener((View v) -> onVideoRingtoneClick(v));
        contentView.findViewById(R.id.close_imv).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing leaves the label at "cancel".
                ringtonePopup.dismiss();
            }
        });
        ringtonePopup.setOnDismissListener(() -> reportRingtoneChoice());
    }

    private void onKeepRingtoneClick(View view) {
        useVideoAsRingtone = false;
        CallFlashInfo.setUseVideoRingtone(AppContextHolder.getContext(), useVideoAsRingtone);
        statsLabel = "keep_ringtone";
        ringtonePopup.dismiss();
        handleDialerPermission();
    }

    private void onVideoRingtoneClick(View view) {
        useVideoAsRingtone = true;
        CallFlashInfo.setUseVideoRingtone(AppContextHolder.getContext(), useVideoAsRingtone);
        statsLabel = "video_sound_as_ringtone";
        ringtonePopup.dismiss();
        handleDialerPermission();
    }

    private void reportRingtoneChoice() {
        CallShowStatLogger.logRingtoneChoice(statsLabel);
    }

    @Override
    public void onShareClick(View v) {
        PopupHelper.dismissPopup(sharePopup);
    }

    @Override
    public void onPause() {
        super.onPause();
        contentView.pause();
        presenter.setPageResumed(false);
    }

    public void onPageShown() {
        // contentView is null before onCreateView, so it is checked. presenter is not checked, so
        // this must not run before onViewCreated.
        CallShowDetailContentView contentView = this.contentView;
        if (contentView != null) {
            contentView.show();
        }
        presenter.onShowControls();
    }

    public void onPageHidden() {
        CallShowDetailContentView contentView = this.contentView;
        if (contentView != null) {
            contentView.hide();
        }
        presenter.onHideControls();
    }

    @Override
    public int getPosition() {
        return position;
    }

    /**
     * The button and content view may never have been created if the view was not built, hence the
     * null checks.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AnimButtonLayout btnView = this.applyButton;
        if (btnView != null) {
            btnView.release();
        }
        CallShowDetailContentView contentView = this.contentView;
        if (contentView != null) {
            contentView.releasePlayer();
        }
        DialogHelper.dismissDialog(sorryDialog);
    }
}
