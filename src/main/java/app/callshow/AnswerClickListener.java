/*
 * Forwards a tap on the answer button to CallListener.onAnswer; with a null listener the click
 * does nothing.
 */
package app.callshow;

import android.view.View;

final class AnswerClickListener implements View.OnClickListener {
    final CallListener callListener;

    @Override
    public final void onClick(View view) {
        CallListener listener = callListener;
        if (listener != null) {
            listener.onAnswer();
        }
    }

    AnswerClickListener(CallListener callListener) {
        this.callListener = callListener;
    }
}
