/*
 * Drives an in-call screen: it turns dialpad key presses into DTMF tones and on-screen digits, and
 * plays the applied video file in a loop behind a cover image. It also forwards answer,
 * disconnect, mute, speaker and hold actions to CallSession objects kept in the shared
 * App.callRegistry. Most call methods look a session up by phone number and store it in the
 * phoneCall field, so the session that receives DTMF tones is whichever one was last added or
 * looked up. Before any key is pressed, bindDigits and bindKeypad must have run and a session must
 * be set. The constructor starts a call-state listener that only stopPhoneListener removes.
 */
package com.albenex.callshow.app.flash.phonecall.ui;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.callshow.AppContextHolder;
import app.callshow.CallShowFiles;
import app.callshow.CallerNameUtils;
import app.callshow.CallSession;
import common.ImageLoader;
import app.callshow.PermissionChecker;
import app.callshow.ShakeAnimator;
import app.callshow.TelInfoDbInstaller;

import com.albenex.callshow.R;
import com.albenex.callshow.app.flash.phonecall.keyboard.DialpadKeyButton;
import com.albenex.callshow.app.flash.phonecall.keyboard.DialpadView;
import com.albenex.callshow.app.flash.phonecall.video.VideoPlayer;
import com.albenex.callshow.core.App;

import java.io.File;
import java.util.HashSet;
import java.util.List;

/**
 * Serves as the press listener for all twelve dialpad keys and as the long-click listener for the
 * one and zero keys, as wired in bindKeypad.
 */
public class CallScreenController implements View.OnLongClickListener, DialpadKeyButton.OnPressedListener {

    /**
     * Session that receives DTMF tones; addPhoneCall, updateCallState, getPhoneCall and
     * isCallDisconnected all overwrite it, and it becomes null when a lookup misses.
     */
    private CallSession phoneCall;
    /**
     * Keys currently held down: a key is added on press and removed on release, and the set holds
     * each view only once however many press events arrive.
     */
    private final HashSet<View> pressedKeys = new HashSet<View>(12);
    private VideoPlayer videoPlayer;
    private TextureView videoView;
    private ValueAnimator animator;
    private TelephonyManager telephonyManager;
    private PhoneStateListener phoneStateListener;
    private EditText dialDigits;
    /**
     * Held by reference from bindDigits, so appended characters also show up in the caller's
     * buffer; the whole buffer is written to dialDigits after each key.
     */
    private StringBuffer dialBuffer;

    /**
     * Appended before every key's character; because it is static and public, a change affects
     * every controller instance.
     */
    public static String digitSeparator = "";

    /**
     * Registers the call-state listener during construction, so each new instance adds a
     * registration that only stopPhoneListener removes.
     */
    public CallScreenController() {
        initPhoneListener();
    }

    //事件监听：
    @Override
    public void onPressed(View view, boolean pressed) {

        // Characters are appended only on the press edge, so holding a key down gives one
        // character and one tone, not repeats.
        if (pressed) {
            int resId = view.getId();

            if (resId == R.id.one) {
                appendDigit(KeyEvent.KEYCODE_1);
            } else if (resId == R.id.two) {
                appendDigit(KeyEvent.KEYCODE_2);
            } else if (resId == R.id.three) {
                appendDigit(KeyEvent.KEYCODE_3);
            } else if (resId == R.id.four) {
                appendDigit(KeyEvent.KEYCODE_4);
            } else if (resId == R.id.five) {
                appendDigit(KeyEvent.KEYCODE_5);
            } else if (resId == R.id.six) {
                appendDigit(KeyEvent.KEYCODE_6);
            } else if (resId == R.id.seven) {
                appendDigit(KeyEvent.KEYCODE_7);
            } else if (resId == R.id.eight) {
                appendDigit(KeyEvent.KEYCODE_8);
            } else if (resId == R.id.nine) {
                appendDigit(KeyEvent.KEYCODE_9);
            } else if (resId == R.id.zero) {
                appendDigit(KeyEvent.KEYCODE_0);
            } else if (resId == R.id.pound) {
                appendDigit(KeyEvent.KEYCODE_POUND);
            } else if (resId == R.id.star) {
                appendDigit(KeyEvent.KEYCODE_STAR);
            }

            pressedKeys.add(view);

        } else {

            pressedKeys.remove(view);

            pressedKeys.isEmpty();
        }
    }

