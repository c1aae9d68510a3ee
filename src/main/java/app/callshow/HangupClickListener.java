/*
 * Forwards a tap on the hang-up button to CallListener.onHangup; with a null listener the click
 * does nothing.
 */
package app.callshow;

import android.view.View;

final class HangupClickListener implements View.OnClickListener {
    final CallListener callListener;

    @Override
    public final void onClick(View view) {
        CallListener listener = callListener;
        if (listener != null) {
            listener.onHangup();
        }
    }

    HangupClickListener(CallListener callListener) {
        this.callListener = callListener;
    }
}
