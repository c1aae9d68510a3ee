/*
 * Exercises the show detail pager end to end from the home grid against a local stub feed server.
 * The grid is loaded and an item tapped. The detail activity is then built from the intent it
 * started. Every MediaPlayer the app creates is collected, so the playing state and volume can be
 * read. Ringtone rows are caught by an in-test media provider, and paid rows are read from the
 * app's database on a background thread. Waits go through settle, which advances both the looper
 * clock and real time. setUp resets the static singletons, so each test sees an empty database and
 * repositories bound to its new server.
 */
package com.albenex.callshow.app.flash.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.telecom.TelecomManager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.albenex.callshow.R;
import com.albenex.callshow.app.flash.db.CallShowDao;
import com.albenex.callshow.app.flash.db.CallShowDbProvider;
import com.albenex.callshow.app.flash.model.DetailPresentModel;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import app.callshow.ApiConfig;
import app.callshow.CallFlashInfo;
import app.callshow.CallShowAdapter;
import app.callshow.CallShowDetailFragment;
import app.callshow.CallShowFiles;
import app.callshow.FeedAdFragment;
import app.callshow.FeedRepository;
import app.callshow.Grants;
import app.callshow.PaidExpiry;
import app.callshow.PermissionManager;
import app.callshow.PrefsUtils;
import app.callshow.SnsShareView;
import app.callshow.TagGroupDataRepo;
import app.callshow.UnlockApplyDialog;
import app.callshow.UrlCache;
import app.callshow.VideoItem;
import bolts.Task;
import common.SoundSettings;
import feedserver.FeedServer;

import org.hulk.mediation.openapi.AdViewBinder;
import org.hulk.mediation.openapi.RewardAd;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** The detail pager as the home grid opens it: preview, sound, apply, unlock, share and the ads. */
@RunWith(RobolectricTestRunner.class)
public class CallShowDetailActivityTest {

    /**
     * The ringtone in place before each test. Keeping the ringtone must leave exactly this value.
     */
    private static final String OLD_RINGTONE = "content://media/internal/audio/media/7";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled in creation order by the create listener, so the first entry is the first preview
     * player.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private FeedServer server;
    private String video;
    /**
     * The home activity, built by the first openGrid call and reused by later grid lookups in the
     * same test.
     */
    private ActivityController<CallShowMainActivity> main;