    /**
     * Plays the key's DTMF tone and stops it right away, then appends the separator and the key's
     * character to dialBuffer and shows the full buffer; key codes other than the twelve dialpad
     * codes are ignored. bindDigits and a non-null phoneCall are needed first, or these calls
     * throw NullPointerException.
     */
    private void appendDigit(int keyCode) {

        switch (keyCode) {
            // Android's KEYCODE_1 is 8, and 8 + 41 gives 49, the character '1'; the same offset
            // maps every digit key code to its character.
            case KeyEvent.KEYCODE_1:

                // KeyEvent.KEYCODE_0~9 --  ASCII:48~57 对应键盘0~9字符

                phoneCall.playDtmfTone((char) (KeyEvent.KEYCODE_1 + 41));
                phoneCall.stopDtmfTone();

                dialBuffer.append(digitSeparator).append("1");
                dialDigits.setText(dialBuffer);

                break;

            case KeyEvent.KEYCODE_2:

                // KeyEvent.KEYCODE_0~9 --  ASCII:48~57 对应键盘0~9字符

                phoneCall.playDtmfTone((char) (KeyEvent.KEYCODE_2 + 41));
                phoneCall.stopDtmfTone();

                dialBuffer.append(digitSeparator).append("2");
                dialDigits.setText(dialBuffer);

                break;

            case KeyEvent.KEYCODE_3:

                // KeyEvent.KEYCODE_0~9 --  ASCII:48~57 对应键盘0~9字符

                phoneCall.playDtmfTone((char) (KeyEvent.KEYCODE_3 + 41));
                phoneCall.stopDtmfTone();

                dialBuffer.append(digitSeparator).append("3");
                dialDigits.setText(dialBuffer);

                break;

            case KeyEvent.KEYCODE_4:

                // KeyEvent.KEYCODE_0~9 --  ASCII:48~57 对应键盘0~9字符

                phoneCall.playDtmfTone((char) (KeyEvent.KEYCODE_4 + 41));
                phoneCall.stopDtmfTone();

                dialBuffer.append(digitSeparator).append("4");
                dialDigits.setText(dialBuffer);

                break;

            case KeyEvent.KEYCODE_5:

                // KeyEvent.KEYCODE_0~9 --  ASCII:48~57 对应键盘0~9字符

                phoneCall.playDtmfTone((char) (KeyEvent.KEYCODE_5 + 41));
                phoneCall.stopDtmfTone();

                dialBuffer.append(digitSeparator).append("5");
                dialDigits.setText(dialBuffer);

                break;

            case KeyEvent.KEYCODE_6:

                // KeyEvent.KEYCODE_0~9 --  ASCII:48~57 对应键盘0~9字符

                phoneCall.playDtmfTone((char) (KeyEvent.KEYCODE_6 + 41));
                phoneCall.stopDtmfTone();

                dialBuffer.append(digitSeparator).append("6");
                dialDigits.setText(dialBuffer);
                break;


            case KeyEvent.KEYCODE_7:

                // KeyEvent.KEYCODE_0~9 --  ASCII:48~57 对应键盘0~9字符

                phoneCall.playDtmfTone((char) (KeyEvent.KEYCODE_7 + 41));
                phoneCall.stopDtmfTone();

                dialBuffer.append(digitSeparator).append("7");
                dialDigits.setText(dialBuffer);
                break;

            case KeyEvent.KEYCODE_8:

                // KeyEvent.KEYCODE_0~9 --  ASCII:48~57 对应键盘0~9字符

                phoneCall.playDtmfTone((char) (KeyEvent.KEYCODE_8 + 41));
                phoneCall.stopDtmfTone();

                dialBuffer.append(digitSeparator).append("8");
                dialDigits.setText(dialBuffer);
                break;

            case KeyEvent.KEYCODE_9:

                // KeyEvent.KEYCODE_0~9 --  ASCII:48~57 对应键盘0~9字符

                phoneCall.playDtmfTone((char) (KeyEvent.KEYCODE_9 + 41));
                phoneCall.stopDtmfTone();

                dialBuffer.append(digitSeparator).append("9");
                dialDigits.setText(dialBuffer);
                break;

            // KEYCODE_0 is 7, and 7 + 41 gives 48, the character '0'.
            case KeyEvent.KEYCODE_0:

                //  KeyEvent.KEYCODE_0~9 --  ASCII:48~57

                phoneCall.playDtmfTone((char) (KeyEvent.KEYCODE_0 + 41));
                phoneCall.stopDtmfTone();
                phoneCall.stopDtmfTone();

                dialBuffer.append(digitSeparator).append("0");
                dialDigits.setText(dialBuffer);
                break;

            // Star and pound don't follow the digit offset, so their characters are passed
            // directly.
            case KeyEvent.KEYCODE_STAR:


                phoneCall.playDtmfTone('*');
                phoneCall.stopDtmfTone();

                dialBuffer.append(digitSeparator).append("*");
                dialDigits.setText(dialBuffer);
                break;

            case KeyEvent.KEYCODE_POUND:


                phoneCall.playDtmfTone('#');
                phoneCall.stopDtmfTone();

                dialBuffer.append(digitSeparator).append("#");
                dialDigits.setText(dialBuffer);
                break;

            default:
                break;
        }

    }



