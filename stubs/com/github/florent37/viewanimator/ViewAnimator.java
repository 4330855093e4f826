// Stand-in for the ViewAnimator library: a small builder over android.animation that animates
// several properties of one view together.
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ViewAnimator {

    private final View view;
    private final List<Animator> animators = new ArrayList<>();
    private long duration = 3000;

    private ViewAnimator(View view) {
        this.view = view;
    }

    public static ViewAnimator animate(View view) {
        return new ViewAnimator(view);
    }

    /**
     * Scales the view in both directions through these factors (e.g. 1, 0 shrinks it away).
     */
    public ViewAnimator f(float... scales) {
        animators.add(ObjectAnimator.ofFloat(view, View.SCALE_X, scales));
        animators.add(ObjectAnimator.ofFloat(view, View.SCALE_Y, scales));
        return this;
    }

    /**
     * Moves the view down through these offsets in px (e.g. 0, 800).
     */
    public ViewAnimator b(float... offsets) {
        animators.add(ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, offsets));
        return this;
    }

    /**
     * Fades the view through these alpha values (e.g. 1, 0 fades it out).
     */
    public ViewAnimator c(float... alphas) {
        animators.add(ObjectAnimator.ofFloat(view, View.ALPHA, alphas));
        return this;
    }

    /**
     * Duration of the whole animation in ms.
     */
    public ViewAnimator a(long millis) {
        duration = millis;
        return this;
    }

    /**
     * Starts the animations, all at once.
     */
    public ViewAnimator c() {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.setDuration(duration);
        set.start();
        return this;
    }
}
