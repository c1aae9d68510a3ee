/*
 * Drives the app's in-call service through its own binder, the way Telecom would. Calls are added
 * and updated as ParcelableCall objects. Every request the app sends back is caught by a proxy
 * in-call adapter and kept in `telecom` as a method name with its arguments. Each test opens the
 * PhoneCallActivity the service started, clicks its views, then checks the screen, the recorded
 * adapter calls, notifications and overlay windows through Robolectric's shadow managers. Binder
 * calls are followed by idling the main looper, where InCallService handles them. Teardown
 * disconnects every call in `numbers` before destroying the screens in `screens`.
 */
package com.albenex.callshow.app.flash.phonecall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.telecom.Call;
import android.telecom.CallAudioState;
import android.telecom.InCallService;
import android.telecom.ParcelableCall;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.albenex.callshow.R;
import com.albenex.callshow.app.flash.phonecall.service.PhoneCallService;
import com.albenex.callshow.app.flash.phonecall.ui.PhoneCallActivity;
import com.albenex.callshow.app.flash.phonecall.video.PagerLayoutManager;
import com.android.internal.telecom.IInCallAdapter;
import com.android.internal.telecom.IInCallService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import app.callshow.ActivityStack;
import app.callshow.CallFlashInfo;
import app.callshow.CallShowFiles;
import app.callshow.PhoneLocatorTest;