    /**
     * Returning false leaves the long press unconsumed, so the view's own handling still runs.
     */
    @Override
    public boolean onLongClick(View view) {
        return false;
    }


    /**
     * All twelve ids must exist in the view as DialpadKeyButtons; a missing id makes findViewById
     * return null, and the listener call then throws.
     */
    public void bindKeypad(View view) {

        final int[] buttonIds = {R.id.one, R.id.two, R.id.three, R.id.four,
                R.id.five, R.id.six, R.id.seven, R.id.eight, R.id.nine,
                R.id.star, R.id.zero, R.id.pound};

        for (int i = 0; i < buttonIds.length; i++) {
            DialpadKeyButton dialpadKey = view.findViewById(buttonIds[i]);
            dialpadKey.setOnPressedListener(this);
        }

        // Only the one and zero keys also get long-click handling.
        DialpadKeyButton dialpadKey;
        dialpadKey = view.findViewById(R.id.one);
        dialpadKey.setOnLongClickListener(this);

        dialpadKey = view.findViewById(R.id.zero);
        dialpadKey.setOnLongClickListener(this);
    }

    /**
     * True only when the file returned by CallShowFiles.getAppliedVideoFile exists on disk.
     */
    public boolean isVideoCached() {
        String url = CallShowFiles.getAppliedVideoFile(AppContextHolder.getContext()).getPath();
        if (new File(url).exists()) {
            return true;
        }
        return false;
    }