    @Before
    public void setUp() throws Exception {
        server = new FeedServer(0, new File("stubs/feedserver"));
        server.start();
        ApiConfig.setPrefix("http://127.0.0.1:" + server.getPort());
        // The video the stub feed's shows point to. Its cache path is given 3000 ms of media info,
        // so the shadow player can play it once it has been downloaded.
        video = ApiConfig.getPrefix() + "/media/video.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(UrlCache.getCachedFile(app, video).getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Collects every player the app creates, so volume and playing state can be checked later.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Each test has a new app, server port and database; the app's singletons are made anew.
        ReflectionHelpers.setStaticField(CallShowDbProvider.class, "database", null);
        ReflectionHelpers.<SparseArray<?>>getStaticField(FeedRepository.class, "instances").clear();
        ReflectionHelpers.setStaticField(TagGroupDataRepo.class, "instance", null);
        ReflectionHelpers.setStaticField(Class.forName("org.hulk.mediation.openapi.AdHost"), "tracking", false);
        // Runtime permissions, the default dialer and all three grants are given, so Apply goes
        // straight to the ringtone popup.
        shadowOf(app).grantPermissions(PermissionManager.getRequiredPermissions());
        shadowOf((TelecomManager) app.getSystemService(Context.TELECOM_SERVICE)).setDefaultDialerPackage(app.getPackageName());
        Grants.set(true, true, true);
        // The MediaStore provider below is registered under the media authority, so ringtone rows
        // the app inserts land in its list.
        Robolectric.setupContentProvider(MediaStore.class, "media");
        Settings.System.putString(app.getContentResolver(), Settings.System.RINGTONE, OLD_RINGTONE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aGridItemOpensThePagerWhosePreviewPlaysAndTheSoundToggles() throws Exception {
        CallShowDetailActivity detail = openFromGrid(103).get();
        // Waits up to five seconds for the first player to be playing.
        settle(() -> !players.isEmpty() && players.get(0).isPlaying(), 5000);
        View page = page(detail);
        assertEquals("Daniel", ((TextView) page.findViewById(R.id.detail_user_name)).getText().toString());
        assertEquals(app.getString(R.string.apply), text(page, R.id.detail_apply_btn_view));
        // After one whole loop the still image fades out.
        settle(() -> page.findViewById(R.id.statical_preview_iv).getVisibility() == View.GONE, 6000);
        assertTrue(players.get(0).isPlaying());

        detail.findViewById(R.id.call_show_detail_sound_off_rb).performClick();
        assertFalse(SoundSettings.isSoundOn());
        // A delta of 0 makes this an exact comparison of the left channel volume.
        assertEquals(0f, shadowOf(players.get(0)).getLeftVolume(), 0f);
        detail.findViewById(R.id.call_show_detail_sound_on_rb).performClick();
        assertTrue(SoundSettings.isSoundOn());
        assertEquals(1f, shadowOf(players.get(0)).getLeftVolume(), 0f);
    }

    @Test
    public void applySetsTheVideoSoundAsRingtoneAndMarksTheShowInUseAndKeepRestoresTheOldRingtone() throws Exception {
        ActivityController<CallShowDetailActivity> detail = openFromGrid(103);
        // Apply needs the video to be in the URL cache first.
        settle(() -> UrlCache.isCached(app, video), 5000);
        // Gives show 103's cache file one AAC audio track at 44100 Hz, mono, so its sound can be
        // extracted as a ringtone.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(CallShowFiles.getCacheFile(app, 103).getAbsolutePath()),
                MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 1), new byte[64]);
        View page = page(detail.get());
        page.findViewById(R.id.detail_apply_btn_view).performClick();
        // Show 103 needs no unlock, so no dialog appears and the ringtone popup comes straight
        // away.
        assertNull(ShadowDialog.getLatestDialog());
        choose(R.id.set_video_ring_layout);
        // Waits until the app has inserted the ringtone row into the media store.
        settle(() -> !MediaStore.rows.isEmpty(), 5000);

        assertEquals(app.getString(R.string.call_show_apply_success), toast());
        assertEquals(app.getString(R.string.now_using), text(page, R.id.detail_apply_btn_view));
        assertEquals(103, CallFlashInfo.getCurrentId(app));
        assertTrue(CallFlashInfo.getCurrentImage(app).endsWith("/media/preview.png"));
        assertTrue(CallFlashInfo.isEnabled(app));
        // The show's cache file is a full copy of the downloaded video, byte for byte in length.
        assertEquals(Files.size(UrlCache.getCachedFile(app, video).toPath()), CallShowFiles.getCacheFile(app, 103).length());
        assertEquals(CallShowFiles.getRingtoneFile(app, 103).getPath(), MediaStore.rows.get(0).getAsString("_data"));
        // The provider returns the row count as the id, so the first row is audio/media/1. The
        // system ringtone now points to it.
        assertTrue(Settings.System.getString(app.getContentResolver(), Settings.System.RINGTONE).endsWith("/audio/media/1"));
        assertEquals("雨夜", read(dao -> dao.getVideoById(103)).title);

        ((ViewPager2) detail.get().findViewById(R.id.call_show_detail_vp)).setCurrentItem(3, false);
        // Waits until the page on screen is no longer the old one.
        settle(() -> page(detail.get()) != page, 2000);
        page(detail.get()).findViewById(R.id.detail_apply_btn_view).performClick();
        choose(R.id.keep_ring_layout);
        settle(() -> CallFlashInfo.getCurrentId(app) == 104, 5000);
        assertEquals(OLD_RINGTONE, Settings.System.getString(app.getContentResolver(), Settings.System.RINGTONE));
        // The earlier page's button turns back to Apply once another show is in use.
        assertEquals(app.getString(R.string.apply), text(page, R.id.detail_apply_btn_view));

        detail.get().findViewById(R.id.call_show_detail_back_iv).performClick();
        detail.pause();
        main.resume();
        // A settle whose condition never holds just waits out 300 ms, giving the resumed grid time
        // to refresh its marks.
        settle(() -> false, 300);
        assertEquals(View.VISIBLE, item(104).findViewById(R.id.using_mark_view).getVisibility());
        assertEquals(View.GONE, item(103).findViewById(R.id.using_mark_view).getVisibility());
    }

