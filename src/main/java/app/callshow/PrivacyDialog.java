/*
 * Shows a privacy consent dialog. Its agree and refuse buttons report to a ChoiceListener, and its
 * back key reports to a DismissListener. onCreate sets the layout and sizes the window to three
 * quarters of the screen width. It also builds the summary text, in which the terms and privacy
 * names become links that open a web page. Both listeners are optional, and each click reads its
 * field at that moment, so they can be set before or after showing. The dialog does not dismiss
 * itself on agree or refuse; that is left to the listener.
 */
package app.callshow;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.albenex.callshow.R;
import com.albenex.callshow.app.webview.CallShowWebActivity;

@KotlinMetadata
public final class PrivacyDialog extends Dialog {
    /**
     * Off, so the catch below logs nothing.
     */
    private static final boolean DEBUG = false;
    /**
     * Has no members; it is created once in the static block.
     */
    public static final Companion Companion;

    private static final String TAG = "PrivacyDialog";
    private ChoiceListener choiceListener;
    private DismissListener dismissListener;

    public PrivacyDialog(Context context) {
        super(context, R.style.dialog);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.call_show_dialog_privacy);
        // Touches outside do not close the dialog; only the buttons and the back key act.
        setCanceledOnTouchOutside(false);

        Context context = getContext();
        Intrinsics.checkNotNullExpressionValue(context, "context");
        // For example, a 1080 px wide screen gives 810 px.
        int width = (int) (UiUtils.getScreenWidth(context) * 0.75f);
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window != null ? window.getAttributes() : null;
        if (attributes != null) {
            attributes.width = width;
        }

        setPrivacySummary();

        findViewById(R.id.dialog_privacy_agree_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Read at click time, so a listener set after onCreate is still used.
                ChoiceListener choiceListener = PrivacyDialog.this.choiceListener;
                if (choiceListener != null) {
                    choiceListener.onAgree();
                }
            }
        });
        findViewById(R.id.dialog_privacy_refuse_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ChoiceListener choiceListener = PrivacyDialog.this.choiceListener;
                if (choiceListener != null) {
                    choiceListener.onRefuse();
                }
            }
        });
    }

    public final void setChoiceListener(ChoiceListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.choiceListener = listener;
    }

    public final void setDismissListener(DismissListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.dismissListener = listener;
    }
    
    // Makes the terms and privacy parts of the summary text clickable links.
    private void setPrivacySummary() {
        String termsText = getContext().getString(R.string.terms);
        String privacyText = getContext().getString(R.string.privacy);
        // Both names are format arguments of the summary, so their positions are found afterwards
        // by searching.
        String summary = getContext().getString(R.string.privacy_summary_content, termsText, privacyText);
        
        SpannableStringBuilder builder = new SpannableStringBuilder(summary);

        TextView privacySummaryTv = findViewById(R.id.dialog_privacy_content_summary_tv);
        
        try {
            Context context = getContext();
            Intrinsics.checkNotNullExpressionValue(context, "context");
            // 12 sp converted to pixels; both links draw at this size whatever the TextView's own
            // size is.
            int textSize = UiUtils.spToPx(context, 12f);
            
            // Only the first case-sensitive match is used. If a name is missing, indexOf gives -1
            // and setSpan throws. The catch then leaves no links, or only the privacy link when
            // just the terms name is missing.
            int privacyIndex = StringsKt.indexOf(summary, privacyText, 0, false);
            int color = ContextCompat.getColor(getContext(), R.color.color_191919);
            // SPAN_EXCLUSIVE_EXCLUSIVE: text typed at either edge does not join the link.
            builder.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    Intrinsics.checkNotNullParameter(ds, "ds");
                    super.updateDrawState(ds);
                    ds.setColor(color);
                    ds.setUnderlineText(true);
                    ds.setTextSize(textSize);
                }

                @Override
                public void onClick(View widget) {
                    Intrinsics.checkNotNullParameter(widget, "widget");
                    CallShowWebActivity.open(getContext(), CallShowUrls.getPrivacyAgreementUrl());
                }
            }, privacyIndex, privacyText.length() + privacyIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            
            int termsIndex = StringsKt.indexOf(summary, termsText, 0, false);
            
            builder.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    Intrinsics.checkNotNullParameter(ds, "ds");
                    super.updateDrawState(ds);
                    ds.setColor(color);
                    ds.setUnderlineText(true);
                    ds.setTextSize(textSize);
                }

                @Override
                public void onClick(View widget) {
                    Intrinsics.checkNotNullParameter(widget, "widget");
                    CallShowWebActivity.open(getContext(), CallShowUrls.getTermsUrl());
                }
            }, termsIndex, termsText.length() + termsIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            if (DEBUG) {
                Log.w(TAG, "setPrivacySummary() ERROR: " + e);
            }
        }

        // The text is set even after a failure, so the summary still shows, with or without links.
        Intrinsics.checkNotNullExpressionValue(privacySummaryTv, "privacySummaryTv");
        privacySummaryTv.setText(builder);
        // A transparent highlight hides the background that LinkMovementMethod draws on a tapped
        // link.
        privacySummaryTv.setHighlightColor(Color.TRANSPARENT);
        // Without LinkMovementMethod the ClickableSpans would receive no clicks.
        privacySummaryTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onBackPressed() {
        // super cancels the dialog when it is cancelable; onCancel is reported either way.
        super.onBackPressed();
        DismissListener dismissListener = this.dismissListener;
        if (dismissListener != null) {
            dismissListener.onCancel();
        }
    }

    @KotlinMetadata
    public interface ChoiceListener {
        void onAgree();

        void onRefuse();
    }

    @KotlinMetadata
    public interface DismissListener {
        void onCancel();
    }

    @KotlinMetadata
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    static {
        Companion = new Companion((DefaultConstructorMarker) null);
    }
}
