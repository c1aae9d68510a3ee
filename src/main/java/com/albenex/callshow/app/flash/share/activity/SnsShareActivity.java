/*
 * Presents a centered, full-width share dialog with WhatsApp, Messenger, SMS, email and other-apps
 * targets, and sends a fixed share text or a call-flash video through ShareManager or ShareHelper,
 * logging every share. onCreate loads the current flash image, reads the launch source from the
 * intent, wires the buttons to onClick and hides app buttons according to SnsShareView's mode.
 * WhatsApp first requests storage permission; onRequestPermissionsResult then copies the flash's
 * cached video on a background task and shares it, or falls back to text. shareType and
 * shareSource are instance state read by trackShare at log time, so each path sets shareType
 * before logging.
 */
package com.albenex.callshow.app.flash.share.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import app.callshow.CallShowStatLogger;
import app.callshow.ApiPaths;
import app.callshow.CallFlashInfo;
import app.callshow.CallShowFiles;
import app.callshow.CallShowPaths;
import app.callshow.AppContextHolder;
import app.callshow.SnsShareView;
import kotlin.Unit;
import common.FileUtils;
import common.ImageLoader;
import common.LoadPriority;
import app.callshow.ShareHelper;
import app.callshow.ShareManager;
import bolts.Continuation;
import bolts.Task;

import com.albenex.callshow.R;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.Callable;

/**
 * @desc sns share
 */
