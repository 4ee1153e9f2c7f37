package com.bradetro.gallery.hd.photoalbum.utils.animation;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * Plays a one-shot entrance animation on a view: with(type).prepare().animate(view).
 */
public final class ViewAnimator {
    private final AnimationType type;
    private AnimatorSet animatorSet;

    private ViewAnimator(AnimationType type) {
        this.type = type;
    }

    public static ViewAnimator with(AnimationType type) {
        return new ViewAnimator(type);
    }

    /**
     * Sets up the timing shared by every animation type: one second, easing in and out.
     */
    public ViewAnimator prepare() {
        // animate needs this first; before it, animatorSet is null.
        animatorSet = new AnimatorSet();
        // The set's duration overrides each animator's own, so all three run for one second.
        animatorSet.setDuration(1000);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        return this;
    }

    /**
     * The animators join the set from the last prepare, so call prepare again before animating
     * another view.
     */
    public void animate(View view) {
        switch (type) {
            case ZoomIn:
                // Grows from 45% of its size while fading in.
                animatorSet.playTogether(
                        ObjectAnimator.ofFloat(view, "scaleX", 0.45f, 1f),
                        ObjectAnimator.ofFloat(view, "scaleY", 0.45f, 1f),
                        ObjectAnimator.ofFloat(view, "alpha", 0f, 1f));
                break;
        }
        animatorSet.start();
    }
}
