/*
 * Builds a confirmation dialog from a Builder's settings. The constructor inflates a shared layout
 * and fills the title, content, icon and up to two buttons, hiding each part whose text is empty.
 * Buttons are styled through the ButtonStyle that DialogHelper.resolveStyle picks. displayMode
 * chooses either a dimmed card with rounded corners (WRAP_CONTENT) or a full-width bottom sheet
 * with window animations (MATCH_PARENT). The bottom-sheet window attributes are applied in show().
 */
package app.callshow;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.albenex.callshow.R;

public class ConfirmDialog extends Dialog {

    /**
     * Kept so that show() can read displayMode after construction. The dialog holds the builder
     * itself, not a copy of its values.
     */
    private final Builder params;
    /**
     * Both buttons are looked up in the constructor before the setup helpers run, because the
     * helpers use these fields.
     */
    private TextView negativeButton;
    private TextView positiveButton;

    private ConfirmDialog(Builder params) {

        super(params.context);
        this.params = params;

        // Corner radius for the card: 12dp in WRAP_CONTENT mode and 0 otherwise, so the bottom
        // sheet has square corners.
        int radius = 0;
        Window window = getWindow();
        if (window != null) {
            // Window features must be requested before setContentView, which is why this comes
            // first.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            if (params.displayMode == WRAP_CONTENT) {
                window.setDimAmount(0.6f);
                radius = UiUtils.dpToPx(params.context, 12.0f);
            } else if (params.displayMode == MATCH_PARENT){
                window.setWindowAnimations(R.style.ConfirmDialog);
            }
            // A transparent window background lets the CardView's rounded corners show instead of
            // a dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        setContentView(R.layout.common_confirm_dialog);

        CardView rootView = findViewById(R.id.dialog_root_view);
        rootView.setRadius(radius);

        TextView title = findViewById(R.id.common_dialog_title);
        ImageView closeButton = findViewById(R.id.common_dialog_close_button);
        TextView tvContent = findViewById(R.id.common_dialog_content);
        ImageView contentIcon = findViewById(R.id.common_dialog_icon);
        negativeButton = findViewById(R.id.common_dialog_negative_button);
        positiveButton = findViewById(R.id.common_dialog_positive_button);
        final LinearLayout buttonLayout = findViewById(R.id.common_dialog_button_container);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Lets long content scroll inside the TextView.
        tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        Drawable drawable = DialogHelper.getDrawable(getContext(), R.drawable.common_icon_cancel_white);
        if (drawable != null) {
            // mutate() followed by newDrawable() gives a separate instance, so the tint applies to
            // this copy only.
            Drawable clone = drawable.mutate().getConstantState().newDrawable();
            // setTint needs API 21, so older devices show the icon untinted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                clone.setTint(Color.DKGRAY);
            }
            closeButton.setImageDrawable(clone);
        }
        // Both cancel flags default to true and the listeners default to null.
        setCancelable(params.cancelable);
        setCanceledOnTouchOutside(params.canceledOnTouchOutside);
        setOnCancelListener(params.cancelListener);
        setOnKeyListener(params.keyListener);
        setOnDismissListener(params.dismissListener);

        // The close button is shown by default and hidden together with the title, so a dialog
        // without a title has no close button.
        closeButton.setVisibility(View.VISIBLE);

        if (TextUtils.isEmpty(params.title)) {
            title.setVisibility(View.GONE);
            closeButton.setVisibility(View.GONE);
        } else {
            title.setVisibility(View.VISIBLE);
            title.setText(params.title);
        }

        // The icon appears only alongside content; when content is empty both are hidden, even if
        // an icon was given.
        if (TextUtils.isEmpty(params.content)) {
            tvContent.setVisibility(View.GONE);
            contentIcon.setVisibility(View.GONE);
        } else {
            tvContent.setText(params.content);
            tvContent.setVisibility(View.VISIBLE);
            if (params.icon == null) {
                contentIcon.setVisibility(View.GONE);
            } else {
                contentIcon.setImageDrawable(params.icon);
                contentIcon.setVisibility(View.VISIBLE);
            }
        }

