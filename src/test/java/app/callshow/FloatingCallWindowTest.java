/*
 * Drives the incoming-call overlay under Robolectric. A dialer notification for one number is
 * posted to the notification listener and the phone is set ringing; the app then adds a window
 * whose number, contact name, window type and video player are checked. Clicks on answer, hang up
 * and close are checked by the window going away and by the last analytics line logged. Cached
 * singletons are cleared before each test, and an applied show with an empty video file is set up.
 * Two tests check the answer helper's per-model rules directly.
 */
package app.callshow;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.albenex.callshow.R;
import com.lib.notification.service.NLService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FloatingCallWindowTest {

    private static final String NUMBER = "13800138000";
    private Application app;

    /** The contacts provider, with one contact for NUMBER. */
    public static class FakeContacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The row has two values, so the lookup's projection must name exactly two columns or
            // MatrixCursor rejects the row; the second column is null.
            MatrixCursor cursor = new MatrixCursor(projection);
            // A phone lookup URI ends with the number, so only NUMBER gets a row; any other number
            // gets an empty cursor.
            if (NUMBER.equals(uri.getLastPathSegment())) {
                cursor.addRow(new Object[]{"Alice", null});
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // These singletons sit in static fields and would keep the last test's state. Nulling them
        // makes getInstance build fresh ones.
        ReflectionHelpers.setStaticField(CallNotificationManager.class, "instance", null);
        ReflectionHelpers.setStaticField(NotificationMonitor.class, "instance", null);
        ReflectionHelpers.setStaticField(CallAnswerHelper.class, "instance", null);
        // Granted so the call-state and contact checks pass without prompts.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS);
        // Show 7 is made current and its video file created empty, so the window finds an applied
        // show to play.
        CallFlashInfo.setCurrentId(app, 7);
        File video = CallShowFiles.getAppliedVideoFile(app);
        video.getParentFile().mkdirs();
        video.createNewFile();
        // Connecting the listener service is what lets NotificationMonitor hand it out in ring().
        Robolectric.buildService(NLService.class).create().get().onListenerConnected();
    }

    /** The system dialer's ongoing notification for NUMBER is posted and the phone rings. */
    private NLService ring() {
        Notification notification = new Notification();
        // The ongoing flag and a tel: URI in android.people make this look like an active call
        // from the dialer package.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        notification.extras.putStringArray("android.people", new String[]{"tel:" + NUMBER});
        StatusBarNotification sbn = new StatusBarNotification("com.android.dialer", "com.android.dialer", 1, null,
                0, 0, notification, Process.myUserHandle(), null, 0L);
        NLService service = (NLService) NotificationMonitor.getInstance().getService();
        service.onNotificationPosted(sbn);
        // setCallState also idles the main looper, so the state listeners and the window are done
        // on return.
        setCallState(TelephonyManager.CALL_STATE_RINGING);
        return service;
    }

    private void setCallState(int state) {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state);
        shadowOf(getMainLooper()).idle();
    }

    private List<View> windows() {
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        return wm.getViews();
    }

    /** Waits for the contact lookup's worker thread and runs what it posted. */
    private void awaitLookup(TextView name) throws InterruptedException {
        // Up to 100 rounds of 20 ms, about two seconds. The name view turns visible once the
        // lookup result has been applied.
        for (int i = 0; i < 100 && name.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
    }

    private String lastPageResult() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("AnalyticsReporter");
        // The newest line is the one the click just logged.
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void ringingShowsTheNumberTheContactAndTheAppliedShow() throws Exception {
        // Registered under the contacts authority, so the lookup sees the one fake contact.
        Robolectric.setupContentProvider(FakeContacts.class, "com.android.contacts");
        ring();

        View window = windows().get(0);
        TextView name = window.findViewById(R.id.display_call_name);
        awaitLookup(name);
        assertEquals(NUMBER, ((TextView) window.findViewById(R.id.display_phone_number)).getText().toString());
        assertEquals("Alice", name.getText().toString());
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, ((WindowManager.LayoutParams) window.getLayoutParams()).type);
        View video = ((FrameLayout) window.findViewById(R.id.magic_call_show_container)).getChildAt(0);
        ShadowVideoView player = Shadow.extract(video);
        // Only the path is compared, so the URI's scheme does not matter.
        assertEquals(CallShowFiles.getAppliedVideoFile(app).getPath(), Uri.parse(player.getVideoURIString()).getPath());
        // START means playback was begun, not only that the URI was set.
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
    }

    @Test
    public void theDefaultDialerGetsNoWindow() {
        // With this app as default dialer, ringing adds no overlay.
        shadowOf((TelecomManager) app.getSystemService(Context.TELECOM_SERVICE)).setDefaultDialerPackage(app.getPackageName());
        ring();

        assertTrue(windows().isEmpty());
    }

    @Test
    public void answerRemovesTheWindowAndAnswersThroughTelecom() {
        ring();
        windows().get(0).findViewById(R.id.answer).performClick();

        assertTrue(windows().isEmpty());
        assertTrue(lastPageResult().contains("type_s=answer"));
        assertTrue(lastPageResult().contains("result_code_s=1"));
    }

    @Test
    public void hangUpRemovesTheWindowAndEndsThroughTelecom() {
        ring();
        windows().get(0).findViewById(R.id.hangup).performClick();

        assertTrue(windows().isEmpty());
        assertTrue(lastPageResult().contains("type_s=hangup"));
        assertTrue(lastPageResult().contains("result_code_s=1"));
    }

    @Test
    public void closeRemovesTheWindow() {
        ring();
        windows().get(0).findViewById(R.id.close).performClick();

        assertTrue(windows().isEmpty());
        assertTrue(lastPageResult().contains("type_s=cancel"));
    }

    @Test
    public void theIdleStateRemovesTheWindow() {
        ring();
        assertEquals(1, windows().size());

        // The idle state alone, with no click, removes the window.
        setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(windows().isEmpty());
    }

    @Test
    public void aBlockedModelCannotAnswer() {
        // Only the model is set, and answerCall refuses for it.
        ShadowBuild.setModel("Redmi Note 5A");

        assertFalse(CallAnswerHelper.getInstance().answerCall());
    }

    @Test
    public void aListedVivoCannotHangUp() {
        // Brand and model together match a rule that blocks ending calls but still allows
        // answering.
        ShadowBuild.setBrand("vivo");
        ShadowBuild.setModel("vivo Y75s");

        assertFalse(CallAnswerHelper.getInstance().endCall());
        assertTrue(CallAnswerHelper.getInstance().answerCall());
    }
}