    @Test
    public void offlineApplyFailsWithTheToastAndOnlineItDownloadsWithProgress() throws Exception {
        int port = server.getPort();
        openGrid();
        // The grid has already loaded, so stopping the server and clearing network info only
        // affects the download. The port is kept so the new server answers at the address the
        // prefix names.
        server.stop();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ActivityController<CallShowDetailActivity> detail = openFromGrid(103);
        // Gives the detail page half a second to fail fetching anything.
        settle(() -> false, 500);
        View page = page(detail.get());
        page.findViewById(R.id.detail_apply_btn_view).performClick();
        choose(R.id.keep_ring_layout);
        assertEquals(app.getString(R.string.network_invalid_tip), toast());
        assertEquals(app.getString(R.string.apply), text(page, R.id.detail_apply_btn_view));

        // A new server on the same port, because the app still uses the same prefix.
        server = new FeedServer(port, new File("stubs/feedserver"));
        server.start();
        shadowOf(connectivity).setActiveNetworkInfo(online);
        page.findViewById(R.id.detail_apply_btn_view).performClick();
        choose(R.id.keep_ring_layout);
        // Right after the tap, the button shows the downloading text followed by the progress.
        assertTrue(text(page, R.id.detail_apply_btn_view).startsWith(app.getString(R.string.downloading)));
        settle(() -> CallFlashInfo.getCurrentId(app) == 103, 10000);
        assertEquals(app.getString(R.string.now_using), text(page, R.id.detail_apply_btn_view));
    }

    @Test
    public void aLockedShowStaysLockedUntilTheRewardThenItsPurchaseRowIsWritten() throws Exception {
        // Show 105 is locked, so Apply opens the unlock dialog instead of the ringtone popup.
        View page = page(openFromGrid(105).get());
        page.findViewById(R.id.detail_apply_btn_view).performClick();
        settle(() -> ShadowDialog.getLatestDialog() instanceof UnlockApplyDialog, 2000);
        UnlockApplyDialog dialog = (UnlockApplyDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(app).getLatestPopupWindow());

        dialog.findViewById(R.id.btn_view).performClick();
        // Watching starts a reward ad, but nothing is written and no popup shows until the reward
        // is given.
        assertNotNull(RewardAd.getShowingAd());
        settle(() -> false, 300);
        assertNull(read(dao -> dao.getPurchaseById(105)));
        assertNull(shadowOf(app).getLatestPopupWindow());

        // Taken before reward, so the expiry has to be at least one hour after this time.
        long now = System.currentTimeMillis();
        RewardAd.getShowingAd().reward();
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
        settle(() -> false, 300);
        PaidExpiry row = read(dao -> dao.getPurchaseById(105));
        assertEquals(1, row.paid);
        // 3600000 ms is one hour.
        assertTrue(row.expireTimestamp >= now + 3600000L);
    }

