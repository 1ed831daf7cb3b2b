/*
 * Callback that ViewAnimator.start invokes when its animator set finishes, if one is set.
 */
package app.qibla.common.helpers;

public interface AnimatorEndListener {
    void onAnimationEnd();
}
