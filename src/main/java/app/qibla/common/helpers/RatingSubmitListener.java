/*
 * Handles the submit button of MenuMainActivity's rating dialog, using the rating bar, dialog
 * view, button and title that the activity hands in. A click first clears the firstRating flag,
 * then branches on the truncated star count. Low ratings swap the rating bar for a feedback field
 * and rebind the same button to mail the text. High ratings open the store and dismiss
 * activity.exitDialog. On the low-rating path the dialog is reused and not dismissed here, so it
 * stays open while the user writes.
 */
package app.qibla.common.helpers;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galtetro.qibladirection.R;
import com.galtetro.qibladirection.activities.MenuMainActivity;

/**
 * Submit in the menu's rating dialog. Four or five stars open the store page; fewer turn the
 * dialog into a feedback form whose button mails the text.
 */
public class RatingSubmitListener implements View.OnClickListener {
    /**
     * The activity must expose exitDialog, which this class dismisses only on the store path.
     */
    public final MenuMainActivity activity;
    public final RatingBar ratingBar;
    public final View dialogView;
    public final Button submitButton;
    public final TextView dialogTitle;

    public RatingSubmitListener(MenuMainActivity activity, RatingBar ratingBar, View dialogView,
                                Button submitButton, TextView dialogTitle) {
        this.activity = activity;
        this.ratingBar = ratingBar;
        this.dialogView = dialogView;
        this.submitButton = submitButton;
        this.dialogTitle = dialogTitle;
    }

    @Override
    public void onClick(View view) {
        // Either way the dialog is not offered again on back.
        activity.getSharedPreferences("rateSettings", Context.MODE_PRIVATE).edit().putBoolean("firstRating", false).apply();
        // The cast truncates, so 3.5 stars counts as 3.
        if ((int) ratingBar.getRating() < 4) {
            // The field is looked up in the dialog's own view, and it is final so that the new
            // click listener can read its text later.
            final EditText editText = dialogView.findViewById(R.id.edtFeedBack);
            editText.setVisibility(View.VISIBLE);
            editText.requestFocus();
            // GONE rather than INVISIBLE removes the bar from the layout, so the feedback field
            // takes its place.
            ratingBar.setVisibility(View.GONE);
            submitButton.setText(R.string.feedback);
            dialogTitle.setText(R.string.help_us);
            // The same button now sends the feedback.
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String text = editText.getText().toString();
                    // Empty text only shows a toast, and the form stays as it is so the user can
                    // try again.
                    if (text.isEmpty()) {
                        Toast.makeText(activity, R.string.write_feedeback, Toast.LENGTH_LONG).show();
                    } else {
                        sendFeedback(text);
                    }
                }
            });
        } else {
            Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
            // No-history keeps the store page out of this app's back stack, and new-document with
            // multiple-task opens it as a separate task each time.
            market.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            try {
                activity.startActivity(market);
            } catch (ActivityNotFoundException e) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName())));
            }
            // Runs after either start succeeds; the menu activity itself is not finished here.
            activity.exitDialog.dismiss();
        }
    }

    /**
     * Plain-text mail, sent with a Gmail activity when one is installed.
     */
    private void sendFeedback(String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // EXTRA_EMAIL takes an array of addresses, even for a single recipient.
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
        intent.putExtra(Intent.EXTRA_SUBJECT, "FeedBack");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setType("text/plain");
        // Each matching Gmail activity overwrites the target class, so the last match wins. When
        // none matches, the intent stays implicit and the system picks the mail app.
        for (ResolveInfo info : activity.getPackageManager().queryIntentActivities(intent, 0)) {
            if (info.activityInfo.packageName.endsWith(".gm") || info.activityInfo.name.toLowerCase().contains("gmail")) {
                intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
            }
        }
        activity.startActivity(intent);
    }
}