public final class SnsShareActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Read by trackShare when it logs, so every share path overwrites it first; "video" is set
     * only after a successful copy.
     */
    private String shareType = "text";
    /**
     * Resolved once per instance when the activity object is created; shareText embeds it.
     */
    private String shareLink = ApiPaths.getShareLink();
    /**
     * Built at construction, before onCreate, so it reads resources through AppContextHolder; the
     * result is the share text, a newline, then the link in square brackets.
     */
    private String shareText = AppContextHolder.getContext().getString(R.string.call_show_share_text) + "\n[" + shareLink + "]";
    /**
     * Filled by readShareType; sent unchanged as the last field of every share log.
     */
    private String shareSource = "";
    private static final boolean debugLogging = false;
    /**
     * Lazily created map from view id to view, used by getCachedView.
     */
    private HashMap viewCache;
    public static final Companion Companion = new Companion();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_show_sns_share_dialog);
        // Centers the window and makes it full width but only as tall as its content.
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        loadIcon();
        readShareType();
        bindClickListeners();
        // Runs after bindClickListeners so the mode only changes visibility, never listeners.
        updateButtons(SnsShareView.Companion.getShareMode(this));
    }

    private final void loadIcon() {
        ImageLoader.with(this)
                .load(CallFlashInfo.getCurrentImage(this))
                .withDefaults()
                .priority(LoadPriority.NORMAL)
                .into((ImageView) getCachedView(R.id.img_icon));
    }

    private final void readShareType() {
        Intent intent = getIntent();
        // String.valueOf on a null String gives the four-letter text "null", so a missing intent
        // or extra is logged as "null", not as an empty string.
        shareSource = String.valueOf(intent != null ? intent.getStringExtra("TYPE_EXTRA") : null);
        if (debugLogging) {
            Log.i("SnsShareDialog", "type is = " + shareSource);
        }
    }

    private final void bindClickListeners() {
        ((LinearLayout) getCachedView(R.id.whats_app)).setOnClickListener(this);
        ((LinearLayout) getCachedView(R.id.messeger)).setOnClickListener(this);
        ((LinearLayout) getCachedView(R.id.more)).setOnClickListener(this);
        ((LinearLayout) getCachedView(R.id.sms)).setOnClickListener(this);
        ((LinearLayout) getCachedView(R.id.email)).setOnClickListener(this);
        ((ImageView) getCachedView(R.id.cancel)).setOnClickListener(this);
    }

    // 0: hide both, 1: hide WhatsApp, 2: hide Messenger, 3: show both
    private final void updateButtons(int availableApps) {
        // Each case touches only the buttons it names: case 1 leaves Messenger and case 2 leaves
        // WhatsApp as the layout set them, and any value outside 0 to 3 changes nothing.
        if (availableApps != 0) {
            if (availableApps != 1) {
                if (availableApps != 2) {
                    if (availableApps == 3) {
                        LinearLayout whatsApp = (LinearLayout) getCachedView(R.id.whats_app);
                        whatsApp.setVisibility(View.VISIBLE);
                        LinearLayout messenger = (LinearLayout) getCachedView(R.id.messeger);
                        messenger.setVisibility(View.VISIBLE);
                    }
                } else {
                    LinearLayout messenger = (LinearLayout) getCachedView(R.id.messeger);
                    messenger.setVisibility(View.GONE);
                }
            } else {
                LinearLayout whatsApp = (LinearLayout) getCachedView(R.id.whats_app);
                whatsApp.setVisibility(View.GONE);
            }
        } else {
            LinearLayout messenger = (LinearLayout) getCachedView(R.id.messeger);
            messenger.setVisibility(View.GONE);
            LinearLayout whatsApp = (LinearLayout) getCachedView(R.id.whats_app);
            whatsApp.setVisibility(View.GONE);
        }
    }

    private final void copyAndShareVideo(final int flashId) {
        // Fixed file name, so each share overwrites the previous copy.
        final String path = CallShowPaths.Companion.getShareDir() + File.separator + "share_video.mp4";
        Task.call(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Removes the previous copy and creates any missing parent folders before copying,
                // so the copy writes into an existing folder.
                FileUtils.deleteFile(path);
                File file = new File(path);
                File dir = file.getParentFile();
                if (dir != null && !dir.exists()) {
                    dir.mkdirs();
                }
                // The Boolean from the copy is what the continuation checks to pick video or text.
                return FileUtils.copyFile(CallShowFiles.getCacheFile(SnsShareActivity.this, flashId), new File(path));
            }
        }, Task.BACKGROUND_EXECUTOR).continueWith(new Continuation() {
            @Override
            public Object then(Task task) {
                if (SnsShareActivity.isDebug()) {
                    Log.e("SnsShareDialog", "copyFile = " + task.getResult());
                }
                // On success the WhatsApp video share carries the share text as caption and the
                // localized title.
                if ((Boolean) task.getResult()) {
                    ShareManager manager = ShareManager.Companion.getInstance();
                    String title = SnsShareActivity.this.getResources().getString(R.string.share_your_creativity);
                    manager.shareVideoToWhatsApp(SnsShareActivity.this, SnsShareActivity.getShareText(SnsShareActivity.this), path, title);
                    // Set before trackShare so the log records "video" for this share.
                    SnsShareActivity.setShareType(SnsShareActivity.this, "video");
                    SnsShareActivity.trackShare(SnsShareActivity.this, "whats_app");
                    return Unit.INSTANCE;
                }
                // Copying failed, fall back to sharing the text
                SnsShareActivity.shareTextOnly(SnsShareActivity.this);
                return Unit.INSTANCE;
            }
        });
    }

    /**
     * Text-only WhatsApp share; used when permission is refused and when the video copy fails.
     */
    private final void shareTextOnly() {
        ShareManager manager = ShareManager.Companion.getInstance();
        String title = getResources().getString(R.string.share_your_creativity);
        manager.shareTextToWhatsApp(this, shareText, title);
        shareType = "text";
        trackShare("whats_app");
    }

    private final void trackShare(String channel) {
        // Logs under "window" with the channel, the current flash id as a string, the current
        // shareType and the launch source.
        CallShowStatLogger.logTransfer("window", channel, String.valueOf(CallFlashInfo.getCurrentId(this)), shareType, shareSource);
    }

    @Override
    public void onClick(View v) {
        Integer id;
        if (v != null) {
            id = v.getId();
        } else {
            id = null;
        }
        // WhatsApp first asks for storage (261), then shares the video; Messenger is not handled
        if (id != null && id.intValue() == R.id.whats_app) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 261);
        }
        // Reached for every click, including WhatsApp; the negated chain then lets only more, sms,
        // email or cancel act.
        if ((id == null || id.intValue() != R.id.whats_app)
                && (id == null || id.intValue() != R.id.messeger)) {
            if (id == null || id.intValue() != R.id.more) {
                if (id == null || id.intValue() != R.id.sms) {
                    if (id == null || id.intValue() != R.id.email) {
                        // Cancel closes the dialog without logging.
                        if (id != null && id.intValue() == R.id.cancel) {
                            finish();
                        }
                    } else {
                        // Each text branch sets shareType to "text" first, since an earlier
                        // WhatsApp share may have left it at "video".
                        shareType = "text";
                        ShareHelper.sendEmail(this, "", getString(R.string.call_show_share_email_title), shareText);
                        trackShare("email");
                    }
                } else {
                    shareType = "text";
                    ShareManager.Companion.getInstance().shareBySms(this, shareText);
                    trackShare("sms");
                }
            } else {
                shareType = "text";
                ShareManager manager = ShareManager.Companion.getInstance();
                String title = getString(R.string.call_show_share_view_text);
                manager.shareToOthers(this, title, shareText);
                trackShare("others");
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 261 is the request code sent from onClick; other codes only reach the superclass.
        if (requestCode == 261) {
            if (debugLogging) {
                Log.i("SnsShareDialog", "SD onRequestPermissionsResult grantResults[0]= " + grantResults[0]);
            }
            // A granted permission shares the video; a denial or an empty result shares text, so a
            // WhatsApp tap ends in a share either way.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                copyAndShareVideo(CallFlashInfo.getCurrentId(this));
            } else {
                shareTextOnly();
            }
        }
    }

    /**
     * Looks up each id once and reuses it; a null lookup is stored but still fails the null check,
     * so it is retried on the next call.
     */
    public View getCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    /**
     * This static method and the four after it are the routes the continuation in
     * copyAndShareVideo uses to reach the activity's private state.
     */
    public static final boolean isDebug() {
        return debugLogging;
    }

    public static final void trackShare(SnsShareActivity activity, String channel) {
        activity.trackShare(channel);
    }

    public static final void setShareType(SnsShareActivity activity, String shareType) {
        activity.shareType = shareType;
    }

    public static final void shareTextOnly(SnsShareActivity activity) {
        activity.shareTextOnly();
    }

    public static final String getShareText(SnsShareActivity activity) {
        return activity.shareText;
    }

    public SnsShareActivity() {
        super();
    }

    /**
     * Has no members apart from its private constructor; the static field is its only instance.
     */
    public static final class Companion {

        private Companion() {
            super();
        }
    }
}
