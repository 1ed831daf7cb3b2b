package listeners;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.galtetro.qibladirection.activities.VibrateActivity;

/**
 * The cards of the more-functions screen: 0 sos (the dialer), 1 nearby mosques, 2 settings (the
 * vibration setting).
 */
public class CardClickListener implements View.OnClickListener {
    public final Activity activity;
    public final int index;

    public CardClickListener(Activity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        switch (index) {
            case 0:
                activity.startActivity(new Intent(Intent.ACTION_DIAL));
                break;
            case 1:
                // The maps app's search for mosques around the user; nothing happens without it.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=mosque"));
                intent.setPackage("com.google.android.apps.maps");
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivity(intent);
                }
                break;
            case 2:
                activity.startActivity(new Intent(activity, VibrateActivity.class));
                break;
        }
    }
}
