/*
 * Callback that ViewAnimator.start invokes when its animator set begins, if one is set.
 */
package app.qibla.common.helpers;

public interface AnimatorStartListener {
    void onAnimationStart();
}
