package anim;

import android.os.Trace;

import androidx.dynamicanimation.animation.DynamicAnimation;

/**
 * Forwards a dynamic animation's updates to a delegate inside a trace section named after the
 * animation.
 */
public class AnimationUpdateListener implements DynamicAnimation.OnAnimationUpdateListener {
    private final String name;
    private final DynamicAnimation.OnAnimationUpdateListener delegate;

    public AnimationUpdateListener(String name, DynamicAnimation.OnAnimationUpdateListener delegate) {
        this.name = name;
        this.delegate = delegate;
    }

    @Override
    public void onAnimationUpdate(DynamicAnimation animation, float value, float velocity) {
        Trace.beginSection(name);
        try {
            delegate.onAnimationUpdate(animation, value, velocity);
        } finally {
            Trace.endSection();
        }
    }
}
