package app.qibla.common.helpers;

import android.widget.RatingBar;

import com.galtetro.qibladirection.activities.MenuMainActivity;

/**
 * Keeps at least one star selected in the menu's rating dialog, so submit never sees 0.
 */
public class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {
    public RatingChangeListener(MenuMainActivity activity) {
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        if (rating < 1.0f) {
            ratingBar.setRating(1.0f);
        }
    }
}
