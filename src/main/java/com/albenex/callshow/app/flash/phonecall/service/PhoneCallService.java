/*
 * Integrates with the Android telecom framework as the in-call service, turning each added call
 * into a call screen. onCallAdded sorts a call by its telecom state into incoming (session state
 * 2) or outgoing (state 1) and stores its number in the phoneNumber field. showCallUi then wraps
 * the call in a CallSessionState, records it with BootBroadcastReceiver and launches
 * PhoneCallActivity. A one-second delayed check posts a notification if no call screen has
 * appeared. A shared Call.Callback posts CallSessionState events on EventBus when a call becomes
 * active or disconnects, and PhoneCallActivity.onMessageEvent receives them.
 */
package com.albenex.callshow.app.flash.phonecall.service;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.telecom.Call;
import android.telecom.InCallService;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;

import app.callshow.ActivityStack;
import app.callshow.CallNotifier;
import app.callshow.CallOverlay;
import app.callshow.CallSession;
import app.callshow.CallSessionState;
import app.callshow.CallerNameUtils;

import com.albenex.callshow.app.flash.phonecall.broadcast.BootBroadcastReceiver;
import com.albenex.callshow.app.flash.phonecall.ui.PhoneCallActivity;
import com.albenex.callshow.core.App;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PhoneCallService extends InCallService {

    /**
     * Number of the most recently added call; onCallAdded sets it just before calling showCallUi,
     * which reads it instead of taking the number as a parameter.
     */
    private String phoneNumber;

    @Override
    public void onCreate() {
        super.onCreate();

    }

    /**
     * Created with no looper argument, so it posts to the looper of the thread that constructs the
     * service; the delayed notification fallback in showCallUi runs there.
     */
    private Handler handler = new Handler();

    /**
     * One callback instance serves every call; onCallAdded registers it and onCallRemoved
     * unregisters it, so events from all calls arrive here.
     */
    private Call.Callback callStateCallback = new Call.Callback() {
        @Override
        public void onStateChanged(Call call, int state) {
            super.onStateChanged(call, state);
            switch (state) {
                case Call.STATE_ACTIVE:
                    String phoneNumber = numberOf(call);

                    // Carries only a number and state 6; PhoneCallActivity.onMessageEvent reacts
                    // to state 6 with a non-empty number by marking that call connected and
                    // showing the timer.
                    CallSessionState info = new CallSessionState();
                    info.setState(6);
                    info.setNumber(phoneNumber);

                    EventBus.getDefault().post(info);
                    break;
                case Call.STATE_DISCONNECTED:
                    // Checked before removeCall, so the registry still counts the disconnecting
                    // call; the screen is closed only when that call was the single one
                    // registered.
                    if (App.callRegistry.hasSingleCall()) {
                        ActivityStack.getInstance().finishIfTop(PhoneCallActivity.class);
                    }
                    String phone = numberOf(call);

                    // After removal, a registry that reports a single call means one call is left;
                    // the overlay is hidden and an empty state is posted, which the activity
                    // handles in the non-state-6 branch of onMessageEvent.
                    App.callRegistry.removeCall(phone);
                    if (App.callRegistry.hasSingleCall()) {
                        CallOverlay.getInstance().hideIfEnded();
                        EventBus.getDefault().post(new CallSessionState());
                    }
                    break;
            }
        }
    };

    /**
     * Passed to PhoneCallActivity as a serializable intent extra and cast back there when the
     * activity reads its intent.
     */
    public static enum CallDirection {
        CALL_IN,
        CALL_OUT
    }

    /**
     * callState is the session state chosen by onCallAdded: 2 for a ringing incoming call, 1 for
     * an outgoing one; updateButtons in the activity reads it back.
     */
    private void showCallUi(Call call, CallDirection direction, int callState, String displayName) {
        CallSessionState info = new CallSessionState();
        info.setCall(call);
        info.setService(PhoneCallService.this);
        info.setDirection(direction);
        info.setNumber(phoneNumber);
        info.setDisplayName(displayName);
        info.setState(callState);

        BootBroadcastReceiver.addCall(info);

        CallNotifier.update(this);

        // While the call still waits for an account choice, this places it on the first
        // call-capable account; its screen then opens as for any outgoing call.
        if (call.getState() == Call.STATE_SELECT_PHONE_ACCOUNT) {
            dialNumber(PhoneCallService.this, 0, call);
        }
        {
            // This bare block runs every time, after any account selection above.
            PhoneCallActivity.startCallActivity(PhoneCallService.this, phoneNumber, displayName, call, PhoneCallService.this, direction, info);

            // After 1000 ms, an empty ActivityStack means PhoneCallActivity was not pushed, so the
            // call is registered under its number and shown as a notification instead.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // no call screen is showing: fall back to the notification
                    if (ActivityStack.getInstance().peek() == null) {
                        CallSession session = new CallSession(PhoneCallService.this, PhoneCallService.this);
                        session.setCall(call);
                        session.setCallInfo(info);
                        App.callRegistry.putCall(info.getNumber(), session);
                        CallNotifier.getInstance().show(PhoneCallService.this, session);
                    }
                }
            }, 1000);
        }
    }

    @Override
    public void onCallAdded(Call call) {
        super.onCallAdded(call);
        call.registerCallback(callStateCallback);


        CallDirection direction = null;
        int callState = 0;
        // A call added in any other state, such as active or holding, leaves direction null, and
        // no screen is shown for it.
        if (call.getState() == Call.STATE_RINGING) {

            //only show if no active call
            if (getCalls().size() > 2) {
                call.disconnect();
                return;
            } else {
                direction = CallDirection.CALL_IN;
                callState = 2;
            }

        } else if (call.getState() == Call.STATE_DIALING) {
            direction = CallDirection.CALL_OUT;
            callState = 1;
        } else if (call.getState() == Call.STATE_SELECT_PHONE_ACCOUNT) {
            direction = CallDirection.CALL_OUT;
            callState = 1;
        } else if (call.getState() == Call.STATE_CONNECTING) {
            direction = CallDirection.CALL_OUT;
            callState = 1;
        }

        if (direction != null) {
            // Must be set before showCallUi, which reads the field and passes it on to the
            // activity.
            phoneNumber = numberOf(call);
            String displayName = CallerNameUtils.lookupDisplayName(PhoneCallService.this, phoneNumber);

            showCallUi(call, direction, callState, displayName);
        }
    }

    @Override
    public void onCallRemoved(Call call) {
        super.onCallRemoved(call);
        // Cleanup uses the same number key as setup: the notification and BootBroadcastReceiver
        // entry for that number are removed, so two calls with an empty number share one key.
        call.unregisterCallback(callStateCallback);
        String phone = numberOf(call);
        CallNotifier.getInstance().cancel(phone);
        BootBroadcastReceiver.removeCall(phone);
    }

    /**
     * Without READ_PHONE_STATE it returns silently and the call keeps waiting for an account. The
     * list of call-capable accounts must hold more than accountIndex entries, or get throws.
     */
    public void dialNumber(Context context, int accountIndex, Call call) {
        TelecomManager tm = (TelecomManager) context.getSystemService(TELECOM_SERVICE);
        if (tm != null) {
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            List<PhoneAccountHandle> phoneAccountsList = tm.getCallCapablePhoneAccounts();
            // accountIndex indexes the account list, so 0 means the first call-capable account.
            call.phoneAccountSelected(phoneAccountsList.get(accountIndex), false);
        }
    }

    /**
     * A withheld, unknown or conference call has no handle; its number is then "".
     */
    private static String numberOf(Call call) {
        Uri handle = call.getDetails().getHandle();
        return handle == null ? "" : handle.getSchemeSpecificPart();
    }

}
