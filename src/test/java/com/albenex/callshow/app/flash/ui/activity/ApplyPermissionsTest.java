/*
 * Follows the Apply button of the show detail page through the permission steps of a fresh
 * install. A feed page is loaded from a local stub server, and the detail screen is opened as the
 * grid would open it; Apply is tapped and the current ringtone kept. Runtime permissions and the
 * default dialer are set on Robolectric's shadows, while Grants.set fakes the three other grants
 * the app checks. The fix screen is built from the intent the detail page started for result. It
 * is then closed and its result code handed back, which decides whether Apply fails or goes on to
 * download.
 */
package com.albenex.callshow.app.flash.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.telecom.TelecomManager;
import android.view.View;
import android.widget.TextView;

import com.albenex.callshow.R;

import app.callshow.ApiConfig;
import app.callshow.FeedData;
import app.callshow.FeedRepository;
import app.callshow.Grants;
import app.callshow.LoadCallback;
import app.callshow.LoadResult;
import app.callshow.PermissionManager;
import app.callshow.PermissionsFixFragment;
import app.callshow.PermissionsFixSuccessFragment;

import feedserver.FeedServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

/** The detail page's Apply on a fresh install, through the permission screens and back. */
@RunWith(RobolectricTestRunner.class)
public class ApplyPermissionsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private FeedServer server;

    @Before
    public void freshProcessAndServer() throws Exception {
        // A fresh install is a fresh process: no explain dialog left in the static field by an earlier test.
        PermissionManager.setPermissionDialog(null);
        // The stub server serves files from stubs/feedserver. The prefix below is built from the
        // port it actually got.
        server = new FeedServer(0, new File("stubs/feedserver"));
        server.start();
        // Every app request is sent to the local server through this prefix.
        ApiConfig.setPrefix("http://127.0.0.1:" + server.getPort());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Loads tag 3's first page from the server, opens its first show as a grid tap does, taps Apply, keeps the ringtone. */
    private ActivityController<CallShowDetailActivity> applyOnDetailPage() throws InterruptedException {
        // The refresh callback sets this flag on the main looper, so the loop below idles between
        // short sleeps.
        boolean[] loaded = {false};
        FeedRepository.getInstance(app, 3).refresh(new LoadCallback<FeedData>() {
            @Override
            public void onSuccess(LoadResult<FeedData> result) {
                loaded[0] = true;
            }

            @Override
            public void onFailure(LoadResult<FeedData> result) {
            }
        });
        // At most 400 rounds of 10 ms, about four seconds. The test goes on afterwards even if
        // nothing was loaded.
        for (int i = 0; i < 400 && !loaded[0]; i++) {
            Thread.sleep(10);
            idle();
        }
        // A bare set-up activity to start the detail screen from, as the grid does for tag 3 and
        // its first item.
        Activity grid = Robolectric.buildActivity(Activity.class).setup().get();
        CallShowDetailActivity.start(grid, 3, 0);
        ActivityController<CallShowDetailActivity> detail =
                Robolectric.buildActivity(CallShowDetailActivity.class, shadowOf(grid).getNextStartedActivity()).setup();
        idle();
        detail.get().findViewById(R.id.detail_apply_btn_view).performClick();
        // Apply opens a popup of ringtone choices. keep_ring_layout keeps the current ringtone.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.keep_ring_layout).performClick();
        return detail;
    }

    /** Opens the fix screen the detail page asked for, closes it, and hands its result back. */
    private void fixScreenAndBack(CallShowDetailActivity detail, Class<?> fragmentShown) {
        ShadowActivity.IntentForResult fix = shadowOf(detail).getNextStartedActivityForResult();
        // The detail page must start the fix screen for result with request code 1.
        assertEquals(1, fix.requestCode);
        CallShowPermissionsFixActivity screen = Robolectric.buildActivity(CallShowPermissionsFixActivity.class, fix.intent).setup().get();
        assertTrue(fragmentShown.isInstance(screen.getSupportFragmentManager().findFragmentById(R.id.fix_view_container)));
        screen.findViewById(R.id.iv_close).performClick();
        // The result code the fix screen set when it was closed is handed back to the detail page
        // with no data.
        shadowOf(detail).receiveResult(fix.intent, shadowOf(screen).getResultCode(), null);
    }

    @Test
    public void freshInstallExplainsAndRequestsThenAsksForDialerThenTheFixScreenAndClosingItFails() throws Exception {
        // Nothing is granted, so Apply starts from the explain dialog.
        Grants.set(false, false, false);
        ActivityController<CallShowDetailActivity> detail = applyOnDetailPage();

        Dialog explain = ShadowDialog.getLatestDialog();
        for (int row : new int[]{R.id.ll_dynamic_permissions_storage, R.id.ll_dynamic_permissions_phone, R.id.ll_dynamic_permissions_contact}) {
            // The dialog lists a row for each of storage, phone and contacts.
            assertEquals(View.VISIBLE, explain.findViewById(row).getVisibility());
        }
        explain.findViewById(R.id.tv_call_show_permissions_fix).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(detail.get()).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.READ_CONTACTS));
        shadowOf(app).grantPermissions(request.requestedPermissions);
        // A new int array holds only zeros, which means PERMISSION_GRANTED for every requested
        // permission.
        detail.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);

        // Once the runtime permissions are granted, the page asks to become the default dialer.
        assertEquals(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER, shadowOf(detail.get()).getNextStartedActivity().getAction());
        shadowOf((TelecomManager) app.getSystemService(Context.TELECOM_SERVICE)).setDefaultDialerPackage(app.getPackageName());
        // Pausing and resuming lets the page check the dialer again and move on to the fix screen.
        detail.pause().resume();

        fixScreenAndBack(detail.get(), PermissionsFixFragment.class);
        // Closing the fix screen with the grant still missing ends in the apply-failed toast.
        assertEquals(app.getString(R.string.call_show_apply_fail),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString());
    }

    @Test
    public void withOnlyNotificationAccessMissingTheFixScreenOpensAndOnceGrantedApplyDownloads() throws Exception {
        // Runtime permissions and the dialer are already set, and only the third grant is missing.
        shadowOf(app).grantPermissions(PermissionManager.getRequiredPermissions());
        shadowOf((TelecomManager) app.getSystemService(Context.TELECOM_SERVICE)).setDefaultDialerPackage(app.getPackageName());
        Grants.set(true, true, false);
        ActivityController<CallShowDetailActivity> detail = applyOnDetailPage();

        // The grant is given while the fix screen is open. That screen then shows its success
        // fragment, and closing it lets Apply go on to download.
        Grants.set(true, true, true);
        fixScreenAndBack(detail.get(), PermissionsFixSuccessFragment.class);
        TextView apply = detail.get().findViewById(R.id.detail_apply_btn_view);
        assertTrue(apply.getText().toString().startsWith(app.getString(R.string.downloading)));
    }
}
