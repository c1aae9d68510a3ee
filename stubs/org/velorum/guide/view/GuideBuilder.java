// Stand-in for the guide card of org.velorum.guide, which no registry serves: a small floating card
// (icon, title, label, message, a button and a close icon) shown after a delay over whatever screen
// is in front, such as a system Settings page. It floats in an overlay window when the app may draw
// over other apps, else it shows as a long toast. The button and the close icon take it away, and so
// does a touch outside it when it is cancelable.
package org.velorum.guide.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class GuideBuilder {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable showCard = this::showNow;
    private int titleRes;
    private int iconRes;
    private int buttonTextRes;
    private int closeIconRes;
    private CharSequence label;
    private CharSequence message;
    private boolean cancelable;
    private long showDelay;
    private View cardView;
    private Toast toast;

    /**
     * The type picks the card's style; the stand-in has one.
     */
    public GuideBuilder(Context context, int type) {
        this.context = context;
    }

    public GuideBuilder setTitle(int titleRes) {
        this.titleRes = titleRes;
        return this;
    }

    public GuideBuilder setIcon(int iconRes) {
        this.iconRes = iconRes;
        return this;
    }

    public GuideBuilder setButtonText(int buttonTextRes) {
        this.buttonTextRes = buttonTextRes;
        return this;
    }

    public GuideBuilder setCloseIcon(int closeIconRes) {
        this.closeIconRes = closeIconRes;
        return this;
    }

    public GuideBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public GuideBuilder setShowDelay(long showDelay) {
        this.showDelay = showDelay;
        return this;
    }

    public GuideBuilder setLabel(String label) {
        this.label = label;
        return this;
    }

    public GuideBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public GuideBuilder setMessage(int messageRes) {
        this.message = context.getText(messageRes);
        return this;
    }

    /**
     * Shows the card after the delay, in place of the one this builder showed before.
     */
    public void show() {
        handler.removeCallbacks(showCard);
        dismiss();
        handler.postDelayed(showCard, showDelay);
    }

    private void showNow() {
        View card = buildCard();
        if (Build.VERSION.SDK_INT >= 23 && Settings.canDrawOverlays(context)) {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                            : WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                    PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.BOTTOM;
            windowManager().addView(card, params);
            cardView = card;
        } else {
            toast = new Toast(context);
            toast.setView(card);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.show();
        }
    }

    private View buildCard() {
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setBackgroundColor(Color.WHITE);
        card.setPadding(40, 32, 40, 32);
        LinearLayout head = new LinearLayout(context);
        head.setGravity(Gravity.CENTER_VERTICAL);
        if (iconRes != 0) {
            ImageView icon = new ImageView(context);
            icon.setImageResource(iconRes);
            head.addView(icon, 64, 64);
        }
        TextView title = new TextView(context);
        if (titleRes != 0) {
            title.setText(titleRes);
        }
        title.setTextColor(Color.BLACK);
        head.addView(title, new LinearLayout.LayoutParams(0, -2, 1));
        if (closeIconRes != 0) {
            ImageView close = new ImageView(context);
            close.setImageResource(closeIconRes);
            close.setOnClickListener(v -> dismiss());
            head.addView(close, 48, 48);
        }
        card.addView(head);
        if (label != null) {
            TextView labelView = new TextView(context);
            labelView.setText(label);
            card.addView(labelView);
        }
        TextView messageView = new TextView(context);
        messageView.setText(message);
        messageView.setTextColor(Color.DKGRAY);
        card.addView(messageView);
        TextView button = new TextView(context);
        if (buttonTextRes != 0) {
            button.setText(buttonTextRes);
        }
        button.setGravity(Gravity.END);
        button.setPadding(0, 24, 0, 0);
        button.setOnClickListener(v -> dismiss());
        card.addView(button);
        card.setOnTouchListener((v, event) -> {
            if (cancelable && event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                dismiss();
            }
            return false;
        });
        return card;
    }

    private void dismiss() {
        if (cardView != null) {
            windowManager().removeView(cardView);
            cardView = null;
        }
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    private WindowManager windowManager() {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }
}
