/*
 * Animates a view's horizontal translation between two values over 330 ms with acceleration, and
 * writes the end value exactly when the animation finishes.
 */
package app.panel.slider;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;

import brilalin.util.Interpolators;

public class TranslationAnimator {
    private static void setTranslationFromAnimator(View view, ValueAnimator animator) {
        view.setTranslationX((Float) animator.getAnimatedValue());
    }

    /**
     * Each call builds and starts its own animator and returns nothing, so the caller cannot
     * cancel it, and overlapping calls on one view each drive its translation.
     */
    public void animateTranslationX(View view, float from, float to) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(from, to);
        valueAnimator.addUpdateListener((animator) -> {
            setTranslationFromAnimator(view, animator);
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Writes the target directly so the view ends exactly there; because ValueAnimator
                // also calls onAnimationEnd after a cancel, a cancelled run lands at the target as
                // well.
                view.setTranslationX(to);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }
        });
        valueAnimator.setDuration(330L);
        valueAnimator.setInterpolator(Interpolators.accelerateInterpolator);
        valueAnimator.start();
    }
}
