/*
 * Shows the main menu of feature tiles and handles leaving the app. onCreate first checks location
 * with GPSTracker: without it, a dialog offers the system location settings and no banner ad is
 * requested; with it, the AdView loads an ad. Each tile then opens its own screen, and the mosque
 * tile searches for mosques in Google Maps. onBackPressed either shows a rating dialog or applies
 * a press-back-twice rule, using exitPending and a main-thread Handler.
 */
package com.galtetro.qibladirection.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.qibla.common.helpers.RatingCancelListener;
import app.qibla.common.helpers.RatingChangeListener;
import app.qibla.common.helpers.RatingSubmitListener;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.galtetro.qibladirection.R;
import com.galtetro.qibladirection.arrowqibla.ArrowQiblaActivity;
import com.galtetro.qibladirection.calendars.SliderMainActivity;
import com.galtetro.qibladirection.classes.GPSTracker;
import com.galtetro.qibladirection.dialogs.MessageDialog;

public class MenuMainActivity extends AppCompatActivity {

    public LinearLayout arrowLayout;
    public LinearLayout mapsLayout;
    public LinearLayout compassLayout;
    public LinearLayout calendarLayout;
    public LinearLayout namesLayout;
    public LinearLayout mosquesLayout;
    public LinearLayout aboutLayout;
    public LinearLayout adFrame;
    /**
     * True for 2 s after a first back press; onBackPressed reads it and a delayed runnable clears
     * it.
     */
    public boolean exitPending = false;
    public AlertDialog exitDialog;
    public AdView adView;

    @Override
    public void onBackPressed() {
        // A second back inside the 2 s window goes on to the activity's own back action and shows no
        // dialog.
        if (exitPending) {
            super.onBackPressed();
            return;
        }

        // While the "firstRating" flag in the "rateSettings" preferences is true or absent, every
        // back press shows the rating dialog instead of leaving; its buttons are handled by the
        // rating listener classes, which receive this activity.
        if (this.getSharedPreferences("rateSettings", MODE_PRIVATE).getBoolean("firstRating", true)) {
            final View dialogView = this.getLayoutInflater().inflate(R.layout.custom_dialog_exit, this.findViewById(R.id.dialogLayoutRoot));
            final AlertDialog.Builder builder = new AlertDialog.Builder(this).setView(dialogView);
            (exitDialog = builder.create()).show();
            final Button btnSubmit = dialogView.findViewById(R.id.btnSubmit);
            final RatingBar mRatingBar = dialogView.findViewById(R.id.mRatingBar);
            final TextView dialogTitle = dialogView.findViewById(R.id.dialogTitle);
            // The bar is set to five stars before the change listener is attached, so this initial
            // value does not reach RatingChangeListener.
            mRatingBar.setRating(5.0f);
            mRatingBar.setOnRatingBarChangeListener(new RatingChangeListener(this));
            btnSubmit.setOnClickListener(new RatingSubmitListener(this,mRatingBar,dialogView,btnSubmit,dialogTitle));
            dialogView.findViewById(R.id.btnCancel).setOnClickListener(new RatingCancelListener(this));
        }
        else {
            // Otherwise the first press arms exitPending and shows a hint; the flag is cleared
            // after 2000 ms, so presses 1.5 s apart exit while presses 3 s apart show the hint
            // again.
            exitPending = true;
            Toast.makeText( this, "Please click BACK again to exit", Toast.LENGTH_SHORT ).show();
            new Handler( Looper.getMainLooper() ).postDelayed(new Runnable() {
                @Override
                public void run() {
                    MenuMainActivity.this.exitPending = false;
                }
            }, 2000L);
        }
    }

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_menu_main);
        final GPSTracker gpsTracker = new GPSTracker();
        gpsTracker.setContext(this);
        // Without a location source the user gets a dialog whose confirm opens the system location
        // settings and whose cancel does nothing; the banner ad is left unloaded in this branch.
        if (!gpsTracker.canGetLocation()) {
            final MessageDialog locationDialog = new MessageDialog(this);
            locationDialog.setTitle(this.getString(R.string.location));
            locationDialog.setMessage(this.getString(R.string.enable_gps));
            locationDialog.setCancelText(this.getString(R.string.try_again));
            locationDialog.setConfirmText(this.getString(R.string.enable_location));
            locationDialog.setOnActionListener(new MessageDialog.OnActionListener() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onConfirm() {
                    MenuMainActivity.this.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                }
            });

            locationDialog.show();
        }
        else {
            adView = this.findViewById(R.id.adView);
            adView.loadAd(new AdRequest.Builder().build());
        }
        // The tiles are wired in both branches, so the menu works even while the location dialog
        // is shown.
        adFrame = this.findViewById(R.id.ad_frame);
        arrowLayout = this.findViewById(R.id.ll_arrow);
        mapsLayout = this.findViewById(R.id.ll_maps);
        compassLayout = this.findViewById(R.id.ll_qibla_compass);
        calendarLayout = this.findViewById(R.id.ll_calendar);
        namesLayout = this.findViewById(R.id.ll_99_names);
        mosquesLayout = this.findViewById(R.id.ll_near_moques);
        aboutLayout = this.findViewById(R.id.ll_about_us);
        mapsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                MenuMainActivity.this.startActivity(new Intent(MenuMainActivity.this, MapsQiblaActivity.class));
            }
        });
        compassLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                MenuMainActivity.this.startActivity(new Intent(MenuMainActivity.this, MainActivity.class));
            }
        });
        calendarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                final Intent intent = new Intent(MenuMainActivity.this, SliderMainActivity.class);
                // The calendar tile passes the boolean extra "ISSHOWADS" set to true; the other
                // tiles start their screens with no extras.
                intent.putExtra("ISSHOWADS", true);
                MenuMainActivity.this.startActivity(intent);
            }
        });
        namesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                MenuMainActivity.this.startActivity(new Intent(MenuMainActivity.this, ListAhahActivity.class));
            }
        });
        mosquesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The geo URI with 0,0 and a "mosque" query asks the maps app for a search, and
                // setPackage limits the intent to Google Maps; resolveActivity returns null when
                // no such app can handle it, and a toast is shown instead of calling
                // startActivity, which would throw ActivityNotFoundException.
                final Uri gmmIntentUri = Uri.parse("geo:0,0?q=mosque");
                final Intent intent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                intent.setPackage("com.google.android.apps.maps");
                if (intent.resolveActivity(MenuMainActivity.this.getPackageManager()) != null) {
                    MenuMainActivity.this.startActivity(intent);
                }
                else {
                    Toast.makeText(MenuMainActivity.this, "Your phone don't support this feature", Toast.LENGTH_SHORT).show();
                }
            }
        });
        arrowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                MenuMainActivity.this.startActivity(new Intent(MenuMainActivity.this, ArrowQiblaActivity.class));
            }
        });
        aboutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                MenuMainActivity.this.startActivity(new Intent(MenuMainActivity.this, AboutusActivity.class));
            }
        });
    }
}
