package app.qibla.common.helpers;

import android.view.View;

import com.galtetro.qibladirection.activities.MenuMainActivity;

/**
 * Cancel in the menu's rating dialog closes it and the menu. firstRating stays set, so the
 * dialog comes back on the next back press.
 */
public class RatingCancelListener implements View.OnClickListener {
    public final MenuMainActivity activity;

    public RatingCancelListener(MenuMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.exitDialog.dismiss();
        activity.finish();
    }
}
