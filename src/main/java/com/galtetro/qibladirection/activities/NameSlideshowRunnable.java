/*
 * Ticks every 50 ms on the activity's handler while playback is under way and maps the player
 * position to a name index using the activity's timestamps. On each change it hides the start
 * button and fades in the details layout, whose end listener shows the new name. shownCount counts
 * changes, so the slideshow ends itself after AsmaulHusnaData.count of them.
 */
package com.galtetro.qibladirection.activities;

import app.qibla.common.helpers.AnimatorBuilder;
import app.qibla.common.helpers.AsmaulHusnaData;
import app.qibla.common.helpers.StartButtonAnimationListener;
import app.qibla.common.helpers.ViewAnimator;

public class NameSlideshowRunnable implements Runnable {
    public final ListenAsmaulHusnaActivity activity;
    public int shownCount;
    public int previousIndex;
    public int currentIndex;

    public NameSlideshowRunnable(final ListenAsmaulHusnaActivity activity) {
        this.activity = activity;
        this.shownCount = 0;
        this.previousIndex = 0;
        this.currentIndex = 0;
    }

    @Override
    public void run() {
        // Once every name has been shown, the run returns without reposting, until a stop starts
        // the slideshow afresh.
        if (this.shownCount == AsmaulHusnaData.count) {
            return;
        }
        // The repost comes before the playing check, so a paused tick keeps polling until
        // pausePlayer removes it.
        activity.handler.postDelayed(this, 50L);
        if (!this.activity.playing) {
            return;
        }
        // Find the name whose time slot contains the current playback position.
        int n = 0;
        while (true) {
            final int length = this.activity.timestamps.length;
            if (n >= length) {
                break;
            }
            if (this.activity.mediaPlayer.getCurrentPosition() < this.activity.timestamps[n]) {
                this.currentIndex = n;
                break;
            }
            ++n;
        }
        // Index 0 is the intro before the first timestamp, so no change fires there; past the last
        // timestamp the loop finds no slot and currentIndex keeps its value, so no further change
        // fires.
        if (this.previousIndex != this.currentIndex && this.currentIndex != 0) {
            final AnimatorBuilder hideBuilder = ViewAnimator.animate(activity.startButton);
            final float[] values = { 1.0f, 0.0f };
            hideBuilder.addFloatValues("scaleX", values);
            hideBuilder.addFloatValues("scaleY", values);
            ViewAnimator animator = hideBuilder.build();
            animator.duration = 300L;
            animator.startListener = new StartButtonAnimationListener(activity);
            animator.start();
            final AnimatorBuilder fadeBuilder = ViewAnimator.animate(this.activity.detailsLayout);
            fadeBuilder.addFloatValues("alpha", new float[] { 0.0f, 0.25f, 0.5f, 0.75f, 1.0f });
            animator = fadeBuilder.build();
            animator.duration = 200L;
            animator.endListener = new NameChangeCallback(this);
            animator.start();
            ++this.shownCount;
            this.previousIndex = this.currentIndex;
        }
    }
}
