/*
 * Walks the user through PermissionManager's overlay, write-settings and notification checks, plus
 * an extra settings page on some devices, opening one settings page at a time. A tap on the fix
 * button starts checkAndRequestPermission, which opens the first missing page and sets
 * PermissionCheckTask polling every 500 ms. When the polled permission turns granted, the task
 * opens the next page or returns to CallShowPermissionsFixActivity. When the user comes back,
 * onResume stops the polling and continues from checkStep, and once nothing is left to open it
 * reports to the listener if extra access is granted.
 */
package app.callshow;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.albenex.callshow.R;
import com.albenex.callshow.app.flash.ui.activity.CallShowPermissionsFixActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.velorum.guide.view.GuideBuilder;

/**
 * Takes the user through a fixed chain of permission screens. checkStep holds the next step to
 * try: 2, 3 and 4 are the ordinary steps, 10 is the extra settings step used when
 * RomUtils.isMiui() is true, and 0 means idle or finished.
 */
public final class PermissionsFixFailFragment extends Fragment implements View.OnClickListener {

    private int checkStep;

    /**
     * Bound to the main looper, so PermissionCheckTask runs on the UI thread and can start
     * activities.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * One reusable task instance, so removeCallbacks with it cancels any pending recheck.
     */
    private final PermissionCheckTask permissionCheckTask = new PermissionCheckTask();

    /**
     * Set through setListener; while it is null, completion is not reported.
     */
    private BaseFlowListener listener;

    public static final Companion Companion = new Companion();

    /**
     * Built on first use in showPermissionGuide and reused afterwards.
     */
    @Nullable
    private GuideBuilder guideDialog;

    /**
     * Maps view ids to views found under getView(); findCachedView fills it and onDestroyView
     * empties it.
     */
    private HashMap viewCache;

    private static final boolean DEBUG_MODE = false;