    @Test
    public void aValidPurchaseRowOpensTheRingtoneChoiceAndAnExpiredOneTheUnlockDialog() throws Exception {
        // Show 110 stays paid for one more minute. Show 105's row expired a millisecond ago, so it
        // counts as locked again.
        save(110, System.currentTimeMillis() + 60000L);
        save(105, System.currentTimeMillis() - 1L);
        openGrid();
        page(openFromGrid(110).get()).findViewById(R.id.detail_apply_btn_view).performClick();
        settle(() -> shadowOf(app).getLatestPopupWindow() != null, 2000);
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
        assertNull(ShadowDialog.getLatestDialog());

        page(openFromGrid(105).get()).findViewById(R.id.detail_apply_btn_view).performClick();
        settle(() -> ShadowDialog.getLatestDialog() instanceof UnlockApplyDialog, 2000);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theSharePopupShowsAndMoreAndSmsOpenTheirIntents() throws Exception {
        CallShowDetailActivity detail = openFromGrid(101).get();
        View share = page(detail).findViewById(R.id.detail_share_btn);
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertTrue(popup.getContentView() instanceof SnsShareView);

        popup.getContentView().findViewById(R.id.more).performClick();
        // More closes the popup before starting the chooser.
        assertFalse(popup.isShowing());
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text carries the server's share page link.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(ApiConfig.getPrefix() + "/pages/share.html"));

        // The same popup object is shown again, and its sms view is tapped.
        share.performClick();
        popup.getContentView().findViewById(R.id.sms).performClick();
        Intent sms = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:", sms.getDataString());
    }

    @Test
    public void theThirdSwipedPageBringsANativeAdPageAndLeavingToHomeAnInterstitial() throws Exception {
        ActivityController<CallShowDetailActivity> detail = openFromGrid(101);
        // After three swipes from show 101, pager item 3 is expected to be the native ad page.
        ViewPager2 pager = swipes(detail, 3);
        // Looks the fragment up by FragmentStateAdapter's tag, f followed by the item id.
        Fragment adPage = detail.get().getSupportFragmentManager().findFragmentByTag("f" + pager.getAdapter().getItemId(3));
        assertTrue(adPage instanceof FeedAdFragment);
        assertEquals("Ad detail_feed_native", ((TextView) adPage.getView().findViewWithTag(AdViewBinder.class)).getText().toString());
        // The sound toggle is hidden while the ad page is shown.
        assertEquals(View.GONE, detail.get().findViewById(R.id.call_show_detail_sound_rg).getVisibility());

        // Home was left resumed by setup. Pausing it puts it in the state it would have under the
        // detail screen.
        main.pause();
        assertBackToHomeShowsTheInterstitial(detail);
    }

    @Test
    public void theNativeAdPageIsAddedBeforeTheNextShowInsteadOfTakingItsPlace() throws Exception {
        ViewPager2 pager = swipes(openFromGrid(101), 4);
        List<VideoItem> pages = ((DetailPresentModel.PresentItemSource) pager.getAdapter()).getItems();
        // Four swipes from 101 end on show 104, so the ad page was inserted before it rather than
        // taking its place.
        assertEquals(104, pages.get(pager.getCurrentItem()).id);
    }

    @Test
    public void anInterstitialPreloadedWhenDetailWasLeftCoversHomeOnTheWayBack() throws Exception {
        // Detail is left for another screen, and then detail and home are returned to. The ad
        // loaded while detail was left must still cover home.
        ActivityController<CallShowDetailActivity> detail = openFromGrid(101);
        main.pause();
        detail.pause();
        ActivityController<CallShowReleaseMailActivity> other = Robolectric.buildActivity(CallShowReleaseMailActivity.class).setup();
        settle(() -> false, 300);
        other.pause();
        detail.resume();
        other.stop().destroy();
        assertBackToHomeShowsTheInterstitial(detail);
    }

    /**
     * Goes back from detail to home in lifecycle order: detail pauses, home resumes, and then
     * detail is destroyed. The interstitial is the first child of the last view added to home's
     * content, and the count under that key in the cs_ad prefs becomes 1.
     */
    private void assertBackToHomeShowsTheInterstitial(ActivityController<CallShowDetailActivity> detail) throws InterruptedException {
        detail.get().findViewById(R.id.call_show_detail_back_iv).performClick();
        detail.pause();
        main.resume();
        detail.stop().destroy();
        settle(() -> false, 300);
        ViewGroup content = main.get().findViewById(android.R.id.content);
        View ad = ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0);
        assertEquals("Ad detail_back_to_home", ((TextView) ad).getText().toString());
        assertEquals(1, PrefsUtils.getInt(app, "cs_ad", "sp_dbth_ad_h_s_t", 0));
    }

    // --- the app's way in: the home grid ---

    private RecyclerView openGrid() throws InterruptedException {
        // Home is built only once per test, and later calls reuse the same activity.
        if (main == null) {
            main = Robolectric.buildActivity(CallShowMainActivity.class).setup();
        }
        // Waits up to ten seconds for the grid to have items and laid-out children.
        settle(() -> {
            RecyclerView grid = main.get().findViewById(R.id.call_show_recycler_view);
            return grid != null && grid.getAdapter().getItemCount() > 0 && grid.getChildCount() > 0;
        }, 10000);
        return main.get().findViewById(R.id.call_show_recycler_view);
    }

