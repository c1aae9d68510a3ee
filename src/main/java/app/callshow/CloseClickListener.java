/*
 * Forwards a tap on the close button to CallListener.onClose; with a null listener the click does
 * nothing.
 */
package app.callshow;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
    final CallListener callListener;

    @Override
    public final void onClick(View view) {
        CallListener listener = callListener;
        if (listener != null) {
            listener.onClose();
        }
    }

    CloseClickListener(CallListener callListener) {
        this.callListener = callListener;
    }
}
