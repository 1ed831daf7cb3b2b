/*
 * Runs the app's main compass screen. Azimuth readings from Compass reach adjustArrow through its
 * listener and rotate the dial, the clKaaba layer and the small compass. getLocation polls
 * GPSTracker until it has a fix, then turns that fix into the bearing those rotations use.
 * onCreate applies the saved theme and language before inflating, restores the vibrate and
 * compass-style choices from shared preferences, loads a banner, and checks for a compass sensor
 * and location permission; a progress dialog left showing is what makes onResume start the
 * location lookup. Back presses lead first to a rating dialog and, once the user has rated, to an
 * exit confirmation.
 */
package com.galtetro.qibladirection.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.galtetro.qibladirection.InstertialUtils;
import com.galtetro.qibladirection.R;
import com.galtetro.qibladirection.classes.App;
import com.galtetro.qibladirection.classes.Compass;
import com.galtetro.qibladirection.classes.GPSTracker;
import com.galtetro.qibladirection.dialogs.MessageDialog;
import com.galtetro.qibladirection.dialogs.ProgressDialog;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.List;
import java.util.Locale;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

public class MainActivity extends AppCompatActivity {
    private final String TAG = MainActivity.class.getSimpleName();

    public boolean isPhoneLandscape;
    public TextView txtHoldHorizontal;
    public TextView txtQiblaDirection;
    public ImageView imgCompassCenter;
    public ConstraintLayout clKaaba;

    public ImageView imgSmallCompass;
    public ImageView imgCompass;

    private ImageView imgMaps;
    private ImageView imgNearby;
    public AlertDialog rateDialog;
    private ProgressDialog progressDialog;
    /**
     * Static, so these hold the views of whichever instance ran initUI most recently.
     */
    public static TextView tvDirections, tvAngle, tvManagic;
    /**
     * Bearing from the device's fix to the fixed destination in getLocation, kept between 0 and
     * 360 degrees. It stays 0 until the first fix, so until then the clKaaba layer turns exactly
     * with the dial.
     */
    private float bearingToKaaba;
    private Compass compass;

    private TextView txtMainDegree;
    private ImageView vibrateFab;
    private ImageView imgTemplate;
    private SharedPreferences prefs;
    SharedPreferences vibrateStatePrefs;

    /**
     * Mirrors the "vibrateState" preference; while false, adjustArrow only rotates views and
     * leaves the facing indicator alone.
     */
    private boolean vibrateActive = false;
    /**
     * Set once the device has buzzed for the current stay inside the facing window, so it buzzes
     * once per entry rather than once per reading.
     */
    private boolean vibrateIsPlayed = false;

    private RelativeLayout reAds;

    private AdView adView;

    private TextView tvDirectionQibla;
    MessageDialog exitDialog;

    /**
     * The azimuth the last animation ended on, used as the start angle of the next one.
     */
    private float currentAzimuth;
    // Runs the lookup's retries; onDestroy drops what is still queued.
    private final Handler handler = new Handler();


