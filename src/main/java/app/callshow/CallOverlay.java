package app.callshow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.albenex.callshow.R;
import com.albenex.callshow.app.flash.phonecall.ui.CallScreenController;
import com.albenex.callshow.core.App;

import org.greenrobot.eventbus.EventBus;

/**
 * A small window over the call screen for the other call: state 1 is a new incoming call waiting,
 * 2 the previous call pushed back by a new outgoing one, 3 the other call while several are in
 * progress. Its main button answers (1) or switches to (2, 3) that call, its other button ends it.
 */
public class CallOverlay {
    private static final CallOverlay INSTANCE = new CallOverlay();

    private CallScreenController controller;
    private CallSession session;
    private View view;

    public static CallOverlay getInstance() {
        return INSTANCE;
    }

    public void setController(CallScreenController controller) {
        this.controller = controller;
    }

    public void show(CallSession session, int overlayState) {
        if (session == null) {
            return;
        }
        hide();
        this.session = session;
        Context context = AppContextHolder.getContext();
        view = LayoutInflater.from(context).inflate(R.layout.call_overlay, null);
        ((TextView) view.findViewById(R.id.overlay_name)).setText(session.getCallInfo().getDisplayName());
        ((TextView) view.findViewById(R.id.overlay_number)).setText(
                CallerNameUtils.formatPhoneNumber(session.getCallInfo().getNumber()));
        TextView main = view.findViewById(R.id.overlay_main);
        main.setText(overlayState == 1 ? R.string.overlay_answer : R.string.overlay_switch);
        main.setOnClickListener(v -> takeOver(overlayState == 1));
        view.findViewById(R.id.overlay_hangup).setOnClickListener(v -> {
            controller.rejectCall(session);
            controller.updateCallState(session.getCallInfo().getNumber(), 4);
            hide();
        });

        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                PopupHelper.getWindowType(), WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP;
        windowManager().addView(view, params);
    }

    /**
     * Hides the overlay once its call has ended or is the only call left (the screen shows it).
     */
    public void hideIfEnded() {
        if (session != null && App.callRegistry.getSession(session.getCallInfo().getNumber()) != null
                && !App.callRegistry.hasSingleCall()) {
            return;
        }
        hide();
    }

    /**
     * Holds the calls on the screen, answers or resumes this one, moves the screen to it and shows
     * the held call here instead.
     */
    private void takeOver(boolean answer) {
        String number = session.getCallInfo().getNumber();
        String other = null;
        for (String n : App.callRegistry.getPhoneNumbers()) {
            if (!n.equals(number)) {
                other = n;
                controller.setCallHeld(n, true);
            }
        }
        if (answer) {
            controller.answerCall(session);
            controller.updateCallState(number, 3);
        } else {
            session.unhold();
            controller.updateCallState(number, 6);
        }
        hide();
        // PhoneCallActivity.onCallUpdated moves the screen to the next number, which is this one.
        EventBus.getDefault().post(new CallSessionState());
        if (other != null) {
            show(App.callRegistry.getSession(other), 3);
        }
    }

    private void hide() {
        if (view != null) {
            windowManager().removeView(view);
            view = null;
        }
        session = null;
    }

    private WindowManager windowManager() {
        return (WindowManager) AppContextHolder.getContext().getSystemService(Context.WINDOW_SERVICE);
    }
}
