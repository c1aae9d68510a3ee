/*
 * Robolectric tests that follow the app from its first launch to the home grid, against a local
 * FeedServer that serves tab-separated feed data from a directory. A splash screen with a privacy
 * dialog leads either to an exit or to licensing, SDK start-up and a permission request. After
 * that come the home tabs and grid, paging and the item cache, ad exposure reporting, the
 * double-back exit, the permission explain dialog and the first-use guide. The repositories and
 * the explain-dialog holder are static, so each test resets them first. The feed arrives on the
 * server's threads, so the helpers poll the main looper until a condition holds.
 */
package com.albenex.callshow.app.flash.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.albenex.callshow.R;
import com.albenex.callshow.app.flash.ui.view.BottomNavigationChild;
import com.albenex.callshow.app.license.LicenseStore;
import com.albenex.callshow.app.webview.CallShowWebActivity;
import com.albenex.callshow.core.MainAppDelegate;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import app.callshow.ApiConfig;
import app.callshow.CallFlashInfo;
import app.callshow.CallShowAdapter;
import app.callshow.CallShowUrls;
import app.callshow.FeedRepository;
import app.callshow.PermissionExplainDialog;
import app.callshow.PermissionManager;
import app.callshow.PrivacyDialog;
import app.callshow.TagGroupDataRepo;
import app.callshow.VideoItem;
import feedserver.FeedServer;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LaunchAndHomeTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Started by serve and stopped after each test; it stays null in tests that need no feed.
     */
    private FeedServer server;

    @Before
    public void resetTheProcessState() {
        // The repositories hold the first test's application (each test has its own), and an
        // explain dialog left showing by another test's activity would block a new one.
        PermissionManager.setPermissionDialog(null);
        ReflectionHelpers.setStaticField(TagGroupDataRepo.class, "instance", null);
        // The SparseArray is emptied in place, so any code already holding it sees the cleared
        // state.
        ReflectionHelpers.<android.util.SparseArray<?>>getStaticField(FeedRepository.class, "instances").clear();
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    private void serve(File dir) throws Exception {
        // Port 0 lets the system pick a free port, and getPort then reports it so the API prefix
        // can point at it.
        server = new FeedServer(0, dir);
        server.start();
        ApiConfig.setPrefix("http://127.0.0.1:" + server.getPort());
    }

    @Test
    public void refuseOrBackClosesTheAppUnlicensedAndTheDialogComesBack() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyDialog && dialog.isShowing());

        dialog.findViewById(R.id.dialog_privacy_refuse_tv).performClick();
        assertFalse(dialog.isShowing());
        // Refusing finishes the splash without going anywhere and leaves the app unlicensed.
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(LicenseStore.isLicensed(splash));

        Activity next = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog again = ShadowDialog.getLatestDialog();
        // A new splash shows a new dialog, so refusing is not remembered; back on the dialog then
        // finishes the splash the same way refusing does.
        assertTrue(again != dialog && again.isShowing());
        again.onBackPressed();
        assertTrue(next.isFinishing());
        assertFalse(LicenseStore.isLicensed(next));
    }

    @Test
    public void agreeLicensesStartsTheSdksAsksForPermissionsAndReachesTheTagsAndGrid() throws Exception {
        serve(new File("stubs/feedserver"));
        // Resets the static flag so the SDK start-up runs again in this shared process; the log is
        // cleared so the missing AnalyticsReporter entry before agreement proves the SDKs wait for
        // the license.
        ReflectionHelpers.setStaticField(MainAppDelegate.class, "sdksStarted", false);
        ShadowLog.clear();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(ShadowLog.getLogsForTag("AnalyticsReporter").isEmpty());

        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_privacy_agree_tv).performClick();
        assertTrue(LicenseStore.isLicensed(splash));
        assertFalse(ShadowLog.getLogsForTag("AnalyticsReporter").isEmpty());
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(1, request.requestCode);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // The zero-filled result array marks every permission as PERMISSION_GRANTED, which is 0.
        // The permissions are also granted on the shadow application so that later permission
        // checks agree.
        splash.onRequestPermissionsResult(1, request.requestedPermissions, new int[request.requestedPermissions.length]);
        Activity main = start(shadowOf(splash).getNextStartedActivity());
        RecyclerView grid = firstGrid(main);

        // The three tab titles and the first card title are the contents of stubs/feedserver, in
        // order.
        assertEquals(List.of("热门", "搞笑", "可爱"), texts(main.findViewById(R.id.home_tab_layout)));
        assertEquals("海浪", ((TextView) grid.getChildAt(0).findViewById(R.id.title_view)).getText().toString());
        assertTrue(((BottomNavigationChild) main.findViewById(R.id.nav_home)).isChecked());
        assertFalse(((BottomNavigationChild) main.findViewById(R.id.nav_mine)).isChecked());
    }

    @Test
    public void thePrivacyLinkOfTheDialogOpensTheWebPageWithThePrivacyUrl() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView summary = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_privacy_content_summary_tv);
        Spanned text = (Spanned) summary.getText();
        // Finds where the privacy word sits in the summary, so that the span at that offset is the
        // privacy link and not another link in the same text.
        int privacy = text.toString().indexOf(splash.getString(R.string.privacy));

        text.getSpans(privacy, privacy + 1, ClickableSpan.class)[0].onClick(summary);
        Intent page = shadowOf(splash).getNextStartedActivity();
        assertEquals(CallShowWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(CallShowUrls.getPrivacyAgreementUrl(), page.getStringExtra("extra_load_url"));
    }

    @Test
    public void aLicensedLaunchShowsTheSplashAdThenGoesHome() {
        LicenseStore.markLicensed(RuntimeEnvironment.getApplication());
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Runs the work posted during setup so the ad is placed into its container.
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(List.of("Ad launch_splash"), texts(splash.findViewById(R.id.fl_splash_ad_container)));
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Nothing starts until three seconds of looper time pass; only then does the splash open
        // home and finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(CallShowMainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void returningFromAClickedSplashAdGoesHome() {
        LicenseStore.markLicensed(RuntimeEnvironment.getApplication());
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        ((FrameLayout) controller.get().findViewById(R.id.fl_splash_ad_container)).getChildAt(0).performClick();
        // Moves the activity through leaving for the ad and returning; on resume the splash goes
        // home.
        controller.pause().stop().restart().start().resume();
        assertEquals(CallShowMainActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTagWithNoItemsShowsTheEmptyPrompt() throws Exception {
        // One tag row, id 9, and no show rows, so the tag's page loads an empty list.
        Files.writeString(new File(folder.getRoot(), "data.tsv").toPath(), "tag\t9\t空\n");
        serve(folder.getRoot());
        Activity main = Robolectric.buildActivity(CallShowMainActivity.class).setup().get();
        ViewGroup pager = main.findViewById(R.id.home_view_pager);
        String prompt = main.getString(R.string.load_failed_try_reload);
        // Waits until the first page shows the reload prompt, which is also what this screen shows
        // when there are no items.
        settle(() -> pager.getChildCount() > 0 && texts(pager.getChildAt(0)).contains(prompt));

        assertEquals(List.of("空"), texts(main.findViewById(R.id.home_tab_layout)));
        assertEquals(0, ((RecyclerView) pager.findViewById(R.id.call_show_recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void aDroppedPageComesBackWithTheCachedFirstPageAndLoadingMoreBringsPageTwo() throws Exception {
        StringBuilder data = new StringBuilder("tag\t1\t一\ntag\t2\t二\ntag\t3\t三\ntag\t4\t四\n");
        for (int id = 101; id <= 114; id++) {
            // Fourteen show rows, ids 101 to 114, all with 1 in the field after the id, so they
            // all belong to the first tag.
            data.append("show\t").append(id).append("\t1\t").append(id).append("\t7\t小蓝\t0\tpreview.png\tvideo.mp4\n");
        }
        Files.writeString(new File(folder.getRoot(), "data.tsv").toPath(), data);
        serve(folder.getRoot());
        Activity main = Robolectric.buildActivity(CallShowMainActivity.class).setup().get();
        firstGrid(main);

        // Tag 4 leaves tag 1's page out of the pager's three; coming back makes its view again.
        ViewPager pager = main.findViewById(R.id.home_view_pager);
        // Jumping three tags away and back without animation makes the pager drop tag 1's view and
        // create it again; the idle calls let each switch settle.
        pager.setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        pager.setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        // The rebuilt page need not be child 0 any more, so every child's grid is checked for
        // items.
        settle(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (((RecyclerView) pager.getChildAt(i).findViewById(R.id.call_show_recycler_view)).getChildCount() > 0) {
                    return true;
                }
            }
            return false;
        });

        // A new home shows the first page from the cache; loading more brings the second page.
        Activity next = Robolectric.buildActivity(CallShowMainActivity.class).setup().get();
        RecyclerView grid = firstGrid(next);
        ((SmartRefreshLayout) next.findViewById(R.id.call_show_smart_refresh_layout)).autoLoadMore();
        // Waiting for more than ten ids means the first page alone cannot end the wait, so the
        // second page must have arrived; all fourteen ids, in order and with no repeats, must then
        // be present.
        settle(() -> ids(grid).size() > 10);
        assertEquals(IntStream.rangeClosed(101, 114).boxed().collect(Collectors.toList()), ids(grid));
    }

    @Test
    public void scrollingDownUpAndDownAgainReportsTheAdInTheGridOnce() throws Exception {
        serve(new File("stubs/feedserver"));
        Activity main = Robolectric.buildActivity(CallShowMainActivity.class).setup().get();
        RecyclerView grid = firstGrid(main);
        settle(() -> grid.getAdapter().getItemCount() > 10);
        // Position 4 must carry view type 301 before scrolling starts, so the item counted below
        // is present in the grid.
        assertEquals(301, grid.getAdapter().getItemViewType(4));

        ShadowLog.clear();
        // Down 600 pixels in two steps, back up 600, then down 600 again. The item leaves the
        // screen and comes back, yet the expected single ad_exposure entry shows it is reported
        // only once.
        for (int dy : new int[]{300, 300, -600, 600}) {
            grid.scrollBy(0, dy);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, ShadowLog.getLogsForTag("FeedReporter").stream().filter(log -> log.msg.startsWith("ad_exposure")).count());
    }

    @Test
    public void twoBacksWithinTwoSecondsExit() throws Exception {
        serve(new File("stubs/feedserver"));
        Activity main = Robolectric.buildActivity(CallShowMainActivity.class).setup().get();

        // The first back only shows the double_tap_exit toast; the second comes with the looper
        // clock unmoved, well inside two seconds, so it finishes.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
        assertEquals(main.getString(R.string.double_tap_exit), toast.getText().toString());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void aGridTapOpensTheDetailWithPermissionsElseTheExplainDialogFirst() throws Exception {
        serve(new File("stubs/feedserver"));
        Activity main = start(new Intent(RuntimeEnvironment.getApplication(), CallShowMainActivity.class));
        RecyclerView grid = firstGrid(main);

        // Without the required permissions the first tap shows the explain dialog and starts
        // nothing; its fix button asks for them.
        grid.getChildAt(0).performClick();
        Dialog explain = ShadowDialog.getLatestDialog();
        assertTrue(explain instanceof PermissionExplainDialog && explain.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
        explain.findViewById(R.id.tv_call_show_permissions_fix).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionManager.getRequiredPermissions());
        // All results are 0, that is granted, so the pending tap goes on to the detail screen.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
        assertDetail(shadowOf(main).getNextStartedActivity());

        grid.getChildAt(0).performClick();
        assertDetail(shadowOf(main).getNextStartedActivity());
        // With permissions in place the second tap opens the detail directly, and the latest
        // dialog is still the old one, so no new dialog appeared.
        assertSame(explain, ShadowDialog.getLatestDialog());
    }

    @Test
    public void anExplainDialogLeftShowingByADestroyedHomeLetsTheNextHomeShowItsOwn() throws Exception {
        serve(new File("stubs/feedserver"));
        ActivityController<CallShowMainActivity> rotated = Robolectric.buildActivity(CallShowMainActivity.class).setup();
        firstGrid(rotated.get()).getChildAt(0).performClick();
        Dialog left = ShadowDialog.getLatestDialog();
        assertTrue(left.isShowing());
        // The home is destroyed while its explain dialog is still showing, as on rotation.
        rotated.pause().stop().destroy();

        Activity main = Robolectric.buildActivity(CallShowMainActivity.class).setup().get();
        firstGrid(main).getChildAt(0).performClick();
        Dialog explain = ShadowDialog.getLatestDialog();
        // The next home shows a fresh dialog rather than being blocked by the one left showing.
        assertNotSame(left, explain);
        assertTrue(explain instanceof PermissionExplainDialog && explain.isShowing());
    }

    @Test
    public void theFirstUserGuideCoversTheFirstLoadedCardAndItsTapOpensTheDetail() throws Exception {
        serve(new File("stubs/feedserver"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionManager.getRequiredPermissions());
        // Image loads that earlier tests left running end here first: a load-done broadcast of
        // theirs would reach this screen's guide before its own grid exists.
        Thread.sleep(1000);
        // Delivers whatever earlier tests left queued before this screen starts.
        shadowOf(Looper.getMainLooper()).idle();
        Activity main = start(new Intent(RuntimeEnvironment.getApplication(), CallShowMainActivity.class));
        View mask = main.findViewById(R.id.guide_mask_container);
        settle(() -> mask.getVisibility() == View.VISIBLE);

        assertTrue(CallFlashInfo.isFirstUserGuideShown(main));
        // Tapping the card inside the guide mask removes the mask from its parent and opens the
        // same detail as a grid tap.
        mask.findViewById(R.id.call_show_card_view).performClick();
        assertNull(mask.getParent());
        assertDetail(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aRecreatedMainScreenNoLongerTakesTheLoadDoneBroadcast() throws Exception {
        serve(new File("stubs/feedserver"));
        ActivityController<CallShowMainActivity> controller = Robolectric.buildActivity(CallShowMainActivity.class).setup();
        // Kept from the first instance so the test can check afterwards whether anything still
        // acts on it.
        View oldMask = controller.get().findViewById(R.id.guide_mask_container);
        controller.recreate();

        // sendBroadcastSync delivers at once on this thread. The old mask keeps its parent, so the
        // replaced instance no longer handles the load-done broadcast.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcastSync(
                new Intent("com.albenex.callshow.action.CALL_SHOW_LOAD_DONE").putExtra("id", 101).putExtra("tag", 1));
        assertNotNull(oldMask.getParent());
    }

    private static void assertDetail(Intent intent) {
        assertEquals(CallShowDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The -1 defaults make a missing extra fail instead of passing as 0.
        assertEquals(1, intent.getIntExtra("subject", -1));
        assertEquals(101, intent.getIntExtra("id", -1));
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        // Rebuilds the activity named by the intent's component and hands it the same intent, so
        // its extras reach onCreate.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
    }

    /** The grid of the first tag, once it shows items. */
    private static RecyclerView firstGrid(Activity main) {
        ViewGroup pager = main.findViewById(R.id.home_view_pager);
        // Waits until the pager's first child has a grid with at least one item view laid out.
        settle(() -> pager.getChildCount() > 0
                && ((RecyclerView) pager.getChildAt(0).findViewById(R.id.call_show_recycler_view)).getChildCount() > 0);
        return pager.getChildAt(0).findViewById(R.id.call_show_recycler_view);
    }

    /** Runs the main looper while the server answers on its own threads, until done. */
    private static void settle(BooleanSupplier done) {
        // At most 300 rounds: each advances the main looper by 20 ms and sleeps 10 ms of real time
        // so the server threads can answer. That is about six seconds of looper time before giving
        // up.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The ids of the shows in the grid, in order. */
    private static List<Integer> ids(RecyclerView grid) {
        CallShowAdapter adapter = (CallShowAdapter) grid.getAdapter();
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Rows whose data is not a VideoItem, such as ads, are skipped, so only show ids are
            // listed.
            if (adapter.getItem(i).getData() instanceof VideoItem) {
                ids.add(((VideoItem) adapter.getItem(i).getData()).id);
            }
        }
        return ids;
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Collects depth first, parents before children, keeping only TextViews that are shown and
        // not empty, so hidden or blank views drop out.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }
}
