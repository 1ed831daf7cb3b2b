/*
 * Dialog button listener that opens this app's store listing from the About screen's rate dialog.
 * The package name comes from the given context, while the activity starts the intents. It tries
 * the store app first and falls back to the web listing.
 */
package core.compass.app.listeners;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.galtetro.qibladirection.activities.AboutusActivity;

/**
 * "Rate" in the About screen's rate dialog: opens the app's store page.
 */
public class RateClickListener implements DialogInterface.OnClickListener {
    public final AboutusActivity activity;
    public final Context context;

    public RateClickListener(AboutusActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The which argument is not checked, so any dialog button this listener is set on opens
        // the store.
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        // No-history plus a separate document task keeps the store page out of the About screen's
        // back stack.
        market.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            activity.startActivity(market);
        } catch (ActivityNotFoundException e) {
            // No store app: the web page instead.
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
    }
}
