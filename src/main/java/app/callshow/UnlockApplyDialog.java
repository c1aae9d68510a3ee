/*
 * Shows a full-width dialog that reports clicks on its btn_view button. On dismissal it reports
 * whether that button was clicked since the last show. The applied flag links the two callbacks:
 * the click sets it, show resets it, and the dismiss listener passes it on.
 */
package app.callshow;

import kotlin.jvm.internal.Intrinsics;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.albenex.callshow.R;

@KotlinMetadata
public final class UnlockApplyDialog extends Dialog {
    private final ApplyListener listener;
    /**
     * Reset in show after super.show, so each showing starts unclicked.
     */
    private boolean applied;

    public UnlockApplyDialog(Context context, ApplyListener listener) {
        super(context, R.style.unlock_cd_apply_dialog);
        Intrinsics.checkNotNullParameter(context, "context");

        this.listener = listener;
        setContentView(R.layout.unlock_cs_apply_dialog);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window != null ? window.getAttributes() : null;
        if (lp != null) {
            // -1 is MATCH_PARENT and -2 is WRAP_CONTENT: full width, with height fitted to the
            // content.
            lp.width = -1;
        }
        if (lp != null) {
            lp.height = -2;
        }
        Window window2 = getWindow();
        if (window2 != null) {
            // Written back so the changed size takes effect on the window.
            window2.setAttributes(lp);
        }
        TextView viewById = (TextView) findViewById(R.id.btn_view);
        viewById.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Set before the listener runs, and set even with no listener; a click does not
                // dismiss the dialog.
                applied = true;
                ApplyListener listener2 = listener;
                if (listener2 != null) {
                    TextView viewById = (TextView) findViewById(R.id.btn_view);
                    Intrinsics.checkNotNullExpressionValue(viewById, "btn_view");
                    listener2.onApplyClick(viewById);
                }
            }
        });
        setOnDismissListener((DialogInterface.OnDismissListener) new DialogInterface.OnDismissListener() {
            @Override
            public final void onDismiss(DialogInterface it) {
                // Runs on every dismissal, whether by code or the back key; for example, a click
                // and then back gives onDismissed(true).
                ApplyListener listener2 = listener;
                if (listener2 != null) {
                    listener2.onDismissed(applied);
                }
            }
        });
    }

    @Override
    public void show() {
        super.show();
        this.applied = false;
    }

    @KotlinMetadata
    public interface ApplyListener {
        void onApplyClick(View view);

        void onDismissed(boolean applied);
    }
}
