/*
 * Shows an incoming-call screen. It inflates call_show_magic, places a looping MagicCallView for
 * the applied video beneath the layout's other children, and shakes the answer button.
 * Construction builds both the video view and the animator, so startMagicCall and stopMagicCall
 * can be called at any time afterwards; they switch playback and the shake on or off together.
 * setCallListener routes the answer, hang-up and close buttons to a single CallListener. All view
 * lookups go through findViewCached.
 */
package app.callshow;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.albenex.callshow.R;

import java.net.URI;
import java.util.HashMap;

public final class CallShowMagicWidget extends FrameLayout {
    private final boolean debug = false;
    private MagicCallView magicView;
    private ObjectAnimator animator;
    private final String tag = "CallShowMagicWidget";
    private HashMap viewCache;

    private final void initView(Context context) {
        FrameLayout.inflate(context, R.layout.call_show_magic, this);
        URI uri = CallShowFiles.getAppliedVideoFile(context).toURI();
        if (debug) {
            Log.v(tag, "jdoe.detect uri " + uri);
        }
        updateMagicView(uri);
        // Must come after the inflate, because the animator targets the answer button from the
        // inflated layout.
        initAnimator();
    }

    private final void initAnimator() {
        View answer = findViewCached(R.id.answer);
        animator = ShakeAnimator.createShakeAnimator(answer);
    }

    public final void startAnimator() {
        if (debug) {
            Log.d(tag, "startAnimator() ");
        }
        // Starting only when idle makes repeated calls a no-op instead of restarting the shake.
        if (!animator.isRunning()) {
            animator.start();
        }
    }

    public final void stopAnimator() {
        if (debug) {
            Log.d(tag, "stopAnimator() ");
        }
        if (animator.isRunning()) {
            animator.cancel();
        }
    }

    public final void setCallListener(CallListener callListener) {
        findViewCached(R.id.answer).setOnClickListener(new AnswerClickListener(callListener));
        findViewCached(R.id.hangup).setOnClickListener(new HangupClickListener(callListener));
        findViewCached(R.id.close).setOnClickListener(new CloseClickListener(callListener));
    }

    // Creates the magic view once and attaches it below the other children
    public final void updateMagicView(URI updateUri) {
        // Once a view exists its URI is never changed, so a later call with a different URI keeps
        // the first video.
        MagicCallView current = magicView;
        magicView = current == null
                ? new MagicCallViewFactory.Builder(getContext())
                        .setUri(updateUri != null ? updateUri.toString() : null)
                        .setOffset(0.0F, 0.0F)
                        .setLoop(true)
                        .build()
                : current;
        MagicCallView view = magicView;
        if (view != null) {
            // The parent check stops a second call from adding the same view again, which addView
            // would reject because the view already has a parent.
            if (view.getParent() == null) {
                ((FrameLayout) findViewCached(R.id.magic_call_show_container)).addView(magicView, 0);
            }
        }
    }

    public final void startMagicCall() {
        MagicCallView view = magicView;
        if (view != null) {
            view.setPlaying(true);
        }
        startAnimator();
    }

    public final void stopMagicCall() {
        MagicCallView view = magicView;
        if (view != null) {
            view.setPlaying(false);
        }
        stopAnimator();
    }

    public CallShowMagicWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(getContext());
    }

    public CallShowMagicWidget(Context context) {
        // Passes no attributes and style 0 on to the three-argument constructor.
        this(context, null, 0);
    }

    public View findViewCached(int resId) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        // A null lookup result is stored but reads back as null, so an id that is not found is
        // searched for again on every call.
        View view = (View) viewCache.get(resId);
        if (view == null) {
            view = findViewById(resId);
            viewCache.put(resId, view);
        }
        return view;
    }
}
