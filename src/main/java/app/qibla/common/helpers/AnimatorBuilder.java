package app.qibla.common.helpers;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the animations of one view; get one from ViewAnimator.animate.
 */
public class AnimatorBuilder {
    private final View view;
    private final List<Animator> animators = new ArrayList<>();

    AnimatorBuilder(View view) {
        this.view = view;
    }

    /**
     * Animates a float property, e.g. "scaleX", through the given values.
     */
    public void addFloatValues(String property, float... values) {
        animators.add(ObjectAnimator.ofFloat(view, property, values));
    }

    public ViewAnimator build() {
        return new ViewAnimator(animators);
    }
}