    /**
     * Builds a new player and TextureView on every call, loads the video file's URI into img as a
     * cover through ImageLoader, and starts playback. The player's callbacks show or hide the
     * cover, and on completion playback restarts, so the video loops.
     */
    public void showVideoPreview(FrameLayout container, ImageView img) {
        videoPlayer = new VideoPlayer();
        videoView = new TextureView(AppContextHolder.getContext());
        videoPlayer.setTextureView(videoView);
        if (videoPlayer == null) return;
        String url = CallShowFiles.getAppliedVideoFile(AppContextHolder.getContext()).getPath();

        Uri uri = Uri.fromFile(new File(url));
        ImageLoader.with(AppContextHolder.getContext()).load(uri).into(img);
        videoPlayer.init();
        videoPlayer.setListener(new VideoPlayer.VideoPlayerListener() {
            @Override
            public void onProgress(float progress) {
            }

            @Override
            public void onShowCover() {
                img.setVisibility(View.VISIBLE);
            }

            @Override
            public void onHideCover() {
                img.setVisibility(View.GONE);
            }

            @Override
            public void onCompletion() {
                videoPlayer.restart();
            }
        });
        // A View can have only one parent, so the texture is removed from any other parent before
        // it is added; the cast assumes that parent is a FrameLayout.
        if (videoView.getParent() != container) {
            if (videoView.getParent() != null) {
                FrameLayout viewParent = (FrameLayout) videoView.getParent();
                viewParent.removeView(videoView);
            }
            container.addView(videoView);
        }
        // The data source is set only after the view is attached and the listener is registered,
        // and start comes last.
        videoPlayer.setDataSource(url);
        videoPlayer.start();
    }

    //释放视频资源：
    public void releaseVideo() {
        // Only the player created by the most recent showVideoPreview is released.
        if (videoPlayer != null) {
            videoPlayer.release();
        }
    }



    //将CallSession添加到PhoneManager中：
    public void addPhoneCall(String phoneNumber, CallSession session) {
        // Makes this session the DTMF target and also stores it in the registry under phoneNumber.
        phoneCall = session;
        App.callRegistry.putCall(phoneNumber, phoneCall);
    }



    //更新CallSession的状态：
    public void updateCallState(String phoneNumber, int callState) {
        // Replaces phoneCall with the lookup result; when the number is unknown the result is null
        // and nothing is updated.
        phoneCall = App.callRegistry.getSession(phoneNumber);

        if (phoneCall != null) {
            phoneCall.getCallInfo().setState(callState);
            // Stores the session again under the number held in its call info, which may differ
            // from the key used for the lookup.
            App.callRegistry.putCall(phoneCall.getCallInfo().getNumber(), phoneCall);
        }
    }


    //根据手机号获取CallSession:
    public CallSession getPhoneCall(String phoneNumber) {
        // As a side effect, the session found, or null, becomes the DTMF target.
        phoneCall = App.callRegistry.getSession(phoneNumber);
        return phoneCall;
    }


    //记录通话开始时间：
    public void setCallStartTime(String phoneNumber, long startTime) {
        App.callRegistry.setStartTime(phoneNumber, startTime);
    }

    //计算通话时长：
    public int getCallDuration(String phoneNumber) {
        // Returns the whole seconds since the recorded start; integer division truncates, so a
        // start 61,500 ms ago gives 61.
        long previousTime = App.callRegistry.getStartTime(phoneNumber);
        //计算时间差：（秒）
        return (int) ((System.currentTimeMillis() - previousTime) / 1000);
    }



    //保持或恢复指定手机号的通话：
    public void setCallHeld(String pNumber, boolean hold) {
        // Unholding acts only when the number is in the registry's number list and then sets state
        // 6. Holding needs a session registered for the number and sets state 5.
        if (!hold) {
            List<String> pNumberList = App.callRegistry.getNumberList();
            for (String unHoldPhone : pNumberList) {
                if (unHoldPhone.equals(pNumber)) {
                    App.callRegistry.getSession(pNumber).unhold();
                    updateCallState(pNumber, 6);
                    return;
                }
            }
            // On the unhold path, an unknown number changes nothing.
            return;
        }
        getPhoneCall(pNumber).hold();
        updateCallState(pNumber, 5);
    }



    //获取所有电话号码信息：
    public List<String> getPhoneNumbers() {
        return App.callRegistry.getNumberList();
    }




    //判断包含指定电话号码的CallSession：
    public boolean containsNumber(String pNumber) {
        // A linear scan using equals; a null pNumber never matches, so the result is false.
        List<String> phoneNumbers = getPhoneNumbers();
        for (String phoneNumber : phoneNumbers) {
            if (phoneNumber.equals(pNumber)) {
                return true;
            }
        }
        return false;
    }


