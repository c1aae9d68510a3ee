/*
 * Builds rotation animators that wobble a view; CallShowMagicWidget uses the default version on
 * its answer button.
 */
package app.callshow;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

public final class ShakeAnimator {
    public static final ShakeAnimator INSTANCE = new ShakeAnimator();

    // Damped left/right rotation; range scales the swing angle
    public static final ObjectAnimator createShakeAnimator(View view, float range, boolean repeat, int duration) {
        // View.ROTATION is measured in degrees. With range 10, the swings are ±30°, ±25°, ±18°,
        // ±13°, ±7° and ±3°, and the later swings come closer together in time. Both ends sit at
        // 0°, so each restart begins without a jump.
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofKeyframe(View.ROTATION, Keyframe.ofFloat(0.0F, 0.0F),
                Keyframe.ofFloat(0.1F, -3.0F * range), Keyframe.ofFloat(0.2F, 3.0F * range), Keyframe.ofFloat(0.3F, -2.5F * range),
                Keyframe.ofFloat(0.4F, 2.5F * range), Keyframe.ofFloat(0.5F, -1.8F * range), Keyframe.ofFloat(0.6F, 1.8F * range),
                Keyframe.ofFloat(0.7F, -1.3F * range), Keyframe.ofFloat(0.75F, 1.3F * range), Keyframe.ofFloat(0.8F, -0.7F * range),
                Keyframe.ofFloat(0.85F, 0.7F * range), Keyframe.ofFloat(0.88F, -0.3F * range),
                Keyframe.ofFloat(0.95F, range * 0.3F), Keyframe.ofFloat(1.0F, 0.0F)));
        if (repeat) {
            animator.setRepeatMode(ObjectAnimator.RESTART);
            animator.setRepeatCount(ObjectAnimator.INFINITE);
        }
        // The duration covers one full cycle; at 1300 ms, the first swing to −30° takes 130 ms.
        animator.setDuration(duration);
        return animator;
    }

    public static final ObjectAnimator createShakeAnimator(View view) {
        // Default: range 10, repeating forever, 1300 ms per cycle.
        return createShakeAnimator(view, 10.0F, true, 1300);
    }

    private ShakeAnimator() {
        super();
    }
}