    @Nullable
    public View onCreateView(@Nullable LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.call_show_permissions_fix_fail_view, container, false);
    }


    public void onViewCreated(@Nullable View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findCachedView(R.id.iv_close).setOnClickListener(this);
        findCachedView(R.id.tv_call_show_permissions_fix).setOnClickListener(this);
    }


    /**
     * auto resolve permission flow
     */
    public void onResume() {
        super.onResume();
        // Returning from a settings page stops the polling, and the chain then continues from
        // checkStep rather than from the task's own step.
        handler.removeCallbacks(permissionCheckTask);
        // A positive step means a chain is under way: the next page is tried, and completion is
        // checked only when no page was opened. With checkStep 0, as on the first resume,
        // completion is checked at once, so an already complete state is reported straight away.
        if (checkStep > 0) {
            if (!checkAndRequestPermission()) {
                notifyPermissionGranted();
            }
        } else {
            notifyPermissionGranted();
        }
    }


    public void onClick(@Nullable View view) {
        Integer viewId;
        if (view != null) {
            viewId = view.getId();
        } else {
            viewId = null;
        }

        // The close button finishes the host activity. The fix button starts the chain at step 2,
        // and taps while a chain is under way (checkStep not 0) are ignored.
        if (viewId == null || viewId != R.id.iv_close) {
            if (viewId != null && viewId == R.id.tv_call_show_permissions_fix) {
                if (checkStep != 0) {
                    return;
                }

                checkStep = 2;
                checkAndRequestPermission();
            }
        } else {
            FragmentActivity activity = this.getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }



    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(permissionCheckTask);
    }


    /**
     * try to check permission, and request permission if else.
     *
     * @return checker executed.
     */
    private boolean checkAndRequestPermission() {
        // Each block first moves checkStep past its own step with nextPermissionStep and only then
        // tests its permission, so a later onResume picks up after the page just opened. For
        // example, at step 2 with overlay missing, write-settings granted and notification
        // missing, checkStep becomes 4, the overlay page opens and true is returned; on return,
        // only the step 4 block runs. Blocks fall through, so one call can pass several granted
        // steps. Returns false when no page was opened, including when the activity is gone.
        FragmentActivity activity = this.getActivity();
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            if (2 == this.checkStep) {
                this.checkStep = nextPermissionStep(2);
                if (!PermissionManager.companion.hasOverlayAccess(activity)) {
                    OverlayPermissionHelper.requestPermissionsWithGuide(activity, createPermissionList(1));
                    scheduleRecheck(2);
                    return true;
                }
            }

            if (3 == this.checkStep) {
                this.checkStep = nextPermissionStep(3);
                if (!PermissionManager.companion.hasWriteSettingsAccess(activity)) {
                    WriteSettingsPermission.requestWriteSettings(activity, createPermissionList(2));
                    scheduleRecheck(3);
                    return true;
                }
            }

            if (4 == this.checkStep) {
                this.checkStep = nextPermissionStep(4);
                if (!PermissionManager.companion.hasNotifyAccess(activity)) {
                    NotificationUtils.gotoNotificationAccessSetting(activity, createPermissionList(0));
                    scheduleRecheck(4);
                    return true;
                }
            }

            // On devices where the extra step applies, checkStep must already be 10 for its page
            // to open, and it is reset to 0 first so that page opens only once. On other devices
            // the chain ends here.
            if (RomUtils.isMiui()) {
                if (10 == this.checkStep) {
                    this.checkStep = 0;
                    openPermissionSettings(activity, true);
                    return true;
                }
            } else {
                this.checkStep = 0;
            }
        }

        return false;
    }

    /**
     * Wraps a single code in a list, the argument form that the permission helpers take.
     */
    @NonNull
    private List<Integer> createPermissionList(int permission) {
        List list = new ArrayList();
        list.add(permission);
        return list;
    }

    /**
     * Shows the guide dialog first when asked, then opens the security-center permission editor
     * for this app's package. If that activity cannot be started, the exception is swallowed and
     * nothing else happens.
     */
    private void openPermissionSettings(Activity act, boolean includeFloatPermission) {
        if (includeFloatPermission) {
            showPermissionGuide(act);
        }

        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
        intent.setPackage("com.miui.securitycenter");
        intent.putExtra("extra_pkgname", act.getPackageName());
        try {
            this.startActivity(intent);
        } catch (Exception e) {
        }
    }


    // Skips past steps whose permission is already granted.
    private int nextPermissionStep(int currentStep) {
        // Returns the first later step whose check fails; the check for currentStep itself runs
        // only when it is 0. Trace from 2 with write-settings granted and notification missing: 2
        // becomes 3, 3 becomes 4, and 4 is returned. After 4 comes 10 when RomUtils.isMiui() is
        // true and 0 otherwise, 10 leads to 0, and any other value is returned unchanged.
        Application application = AppContextHolder.getApplication();
        if (currentStep == 0) {
            if (!PermissionManager.companion.hasOverlayAccess(application)) {
                return 2;
            }
            currentStep = 2;
        }
        if (2 == currentStep) {
            if (!PermissionManager.companion.hasWriteSettingsAccess(application)) {
                return 3;
            }
            currentStep = 3;
        }
        if (3 == currentStep) {
            if (!PermissionManager.companion.hasNotifyAccess(application)) {
                return 4;
            }
            currentStep = 4;
        }
        if (4 == currentStep) {
            return RomUtils.isMiui() ? 10 : 0;
        }
        return 10 == currentStep ? 0 : currentStep;
    }

    /**
     * Replaces any pending recheck with one for the given step, which first runs 500 ms later and
     * then keeps repeating itself.
     */
    private void scheduleRecheck(int permission) {
        handler.removeCallbacks(permissionCheckTask);
        permissionCheckTask.setStep(permission);

        handler.postDelayed(permissionCheckTask, 500L);
    }

    /**
     * Reports success with code 0 and an empty message, but only while the host activity is alive
     * and hasExtraAccess holds; otherwise nothing is reported.
     */
    private void notifyPermissionGranted() {
        FragmentActivity activity = this.getActivity();
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            if (PermissionManager.companion.hasExtraAccess(activity.getApplicationContext())) {
                BaseFlowListener callback = this.listener;
                if (callback != null) {
                    callback.onFinish(0, "");
                }
            }
        }

    }

    /**
     * The dialog appears after a 500 ms show delay. Label and message are set on every call, so
     * the reused builder always shows the current strings.
     */
    private void showPermissionGuide(Activity context) {
        if (this.guideDialog == null) {
            this.guideDialog = (new GuideBuilder(context, 1)).setTitle(R.string.permissions).setButtonText(R.string.got_it).setCancelable(true).setCloseIcon(R.drawable.common_icon_cancel_white).setShowDelay(500L);
        }

        String label = this.getString(R.string.special_mission);
        String text = this.getString(R.string.call_show_xiaomi_mother_fucked_permissions_guide);
        this.guideDialog.setLabel(label);
        this.guideDialog.setMessage(text);
        this.guideDialog.show();
    }

    /**
     * Polls one permission every 500 ms on the main thread. Its step is kept apart from checkStep
     * and changes only when that step's permission turns granted. It reposts itself on every run
     * while the activity is alive, whatever the step, so it stops only through removeCallbacks in
     * onResume, onDestroy or scheduleRecheck, or by not reposting once the activity is finishing
     * or destroyed.
     */
    private final class PermissionCheckTask implements Runnable {
        private int step;

        public void setStep(int step) {
            this.step = step;
        }

        public void run() {
            FragmentActivity activity = PermissionsFixFailFragment.this.getActivity();
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                if (DEBUG_MODE) {
                    Log.i("Perm.CallShowPermissionsFixFailFragment", "autoCheckPermissionRunnable.run, checkPermission=" + this.step);
                }

                if (2 == this.step) {
                    if (PermissionManager.companion.hasOverlayAccess(activity)) {
                        this.advancePermissionStep(activity);
                    }
                } else if (3 == this.step) {
                    if (PermissionManager.companion.hasWriteSettingsAccess(activity)) {
                        this.advancePermissionStep(activity);
                    }
                } else if (4 == this.step) {
                    if (PermissionManager.companion.hasNotifyAccess(activity)) {
                        this.advancePermissionStep(activity);
                    }
                }

                PermissionsFixFailFragment.this.handler.postDelayed(this, 500L);
            }
        }

        /**
         * Moves step on with nextPermissionStep and opens that step's page if its permission is
         * missing. Step 10 opens the extra settings page. Step 0, or any value other than 2, 3, 4
         * and 10, brings CallShowPermissionsFixActivity to the front; if it is already in the
         * task, FLAG_ACTIVITY_CLEAR_TOP finishes the activities above it. Returns true when a
         * settings page was opened.
         */
        private boolean advancePermissionStep(Activity activity) {
            if (DEBUG_MODE) {
                Log.i("Perm.CallShowPermissionsFixFailFragment", "autoCheckPermissionRunnable.run, checkPermission=" + this.step);
            }

            this.step = PermissionsFixFailFragment.this.nextPermissionStep(this.step);
            if (DEBUG_MODE) {
                Log.i("Perm.CallShowPermissionsFixFailFragment", "autoCheckPermissionRunnable.run, nextPermission(checkPermission)=" + this.step);
            }

            if (2 == this.step) {
                if (!PermissionManager.companion.hasOverlayAccess(activity)) {
                    if (DEBUG_MODE) {
                        Log.i("Perm.CallShowPermissionsFixFailFragment", "autoCheckPermissionRunnable.run, DrawOverAppsUtils.startOverlayWithGuide(act, null)");
                    }

                    OverlayPermissionHelper.requestPermissionsWithGuide(activity, PermissionsFixFailFragment.this.createPermissionList(1));
                    return true;
                }
            } else if (3 == this.step) {
                if (!PermissionManager.companion.hasWriteSettingsAccess(activity)) {
                    if (DEBUG_MODE) {
                        Log.i("Perm.CallShowPermissionsFixFailFragment", "autoCheckPermissionRunnable.run, WriteSettingUtils.gotoWriteSetting(act, null)");
                    }

                    WriteSettingsPermission.requestWriteSettings(activity, PermissionsFixFailFragment.this.createPermissionList(2));
                    return true;
                }
            } else if (4 == this.step) {
                if (DEBUG_MODE) {
                    Log.i("Perm.CallShowPermissionsFixFailFragment", "autoCheckPermissionRunnable.run, NotificationUtils.gotoNotificationAccessSetting(act, null)");
                }

                if (!PermissionManager.companion.hasNotifyAccess(activity)) {
                    NotificationUtils.gotoNotificationAccessSetting(activity, PermissionsFixFailFragment.this.createPermissionList(0));
                    return true;
                }
            } else {
                if (10 == this.step) {
                    PermissionsFixFailFragment.this.openPermissionSettings(activity, true);
                    return true;
                }

                if (DEBUG_MODE) {
                    Log.i("Perm.CallShowPermissionsFixFailFragment", "autoCheckPermissionRunnable.run, return to CallShowPermissionsFixActivity");
                }

                Intent intent = new Intent(activity, CallShowPermissionsFixActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
            }

            return false;
        }
    }

    /**
     * Returns this so the call can be chained after newInstance.
     */
    public final PermissionsFixFailFragment setListener(BaseFlowListener flowListener) {
        this.listener = flowListener;
        return this;
    }

    /**
     * While getView() is null, before the view exists or after it is destroyed, this returns null
     * without caching. Otherwise the lookup result is cached by id until onDestroyView clears the
     * map.
     */
    public View findCachedView(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View cacheView = (View) this.viewCache.get(viewId);
        if (cacheView == null) {
            View rootView = this.getView();
            if (rootView == null) {
                return null;
            }

            cacheView = rootView.findViewById(viewId);
            this.viewCache.put(viewId, cacheView);
        }

        return cacheView;
    }

    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the cached views here stops findCachedView from returning views of a destroyed
        // layout once the view is recreated.
        clearViewCache();
    }

    /**
     * Holds the factory; newInstance returns a new fragment with no arguments.
     */
    public static final class Companion {
        private Companion() {
        }

        public final PermissionsFixFailFragment newInstance() {
            return new PermissionsFixFailFragment();
        }
    }
}