    //获取当前显示电话的号码：
    public String getCurrentNumber() {
        return App.callRegistry.getCurrentNumber();
    }



    //接听电话：
    public void answerCall(CallSession call) {
        call.answer();
    }



    //挂断电话：
    public void rejectCall(CallSession call) {
        call.disconnect();
    }



    //将CallSession设置为静音或者取消静音状态：
    public void setMuted(CallSession call, boolean muted) {
        call.setMuted(muted);
    }



    //设置是否为免提模式：
    public void setCallSpeaker(CallSession call, boolean speakerOn) {
        call.setSpeakerOn(speakerOn);
    }



    //开始动画：
    public void startAnimation(ImageView button) {
        animator = ShakeAnimator.createShakeAnimator(button);
        if (animator != null && !animator.isRunning()) {
            animator.start();
        }
    }


    //停止动画：
    public void stopAnimation() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }



    //返回当前实际电话号码，或“未知电话”提示：
    public String unknownIfNumeric(String name) {
        // Any name that CallerNameUtils judges numeric is replaced with the fixed label; all other
        // names pass through unchanged.
        return CallerNameUtils.isNumeric(name) ? "未知电话" : name;
    }



    //获取电话号码列表：
    public List<String> getActiveNumbers() {
        // Reads the registry's getPhoneNumbers list, which is separate from the getNumberList list
        // behind getPhoneNumbers here; findNextNumber uses both.
        return App.callRegistry.getPhoneNumbers();
    }



    //判断指定号码的通话状态是否为4（无通话时也返回true）：
    public boolean isCallDisconnected(String currentNumber) {
        // getPhoneCall runs twice here, and each call overwrites phoneCall.
        if (getPhoneCall(currentNumber) != null) {
            return getPhoneCall(currentNumber).getCallInfo().getState() == 4;
        }
        return true;
    }



    //添加电话侦听器：
    private void initPhoneListener() {
        // The callback adds nothing beyond the base implementation.
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                super.onCallStateChanged(state, incomingNumber);
            }
        };

        telephonyManager = (TelephonyManager) AppContextHolder.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        // When the service is unavailable no listener is registered, and stopPhoneListener then
        // does nothing.
        if (telephonyManager != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

    }


    //取消电话侦听器：
    public void stopPhoneListener() {
        if (telephonyManager != null) {
            // LISTEN_NONE unregisters the listener from all events.
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }


    /**
     * Must be called before any key press; the buffer is stored as the same object the caller
     * passed in.
     */
    public void bindDigits(DialpadView dialpadView, StringBuffer dialpadInput) {
        dialDigits = dialpadView.getDigits();
        dialBuffer = dialpadInput;
    }



    //初始化存储：
    public void initStorage(Activity activity) {
        // Without write-storage permission the database install is skipped and nothing else
        // happens.
        if (PermissionChecker.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            TelInfoDbInstaller.installDatabase(AppContextHolder.getContext());
        }
    }



    //查找下一个电话号码：
    public String findNextNumber(String currentNumber) {
        // Returns the first other number in getActiveNumbers that is either in the registry's
        // number list (it is unheld first) or not disconnected; if none qualifies, currentNumber
        // is returned. Example: current A, list [A, B, C], B unlisted with state 4, C listed: B is
        // skipped, and C is unheld to state 6 and returned.
        List<String> numberList = getActiveNumbers();
        String nextNumber = currentNumber;
        for (String number : numberList) {
            // currentNumber must not be null, since equals is called on it.
            if (!currentNumber.equals(number)) {
                if (containsNumber(number)) {
                    setCallHeld(number, false);
                } else if (isCallDisconnected(number)) {
                    continue;
                }
                nextNumber = number;
                break;
            }
        }
        return nextNumber;
    }


}
