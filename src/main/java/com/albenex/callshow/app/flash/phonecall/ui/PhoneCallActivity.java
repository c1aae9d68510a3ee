/*
 * Drives the full-screen call screen, which turns the screen on and shows over the lock screen.
 * PhoneCallService.startCallActivity first stores the Call, the service and the session state in
 * static fields, then starts this activity. onCreate binds views, reads the intent into
 * phoneNumber, callerName and callDirection, binds a CallSession for that number, refreshes the UI
 * and starts a one-second duration timer. Later launches arrive in onNewIntent, which decides
 * which call stays on screen and which goes to the overlay or notification. EventBus events posted
 * by the service switch the timer on when a call connects, and move the screen to the next call
 * after a disconnect.
 */
package com.albenex.callshow.app.flash.phonecall.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telecom.Call;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.callshow.ActivityStack;
import app.callshow.CallCounters;
import app.callshow.CallFlashInfo;
import app.callshow.CallNotifier;
import app.callshow.CallOverlay;
import app.callshow.CallSession;
import app.callshow.CallSessionState;
import app.callshow.CallerNameUtils;
import app.callshow.OverlayPermissionHelper;
import app.callshow.PhoneLocator;
import app.callshow.SensorController;

import com.albenex.callshow.R;
import com.albenex.callshow.app.flash.phonecall.keyboard.DialpadView;
import com.albenex.callshow.app.flash.phonecall.service.PhoneCallService;
import com.albenex.callshow.app.flash.phonecall.service.PhoneCallService.CallDirection;
import com.albenex.callshow.core.App;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PhoneCallActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * These four static fields are written by startCallActivity before the activity starts and
     * read by bindSession and createSession; each new launch overwrites them, so they always
     * describe the latest call the service handed over.
     */
    private static Call currentCall;
    private static CallSessionState pendingEvent;
    /**
     * Set true in initCall and false in onDestroy.
     */
    public static boolean isForeground;
    private static PhoneCallService currentService;

    private TextView callNumberText; // the number being called
    private ImageView pickUpButton; // the pick up button
    private TextView callingTimeText; // "时长"

    private CircleImageView headPortrait; // the head portrait of video
    private TextView userNameText; // "用户名"
    private TextView addressText; // "北京丰台"
    private RelativeLayout featureLayout; // the first layout
    private LinearLayout callPhoneLayout; // the "call keep" and "+"
    private LinearLayout userLayout; // the layout of username and address

    private TextView speakerPhoneText; // the "免提"
    private TextView muteText; // the "静音"
    private TextView addCallText; // the "添加"
    private TextView callKeepText; // "保持通话"

    private ImageView cardImage; // the photocard ImageView
    private CircleImageView displayAvatar; // the display avatar when call is in coming
    private TextView displayName;
    private TextView displayNumber;

    private FrameLayout callShowContainer;
    private ImageView answerSmallButton; // the small answer button of the call show

    /**
     * The session shown on screen; bindSession replaces it, and refreshFromSession reloads it from
     * callManager for the current phoneNumber.
     */
    private CallSession currentSession; // information about current call(s)
    private CallOverlay overlay;

    private boolean speakerOn; // whether the phone is in speaker mode
    private boolean muted; // whether the call is in mute

    private CallDirection callDirection;
    private String phoneNumber; // the other party phone number
    private String callerName;

    View rootView;

    private CallScreenController callManager; // Manager for UI and call operators

    private ScheduledExecutorService timer; // the timer for call duration
    /**
     * Seconds shown in both timer texts; updateTimerText increments it only while a timer text is
     * visible, stopTimer resets it, and updateCallerInfo and updateButtons reload it for the
     * current number.
     */
    private int callDuration; // the phone call duration

    private LinearLayout keypadParent; // "拨号键盘"布局和回到上一页的布局的父布局
    private DialpadView dialpad; // "拨号键盘"
    private ImageView dialpadCloseButton; // "拨号键盘"的关闭按钮
    private StringBuffer digits; // "拨号键盘"的数字

    private ConstraintLayout callShowLayout; // callshow's rootview
    private ImageView coverImage; // callshow's video cover
    private ImageView keypadCard;
    private TextView keypadUserName;
    private TextView keypadCallingTime;

    SensorController proximitySensor;

    /**
     * Must be called instead of a plain startActivity, because the activity reads the call,
     * service and state only from the static fields set here.
     */
    public static void startCallActivity(
            Context context,
            String phoneNumber,
            String callerName,
            Call call,
            PhoneCallService service,
            PhoneCallService.CallDirection callDirection,
            CallSessionState state) {
        PhoneCallActivity.currentCall = call;
        PhoneCallActivity.currentService = service;
        PhoneCallActivity.pendingEvent = state;

        Intent callIntent = new Intent(context, PhoneCallActivity.class);
        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The direction travels under the EXTRA_MIME_TYPES key as a Serializable, and onNewIntent
        // and readIntentExtras cast it back with that same key.
        callIntent.putExtra(Intent.EXTRA_MIME_TYPES, callDirection);
        callIntent.putExtra(Intent.EXTRA_PHONE_NUMBER, phoneNumber);
        // The service passes the looked-up display name here; it is read back into callerName and
        // passed to unknownIfNumeric.
        callIntent.putExtra(Intent.EXTRA_UID, callerName);
        context.startActivity(callIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to run before setContentView, which is why the window is
        // configured before the layout is inflated.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        rootView = LayoutInflater.from(this).inflate(R.layout.activity_phone_call, null);

        setContentView(rootView);
        // Pushing onto ActivityStack lets PhoneCallService see this screen through peek() and
        // close it with finishIfTop.
        ActivityStack.getInstance().push(this);

        // Order matters: initCall and setupSensor use views found in bindViews, and setupSensor
        // needs the dialpad close button bound there.
        bindViews();
        initCall();
        setupSensor();

        // Registered last, so onMessageEvent never runs before initCall has created callManager
        // and the views are bound.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (App.callRegistry.hasSingleCall()) {
            CallSession session;
            CallDirection direction = (CallDirection) intent.getSerializableExtra(Intent.EXTRA_MIME_TYPES);
            if (direction == CallDirection.CALL_IN) {
                session = createSession(intent);
                dispatchSession(session, 1);
            } else if (direction == CallDirection.CALL_OUT) {
                dispatchSession(currentSession, 2);
                handleIntent(intent);
            }
            if (App.callRegistry.hasSingleCall()) {
                setCallButtonsEnabled(true);
            }
        } else {
            // only disable buttons if another session is active
            dispatchSession(currentSession, 3);
            setCallButtonsEnabled(false);
            handleIntent(intent);
        }
    }

    /**
     * initialize the other party's infomation and the current call
     */
    private void initCall() {
        isForeground = true;

        overlay = CallOverlay.getInstance();
        // Creates the executor that startTimer schedules on; stopTimer shuts it down.
        timer = Executors.newScheduledThreadPool(10);
        callManager = new CallScreenController();
        callManager.initStorage(this);

        handleIntent(getIntent());
        // Must follow handleIntent, because selectOtherCall compares registry keys against the
        // phoneNumber just read from the intent.
        selectOtherCall();

        displayAvatar.setImageBitmap(currentSession.loadContactPhoto(phoneNumber));

        displayName.setVisibility(View.VISIBLE);

        displayName.setText(callManager.unknownIfNumeric(callerName));
        displayNumber.setText(CallerNameUtils.formatPhoneNumber(phoneNumber));

        callManager.bindKeypad(rootView);
        startTimer();
    }

    /**
     * With more than one registered number, the first key that differs from phoneNumber is sent to
     * the overlay in state 3 and hold/add-call are disabled; the loop stops after that one
     * session.
     */
    private void selectOtherCall() {
        if (App.callRegistry.getPhoneNumbers().size() > 1) {
            for (String key : App.callRegistry.getPhoneNumbers()) {
                if (!phoneNumber.equals(key)) {
                    CallSession otherSession = App.callRegistry.getSession(key);
                    dispatchSession(otherSession, 3);
                    setCallButtonsEnabled(false);
                    break;
                }
            }
        }
    }

    /**
     * Uses the floating overlay when the overlay permission is granted, and a notification
     * otherwise; overlayState is used only in the overlay path.
     */
    private void dispatchSession(CallSession session, int overlayState) {
        if (OverlayPermissionHelper.isOverlayPermissionGranted(this)) {
            // Re-attached on each dispatch so the overlay drives calls through this activity's
            // callManager.
            overlay.setController(callManager);
            overlay.show(session, overlayState);
        } else {
            CallNotifier.getInstance().show(this, session);
        }
    }

    /**
     * Order matters: bindSession keys by the phoneNumber read from the extras, and refreshUi reads
     * the currentSession that bindSession sets.
     */
    private void handleIntent(Intent intent) {
        readIntentExtras(intent);
        bindSession();
        refreshUi();
    }

    /**
     * read the phone number, the caller name and the call direction
     *
     * @param intent whose extras contain the phone number, caller name and call direction
     */
    private void readIntentExtras(Intent intent) {
        if (intent != null) {
            phoneNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            callerName = intent.getStringExtra(Intent.EXTRA_UID);
            callDirection = (CallDirection) intent.getSerializableExtra(Intent.EXTRA_MIME_TYPES);
        }
    }

    /**
     * Reuses the session callManager already holds for this number, or creates one, then
     * overwrites its service, call and state with the static fields from the latest launch, and
     * re-registers it under phoneNumber.
     */
    private void bindSession() {
        if (callManager.getPhoneCall(phoneNumber) == null) {
            currentSession = new CallSession(this, currentService);
        } else {
            currentSession = callManager.getPhoneCall(phoneNumber);
        }
        currentSession.setService(currentService);
        currentSession.setCall(currentCall);
        currentSession.setCallInfo(pendingEvent);
        callManager.addPhoneCall(phoneNumber, currentSession);
    }

    /**
     * Builds a fresh session for the intent's number without touching currentSession or
     * phoneNumber, so the screen keeps showing the existing call. A null intent gives the key "".
     */
    private CallSession createSession(Intent intent) {
        String number = "";
        if (intent != null) {
            number = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
        }
        CallSession session = new CallSession(this, currentService);
        session.setCall(currentCall);
        session.setCallInfo(pendingEvent);
        callManager.addPhoneCall(number, session);
        return session;
    }

    private void refreshUi() {
        updateCallerInfo();
        updateButtons();
        bindDialpad();
    }

    private void bindDialpad() {
        callManager.bindDigits(dialpad, digits);
    }

    /**
     * upgrade the ui with other party's data
     */
    private void updateCallerInfo() {
        userNameText.setText(callManager.unknownIfNumeric(callerName));
        keypadUserName.setText(callManager.unknownIfNumeric(callerName));
        // The SIM icon may not be ready yet, so it is retried once after 350 ms; a later null is not
        // retried.
        if (currentSession.getSimIcon(this) == null) {
            // The retry is posted on cardImage, so it runs on the UI thread after 350 ms.
            cardImage.postDelayed(() -> refreshCardImage(), 350);
        } else {
            cardImage.setImageBitmap(currentSession.getSimIcon(this));
        }
        headPortrait.setImageBitmap(currentSession.loadContactPhoto(phoneNumber));

        updateAddress(phoneNumber);
        callNumberText.setText(CallerNameUtils.formatPhoneNumber(phoneNumber));

        // Reloaded per number, so switching to another call shows that call's elapsed seconds
        // rather than carrying the previous count over.
        callDuration = callManager.getCallDuration(phoneNumber);
    }

    private void refreshCardImage() {
        cardImage.setImageBitmap(currentSession.getSimIcon(this));
    }

    /**
     * update buttons with different states of calls i.e. incoming. outgoing and
     * unanswered state in and out going calls
     */
    private void updateButtons() {
        if (callDirection == CallDirection.CALL_IN) {
            if (!callManager.isVideoCached()//未下载视频
                    || !CallFlashInfo.isEnabled(getApplicationContext())) {// 闪光灯
                // The pick-up button appears only when this is the single registered call; a
                // second call ringing during another call goes through onNewIntent and the overlay
                // instead.
                if (App.callRegistry.hasSingleCall()
                        && currentSession.getCallInfo().getState() == 2) {// 响铃状态
                    featureLayout.setVisibility(View.GONE);
                    pickUpButton.setVisibility(View.VISIBLE); // 接听
                    callManager.startAnimation(pickUpButton);
                } else if (currentSession.getCallInfo().getState() == 3
                        || currentSession.getCallInfo().getState() == 6) {// 接通状态
                    featureLayout.setVisibility(View.VISIBLE); // 功能视图
                    callManager.stopAnimation();
                    pickUpButton.setVisibility(View.GONE); // 接听
                }
            } else {//下载了视频,  是否显示callShow
                // Example: a cached video, a single call and state 2 hide the call buttons and
                // feature views, then play the preview in callShowContainer. The same state with
                // other calls present just hides the call-show layout.
                if (App.callRegistry.hasSingleCall()
                        && currentSession.getCallInfo().getState() == 2) {// 响铃状态
                    callPhoneLayout.setVisibility(View.GONE);
                    featureLayout.setVisibility(View.GONE);
                    setCallShowVisible(true);

                    callManager.showVideoPreview(callShowContainer, coverImage);
                } else if (currentSession.getCallInfo().getState() == 2) { // 响铃状态
                    setCallShowVisible(false);
                } else if (currentSession.getCallInfo().getState() == 3
                        || currentSession.getCallInfo().getState() == 6) {// 接通状态
                    setCallShowVisible(false);
                    callManager.stopAnimation();
                    pickUpButton.setVisibility(View.GONE); // 接听
                }
            }
            // A ringing call hides the timer, so updateTimerText does not count ringing time; a
            // connected call shows it.
            if (currentSession.getCallInfo().getState() == 2) {// 响铃状态
                showTimer(false);
            } else if (currentSession.getCallInfo().getState() == 3
                    || currentSession.getCallInfo().getState() == 6) {// 接通状态
                showTimer(true);
            }
        } else if (callDirection == CallDirection.CALL_OUT) {
            // Outgoing calls never show the pick-up button or the call show. The timer starts once
            // the session state is 6 or telecom reports the call as active.
            setCallShowVisible(false);
            callManager.stopAnimation();
            pickUpButton.setVisibility(View.GONE);
            // Outgoing calls take their duration from App.callRegistry, not from callManager.
            if (currentSession.getCallInfo().getState() == 6
                    || currentSession.getCurrentCall().getState() == Call.STATE_ACTIVE) {
                callDuration = App.callRegistry.getElapsedSeconds(phoneNumber);
                showTimer(true);
            }
        }
    }

    /**
     * Called after phoneNumber has been moved to another call. If callManager holds no session for
     * that number, it returns and leaves the screen as it was. Otherwise name, direction and
     * number come from the session, and only a ringing state (2) brings back the pick-up button.
     */
    private void refreshFromSession() {
        currentSession = callManager.getPhoneCall(phoneNumber);
        if (currentSession == null) {
            return;
        }
        phoneNumber = currentSession.getCallInfo().getNumber();
        callerName = currentSession.getCallInfo().getDisplayName();
        callDirection = currentSession.getCallInfo().getDirection();
        if (currentSession.getCallInfo().getState() == 2) {// 响铃状态
            featureLayout.setVisibility(View.GONE);
            pickUpButton.setVisibility(View.VISIBLE); // 接听
            callManager.startAnimation(pickUpButton);
            setCallShowVisible(false);
        } else {
            featureLayout.setVisibility(View.VISIBLE); // 功能视图
            callManager.stopAnimation();
            pickUpButton.setVisibility(View.GONE); // 接听
        }
        updateCallerInfo();
    }

    /**
     * find views by their ids
     */
    private void bindViews() {
        callNumberText = findViewById(R.id.tv_call_number);
        pickUpButton = findViewById(R.id.tv_phone_pick_up);
        callingTimeText = findViewById(R.id.tv_phone_calling_time);
        ImageView hangUpButton = findViewById(R.id.tv_phone_hang_up);
        addressText = findViewById(R.id.tv_call_address);

        callShowContainer = rootView.findViewById(R.id.flCallShowParent);
        displayName = rootView.findViewById(R.id.display_call_name);
        displayNumber = rootView.findViewById(R.id.display_phone_number);
        ImageView hangUpSmallButton = rootView.findViewById(R.id.anserSmallHangup);
        answerSmallButton = rootView.findViewById(R.id.anserSmall);
        displayAvatar = rootView.findViewById(R.id.display_head_portrait);

        callShowLayout = rootView.findViewById(R.id.layout_call_show);
        coverImage = rootView.findViewById(R.id.ivCover);

        headPortrait = rootView.findViewById(R.id.iv_head_view);
        cardImage = rootView.findViewById(R.id.iv_card);
        featureLayout = rootView.findViewById(R.id.rl_call_feature);
        userNameText = rootView.findViewById(R.id.tv_user_name);

        callPhoneLayout = rootView.findViewById(R.id.ll_call_phone);
        userLayout = rootView.findViewById(R.id.ll_user);

        speakerPhoneText = rootView.findViewById(R.id.tvSpeakerPhone);
        muteText = rootView.findViewById(R.id.tvMute);
        TextView contactText = rootView.findViewById(R.id.tvContact);
        TextView keyboardText = rootView.findViewById(R.id.tvKeyBoard);
        addCallText = rootView.findViewById(R.id.tvAddCall);
        callKeepText = rootView.findViewById(R.id.tvCallKeep);

        dialpad = rootView.findViewById(R.id.dialpad_view);
        keypadParent = rootView.findViewById(R.id.ll_key_parent);
        keypadCard = rootView.findViewById(R.id.iv_key_card);
        keypadUserName = rootView.findViewById(R.id.tv_key_user_name);
        keypadCallingTime = rootView.findViewById(R.id.tv_key_calling_time);
        // The keypad starts hidden; toggleDialpad(true) shows it from the keyboard button.
        keypadParent.setVisibility(View.GONE);

        dialpadCloseButton = dialpad.getCloseButton();
        // Holds the digits typed on the keypad; bindDialpad hands this same buffer to callManager,
        // and clearDialpad empties it in place.
        digits = new StringBuffer();

        callKeepText.setOnClickListener(this);
        addCallText.setOnClickListener(this);
        keyboardText.setOnClickListener(this);
        contactText.setOnClickListener(this);
        muteText.setOnClickListener(this);
        speakerPhoneText.setOnClickListener(this);
        pickUpButton.setOnClickListener(this);
        hangUpButton.setOnClickListener(this);
        hangUpSmallButton.setOnClickListener(this);
        answerSmallButton.setOnClickListener(this);
    }

    /**
     * When the sensor callback fires, the call moves to a notification and the screen closes; the
     * call itself keeps running.
     */
    private void setupSensor() {
        proximitySensor = new SensorController(this);
        proximitySensor.setCallback(() -> {
            showInNotificationAndFinish();
        });
        proximitySensor.start();

        dialpadCloseButton.setOnClickListener(view -> {
            clearDialpad(view);
        });
    }

    private void showInNotificationAndFinish() {
        CallNotifier.getInstance().show(this, App.callRegistry.getSession(phoneNumber));
        finish();
    }

    /**
     * Clears both the shared digit buffer and the visible digit text before hiding the keypad, so
     * reopening starts empty.
     */
    private void clearDialpad(View view) {
        final int count = digits.length();
        digits.delete(0, count);
        dialpad.getDigits().setText("");
        toggleDialpad(false);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_phone_pick_up) {
            answerCall();
        } else if (view.getId() == R.id.tv_phone_hang_up) {
            hangUp();
        } else if (view.getId() == R.id.anserSmallHangup) {
            hangUp();
        } else if (view.getId() == R.id.anserSmall) {
            // The call-show branch of updateButtons hid callPhoneLayout, so it is restored before
            // answering from the small button.
            callPhoneLayout.setVisibility(View.VISIBLE);
            answerCall();
        } else if (view.getId() == R.id.tvKeyBoard) {
            toggleDialpad(true);
        } else if (view.getId() == R.id.tvCallKeep) {
            // When callManager.containsNumber reports the number, the button takes the normal icon
            // and the call is released from hold; otherwise it takes the pressed icon and the call
            // is held.
            if (callManager.containsNumber(phoneNumber)) {
                callKeepText.setCompoundDrawablesWithIntrinsicBounds(null,
                        getDrawable(R.drawable.icon_callkeep_normal), null, null);
                callManager.setCallHeld(phoneNumber, false);
            } else {
                callKeepText.setCompoundDrawablesWithIntrinsicBounds(null,
                        getDrawable(R.drawable.icon_callkeep_press), null, null);
                callManager.setCallHeld(phoneNumber, true);
            }
        } else if (view.getId() == R.id.tvMute) {
            // The mute and speaker flags live only in this activity and start false; each tap
            // flips the flag, swaps the icon and then applies the new value to the current
            // session.
            muted = !muted;
            if (muted) {
                muteText.setCompoundDrawablesWithIntrinsicBounds(null,
                        getDrawable(R.drawable.icon_mute_press), null, null);
            } else {
                muteText.setCompoundDrawablesWithIntrinsicBounds(null,
                        getDrawable(R.drawable.icon_mute_normal), null, null);
            }
            callManager.setMuted(currentSession, muted);
        } else if (view.getId() == R.id.tvSpeakerPhone) {
            speakerOn = !speakerOn;
            if (speakerOn) {
                speakerPhoneText.setCompoundDrawablesWithIntrinsicBounds(null,
                        getDrawable(R.drawable.icon_speakerphone_press), null, null);
            } else {
                speakerPhoneText.setCompoundDrawablesWithIntrinsicBounds(null,
                        getDrawable(R.drawable.icon_speakerphone_normal), null, null);
            }
            callManager.setCallSpeaker(currentSession, speakerOn);
        } else if (view.getId() == R.id.tvContact) {
            Uri contacturi = ContactsContract.Contacts.CONTENT_URI;
            Intent contacts_intent = new Intent(Intent.ACTION_PICK, contacturi);
            startActivityForResult(contacts_intent, 0);
        } else if (view.getId() == R.id.tvAddCall) {
            Intent callButtonIntent = new Intent(Intent.ACTION_CALL_BUTTON);
            startActivity(callButtonIntent);
        }
    }

    // stop recording time
    private void stopTimer() {
        if (null != timer) {
            timer.shutdown();
        }
        callDuration = 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        isForeground = false;

        EventBus.getDefault().unregister(this);
        // Stopping the timer here keeps its periodic task from touching views after the activity
        // is destroyed.
        stopTimer();
        if (proximitySensor != null) {
            proximitySensor.stop();
        }
        if (callManager != null) {
            callManager.stopPhoneListener();
        }
        // The video is released only while the call-show layout is still visible; answerCall and
        // hangUp release it themselves when they run first.
        if (callManager != null && callShowLayout.getVisibility() == View.VISIBLE) {
            callManager.releaseVideo();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (currentSession != null) {
            currentSession.stopDtmfTone();
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving with back moves the current call into a notification instead of ending it.
        CallNotifier.getInstance().show(this, App.callRegistry.getSession(phoneNumber));

        finish();
    }

    /**
     * Gets and displays the location of the incoming call
     *
     * @param number : the phone number of the other party
     */
    private void updateAddress(String number) {
        // get the incoming call address and put it on the screen
        if (TextUtils.isEmpty(number)) {
            addressText.setVisibility(View.VISIBLE);
            addressText.setText(getString(R.string.unknown_card_info));
        } else {
            String location = number.replaceAll(" ", "");
            CallCounters info = PhoneLocator.getInstance().getPhoneInfo(location);
            if (info == null) {
                // nothing is known about the number
                addressText.setVisibility(View.GONE);
                addressText.setText(getString(R.string.unknown_card_info));

                userNameText.setText(callManager.unknownIfNumeric(callerName));
                keypadUserName.setText(callManager.unknownIfNumeric(callerName));
            } else if (info.cityResId != 0) {
                addressText.setVisibility(View.VISIBLE);
                StringBuffer buffer = new StringBuffer();
                buffer.append(getString(info.cityResId)).append(" ").append(getString(info.labelResId));
                addressText.setText(buffer.toString());
            } else if (info.labelResId != 0) {
                addressText.setVisibility(View.GONE);
                addressText.setText("");

                // Here the label resource, not the caller name, becomes the name shown on the main
                // view and on the keypad view.
                userNameText.setText(info.labelResId);
                keypadUserName.setText(info.labelResId);
            } else {
                addressText.setVisibility(View.GONE);
                addressText.setText(getString(R.string.unknown_card_info));

                userNameText.setText(callManager.unknownIfNumeric(callerName));
                keypadUserName.setText(callManager.unknownIfNumeric(callerName));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CallSessionState event) {
        if (event == null) {
            return;
        }
        // State 6 with a number comes from the service's STATE_ACTIVE branch: the call is marked
        // connected, and a zero duration records now as its start time, so a call that was already
        // counting keeps its time.
        if (event.getState() == 6 && !TextUtils.isEmpty(event.getNumber())) {
            callManager.updateCallState(event.getNumber(), 6);
            callDuration = callManager.getCallDuration(event.getNumber());
            if (callDuration == 0) {
                callManager.setCallStartTime(event.getNumber(), System.currentTimeMillis());
            }
            // The timer is shown on whichever view is open: the main view if the keypad is hidden,
            // otherwise only the keypad's text.
            if (keypadParent.getVisibility() == View.GONE) {
                showTimer(true);
            } else {
                keypadCallingTime.setVisibility(View.VISIBLE);
                showTimer(false);
            }
        } else {
            // Any other event, including the empty one the service posts after a disconnect,
            // either re-enables hold and add-call or, when not active, moves the screen to the
            // next call through onCallUpdated.
            if (event.isActive()) {
                setCallButtonsEnabled(true);
            } else {
                onCallUpdated();
            }
        }
    }

    /**
     * answer the incoming call and update UI
     */
    private void answerCall() {
        if (callManager != null && callShowLayout.getVisibility() == View.VISIBLE) {
            callManager.releaseVideo();
            setCallShowVisible(false);
        }
        if (currentSession != null) {
            if (!App.callRegistry.hasSingleCall()) {
                callManager.setCallHeld(callManager.getCurrentNumber(), true);
            }
            featureLayout.setVisibility(View.VISIBLE);
            callManager.answerCall(currentSession);
            callManager.updateCallState(phoneNumber, 3);
        } else {
            if (App.callRegistry.hasSingleCall()) {
                finish();
            }
        }
    }

    /**
     * Hiding clears only the main timer text; the keypad timer text keeps its visibility.
     */
    private void showTimer(boolean show) {
        if (show) {
            callManager.stopAnimation();
            pickUpButton.setVisibility(View.GONE);

            callingTimeText.setVisibility(View.VISIBLE);
            keypadCallingTime.setVisibility(View.VISIBLE);
        } else {
            callingTimeText.setVisibility(View.GONE);
        }
    }

    private void startTimer() {
        // Ticks start at once and repeat every second on the executor thread; tickTimer hops to
        // the UI thread because views are updated there.
        timer.scheduleAtFixedRate(() -> tickTimer(), 0, 1, TimeUnit.SECONDS);
    }

    private void tickTimer() {
        runOnUiThread(() -> updateTimerText());
    }

    /**
     * Counts only while a timer text is visible, so hidden ringing time is not added. Example:
     * five visible ticks from 0 give callDuration 5, which formatDuration then formats for both
     * texts.
     */
    private void updateTimerText() {
        if (callingTimeText.getVisibility() == View.VISIBLE || keypadCallingTime.getVisibility() == View.VISIBLE) {
            callDuration++;
        }
        callingTimeText.setText(CallerNameUtils.formatDuration(callDuration));
        keypadCallingTime.setText(CallerNameUtils.formatDuration(callDuration));
    }

    /**
     * hang up the current call
     */
    private void hangUp() {
        if (currentSession != null) {
            callManager.rejectCall(currentSession);
            callManager.updateCallState(phoneNumber, 4);
            if (App.callRegistry.hasSingleCall()) {
                stopTimer();
                finish();
            }
        } else {
            if (App.callRegistry.hasSingleCall()) {
                finish();
            }
        }
        if (callManager != null && callShowLayout.getVisibility() == View.VISIBLE) {
            callManager.releaseVideo();
        }
    }

    /**
     * Moves the screen to the number findNextNumber returns after phoneNumber and reloads it from
     * that number's session; with a single call left, the overlay is hidden.
     */
    public void onCallUpdated() {
        phoneNumber = callManager.findNextNumber(phoneNumber);
        refreshFromSession();

        if (App.callRegistry.hasSingleCall()) {
            overlay.hideIfEnded();
        }
    }

    /**
     * Each state pairs with its button animation: showing the call show animates the small answer
     * button, and hiding it stops the animation.
     */
    private void setCallShowVisible(boolean visible) {
        if (visible) {
            callShowLayout.setVisibility(View.VISIBLE);
            callManager.startAnimation(answerSmallButton);
        } else {
            callManager.stopAnimation();
            callShowLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles only the hold and add-call buttons, which stay off while a second call is present.
     */
    private void setCallButtonsEnabled(boolean enable) {
        callKeepText.setEnabled(enable);
        addCallText.setEnabled(enable);
    }

    /**
     * toggle the dialpad activity with keypadParent and userView to gone/visible
     *
     * @param isShow determine show or hide the view
     */
    private void toggleDialpad(boolean isShow) {
        String address = addressText.getText().toString();

        if (isShow) {
            keypadParent.setVisibility(View.VISIBLE);
            // The keypad header shows the session's SIM icon as it is at the moment the keypad
            // opens.
            keypadCard.setImageBitmap(currentSession.getSimIcon(this));
            headPortrait.setVisibility(View.GONE);
            userLayout.setVisibility(View.GONE);
            callNumberText.setVisibility(View.GONE);
            callingTimeText.setVisibility(View.GONE);
            featureLayout.setVisibility(View.GONE);
            addressText.setVisibility(TextUtils.isEmpty(address) ? View.GONE : View.GONE);
        } else {
            keypadParent.setVisibility(View.GONE);
            headPortrait.setVisibility(View.VISIBLE);
            userLayout.setVisibility(View.VISIBLE);
            callNumberText.setVisibility(View.VISIBLE);
            callingTimeText.setVisibility(View.VISIBLE);
            featureLayout.setVisibility(View.VISIBLE);
            addressText.setVisibility(TextUtils.isEmpty(address) ? View.GONE : View.VISIBLE);
        }
    }
}
