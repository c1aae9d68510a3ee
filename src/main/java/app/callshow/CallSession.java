/*
 * Controls one phone number's calls through the Android telecom API. Each Call given to setCall is
 * appended to a list, and every call action (answer, disconnect, hold, DTMF) goes to the last one
 * added. Speaker and mute go through PhoneCallService when one is set, and fall back to
 * AudioManager otherwise. The SIM carrying the call is found by asking TelephonyManager's
 * getCallState for each active subscription through reflection, a search that getSimSlot and
 * getSimIcon share. Caller state lives in a CallSessionState set from outside, and
 * loadContactPhoto returns a contact bitmap or a bundled default.
 */
package app.callshow;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.telecom.Call;
import android.telecom.CallAudioState;
import android.telecom.VideoProfile;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.albenex.callshow.R;
import com.albenex.callshow.app.flash.phonecall.service.PhoneCallService;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CallSession {
    private PhoneCallService service;
    private CallSessionState callInfo;
    private Context context;
    private Call currentCall;
    /**
     * Calls in the order setCall received them; the methods here only append, so the newest call
     * is the last element.
     */
    private List<Call> calls;

    //AudioManager对象
    private AudioManager mAudioManager;

    /**
     * The AudioManager is taken once here and serves the fallback speaker and mute paths.
     */
    public CallSession(Context context, PhoneCallService service) {
        this.context = context;
        this.service = service;
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.calls = new ArrayList<>();
    }

    /**
     * Null calls are ignored, so the list holds no nulls.
     */
    public void setCall(Call call) {
        if (call != null) {
            this.currentCall = call;
            calls.add(call);
        }
    }

    /**
     * Returns the last call appended, e.g. after setCall(a) then setCall(b) it returns b, and null
     * when the list is empty. Each action method calls this and does nothing when it returns null.
     */
    public Call getCurrentCall() {
        if (calls != null && calls.size() > 0) {
            return calls.get(calls.size() - 1);
        }
        return null;
    }

    public PhoneCallService getService() {
        return service;
    }

    public void setService(PhoneCallService service) {
        this.service = service;
    }

    public CallSessionState getCallInfo() {
        return callInfo;
    }

    public void setCallInfo(CallSessionState callInfo) {
        this.callInfo = callInfo;
    }

    public void answer() {
        if (getCurrentCall() != null) {
            // Answers audio-only and then routes audio to the earpiece, so a call answered here
            // starts with the speaker off.
            getCurrentCall().answer(VideoProfile.STATE_AUDIO_ONLY);
            setSpeakerOn(false);
        }
    }

    public void disconnect() {
        if (getCurrentCall() != null) {
            getCurrentCall().disconnect();
        }
    }

    /**
     * With a service, the route is set to speaker or earpiece through it; without one,
     * setSpeakerphone drives AudioManager directly.
     */
    public void setSpeakerOn(boolean isSpeakerphoneOn) {
        PhoneCallService service2 = service;
        if (service2 != null) {
            if (isSpeakerphoneOn) {
                service2.setAudioRoute(CallAudioState.ROUTE_SPEAKER);
            } else {
                service2.setAudioRoute(CallAudioState.ROUTE_EARPIECE);
            }
        } else {
            setSpeakerphone(isSpeakerphoneOn);
        }
    }

    public void playDtmfTone(char digit) {
        if (getCurrentCall() != null) {
            getCurrentCall().playDtmfTone(digit);
        }
    }

    public void stopDtmfTone() {
        if (getCurrentCall() != null) {
            getCurrentCall().stopDtmfTone();
        }
    }

    public void hold() {
        if (getCurrentCall() != null) {
            getCurrentCall().hold();
        }
    }

    public void unhold() {
        if (getCurrentCall() != null) {
            getCurrentCall().unhold();
        }
    }

    // true while the current call is on hold
    public boolean isOnHold() {
        return getCurrentCall() != null && getCurrentCall().getState() == Call.STATE_HOLDING;
    }

    /**
     * Fallback speaker control through AudioManager. Turning the speaker on raises voice-call
     * volume to its maximum, and turning it off writes back the volume read at the start of this
     * same call.
     */
    public void setSpeakerphone(boolean on) {
        if (mAudioManager != null) {
            mAudioManager.setMode(AudioManager.MODE_IN_CALL);
            // The volume is read after switching to in-call mode and before the switch to
            // in-communication mode on Lollipop and later, and it is what the off branch restores.
            int volume = mAudioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            } else {
                mAudioManager.setMode(AudioManager.MODE_IN_CALL);
            }
            if (on) {
                mAudioManager.setSpeakerphoneOn(true);
                mAudioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
                        mAudioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0
                );
            } else {
                mAudioManager.setSpeakerphoneOn(false);
                mAudioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, volume, 0);
            }
        }

    }

    /**
     * Without a service, the AudioManager path sets the microphone mute to isMuted. The same path
     * runs below Android M.
     */
    public void setMuted(boolean isMuted) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PhoneCallService service2 = service;
            if (service2 != null) {
                service2.setMuted(isMuted);
            } else if (mAudioManager != null) {
                mAudioManager.setMode(AudioManager.MODE_NORMAL);
                mAudioManager.setMicrophoneMute(isMuted);
            }
        } else if (mAudioManager != null) {
            mAudioManager.setMode(AudioManager.MODE_NORMAL);
            mAudioManager.setMicrophoneMute(isMuted);
        }
    }

    /**
     * Returns the 1-based slot of the first active subscription whose call state is neither empty
     * nor "0", TelephonyManager's idle value, e.g. a call on slot index 1 gives 2. It returns 1
     * when READ_PHONE_STATE is missing, the list is null or no subscription shows a call;
     * CallNotifier compares the result with 1 to pick the SIM badge.
     */
    @SuppressLint("MissingPermission")
    public int getSimSlot() {
        int slotId = 1;

        SubscriptionManager subscriptionManager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        int numSlots = subscriptionManager.getActiveSubscriptionInfoCountMax();

        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return slotId;
        }
        int numberOfInfo = subscriptionManager.getActiveSubscriptionInfoCount();// 获取活动卡数量

        List<SubscriptionInfo> list = subscriptionManager.getActiveSubscriptionInfoList();
        if (list != null) {
            Iterator<SubscriptionInfo> numberOfIterator = list.iterator();
            while (numberOfIterator.hasNext())
            {
                SubscriptionInfo info = numberOfIterator.next();

                if (info != null) {
                    int id = info.getSubscriptionId();
                    int simSlot = info.getSimSlotIndex();

                    // The subscription id is passed as text and parsed back to int inside
                    // invokeTelephonyMethod; a null result from any reflection failure counts as
                    // no call.
                    String callState = invokeTelephonyMethod( "getCallState", ""+id);
                    if(!TextUtils.isEmpty(callState) && !"0".equals(callState)){
                        slotId = simSlot+1;
                        break;
                    }
                }
            }
        }
        return slotId;
    }

    /**
     * Same search as getSimSlot, but it returns that subscription's icon bitmap, and null without
     * READ_PHONE_STATE, with a null subscription list or when no subscription shows a call.
     */
    @SuppressLint("MissingPermission")
    public Bitmap getSimIcon(Context context) {
        SubscriptionManager subscriptionManager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            int numSlots = subscriptionManager.getActiveSubscriptionInfoCountMax();

            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return null;
            }
            int numberOfInfo = subscriptionManager.getActiveSubscriptionInfoCount();// 获取活动卡数量

            List<SubscriptionInfo> list = subscriptionManager.getActiveSubscriptionInfoList();
            if (list == null) {
                return null;
            }
            Iterator<SubscriptionInfo> numberOfIterator = list.iterator();
            while (numberOfIterator.hasNext())
            {
                SubscriptionInfo info = numberOfIterator.next();

                if (info != null) {
                    int id = info.getSubscriptionId();
                    int simSlot = info.getSimSlotIndex();

                    String callState = invokeTelephonyMethod( "getCallState", ""+id);
                    if(!TextUtils.isEmpty(callState) && !"0".equals(callState)){
                        return  info.createIconBitmap(context);
                    }
                }
            }

        return null;
    }

    /**
     * Invokes the named TelephonyManager method taking one int, with argument parsed to the parameter
     * type. Since the lookup asks for an int parameter, argument must parse as an int. Any failure, or
     * a null result, yields null.
     */
    private String invokeTelephonyMethod(String methodName, String argument) {
        String resultString = null;

        // The manager comes from AppContextHolder's context, not from the context field.
        TelephonyManager telephonyManager = (TelephonyManager) AppContextHolder.getContext().getSystemService(Context.TELEPHONY_SERVICE);

        try {
            // Resolves the manager's runtime class; a method name it lacks makes getMethod throw,
            // which the catch below turns into null.
            @SuppressLint("PrivateApi") Class<?> telephonyClass = Class.forName(telephonyManager.getClass().getName());
            Method method = telephonyClass.getMethod(methodName, int.class);
            Class<?>[] parameters = method.getParameterTypes();
            Object[] obParameter = new Object[parameters.length];
            if (parameters[0].getSimpleName().equals("int")) {
                obParameter[0] = Integer.valueOf(argument);
            } else if (parameters[0].getSimpleName().equals("long")) {
                obParameter[0] = Long.valueOf(argument);
            } else {
                obParameter[0] = (argument);
            }
            // The result becomes text through toString, e.g. an Integer 0 becomes "0", which is
            // the value the callers compare against.
            Object result = method.invoke(telephonyManager, obParameter);

            if (result != null) {
                resultString = result.toString();
            }

        } catch (Exception e) {
        }
        return resultString;
    }

    /**
     * Looks up the number through the phones filter URI, takes the contact id of the first row and
     * decodes that contact's photo stream. Any exception, such as a null cursor from the query, is
     * swallowed, and when no bitmap was decoded the bundled portrait drawable is returned instead.
     */
    public Bitmap loadContactPhoto(String number) {
        Uri uri = Uri.parse("content://com.android.contacts/data/phones/filter/" + number);
        Bitmap bitmap = null;

        try {
            ContentResolver contentResolver = AppContextHolder.getContext().getContentResolver();
            Cursor cursor = contentResolver.query(uri, null, null, null, null);
            if (cursor.getCount() > 0) {
                //游标移到第一条记录
                cursor.moveToFirst(); //联系人ID
                Long contactId = cursor.getLong(cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID));
                Uri uri1 = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
                InputStream inputStream =
                        ContactsContract.Contacts.openContactPhotoInputStream(AppContextHolder.getContext().getContentResolver(), uri1);
                // decodeStream gives null when the contact has no photo stream, which leads to the
                // default below.
                bitmap = BitmapFactory.decodeStream(inputStream);
                if (inputStream != null) {
                    inputStream.close();
                }
            }
            cursor.close();
        } catch (Exception e) {

        }
        if (bitmap == null) {
            Resources r = AppContextHolder.getContext().getResources();
            bitmap = BitmapFactory.decodeResource(r, R.drawable.portrait_incoming_telegram);
        }
        return bitmap;
    }

}