    /**
     * Called for every sensor reading, and does nothing unless isPhoneLandscape is set, so the
     * views keep their last angle while the phone is not held as Compass requires. The dial turns
     * by minus the heading. clKaaba turns by bearing minus heading, so it sits at the bearing on
     * the dial: with a bearing of 120 and a heading of 30 it ends at 90. The small compass takes
     * that angle plus a further 180 degrees.
     */
    public void adjustArrow(float azimuth) {
        if (isPhoneLandscape) {
            // Each step takes the short way across north: from 359 to 1 it turns 2 degrees, not 358.
            if (azimuth - currentAzimuth > 180) {
                currentAzimuth += 360;
            } else if (currentAzimuth - azimuth > 180) {
                currentAzimuth -= 360;
            }
            // Each reading becomes a half-second animation from the previous angle to the new one.
            // setFillAfter keeps the final angle on screen, because a RotateAnimation does not
            // change the view's own rotation and the view would snap back when it ended.
            RotateAnimation an = new RotateAnimation(-currentAzimuth, -azimuth,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            an.setDuration(500);
            an.setRepeatCount(0);
            an.setFillAfter(true);

            imgCompass.startAnimation(an);
            RotateAnimation an2 = new RotateAnimation(bearingToKaaba - currentAzimuth, bearingToKaaba - azimuth,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            an2.setDuration(500);
            an2.setRepeatCount(0);
            an2.setFillAfter(true);

            clKaaba.startAnimation(an2);

            RotateAnimation an3 = new RotateAnimation(bearingToKaaba - currentAzimuth - 180, bearingToKaaba - azimuth - 180,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            an3.setDuration(500);
            an3.setRepeatCount(0);
            an3.setFillAfter(true);

            imgSmallCompass.startAnimation(an3);

            // Saved after the wrap adjustment above, so a value pushed outside 0 to 360 only lives
            // for this one call.
            currentAzimuth = azimuth;
            if (vibrateActive) {
                // The facing window is ±5 degrees with both ends excluded, measured the short way
                // across north. With a bearing of 120, an azimuth from 115.1 to 124.9 counts as
                // facing, while 115 and 125 do not; with 358, 353.1 to 2.9 counts.
                float offQibla = Math.abs((azimuth - bearingToKaaba + 540) % 360 - 180);
                if (offQibla >= 5) {
                    // Leaving the window re-arms the buzz for the next time the heading comes back
                    // inside it.
                    vibrateIsPlayed = false;
                    imgSmallCompass.setImageResource(R.drawable.ic_small_compass);
                    txtQiblaDirection.setText(R.string.qibla_direction);
                    txtQiblaDirection.setTextColor(getResources().getColor(R.color.colorWhite));
                } else {
                    imgSmallCompass.setImageResource(R.drawable.ic_small_compass_active);
                    txtQiblaDirection.setText(R.string.facing_qibla);
                    txtQiblaDirection.setTextColor(getResources().getColor(R.color.colorTxtVibrateActive));
                    // Entering the window buzzes for 400 ms once. On a device without a vibrator
                    // the toast also appears once per entry, because vibrateIsPlayed is set either
                    // way.
                    if (!vibrateIsPlayed) {
                        Vibrator vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                        if (vibe != null) {
                            if (vibe.hasVibrator()) {
                                vibe.vibrate(400);
                            } else {
                                Toast.makeText(this, R.string.support_vibrate, Toast.LENGTH_SHORT).show();
                            }
                        }
                        vibrateIsPlayed = true;
                    }
                }
            }
        }

    }

    /**
     * Only dismisses a dialog that is showing; once it is gone, onResume stops restarting the
     * lookup.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Turns one location reading into bearingToKaaba, the direction label and the degree text, or
     * schedules another try. If GPSTracker reports that no location is available, a dialog offers
     * a retry or the system location settings, but only when permissions are already held; without
     * them nothing happens here.
     */
    public void getLocation() {
        GPSTracker gpsTracker = new GPSTracker();
        gpsTracker.setContext(this);
        if (gpsTracker.canGetLocation()) {
            // A latitude or longitude of exactly 0 counts as having no fix yet. Polling repeats
            // every second with a new GPSTracker each time, for as long as that holds and the
            // screen is not destroyed. Handler() binds to the looper of the thread that creates the
            // activity, which is the main thread.
            if (gpsTracker.getLongitude() == 0 || gpsTracker.getLatitude() == 0) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getLocation();
                    }
                }, 1000);
            } else {
                // These Location objects exist only to call bearingTo; the provider name is just a
                // label on them.
                Location targetLoc = new Location("service Provider");
                targetLoc.setLongitude(gpsTracker.getLongitude());
                targetLoc.setLatitude(gpsTracker.getLatitude());
                Log.i("QFLOG", (int) bearingToKaaba + "°");
                Location destinationLoc = new Location("service Provider");
                destinationLoc.setLatitude(21.422487);
                destinationLoc.setLongitude(39.826206);

                // bearingTo gives degrees east of true north in the range -180 to 180, so a
                // negative result is moved into 0 to 360: -45 becomes 315.
                bearingToKaaba = targetLoc.bearingTo(destinationLoc);
                if (bearingToKaaba < 0) {
                    bearingToKaaba += 360;
                }
                // The shown value is truncated, not rounded: 315.7 displays as 315° and is
                // labelled by textNumber(315).
                txtMainDegree.setText((int) bearingToKaaba + "°");
                textNumber((int) bearingToKaaba);
                dismissProgressDialog();
            }
        } else {
            // Reached when GPSTracker reports that no location can be had; retrying calls this
            // method again from the start.
            if (App.hasPermissions(this)) {
                new MessageDialog(this)
                        .setTitle(getString(R.string.location))
                        .setMessage(getString(R.string.enable_gps))
                        .setConfirmText(getString(R.string.try_again))
                        .setCancelText(getString(R.string.enable_location))
                        .setOnActionListener(new MessageDialog.OnActionListener() {
                            @Override
                            public void onConfirm() {
                                getLocation();
                            }

                            @Override
                            public void onCancel() {
                                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                            }
                        }).show();
            }
        }
    }

    /**
     * Looks up the views, wires the map, mosque-search and theme buttons, and restores the two
     * saved compass styles. It reads vibrateStatePrefs, so onCreate must assign that before
     * calling it.
     */
    private void initUI() {
        PulsatorLayout pulsator = findViewById(R.id.plMoon);
        pulsator.start();
        imgCompass = findViewById(R.id.img_compass);
        imgCompassCenter = findViewById(R.id.imgCompass);
        imgMaps = findViewById(R.id.img_map);
        clKaaba = findViewById(R.id.clKaaba);
        imgSmallCompass = findViewById(R.id.imgSmallCompass);

        txtHoldHorizontal = findViewById(R.id.txtHoldHorizontal);
        txtMainDegree = findViewById(R.id.txtMainDegree);
        txtQiblaDirection = findViewById(R.id.txtQiblaDirection);
        tvDirectionQibla = findViewById(R.id.txt_direction_qibla);

        vibrateFab = findViewById(R.id.vibrateFab);

        imgNearby = findViewById(R.id.img_near_by);
        tvAngle = findViewById(R.id.tv_angle);
        tvManagic = findViewById(R.id.compass_tv_magnetic);
        tvDirections = findViewById(R.id.tv_directions);

        imgNearby.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A map search for the query "mosque", sent only to the Google Maps app; if that
                // app cannot handle it, the tap does nothing.
                String geoUri = "geo:0,0?q=mosque";
                Uri gmmIntentUri = Uri.parse(geoUri);
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                mapIntent.setPackage("com.google.android.apps.maps");
                if (mapIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(mapIntent);
                }
            }
        });

        imgMaps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, MapsQiblaActivity.class));
            }
        });
        reAds = findViewById(R.id.rlAdvertising);
        imgTemplate = findViewById(R.id.img_themes);
        imgTemplate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MainActivity.this, CompassThemeActivity.class);
                // Request code 203 is what onActivityResult matches to apply the chosen style.
                startActivityForResult(i, 203);
            }
        });

        // Needle style, default 1. A stored value outside 1 to 3 keeps whatever image the layout
        // set. The same value-to-drawable mapping appears in onActivityResult and must stay in
        // step with it.
        int selectedCompassType = vibrateStatePrefs.getInt("COMPASS_TYPE", 1);
        switch (selectedCompassType) {
            case 1:
                imgCompassCenter.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_need_compass3));
                break;
            case 2:
                imgCompassCenter.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_compass));
                break;
            case 3:
                imgCompassCenter.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_needle_compass_map2));
        }

        // Dial background, default 0, with values 0 to 7 mapped to drawables; any other value
        // keeps the layout's image.
        int background = vibrateStatePrefs.getInt("COMPASS_TYPE2", 0);
        switch (background) {
            case 0:
                imgCompass.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.in_compass));
                break;
            case 1:
                imgCompass.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.cps3));
                break;
            case 2:
                imgCompass.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.cps2));
                break;
            case 3:
                imgCompass.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.cps7));
                break;
            case 4:
                imgCompass.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.cps4));
                break;
            case 5:
                imgCompass.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.cps6));
                break;
            case 6:
                imgCompass.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.cps5));
                break;
            case 7:
                imgCompass.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.cps8));
                break;
        }
    }


    /**
     * Sets the top margin to t and the other three margins to 0, and only when the view's layout
     * params support margins; otherwise the view is left unchanged.
     */
    private void setMargins(View v, int t) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(0, t, 0, 0);
            v.requestLayout();
        }
    }

    /**
     * Shown by onBackPressed while "firstRating" is still true. A rating below 4 turns the same
     * dialog into a feedback form, while 4 or more opens the store listing. Both paths clear
     * "firstRating", so later back presses show the exit confirmation instead.
     */
    private void showRatingDialog() {
        final View view = getLayoutInflater().inflate(R.layout.custom_dialog_exit, findViewById(R.id.dialogLayoutRoot));
        rateDialog = new AlertDialog.Builder(this)
                .setView(view)
                .create();
        rateDialog.show();

        final Button btnSubmit = view.findViewById(R.id.btnSubmit);
        final RatingBar ratingBar = view.findViewById(R.id.mRatingBar);
        final TextView dialogTitle = view.findViewById(R.id.dialogTitle);
        // Starts at five stars, and the listener below pushes any rating under one back up to one,
        // so the lowest value that can be submitted is 1.
        ratingBar.setRating(5.0f);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                if (rating < 1.0f) {
                    ratingBar.setRating(1.0f);
                }
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rating is truncated, so 3.5 stars counts as 3 and goes to feedback, while
                // 4.5 counts as 4 and goes to the store.
                int userRate = (int) ratingBar.getRating();
                if (userRate < 4) {
                    // The flag is cleared before any feedback is sent, so closing the form still
                    // counts as rated.
                    App.getContext().getSharedPreferences("rateSettings", Context.MODE_PRIVATE)
                            .edit()
                            .putBoolean("firstRating", false)
                            .apply();

                    final EditText editText = view.findViewById(R.id.edtFeedBack);
                    editText.setVisibility(View.VISIBLE);
                    editText.requestFocus();

                    ratingBar.setVisibility(View.GONE);
                    btnSubmit.setText(R.string.feedback);
                    dialogTitle.setText(R.string.help_us);

                    final String[] email = {"feedback@qiblaapp.example"};
                    // Replaces this button's own listener, so the first tap shows the form and the
                    // second tap sends it.
                    btnSubmit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // matches("") is true only for an empty string; text made only of
                            // spaces is still sent.
                            if (editText.getText().toString().matches("")) {
                                Toast.makeText(getApplicationContext(),
                                        getResources().getString(R.string.write_feedeback), Toast.LENGTH_LONG).show();
                            } else {
                                shareToGMail(email, "FeedBack", editText.getText().toString());
                            }
                        }
                    });
                } else {
                    // Opens the market URI first and falls back to the web store page when no app
                    // handles it.
                    Intent gotomarket = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + getApplicationContext().getPackageName()));
                    gotomarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    try {
                        startActivity(gotomarket);
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
                    }
                    App.getContext().getSharedPreferences("rateSettings", Context.MODE_PRIVATE).edit()
                            .putBoolean("firstRating", false)
                            .apply();
                    rateDialog.dismiss();
                }

            }
        });
        // Cancel closes the dialog and the activity without clearing "firstRating", so the rating
        // dialog appears again on the next back press.
        Button btnCancel = view.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateDialog.dismiss();
                finish();
            }
        });

    }


    /**
     * Maps a whole-degree bearing to a direction label. 16–75 gives northeast, 76–105 east,
     * 106–165 southeast, 166–195 south, 196–255 southwest, 256–285 west and 286–344 northwest;
     * everything else, including 15 and 345, gives north.
     */
    public void textNumber(int degree) {
        if (degree > 15 && degree < 345) {
            if (degree <= 75) {
                tvDirectionQibla.setText(getString(R.string.northeast));
            } else if (degree <= 105) {
                tvDirectionQibla.setText(getString(R.string.east));
            } else if (degree <= 165) {
                tvDirectionQibla.setText(getString(R.string.southeast));
            } else if (degree <= 195) {
                tvDirectionQibla.setText(getString(R.string.south));
            } else if (degree <= 255) {
                tvDirectionQibla.setText(getString(R.string.southwest));
            } else if (degree <= 285) {
                tvDirectionQibla.setText(getString(R.string.west));
            } else {
                tvDirectionQibla.setText(getString(R.string.northwest));
            }
        } else {
            tvDirectionQibla.setText(getString(R.string.north));
        }
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Reads the platform's status bar height dimension in pixels, or returns 0 when the resource
     * is not found.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    @Override
    public void onBackPressed() {
        SharedPreferences rateSettings = getSharedPreferences("rateSettings", Context.MODE_PRIVATE);
        if (rateSettings.getBoolean("firstRating", true)) {
            showRatingDialog();
        } else {
            // Reuses the single exitDialog built in onCreate, which onDestroy also dismisses.
            exitDialog
                    .setTitle(getString(R.string.close_app))
                    .setMessage(getString(R.string.close_app_message))
                    .setConfirmText(getString(R.string.yes))
                    .setCancelText(getString(R.string.no))
                    .setOnActionListener(new MessageDialog.OnActionListener() {
                        @Override
                        public void onConfirm() {
                            finish();
                        }

                        @Override
                        public void onCancel() {

                        }
                    }).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InstertialUtils.getShareInstance().init(getApplicationContext());
        exitDialog = new MessageDialog(this);
        prefs = getSharedPreferences("Settings", Context.MODE_PRIVATE);
        vibrateStatePrefs = getSharedPreferences("vibrateState", MODE_PRIVATE);

        // "rtl" in the "Settings" file picks the theme; it has to be applied before any view is
        // inflated.
        if (prefs.getBoolean("rtl", false)) {
            setTheme(R.style.AppThemePersian);
        } else {
            setTheme(R.style.AppTheme);
        }

        if (vibrateStatePrefs.getBoolean("vibrateState", false)) {
            vibrateActive = true;
        } else {
            vibrateActive = false;
        }

        // Replaces the resources' locale with the saved "languageCode", default "en", so strings
        // from setContentView onward come in that language.
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.setLocale(new Locale(prefs.getString("languageCode", "en")));
        res.updateConfiguration(conf, dm);

        setContentView(R.layout.activity_main);
        initUI();

        if (vibrateActive) {
            vibrateFab.setColorFilter(ContextCompat.getColor(this, R.color.colorTxtVibrateActive));
            vibrateFab.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.outline_vibration_white_24));
        } else {
            vibrateFab.setColorFilter(ContextCompat.getColor(this, R.color.colorTxtVibrateInactive));
            vibrateFab.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.vibrate_off));
        }


        // Flips vibrateActive and saves it right away. Turning it off also resets the facing text,
        // colour and small-compass image, because adjustArrow stops touching them while vibrate is
        // off.
        vibrateFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!vibrateActive) {
                    vibrateFab.setColorFilter(ContextCompat.getColor(MainActivity.this, R.color.colorTxtVibrateActive));
                    vibrateFab.setImageDrawable(ContextCompat.getDrawable(MainActivity.this, R.drawable.outline_vibration_white_24));
                    vibrateActive = true;
                    SharedPreferences.Editor editor = vibrateStatePrefs.edit();
                    editor.putBoolean("vibrateState", true);
                    editor.apply();

                } else {
                    txtQiblaDirection.setText(R.string.qibla_direction);
                    txtQiblaDirection.setTextColor(getResources().getColor(R.color.colorWhite));
                    imgSmallCompass.setImageResource(R.drawable.ic_small_compass);
                    vibrateFab.setImageDrawable(ContextCompat.getDrawable(MainActivity.this, R.drawable.vibrate_off));
                    vibrateFab.setColorFilter(ContextCompat.getColor(MainActivity.this, R.color.colorTxtVibrateInactive));
                    SharedPreferences.Editor editor = vibrateStatePrefs.edit();
                    vibrateActive = false;
                    editor.putBoolean("vibrateState", false);
                    editor.apply();
                }
            }
        });
        // banner
        adView = new AdView(this, "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);

        // Find the Ad Container
        LinearLayout adContainer = findViewById(R.id.banner_container);

        // Add the ad view to your activity layout
        adContainer.addView(adView);

        // Request an ad
        AdListener listener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // The surrounding ad area is shown only after a banner loads and hidden when
                // loading fails.
                reAds.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                reAds.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };
        adView.loadAd(adView.buildLoadAdConfig().withAdListener(listener).build());


        // Without a compass sensor, the only choice offered is closing the screen; no permission
        // or location flow starts.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS)) {
            new MessageDialog(this)
                    .setTitle(getString(R.string.sensor_unavailable))
                    .setMessage(getString(R.string.sensor_unavailable_desc))
                    .setSingleButton(getString(R.string.close_app))
                    .setOnActionListener(new MessageDialog.OnActionListener() {
                        @Override
                        public void onConfirm() {
                            finish();
                        }

                        @Override
                        public void onCancel() {

                        }
                    }).show();
        } else {
            // Request code 1 is the one onRequestPermissionsResult accepts.
            final String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
            if (!App.hasPermissions(this)) {
                new MessageDialog(this)
                        .setTitle(getString(R.string.permission))
                        .setMessage(getString(R.string.request_permission))
                        .setConfirmText(getString(R.string.ok))
                        .setCancelText(getString(R.string.cancel))
                        .setOnActionListener(new MessageDialog.OnActionListener() {
                            @Override
                            public void onConfirm() {
                                ActivityCompat.requestPermissions(MainActivity.this, permissions, 1);
                            }

                            @Override
                            public void onCancel() {
                                finish();
                            }
                        }).show();
            } else {
                // Only created when permissions are already held; after a grant,
                // onRequestPermissionsResult creates it instead.
                progressDialog = new ProgressDialog(this).setMessage(getString(R.string.finding_location));
                // A dialog cannot be shown on an activity that is already finishing. onResume,
                // which follows at once, starts the lookup while this dialog shows.
                if (!isFinishing()) {
                    progressDialog.show();
                }
            }
        }
        // Readings go to adjustArrow. The phone-state callback sets isPhoneLandscape: when it is
        // false, the compass layers dim to 30% and the hold-horizontal hint replaces the small
        // compass and direction text.
        compass = new Compass(this);
        compass.setCompassListener(new Compass.CompassListener() {
            @Override
            public void onNewAzimuth(float azimuth) {
                adjustArrow(azimuth);
            }
        }).setPhoneStateListener(new Compass.PhoneStateListener() {
            @Override
            public void onPhoneStateChanged(boolean isLandScape) {
                isPhoneLandscape = isLandScape;
                if (isPhoneLandscape) {
                    imgSmallCompass.setVisibility(View.VISIBLE);
                    txtQiblaDirection.setVisibility(View.VISIBLE);
                    txtHoldHorizontal.setVisibility(View.INVISIBLE);
                    imgCompass.setAlpha(1f);
                    clKaaba.setAlpha(1f);
                } else {
                    imgSmallCompass.setVisibility(View.INVISIBLE);
                    txtQiblaDirection.setVisibility(View.INVISIBLE);
                    txtHoldHorizontal.setVisibility(View.VISIBLE);
                    imgCompass.setAlpha(0.3f);
                    clKaaba.setAlpha(0.3f);
                }
            }
        });
    }


    /**
     * Buzzes for 200 ms, or shows the no-vibrator toast; it returns quietly when no vibrator
     * service is available.
     */
    public void doVibrate() {
        Vibrator vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (vibe == null) {
            return;
        }
        if (vibe.hasVibrator()) {
            vibe.vibrate(200);
        } else {
            Toast.makeText(this, R.string.support_vibrate, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        dismissProgressDialog();
        if (rateDialog != null && rateDialog.isShowing()) {
            rateDialog.dismiss();
        }
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
        handler.removeCallbacksAndMessages(null);
        // The banner goes with the screen.
        adView.destroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        compass.stop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1 && grantResults.length > 0) {
            for (String permission : permissions) {
                if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    finish();
                }
            }
            progressDialog = new ProgressDialog(this).setMessage(getString(R.string.finding_location));
            if (!isFinishing()) {
                progressDialog.show();
            }
            getLocation();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        App.setRunningActivity(this);
        compass.start();
        // Starts the lookup of onCreate's progress dialog, and restarts it when returning with
        // the dialog still up, for example after visiting the location settings.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                getLocation();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        compass.stop();
    }

    /**
     * Builds a plain-text send intent with the recipients, subject and body. If an installed app
     * matches the mail-app test below, the intent goes straight to it; otherwise it stays implicit
     * and the system picks a handler.
     */
    public void shareToGMail(String[] to, String subject, String body) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_EMAIL, to);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, body);
        final PackageManager pm = getPackageManager();
        final List<ResolveInfo> matches = pm.queryIntentActivities(intent, 0);

        ResolveInfo best = null;
        // Every match is checked, so when several qualify the last one in the list is used. The
        // class name is lower-cased before the test.
        for (final ResolveInfo ite : matches) {
            if (ite.activityInfo.packageName.endsWith(".gm") || ite.activityInfo.name.toLowerCase().contains("gmail")) {
                best = ite;
            }
        }

        if (best != null) {
            intent.setClassName(best.activityInfo.packageName, best.activityInfo.name);
        }
        startActivity(intent);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        int compassType = data.getIntExtra("COMPASS_TYPE", 1);

        switch (requestCode) {
            case 203:
                // A result code of 203 carries a needle choice in "COMPASS_TYPE". Any other result
                // code is read as a dial background in "COMPASS_TYPE2", defaulting to 1 here.
                // Values outside the listed ones are neither saved nor shown.
                if (resultCode == 203) {
                    if (compassType == 1) {
                        SharedPreferences.Editor editor = vibrateStatePrefs.edit();
                        editor.putInt("COMPASS_TYPE", 1);
                        editor.apply();
                        imgCompassCenter.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_need_compass3));
                    } else if (compassType == 2) {
                        SharedPreferences.Editor editor = vibrateStatePrefs.edit();
                        editor.putInt("COMPASS_TYPE", 2);
                        editor.apply();
                        imgCompassCenter.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_compass));
                    } else if (compassType == 3) {
                        SharedPreferences.Editor editor = vibrateStatePrefs.edit();
                        editor.putInt("COMPASS_TYPE", 3);
                        editor.apply();
                        imgCompassCenter.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_needle_compass_map2));
                    }

                } else {
                    int mBackground = data.getIntExtra("COMPASS_TYPE2", 1);
                    if (mBackground == 0) {
                        SharedPreferences.Editor editor = vibrateStatePrefs.edit();
                        editor.putInt("COMPASS_TYPE2", 0);
                        editor.apply();
                        imgCompass.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.in_compass));
                    } else if (mBackground == 1) {
                        SharedPreferences.Editor editor = vibrateStatePrefs.edit();
                        editor.putInt("COMPASS_TYPE2", 1);
                        editor.apply();
                        imgCompass.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.cps3));
                    } else if (mBackground == 2) {
                        SharedPreferences.Editor editor = vibrateStatePrefs.edit();
                        editor.putInt("COMPASS_TYPE2", 2);
                        editor.apply();
                        imgCompass.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.cps2));
                    } else if (mBackground == 3) {
                        SharedPreferences.Editor editor = vibrateStatePrefs.edit();
                        editor.putInt("COMPASS_TYPE2", 3);
                        editor.apply();
                        imgCompass.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.cps7));
                    } else if (mBackground == 4) {
                        SharedPreferences.Editor editor = vibrateStatePrefs.edit();
                        editor.putInt("COMPASS_TYPE2", 4);
                        editor.apply();
                        imgCompass.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.cps4));
                    } else if (mBackground == 5) {
                        SharedPreferences.Editor editor = vibrateStatePrefs.edit();
                        editor.putInt("COMPASS_TYPE2", 5);
                        editor.apply();
                        imgCompass.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.cps6));
                    } else if (mBackground == 6) {
                        SharedPreferences.Editor editor = vibrateStatePrefs.edit();
                        editor.putInt("COMPASS_TYPE2", 6);
                        editor.apply();
                        imgCompass.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.cps5));
                    } else if (mBackground == 7) {
                        SharedPreferences.Editor editor = vibrateStatePrefs.edit();
                        editor.putInt("COMPASS_TYPE2", 7);
                        editor.apply();
                        imgCompass.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.cps8));
                    }

                }
                break;
        }
    }

}