        DialogHelper.ButtonStyle btnStyle = DialogHelper.resolveStyle(params.buttonStyle);

        // Each helper returns the visible button or null, and the weight code below uses that null
        // to skip hidden buttons.
        TextView btnPositive = setupPositiveButton(params, btnStyle);
        TextView btnNegative = setupNegativeButton(params, btnStyle);

        // 1 (the builder default) is a plain horizontal row. 0 stacks the buttons with 8dp bottom
        // padding. 2 centers them in a row with equal weights, so two visible buttons split the
        // width in half. Any other value keeps the layout's own orientation.
        if (params.buttonOrientation == 1) {

            buttonLayout.setOrientation(LinearLayout.HORIZONTAL);

        } else if (params.buttonOrientation == 0) {

            buttonLayout.setOrientation(LinearLayout.VERTICAL);
            buttonLayout.setPadding(
                    buttonLayout.getPaddingLeft(),
                    buttonLayout.getPaddingTop(),
                    buttonLayout.getPaddingRight(),
                    UiUtils.dpToPx(getContext(), 8.0f)
            );

        } else if (params.buttonOrientation == 2) {

            buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
            buttonLayout.setGravity(Gravity.CENTER);

            if (btnNegative != null) {
                setWeight(btnNegative, 1);
            }
            if (btnPositive != null) {
                setWeight(btnPositive, 1);
            }
        }
    }

    @Override
    public void show() {
        // The bottom-sheet attributes are set after super.show(), once the window is showing.
        // WRAP_CONTENT dialogs keep the 0.6 dim set in the constructor.
        super.show();
        Window window = getWindow();
        if (window == null) {
            return;
        }
        if (params.displayMode == MATCH_PARENT) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.gravity = Gravity.BOTTOM;
            attributes.horizontalMargin = 0;
            attributes.horizontalWeight = 0;
            // The bottom sheet uses a stronger dim than the 0.6 card mode.
            attributes.dimAmount = 0.7f;
            window.setAttributes(attributes);
        }
    }

    /**
     * The view must carry LinearLayout.LayoutParams, as children of the button container do.
     * Setting the params again makes the new weight take effect.
     */
    private void setWeight(View view, int weight) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        layoutParams.weight = weight;
        view.setLayoutParams(layoutParams);
    }

    /**
     * Returns the negative button, or null when its text is empty and the button is hidden. Any
     * non-empty text shows it, whatever its style value.
     */
    private TextView setupNegativeButton(Builder params, DialogHelper.ButtonStyle style) {
        TextView button = null;
        if (TextUtils.isEmpty(params.negativeText)) {
            negativeButton.setVisibility(View.GONE);
        } else {
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setText(params.negativeText);
            negativeButton.setOnClickListener(params.negativeListener);
            style.apply(negativeButton, params.negativeStyle);
            button = negativeButton;
        }
        return button;
    }

    private TextView setupPositiveButton(Builder params, DialogHelper.ButtonStyle style) {

        TextView button = null;
        if (TextUtils.isEmpty(params.positiveText)) {
            positiveButton.setVisibility(View.GONE);
        } else {
            // Only the default and primary styles show the positive button
            if (params.positiveStyle == ConfirmDialogStylePrimary || params.positiveStyle == ConfirmDialogStyleDefault) {
                positiveButton.setVisibility(View.VISIBLE);
                positiveButton.setText(params.positiveText);
                positiveButton.setOnClickListener(params.positiveListener);
                style.apply(positiveButton, params.positiveStyle);
                button = positiveButton;
            }
        }
        return button;
    }

    /**
     * displayMode values: MATCH_PARENT gives the bottom sheet and WRAP_CONTENT gives the card.
     */
    public final static int MATCH_PARENT = 1;
    public final static int WRAP_CONTENT = 0;

    /**
     * Style values passed to the button setters and interpreted by DefaultButtonStyle.
     */
    static final int ConfirmDialogStyleDefault = 0;
    static final int ConfirmDialogStylePrimary = 1;

    /**
     * Collects dialog settings. Each setter returns this for chaining, and create() builds a new
     * dialog from the current values.
     */
    public static class Builder {

        private final Context context;
        private CharSequence title;
        private CharSequence content;
        private Drawable icon;
        private CharSequence negativeText;
        private CharSequence positiveText;
        private android.view.View.OnClickListener negativeListener;
        private android.view.View.OnClickListener positiveListener;
        private int negativeStyle;
        private int positiveStyle;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;
        private DialogInterface.OnCancelListener cancelListener;
        private DialogInterface.OnKeyListener keyListener;
        private DialogInterface.OnDismissListener dismissListener;
        private int displayMode = WRAP_CONTENT;
        /**
         * 1 selects the horizontal button row.
         */
        private int buttonOrientation = 1;
        private DialogHelper.ButtonStyle buttonStyle;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * getText keeps any styling in the string resource, unlike getString.
         */
        public Builder setTitle(int resId) {
            this.title = context.getResources().getText(resId);
            return this;
        }

        public Builder setContent(int resId) {
            this.content = context.getResources().getText(resId);
            return this;
        }

        public Builder setNegativeButton(CharSequence text, int style, View.OnClickListener listener) {
            this.negativeText = text;
            this.negativeStyle = style;
            this.negativeListener = listener;
            return this;
        }

        /**
         * Resolves the resource to text and delegates to the CharSequence overload.
         */
        public Builder setNegativeButton(int text, int style, View.OnClickListener listener) {
            return setNegativeButton(context.getResources().getText(text), style, listener);
        }

        public Builder setPositiveButton(CharSequence text, int style, View.OnClickListener listener) {
            this.positiveStyle = style;
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(int text, int style, View.OnClickListener listener) {
            return setPositiveButton(context.getResources().getText(text), style, listener);
        }

        public ConfirmDialog create() {
            return new ConfirmDialog(this);
        }
    }

    public static class DialogHelper {

        /**
         * Context.getDrawable exists from API 21; older versions fall back to
         * Resources.getDrawable.
         */
        public static Drawable getDrawable(Context context, int id) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                return context.getDrawable(id);
            }

            return context.getResources().getDrawable(id);
        }

        /**
         * Used by resolveStyle when the builder gives no style. While this is null, each resolve
         * creates a new DefaultButtonStyle.
         */
        static ButtonStyle defaultStyle;

        public interface ButtonStyle {
            void apply(TextView button, int style);
        }

        /**
         * Both styles share the same background. Default gets dark gray text and primary gets
         * family_color. Any other value leaves the button unchanged.
         */
        public static class DefaultButtonStyle implements ButtonStyle {

            @Override
            public void apply(TextView button, int style) {
                Context context = button.getContext();

                if (style == ConfirmDialogStyleDefault) {
                    button.setBackgroundResource(R.drawable.common_cofirm_dialog_button_bg);
                    button.setTextColor(Color.DKGRAY);
                } else if (style == ConfirmDialogStylePrimary) {
                    button.setBackgroundResource(R.drawable.common_cofirm_dialog_button_bg);
                    button.setTextColor(context.getResources().getColor(R.color.family_color));
                }
            }
        }

        /**
         * Resolution order: the builder's own style first, then defaultStyle, then a fresh
         * DefaultButtonStyle, so the result is never null.
         */
        static ButtonStyle resolveStyle(ButtonStyle style) {
            if (style != null) {
                return style;
            }
            if (defaultStyle != null) {
                return defaultStyle;
            }
            return new DefaultButtonStyle();
        }
    }
}
