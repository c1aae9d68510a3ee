/*
 * Hosts a permission-repair flow in a single fragment container, fix_view_container. The fragment
 * shown depends on whether PermissionManager reports the extra access as held. On creation it
 * shows a success fragment if access is already held; otherwise it shows a fix fragment whose
 * finish callback swaps in either a success or a failure fragment. The failure fragment's own
 * finish callback, on code 0, re-checks access and swaps in the success fragment only if access is
 * now held. Callers open the screen through the static start, which delegates to Companion.start.
 */
package com.albenex.callshow.app.flash.ui.activity;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;
import app.callshow.KotlinMetadata;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.callshow.BaseCompatActivity;
import app.callshow.BaseFlowListener;
import app.callshow.PermissionManager;
import app.callshow.PermissionsFixFailFragment;
import app.callshow.PermissionsFixFragment;
import app.callshow.PermissionsFixSuccessFragment;

import com.albenex.callshow.R;

import java.util.HashMap;

@KotlinMetadata
public final class CallShowPermissionsFixActivity extends BaseCompatActivity implements View.OnClickListener {
    /**
     * Static holder for the launcher; the null argument selects the marker-taking constructor,
     * which only delegates to the private one.
     */
    public static final Companion Companion = new Companion(null);
    /**
     * Map from view id to looked-up view for findCachedViewById, created on first use and null
     * until then.
     */
    private HashMap viewCache;

    @KotlinMetadata
    public static final class Companion {
        private Companion() {
        }

        /**
         * The marker argument is ignored; this constructor exists so the outer class can build the
         * Companion while the no-argument constructor stays private.
         */
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * The caller gets requestCode back in onActivityResult when this screen closes.
         */
        public final void start(Activity activity, int requestCode) {
            // Throws at once if activity is null, before any intent is built.
            Intrinsics.checkParameterIsNotNull(activity, "activity");
            Intent intent = new Intent(activity, CallShowPermissionsFixActivity.class);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.call_show_permissions_fix_activity);
        // The transaction is begun before the fragment is chosen and committed once, at the end of
        // onCreate.
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        Intrinsics.checkExpressionValueIsNotNull(beginTransaction, "supportFragmentManager.beginTransaction()");
        PermissionManager.PermissionCompanion permissionCompanion = PermissionManager.companion;
        Context applicationContext = getApplicationContext();
        Intrinsics.checkExpressionValueIsNotNull(applicationContext, "applicationContext");
        // Access is read from the application context, so the choice below reflects app-wide state
        // at the moment the screen is created.
        boolean hasExtraAccess = permissionCompanion.hasExtraAccess(applicationContext);
        Fragment fragment = null;
        if (hasExtraAccess) {
            fragment = PermissionsFixSuccessFragment.Companion.newInstance();
        } else {
            PermissionsFixFragment fixFragment = PermissionsFixFragment.Companion.create();
            // The listener is attached before the fragment is added, so the finish callback is
            // already in place when the fix flow runs.
            fixFragment.setProgressListener(new BaseFlowListener() {
                @Override
                public void onFinish(int code, String reason) {
                    // The outcome comes from re-checking access, not from code or reason, so success is
                    // shown only when access is actually held now.
                    super.onFinish(code, reason);
                    FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
                    Intrinsics.checkExpressionValueIsNotNull(beginTransaction, "supportFragmentManager.beginTransaction()");
                    PermissionManager.PermissionCompanion permissionCompanion = PermissionManager.companion;
                    Context applicationContext = getApplicationContext();
                    Intrinsics.checkExpressionValueIsNotNull(applicationContext, "applicationContext");
                    // With access held, the fix fragment is replaced by success; otherwise a
                    // failure fragment is built with its own listener, which can later upgrade the
                    // screen to success.
                    Fragment fragment = permissionCompanion.hasExtraAccess(applicationContext) ? PermissionsFixSuccessFragment.Companion.newInstance() : PermissionsFixFailFragment.Companion.newInstance().setListener(new BaseFlowListener() {
                        @Override
                        public void onFinish(int code, String reason) {
                            super.onFinish(code, reason);
                            // Only code 0 triggers a re-check; any other code leaves the failure
                            // fragment on screen.
                            if (code == 0) {
                                PermissionManager.PermissionCompanion permissionCompanion = PermissionManager.companion;
                                Context applicationContext = getApplicationContext();
                                Intrinsics.checkExpressionValueIsNotNull(applicationContext, "applicationContext");
                                // If access is still missing, nothing is replaced and the failure
                                // fragment stays.
                                if (permissionCompanion.hasExtraAccess(applicationContext)) {
                                    FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
                                    Intrinsics.checkExpressionValueIsNotNull(beginTransaction, "supportFragmentManager.beginTransaction()");
                                    beginTransaction.replace(R.id.fix_view_container, PermissionsFixSuccessFragment.Companion.newInstance());
                                    // commitAllowingStateLoss lets the swap go through even when
                                    // the callback arrives after the activity's state was saved,
                                    // at the cost that the change may be lost on restore.
                                    beginTransaction.commitAllowingStateLoss();
                                }
                            }
                        }
                    });
                    beginTransaction.replace(R.id.fix_view_container, fragment);
                    beginTransaction.commitAllowingStateLoss();
                }
            });
            fragment = fixFragment;
        }
        // Throws a NullPointerException if the chosen factory gave null, instead of passing null
        // to replace.
        if (fragment == null) {
            Intrinsics.throwNpe();
        }
        beginTransaction.replace(R.id.fix_view_container, fragment);
        beginTransaction.commitAllowingStateLoss();
    }

    /**
     * Static shortcut, so callers can write CallShowPermissionsFixActivity.start without going
     * through the Companion field.
     */
    public static final void start(Activity activity, int requestCode) {
        Companion.start(activity, requestCode);
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * findViewById runs only on the first request for each id. A null result is stored too, but it
     * reads back as null, so that id is looked up again on the next call.
     */
    @Override
    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }
}
