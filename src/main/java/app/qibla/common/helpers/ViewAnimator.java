/*
 * Plays the property animators collected by AnimatorBuilder as one AnimatorSet. The builder
 * gathers the animators and build passes its list here. The caller then sets duration and the
 * listeners and calls start. Each start builds a fresh set from the same list.
 */
package app.qibla.common.helpers;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.view.View;

import java.util.List;

/**
 * Runs the animations of an AnimatorBuilder together. Set duration and the listeners before
 * start().
 */
public class ViewAnimator {
    /**
     * This is the builder's own list, taken without a copy in the shown code, so animators added
     * to the builder after build also play.
     */
    private final List<Animator> animators;
    public long duration;
    public AnimatorStartListener startListener;
    public AnimatorEndListener endListener;

    ViewAnimator(List<Animator> animators) {
        this.animators = animators;
    }

    public static AnimatorBuilder animate(View view) {
        return new AnimatorBuilder(view);
    }

    public void start() {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        // A duration left at its default of 0 makes the animations jump straight to their end
        // values.
        set.setDuration(duration);
        // Null listeners are skipped, so either one may be left unset.
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (startListener != null) {
                    startListener.onAnimationStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (endListener != null) {
                    endListener.onAnimationEnd();
                }
            }
        });
        set.start();
    }
}
