/*
 * Shows a full-screen caller view as an overlay window and removes it again. show builds a new
 * CallShowMagicWidget, fills in the number and adds it through the WindowManager. hide stops the
 * widget, removes it and logs how long it was visible. updateNumber writes the number and starts
 * an asynchronous contact lookup that fills in the name and photo. The showing flag and callView
 * together track whether a window is up. The widget's close, answer and hangup callbacks each hide
 * first, then log the result.
 */
package app.callshow;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.albenex.callshow.R;
import de.hdodenhof.circleimageview.CircleImageView;

public class FloatingCallWindow implements CallListener {

    /**
     * Shared across instances; zero means not yet measured, so the height is fetched once and
     * reused.
     */
    private static int statusBarHeight;
    private Context context;
    /**
     * True from the add attempt until hide or a failed add; it keeps show from stacking a second
     * window.
     */
    private boolean showing = false;
    private WindowManager windowManager;
    private CallShowMagicWidget callView;
    /**
     * Time the view was added; hide subtracts it to get the shown duration in milliseconds.
     */
    private long startTime;

    public FloatingCallWindow(Context context) {
        this.context = context;
    }

    /**
     * Does nothing while a window is up; a new number then reaches the view only through
     * updateNumber.
     */
    public void show(String number) {
        if (!showing) {
            callView = new CallShowMagicWidget(this.context);
            callView.setCallListener(this);

            LayoutParams layoutParams = createLayoutParams(PopupHelper.getWindowType());
            // The number goes in before addView; a null or empty number leaves the layout's
            // default text.
            updateNumber(number);
            addCallView(layoutParams);
        }
    }

    private void addCallView(LayoutParams layoutParams) {
        // Set before addView and cleared again if adding fails, so a later show tries again.
        showing = true;
        windowManager = getWindowManager(context);
        try {
            noop(callView);
            windowManager.addView(callView, layoutParams);
            // Logging and timing happen only when addView succeeded; an exception skips both.
            callView.startMagicCall();

            CallShowStatLogger.logEvent();
            startTime = System.currentTimeMillis();
        } catch (Exception e) {
            showing = false;
        }
    }

    public void updateNumber(String number) {
        if (callView != null && !TextUtils.isEmpty(number)) {
            TextView nameTextView = callView.findViewById(R.id.display_call_name);
            TextView numberTextView = callView.findViewById(R.id.display_phone_number);

            // If the same number is already shown, no second lookup starts; this happens when both
            // the call state and the notification report the number.
            if (number.contentEquals(numberTextView.getText())) {
                return;
            }
            numberTextView.setText(number);

            // Looks up the contact name and photo for the number and shows them once found.
            ContactQueryTask.ContactQueryRequest request = new ContactQueryTask.ContactQueryRequest(context, number);
            ContactQueryTask task = new ContactQueryTask();
            // Captured so the callback can tell whether its window is still the current one.
            final CallShowMagicWidget lookupView = callView;
            UseCaseHandler.getInstance().execute(task, request, new ResultHandler.Callback<ContactQueryTask.ContactQueryResponse>() {
                @Override
                public void onResult(ContactQueryTask.ContactQueryResponse response) {
                    // The lookup may finish after hide, or after a newer window replaced this
                    // one; then its window is gone.
                    if (FloatingCallWindow.this.callView != lookupView) {
                        return;
                    }
                    CallShowContact contact = response.getContact();
                    nameTextView.setText(contact.getDisplayName());
                    nameTextView.setVisibility(View.VISIBLE);
                    String photoUri = contact.getPhotoUri();
                    if (!TextUtils.isEmpty(photoUri)) {
                        CircleImageView portraitView = FloatingCallWindow.this.callView.findViewById(R.id.display_head_portrait);
                        portraitView.setImageURI(Uri.parse(photoUri));
                        // setImageURI leaves no drawable when the uri can't be loaded, so the
                        // built-in portrait is used instead.
                        if (portraitView.getDrawable() == null) {
                            portraitView.setImageResource(R.drawable.portrait_incoming_telegram);
                        }
                    }
                }
            });
        }
    }

    public void hide() {
        // Cleared first, so a later show works even if removal throws.
        showing = false;
        if (callView != null) {
            try {
                callView.stopMagicCall();
                // Removal errors are swallowed, and callView is still dropped below, so the next
                // show builds a fresh view.
                getWindowManager(context).removeView(callView);
                long duration = System.currentTimeMillis() - startTime;
                CallShowStatLogger.logShowDuration(duration);
            } catch (Exception e) {
            }
            callView = null;
        }
    }

    /**
     * Cached on first use; the context argument is only read then.
     */
    private WindowManager getWindowManager(Context context) {
        if (this.windowManager == null) {
            this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }

    @Override
    public void onClose() {
        hide();
        CallShowStatLogger.logPageResult("cancel", true);
    }

    @Override
    public void onAnswer() {
        hide();
        // The window is already gone when answerCall runs, and its result is logged.
        CallShowStatLogger.logPageResult("answer", CallAnswerHelper.getInstance().answerCall());

    }

    @Override
    public void onHangup() {
        hide();
        CallShowStatLogger.logPageResult("hangup", CallAnswerHelper.getInstance().endCall());

    }

    // Full-screen window that is shown over the lock screen and turns the screen on.
    private LayoutParams createLayoutParams(int type) {
        LayoutParams layoutParams = new LayoutParams();
        int flag = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;
        // Before API 17, or with no default display, the window keeps the default MATCH_PARENT
        // size of new LayoutParams.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
            Display display = displayManager.getDisplay(Display.DEFAULT_DISPLAY);
            if (display != null) {
                Point realSize = new Point();
                display.getRealSize(realSize);
                int statusBar = getStatusBarHeight(context);
                layoutParams.width = realSize.x;
                // Example: a real size of 1080x2400 with an 80 px status bar gives a 1080x2480
                // window.
                layoutParams.height = realSize.y + statusBar;
                layoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
            }
        }
        // The window type comes from PopupHelper.getWindowType.
        layoutParams.type = type;
        layoutParams.flags |= flag;
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        return layoutParams;
    }


    /**
     * Zero marks the value as unset, so a measured height of zero is looked up again on every
     * call.
     */
    public static int getStatusBarHeight(Context context) {
        if (statusBarHeight == 0) {
            statusBarHeight = UiUtils.getStatusBarHeight(context);
        }
        return statusBarHeight;
    }

    private static void noop(View view) {
    }

}
