package app.qibla.common.helpers;

import android.view.View;

import com.galtetro.qibladirection.activities.ListenAsmaulHusnaActivity;

/**
 * Hides the start button and the time counter as the button starts to shrink; the grow in
 * ListenAsmaulHusnaActivity.animateStartButton shows them again.
 */
public class StartButtonAnimationListener implements AnimatorStartListener {
    public final ListenAsmaulHusnaActivity activity;

    public StartButtonAnimationListener(ListenAsmaulHusnaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart() {
        activity.startButton.setVisibility(View.INVISIBLE);
        activity.timeCounterText.setVisibility(View.INVISIBLE);
    }
}
