package com.galtetro.qibladirection.activities;

import android.widget.TextView;

import app.qibla.common.helpers.AnimatorEndListener;
import app.qibla.common.items.NameEntry;
import core.compass.app.models.AhahItem;

import java.util.List;

/**
 * Runs when the 200 ms fade ends. It reads currentIndex at that moment, which may have moved on
 * during the fade.
 */
public class NameChangeCallback implements AnimatorEndListener {
    public final NameSlideshowRunnable slideshow;

    public NameChangeCallback(final NameSlideshowRunnable slideshow) {
        this.slideshow = slideshow;
    }

    @Override
    public void onAnimationEnd() {
        TextView textView = this.slideshow.activity.arabicText;
        List<NameEntry> list = this.slideshow.activity.nameEntries;
        int n = this.slideshow.currentIndex;
        int n2 = 0;
        // Slot n shows entry n-1 with the number n. Slot 0 is clamped to entry 0 and the number 1.
        if (n != 0) {
            n = n - 1;
        } else {
            n = 0;
        }
        textView.setText(list.get(n).arabic);

        textView = this.slideshow.activity.nameText;
        list = this.slideshow.activity.nameEntries;
        n = this.slideshow.currentIndex;
        if (n != 0) {
            n2 = n - 1;
        }
        textView.setText(list.get(n2).name);

        textView = this.slideshow.activity.numberText;
        final StringBuilder text = new StringBuilder("");
        n = this.slideshow.currentIndex;
        if (n == 0) {
            n = 1;
        }
        text.append(n);
        textView.setText(text.toString());
        // With n2 in 0..99, the text from nameDetails replaces the arabic and name just taken from
        // nameEntries. This needs nameDetails to hold at least n2+1 items.
        if (n2 > -1) {
            if (n2 < 100) {
                final AhahItem ahahItem = this.slideshow.activity.nameDetails.get(n2);
                this.slideshow.activity.arabicText.setText(ahahItem.arabic);
                this.slideshow.activity.nameText.setText(ahahItem.english);
            }
        }
    }
}
