/*
 * Builds the about screen: an underlined privacy link, rows for rating, sharing, feedback and an
 * about dialog, a version label and a toolbar with an up arrow. onCreate only finds views and
 * attaches listeners. Each listener hands off to one of the static helpers, which build an
 * implicit intent or an AlertDialog from the activity passed in. The privacy link and the feedback
 * and share rows leave the app through system intents, while the rate and about rows open dialogs
 * over this screen. Tapping the up arrow finishes the activity.
 */
package com.galtetro.qibladirection.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.galtetro.qibladirection.R;

import core.compass.app.listeners.RateClickListener;

public class AboutusActivity extends AppCompatActivity {
    public TextView privacyText;
    public Toolbar toolbar;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus);
        privacyText = findViewById(R.id.tv_privacy);

        SpannableString privacyStr = new SpannableString("Privacy Policy");
        // The span runs from index 0 to the string's length, so the whole label is underlined.
        privacyStr.setSpan(new UnderlineSpan(), 0, privacyStr.length(), 0);
        privacyText.setText(privacyStr);

        privacyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_VIEW with a web address lets the system pick an app to open it;
                // startActivity throws ActivityNotFoundException when no installed app can.
                Intent myIntent = new Intent(Intent.ACTION_VIEW);
                myIntent.setData(Uri.parse("https://policy.example/qibla-compass/"));
                startActivity(myIntent);
            }
        });

        LinearLayout rate = findViewById(R.id.ll_rate_5stars);
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is passed twice: once as the owner handed on to the rate listener
                // and once as the Context the dialog is built in.
                showRateDialog(AboutusActivity.this, AboutusActivity.this);
            }
        });

        LinearLayout invite = findViewById(R.id.ll_invite_friends);
        invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareApp(AboutusActivity.this);
            }
        });

        LinearLayout feedback = findViewById(R.id.ll_feedback);
        feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFeedbackEmail(AboutusActivity.this);
            }
        });

        LinearLayout about = findViewById(R.id.ll_about_us);
        about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAboutDialog(AboutusActivity.this, AboutusActivity.this);
            }
        });

        TextView textView = findViewById(R.id.tv_version);
        // The version number is appended directly to the resource string with no separator, so any
        // space or colon has to be part of that string.
        textView.setText(getString(R.string.version)
                + "1.4.9");

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar just installed, so it is not null here; the up
        // arrow it shows reports android.R.id.home to onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    public static void sendFeedbackEmail(AboutusActivity aboutusActivity) {
        // SENDTO with a mailto URI narrows the choice to mail apps; the subject uses the app name,
        // the body is prefilled and the chooser title comes from resources.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", "feedback@mail.example", null));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback for " + aboutusActivity.getString(R.string.app_name));
        emailIntent.putExtra(Intent.EXTRA_TEXT, "Hi Dev,\n I have some errors...\n");
        aboutusActivity.startActivity(Intent.createChooser(emailIntent, aboutusActivity.getString(R.string.send_email)));
    }

    public static void showAboutDialog(AboutusActivity aboutusActivity, Context context) {
        AlertDialog.Builder alertDiaLog = new AlertDialog.Builder(context);
        alertDiaLog.setTitle(context.getString(R.string.about));

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with a null root keeps a direct reference to the dialog's content view, which
        // is used after show to fill in its fields.
        View view = inflater.inflate(R.layout.dialog_about_us, null);
        alertDiaLog.setView(view);

        // A null listener means the Close button only dismisses the dialog.
        alertDiaLog.setPositiveButton(context.getText(R.string.close), null);


        alertDiaLog.create().show();
        // These lookups come after show but act on the same inflated view, so the version text and
        // the icon tint still appear in the open dialog.
        TextView tvVersion = view.findViewById(R.id.tv_version);
        ImageView imgEmail = view.findViewById(R.id.img_email);
        imgEmail.setColorFilter(ContextCompat.getColor(aboutusActivity.getApplicationContext(),R.color.black));

        String strVersion = "Version:1.4.9";
        tvVersion.setText(strVersion);

    }

    public static void showRateDialog(AboutusActivity aboutusActivity, Context context) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(context.getString(R.string.rating));

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_rate_us, null);
        alertDialog.setView(view);

        // The Rate button hands both the activity and the context to RateClickListener; Cancel has
        // no listener and only dismisses.
        alertDialog.setPositiveButton("Rate", new RateClickListener(aboutusActivity, context));
        alertDialog.setNegativeButton("Cancel", null);

        alertDialog.create().show();

    }

    public static void shareApp(AboutusActivity aboutusActivity) {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, aboutusActivity.getString(R.string.app_name));
            // Message layout: a leading newline, the share text, a blank line, a store link built
            // from this app's package name, then another blank line.
            String shareMessage = "\n" + aboutusActivity.getString(R.string.share_mgs) + "\n\n";
            shareMessage = shareMessage + "https://play.google.com/store/apps/details?id=" + aboutusActivity.getPackageName() + "\n\n";
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
            aboutusActivity.startActivity(Intent.createChooser(shareIntent, aboutusActivity.getString(R.string.share_via)));
        } catch (Exception e) {

        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item returns true, so all menu selections are reported as handled; only home does
        // anything, closing the screen.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return true;
    }


}