@RunWith(RobolectricTestRunner.class)
public class PhoneCallTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /** What reached Telecom through the in-call adapter, e.g. "answerCall[1, 0]". */
    private final List<String> telecom = new ArrayList<>();
    /**
     * Maps each call id to its number for every call added through add, so hangUpAll can send a
     * disconnect for each one with the same handle.
     */
    private final Map<String, String> numbers = new HashMap<>();
    /**
     * Holds every controller openScreen built, so teardown can pause, stop and destroy it. A test
     * that destroys one itself must remove it from this list first.
     */
    private final List<ActivityController<PhoneCallActivity>> screens = new ArrayList<>();
    /**
     * The service's own binder seen as IInCallService. Tests push call state through it exactly as
     * Telecom does.
     */
    private IInCallService binder;

    /**
     * Clears the app's activity stack, creates the service, binds with the in-call action and
     * installs the recording adapter. The stack must be cleared first because it is a singleton
     * that outlives a single test.
     */
    @Before
    public void bind() throws Exception {
        ((List<?>) ReflectionHelpers.getField(ActivityStack.getInstance(), "activities")).clear();
        // The InCallService action used both to create the service and to bind to it.
        Intent intent = new Intent(InCallService.SERVICE_INTERFACE);
        PhoneCallService service = Robolectric.buildService(PhoneCallService.class, intent).create().get();
        // Telecom makes the phone itself, with its adapter, through the binder.
        ReflectionHelpers.setField(service, "mPhone", null);
        // For a binder in the same process, asInterface returns the local stub, so every call
        // below runs in-process without parcelling across processes.
        binder = IInCallService.Stub.asInterface(service.onBind(intent));
        // Each adapter method is recorded as its name followed by Arrays.toString of its
        // arguments, and returns null. The list order is therefore the order in which the app
        // called Telecom.
        binder.setInCallAdapter((IInCallAdapter) Proxy.newProxyInstance(IInCallAdapter.class.getClassLoader(),
                new Class<?>[]{IInCallAdapter.class}, (proxy, method, args) -> {
                    telecom.add(method.getName() + Arrays.toString(args));
                    return null;
                }));
        // The service handles setInCallAdapter on the main looper, so its phone only exists after
        // this idle.
        idle();
    }

    /**
     * Ends each call the test added with STATE_DISCONNECTED and lets the service handle it. Only
     * then are the remaining screens taken through pause, stop and destroy.
     */
    @After
    public void hangUpAll() throws Exception {
        for (Map.Entry<String, String> added : numbers.entrySet()) {
            // The number is sent again because call() rebuilds the whole parcel. A null number
            // gives a null handle, as it did when the call was added.
            binder.updateCall(call(added.getKey(), Call.STATE_DISCONNECTED, added.getValue()));
        }
        idle();
        for (ActivityController<PhoneCallActivity> screen : screens) {
            screen.pause().stop().destroy();
        }
    }

    /**
     * Runs only the tasks already due on the paused main looper. The looper clock does not move,
     * so delayed work such as a one-second update stays queued.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds the parcel for one call with only id, state and handle set. Both id lists are given
     * empty lists rather than left null. A null number leaves the handle null, which is how a
     * withheld caller is shown.
     */
    private ParcelableCall call(String id, int state, String number) {
        return new ParcelableCall.ParcelableCallBuilder().setId(id).setState(state)
                .setHandle(number == null ? null : Uri.fromParts("tel", number, null))
                .setConferenceableCallIds(new ArrayList<>()).setChildCallIds(new ArrayList<>())
                .createParcelableCall();
    }

    private void add(String id, int state, String number) throws Exception {
        // The number is stored before the call reaches the service, so teardown hangs it up even
        // if a later step fails.
        numbers.put(id, number);
        binder.addCall(call(id, state, number));
        idle();
    }

    private PhoneCallActivity openScreen() {
        // Takes the next intent the app asked to start and removes it from the shadow's queue, so
        // each started screen can be opened only once.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PhoneCallActivity.class.getName(), started.getComponent().getClassName());
        // Builds the activity from that exact intent and runs it through create, start, resume and
        // visible, so it reads the call the service put in it.
        ActivityController<PhoneCallActivity> screen = Robolectric.buildActivity(PhoneCallActivity.class, started).setup();
        screens.add(screen);
        return screen.get();
    }

    private static String text(PhoneCallActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Adds a ringing call and opens the screen that call started.
     */
    private PhoneCallActivity ring(String id, String number) throws Exception {
        add(id, Call.STATE_RINGING, number);
        return openScreen();
    }

    /**
     * Brings call 1 into a talking state: it rings, the answer button is tapped, and the call is
     * then reported ACTIVE as Telecom would report it.
     */
    private PhoneCallActivity talking() throws Exception {
        PhoneCallActivity screen = ring("1", "13912345678");
        screen.findViewById(R.id.tv_phone_pick_up).performClick();
        binder.updateCall(call("1", Call.STATE_ACTIVE, "13912345678"));
        idle();
        // Drops the answerCall and setAudioRoute records left by answering, so a test sees only
        // what its own clicks send.
        telecom.clear();
        return screen;
    }

    /**
     * Reads a private field of the screen's callManager, two reflection steps deep. A renamed
     * field makes this throw and fails the test.
     */
    private Object controllerField(PhoneCallActivity screen, String name) {
        return ReflectionHelpers.getField(ReflectionHelpers.getField(screen, "callManager"), name);
    }

    /**
     * Returns the most recently posted notification. It throws an index error when none is shown.
     */
    private Notification notification() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(manager).getAllNotifications();
        return all.get(all.size() - 1);
    }

    /**
     * Returns the newest view added to the window manager, which after a second call arrives is
     * the waiting-call overlay.
     */
    private View overlay() {
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
        return views.get(views.size() - 1);
    }

    @Test
    public void anIncomingCallOpensTheScreenWithTheCallerAndShakesTheAnswerButton() throws Exception {
        // Registers the contacts stub from PhoneLocatorTest under the contacts authority, so the
        // caller's name can be looked up.
        Robolectric.setupContentProvider(PhoneLocatorTest.Contacts.class, "com.android.contacts");
        PhoneCallActivity screen = ring("1", "13912345678");

        assertEquals("张三", text(screen, R.id.tv_user_name));
        // The 11-digit number is shown split into groups of 3, 4 and 4.
        assertEquals("139 1234 5678", text(screen, R.id.tv_call_number));
        assertEquals("城市0101 中国移动", text(screen, R.id.tv_call_address));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_phone_pick_up).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.layout_call_show).getVisibility());
        // The shake animator belongs to the call manager rather than the view, so its target is
        // compared by reflection.
        assertSame(screen.findViewById(R.id.tv_phone_pick_up), ((ObjectAnimator) controllerField(screen, "animator")).getTarget());
    }

    @Test
    public void theAppliedShowPlaysWhileItRings() throws Exception {
        // Makes show 7 the applied one with flash turned on. The ringing screen then plays that
        // show's video.
        CallFlashInfo.setCurrentId(app, 7);
        CallFlashInfo.setFlashEnabled(app, true);
        File video = CallShowFiles.getAppliedVideoFile(app);
        video.getParentFile().mkdirs();
        // The video file only has to exist at the applied path. The shadow player plays it from
        // the media info registered below: 5000 ms long, with no preparation delay.
        video.createNewFile();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));

        PhoneCallActivity screen = ring("1", "13912345678");
        // One more idle runs the work that setup and the video view posted, after which the player
        // has started.
        idle();

        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_call_show).getVisibility());
        assertEquals("139 1234 5678", text(screen, R.id.display_phone_number));
        // The video surface is a TextureView placed as the first child of the show container.
        assertTrue(((ViewGroup) screen.findViewById(R.id.flCallShowParent)).getChildAt(0) instanceof TextureView);
        android.media.MediaPlayer player = ReflectionHelpers.getField(controllerField(screen, "videoPlayer"), "mediaPlayer");
        assertTrue(player.isPlaying());
    }

    @Test
    public void answerReachesTheCallAndTheTimerStartsWhenItIsActive() throws Exception {
        PhoneCallActivity screen = ring("1", "13912345678");
        screen.findViewById(R.id.tv_phone_pick_up).performClick();
        // answerCall receives the call id and video state 0. It is followed by setAudioRoute with
        // route 1, the earpiece, and a null second argument.
        assertEquals(Arrays.asList("answerCall[1, 0]", "setAudioRoute[1, null]"), telecom);

        binder.updateCall(call("1", Call.STATE_ACTIVE, "13912345678"));
        idle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_phone_calling_time).getVisibility());
        // The call timer is an executor on a real thread. The test therefore sleeps real time past
        // one second, then idles to run what the timer posted to the main thread.
        Thread.sleep(1100);
        idle();
        assertNotEquals("00:00", text(screen, R.id.tv_phone_calling_time));
    }

    @Test
    public void holdAndResume() throws Exception {
        PhoneCallActivity screen = talking();
        // The same button toggles the call, so two taps send hold and then unhold.
        screen.findViewById(R.id.tvCallKeep).performClick();
        screen.findViewById(R.id.tvCallKeep).performClick();
        assertEquals(Arrays.asList("holdCall[1]", "unholdCall[1]"), telecom);
    }

    @Test
    public void muteReachesTelecom() throws Exception {
        talking().findViewById(R.id.tvMute).performClick();
        assertEquals(Arrays.asList("mute[true]"), telecom);
    }

    @Test
    public void speakerSetsTheAudioRoute() throws Exception {
        talking().findViewById(R.id.tvSpeakerPhone).performClick();
        assertEquals(Arrays.asList("setAudioRoute[" + CallAudioState.ROUTE_SPEAKER + ", null]"), telecom);
    }

    /**
     * Each key plays its tone on touch down and stops it on touch up. The digits line collects the
     * pressed keys, and closing the pad clears it.
     */
    @Test
    public void dialpadKeysPlayAndStopTheirTones() throws Exception {
        PhoneCallActivity screen = talking();
        screen.findViewById(R.id.tvKeyBoard).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_key_parent).getVisibility());
        for (int id : new int[]{R.id.six, R.id.pound}) {
            View key = screen.findViewById(id);
            // The arguments are downTime, eventTime, action, x, y and metaState. Both x and y are
            // 1, so the touch falls inside the key.
            key.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
            key.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        }
        assertEquals(Arrays.asList("playDtmfTone[1, 6]", "stopDtmfTone[1]", "playDtmfTone[1, #]", "stopDtmfTone[1]"), telecom);
        assertEquals("6#", text(screen, R.id.digits));

        screen.findViewById(R.id.dialpad_close).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.ll_key_parent).getVisibility());
        assertEquals("", text(screen, R.id.digits));
    }

    @Test
    public void leavingTheScreenStopsItsCallTimer() throws Exception {
        PhoneCallActivity screen = ring("1", "13912345678");
        screen.onBackPressed();
        // The controller is removed from screens before destroying it, so hangUpAll does not
        // destroy it a second time. By the end of destroy, the screen's timer executor must be
        // shut down.
        screens.remove(0).pause().stop().destroy();
        assertTrue(ReflectionHelpers.<ExecutorService>getField(screen, "timer").isShutdown());
    }

    @Test
    public void hangUpEndsTheCallAndTheScreen() throws Exception {
        PhoneCallActivity screen = talking();
        screen.findViewById(R.id.tv_phone_hang_up).performClick();
        assertEquals(Arrays.asList("disconnectCall[1]"), telecom);
        assertTrue(screen.isFinishing());
    }

    /**
     * A second ringing call during a talking one starts the screen again. That intent goes to the
     * open screen as onNewIntent, which shows the waiting call in an overlay window.
     */
    @Test
    public void aSecondIncomingCallShowsTheWaitingOverlay() throws Exception {
        // Makes Settings.canDrawOverlays report true, which the overlay window requires.
        ShadowSettings.setCanDrawOverlays(true);
        talking();
        add("2", Call.STATE_RINGING, "10086");
        screens.get(0).newIntent(shadowOf(app).getNextStartedActivity());

        View overlay = overlay();
        assertEquals("中国移动客服", ((TextView) overlay.findViewById(R.id.overlay_name)).getText().toString());
        assertEquals("接听", ((TextView) overlay.findViewById(R.id.overlay_main)).getText().toString());
    }

    @Test
    public void theOverlayAnswersTheWaitingCallAndSwitchesBack() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        PhoneCallActivity screen = talking();
        add("2", Call.STATE_RINGING, "10086");
        screens.get(0).newIntent(shadowOf(app).getNextStartedActivity());

        // The overlay is fetched again before each use, so the test acts on whatever view is
        // currently on top.
        overlay().findViewById(R.id.overlay_main).performClick();
        // Answering the waiting call first holds call 1, then answers call 2. The screen now shows
        // call 2, and the overlay shows call 1.
        assertEquals(Arrays.asList("holdCall[1]", "answerCall[2, 0]", "setAudioRoute[1, null]"), telecom);
        assertEquals("10086", text(screen, R.id.tv_call_number));
        assertEquals("139 1234 5678", ((TextView) overlay().findViewById(R.id.overlay_number)).getText().toString());

        telecom.clear();
        overlay().findViewById(R.id.overlay_main).performClick();
        // A second tap swaps the two back: call 2 is held and call 1 resumed.
        assertEquals(Arrays.asList("holdCall[2]", "unholdCall[1]"), telecom);
        assertEquals("139 1234 5678", text(screen, R.id.tv_call_number));
    }

    /**
     * Leaving a ringing screen posts an ongoing notification whose status view answers the call.
     * After the screen is opened and left again, the same view hangs up, and the elapsed time
     * reads 00:01 after one second of looper time.
     */
    @Test
    public void backLeavesANotificationWhoseActionsAnswerAndHangUp() throws Exception {
        PhoneCallActivity screen = ring("1", "13912345678");
        screen.onBackPressed();
        assertTrue(screen.isFinishing());

        Notification notification = notification();
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // apply inflates the RemoteViews into real views, so clicking them fires the
        // notification's pending intents.
        View content = notification.contentView.apply(app, null);
        content.findViewById(R.id.notification_phone_status).performClick();
        idle();
        assertTrue(telecom.contains("answerCall[1, 0]"));

        // Answering from the notification started the screen again. It is opened here and left at
        // once.
        openScreen().onBackPressed();
        // idleFor moves the looper clock, which runs the notification's one-second update.
        // Sleeping alone would not run it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        content = notification().contentView.apply(app, null);
        assertEquals("00:01", ((TextView) content.findViewById(R.id.txttimelong)).getText().toString());
        content.findViewById(R.id.notification_phone_status).performClick();
        idle();
        assertTrue(telecom.contains("disconnectCall[1]"));
    }

    /**
     * Maps the number shown in each notification to the elapsed time it shows. Two notifications
     * with the same number would keep only the last one.
     */
    private Map<String, String> notificationTimers() {
        Map<String, String> timers = new HashMap<>();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification shown : shadowOf(manager).getAllNotifications()) {
            View content = shown.contentView.apply(app, null);
            timers.put(((TextView) content.findViewById(R.id.textsim)).getText().toString(),
                    ((TextView) content.findViewById(R.id.txttimelong)).getText().toString());
        }
        return timers;
    }

    @Test
    public void aCallShownAgainInANotificationKeepsOneThatGoesWithTheCall() throws Exception {
        // Call 1 is answered and then left, so it moves into a notification. Call 2 then rings and
        // is left as well.
        talking().onBackPressed();
        PhoneCallActivity second = ring("2", "10086");
        second.onBackPressed();
        // Its notification brings call 2's screen back, which shows call 1 in a notification again.
        notification().contentView.apply(app, null).findViewById(R.id.ryphone).performClick();
        idle();
        openScreen();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // After call 2's screen is back, only call 1 still has a notification, and there is
        // exactly one.
        assertEquals(Arrays.asList("13912345678"), new ArrayList<>(notificationTimers().keySet()));
        assertEquals(1, shadowOf(manager).size());

        binder.updateCall(call("1", Call.STATE_DISCONNECTED, "13912345678"));
        // Once call 1 disconnects and two seconds of looper time pass, no notification is left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, shadowOf(manager).size());
    }

    /**
     * Both calls are active and both screens are left at the same looper time, because plain
     * idling never moves the clock. Three seconds of looper time therefore reads 00:03 for each
     * call.
     */
    @Test
    public void twoCallsInNotificationsEachCountTheirOwnTime() throws Exception {
        talking().onBackPressed();
        PhoneCallActivity second = ring("2", "10086");
        binder.updateCall(call("2", Call.STATE_ACTIVE, "10086"));
        idle();
        second.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        Map<String, String> timers = notificationTimers();
        assertEquals("00:03", timers.get("10086"));
        assertEquals("00:03", timers.get("13912345678"));
    }

    @Test
    public void anOutgoingCallShowsItsScreen() throws Exception {
        add("1", Call.STATE_DIALING, "10086");
        PhoneCallActivity screen = openScreen();
        assertEquals("中国移动客服", text(screen, R.id.tv_user_name));
        // An outgoing call has no answer button and shows the row of call features at once.
        assertEquals(View.GONE, screen.findViewById(R.id.tv_phone_pick_up).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_call_feature).getVisibility());
    }

    @Test
    public void aCallWaitingForItsAccountGetsTheFirstOneAndItsScreen() throws Exception {
        // Listing the call-capable accounts needs READ_PHONE_STATE.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        PhoneAccountHandle sim = new PhoneAccountHandle(new ComponentName(app, PhoneCallService.class), "sim1");
        TelecomManager telecomManager = (TelecomManager) app.getSystemService(Context.TELECOM_SERVICE);
        telecomManager.registerPhoneAccount(PhoneAccount.builder(sim, "SIM 1")
                .setIsEnabled(true).build());

        add("1", Call.STATE_SELECT_PHONE_ACCOUNT, "10086");
        // With exactly one enabled account registered, the call waiting to pick an account is
        // given it at once. The final false means it is not made the default.
        assertEquals(Arrays.asList("phoneAccountSelected[1, " + sim + ", false]"), telecom);
        openScreen();
    }

    @Test
    public void aWithheldNumberStillOpensTheScreen() throws Exception {
        // A null number gives a call with no handle.
        add("1", Call.STATE_RINGING, null);
        PhoneCallActivity screen = openScreen();
        assertEquals("未知号码", text(screen, R.id.tv_user_name));
        assertEquals("未知归属地", text(screen, R.id.tv_call_address));
    }

    @Test
    public void theProximitySensorMovesTheCallToTheNotification() throws Exception {
        Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        shadowOf(proximity).setMaximumRange(5f);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(proximity);
        PhoneCallActivity screen = ring("1", "13912345678");

        // A reading of 0 against a maximum range of 5 finishes the ringing screen, and the call
        // moves into a notification showing its number.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[]{0f}).build());
        assertTrue(screen.isFinishing());
        assertEquals("13912345678", ((TextView) notification().contentView.apply(app, null).findViewById(R.id.textsim)).getText().toString());
    }

    @Test
    public void withoutAScreenTheCallFallsBackToTheNotification() throws Exception {
        add("1", Call.STATE_RINGING, "13912345678");
        // The start request is consumed but never built, so no screen comes up. One second of
        // looper time later, the call is shown in a notification instead.
        shadowOf(app).getNextStartedActivity(); // the screen never comes up
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("未知电话", ((TextView) notification().contentView.apply(app, null).findViewById(R.id.textsimname)).getText().toString());
    }

    /** A list paged by PagerLayoutManager, shown in a window; pages is its number of items. */
    private RecyclerView pagedList(int pages) {
        RecyclerView list = new RecyclerView(app);
        // An empty anonymous subclass of PagerLayoutManager, with nothing overridden.
        list.setLayoutManager(new PagerLayoutManager() {
        });
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("page " + position);
            }

            @Override
            public int getItemCount() {
                return pages;
            }
        });
        // Setting the list as the content of a set-up activity attaches it to a window. The idle
        // then lets layout run, so the pages are created.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(list);
        idle();
        return list;
    }

    @Test
    public void aPagedListAttachesToItsWindowAndShowsItsFirstPage() {
        // Two items are enough to page, and only the first is checked.
        RecyclerView list = pagedList(2);
        assertTrue(list.isAttachedToWindow());
        assertEquals("page 0", ((TextView) list.getChildAt(0)).getText().toString());
    }
}
