/*
 * Fills the name views once the fade of the details layout ends, using the slideshow's
 * currentIndex read at that moment. Index k selects entry k − 1 and shows the number k, with 0
 * treated as 1; for example, currentIndex 5 shows nameEntries[4] and "5".
 */
package com.galtetro.qibladirection.activities;

import android.widget.TextView;

import app.qibla.common.helpers.AnimatorEndListener;
import app.qibla.common.items.NameEntry;
import core.compass.app.models.AhahItem;

import java.util.List;

/**
 * Set by NameSlideshowRunnable as the end listener of each 200 ms fade, so if a later change
 * happens during the fade, the newer index is the one shown.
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
        int index = this.slideshow.currentIndex;
        int entryIndex = 0;
        if (index != 0) {
            index = index - 1;
        } else {
            index = 0;
        }
        textView.setText(list.get(index).arabic);

        textView = this.slideshow.activity.nameText;
        list = this.slideshow.activity.nameEntries;
        index = this.slideshow.currentIndex;
        if (index != 0) {
            entryIndex = index - 1;
        }
        textView.setText(list.get(entryIndex).name);

        textView = this.slideshow.activity.numberText;
        final StringBuilder text = new StringBuilder("");
        index = this.slideshow.currentIndex;
        if (index == 0) {
            index = 1;
        }
        text.append(index);
        textView.setText(text.toString());
        // With entryIndex in 0..99, the text from nameDetails replaces the arabic and name just taken
        // from nameEntries. This needs nameDetails to hold at least entryIndex+1 items.
        if (entryIndex > -1) {
            if (entryIndex < 100) {
                final AhahItem ahahItem = this.slideshow.activity.nameDetails.get(entryIndex);
                this.slideshow.activity.arabicText.setText(ahahItem.arabic);
                this.slideshow.activity.nameText.setText(ahahItem.english);
            }
        }
    }
}
