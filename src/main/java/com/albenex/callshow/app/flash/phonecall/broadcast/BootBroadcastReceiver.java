/*
 * Handles the app's own call-control broadcasts for calls registered by phone number. addCall and
 * removeCall keep a static map from number to session state, shared by every receiver instance in
 * the process. onReceive reads the intent's "phoneNumber" extra and acts only when a session is
 * found and the device runs API 23 or later. The connect action opens the call screen, collapses
 * the status bar and cancels that number's notification; the disconnect action either answers or
 * disconnects depending on the session state. Screen on, screen off and user-present are matched
 * but do nothing.
 */
package com.albenex.callshow.app.flash.phonecall.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import app.callshow.CallNotifier;
import app.callshow.CallSessionState;
import app.callshow.CallWindowHelper;

import com.albenex.callshow.app.flash.phonecall.ui.PhoneCallActivity;

import java.util.HashMap;

public class BootBroadcastReceiver extends BroadcastReceiver {
    /**
     * Static so entries outlive a single receiver instance; one session per number.
     */
    private static HashMap<String, CallSessionState> callsByNumber = new HashMap<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Stops on a null or empty action, since a switch on a null String throws
        // NullPointerException.
        if(TextUtils.isEmpty(action)){
            return;
        }
        switch (action){
            case "com.connect.call":
                String phoneNumber = intent.getStringExtra("phoneNumber");
                // A missing or unknown number makes get return null, so the intent is dropped.
                CallSessionState call = callsByNumber.get(phoneNumber);
                if(call != null) {
                    // Below API 23 a registered session is left untouched.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        intent.getIntExtra("id", 0);
                        PhoneCallActivity.startCallActivity(context,call.getNumber(),call.getDisplayName(),call.getCall(),call.getService(),call.getDirection(),call);
                        CallWindowHelper.collapseStatusBar(context);
                        CallNotifier.getInstance().cancel(call.getNumber());
                    }
                }
                break;
            case "com.disconnect.call":
                String disConnectNumber = intent.getStringExtra("phoneNumber");
                CallSessionState sessionState = callsByNumber.get(disConnectNumber);
                if(sessionState != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        intent.getIntExtra("id", 0);
                        // State 2 answers, moves to state 3 and opens the call screen like the
                        // connect path; any other state disconnects and only collapses the status
                        // bar, leaving the notification and the map entry.
                        if(sessionState.getState() == 2){
                            sessionState.getCall().answer(0);
                            sessionState.setState(3);
                            PhoneCallActivity.startCallActivity(context,sessionState.getNumber(),sessionState.getDisplayName(),sessionState.getCall(),sessionState.getService(),sessionState.getDirection(),sessionState);
                            CallWindowHelper.collapseStatusBar(context);
                            CallNotifier.getInstance().cancel(sessionState.getNumber());
                        }else{
                            sessionState.getCall().disconnect();
                            CallWindowHelper.collapseStatusBar(context);
                        }
                    }
                }
                break;
            case Intent.ACTION_SCREEN_ON:
                break;
            case Intent.ACTION_SCREEN_OFF:
                break;
            case Intent.ACTION_USER_PRESENT:
                break;
        }
    }

    public static void removeCall(String phoneNumber) {
        callsByNumber.remove(phoneNumber);
    }

    public static void addCall(CallSessionState call) {
        // Keyed by the session's own number, so a second session with the same number replaces the
        // first.
        callsByNumber.put(call.getNumber(),call);
    }
}