    private View item(int id) throws InterruptedException {
        RecyclerView grid = openGrid();
        CallShowAdapter adapter = (CallShowAdapter) grid.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Object data = adapter.getItem(i).getData();
            if (data instanceof VideoItem && ((VideoItem) data).id == id) {
                // findViewHolderForAdapterPosition returns only laid-out holders, so the grid
                // scrolls to the item and idles first.
                grid.scrollToPosition(i);
                shadowOf(Looper.getMainLooper()).idle();
                return grid.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        // Fails when the show is not among the grid's items.
        throw new AssertionError("no item " + id);
    }

    /** Taps the grid item and starts the screen it asks for. */
    private ActivityController<CallShowDetailActivity> openFromGrid(int id) throws InterruptedException {
        item(id).performClick();
        // The tap starts the detail screen, and that intent is taken from home's queue.
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        ActivityController<CallShowDetailActivity> detail = Robolectric.buildActivity(CallShowDetailActivity.class, intent).setup();
        // Waits up to two seconds for the current page's fragment to have its view.
        settle(() -> page(detail.get()) != null, 2000);
        return detail;
    }

    /** The root view of the detail page on screen. */
    private static View page(CallShowDetailActivity detail) {
        // Returns the view of the fragment whose own position matches the pager's current item. It
        // returns null when that fragment is not yet created or is not a CallShowDetailFragment.
        int current = ((ViewPager2) detail.findViewById(R.id.call_show_detail_vp)).getCurrentItem();
        for (Fragment fragment : detail.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CallShowDetailFragment && ((CallShowDetailFragment) fragment).getPosition() == current) {
                return fragment.getView();
            }
        }
        return null;
    }

    /** Swipes the pager of the detail screen up count times, each time letting the page settle. */
    private static ViewPager2 swipes(ActivityController<CallShowDetailActivity> detail, int count) throws InterruptedException {
        ViewPager2 pager = detail.get().findViewById(R.id.call_show_detail_vp);
        // Each swipe is followed by 300 ms of settling, so the next one starts from a page at
        // rest.
        for (int i = 1; i <= count; i++) {
            swipe(pager);
            settle(() -> false, 300);
        }
        return pager;
    }

    private static void swipe(ViewPager2 pager) {
        pager.beginFakeDrag();
        for (int i = 0; i < 10; i++) {
            // Ten steps, each a tenth of the pager's height upward, drag one full page. Idling
            // after each step lets the pager follow.
            pager.fakeDragBy(-pager.getHeight() / 10f);
            shadowOf(Looper.getMainLooper()).idle();
        }
        pager.endFakeDrag();
    }

    /**
     * Taps the given row in the ringtone popup, which must be showing.
     */
    private void choose(int choice) {
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(choice).performClick();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static String toast() {
        // The app's toasts use a custom view, so the text is read from its toast_text view.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    /**
     * Stores a paid row for show id that expires at the given time. It goes through read only to
     * run the insert off the main thread, and the result is ignored.
     */
    private void save(int id, long expire) throws Exception {
        PaidExpiry row = new PaidExpiry();
        row.id = id;
        row.paid = 1;
        row.expireTimestamp = expire;
        read(dao -> dao.insertPurchase(row));
    }

    private interface Query<T> {
        T on(CallShowDao dao);
    }

    /** Room refuses the main thread. */
    private <T> T read(Query<T> query) throws InterruptedException {
        Callable<T> call = () -> query.on(CallShowDbProvider.getDatabase(app).getDao());
        // Bolts runs the query on its background executor while this thread waits for it.
        Task<T> task = Task.callInBackground(call);
        task.waitForCompletion();
        return task.getResult();
    }

    /** Runs the main looper, the clock moving with it, until done or the time is up. */
    private static void settle(BooleanSupplier done, long millis) throws InterruptedException {
        // The loop runs at least once, even when done is already true. Each round moves the looper
        // clock 50 ms and sleeps 20 ms of real time, so looper time runs ahead. For example, a 300
        // ms wait with done always false takes about 15 rounds, which is some 750 ms of looper
        // time.
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        } while (!done.getAsBoolean() && System.currentTimeMillis() < end);
    }

    /** The system's media store, as far as a ringtone needs it: it keeps the rows it is given. */
    public static class MediaStore extends ContentProvider {
        /**
         * Static, so tests can read it without the provider instance. onCreate clears it each time
         * the provider is set up in setUp.
         */
        static final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            rows.clear();
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            // The returned uri ends with the new row count, so the first insert gives id 1.
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public String getType(Uri uri) {
            return "audio/mp4";
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
