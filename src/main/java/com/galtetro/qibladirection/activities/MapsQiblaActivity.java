/*
 * Shows a hybrid map and an on-screen compass that both point the user toward the Kaaba. onCreate
 * applies the saved theme and language, checks for a compass sensor and location permission, and
 * builds an inner Compass whose accelerometer and magnetometer readings drive adjustArrow, which
 * turns the dial and Kaaba images. getLocation turns a GPSTracker fix into bearingToKaaba, which
 * adjustArrow and the vibration window read. onMapReady places the Kaaba marker and connects a
 * GoogleApiClient whose one-second updates reach onLocationChanged. There the first fix draws a
 * line to the Kaaba, and each fix moves the camera. While blQibla is true, every sensor event also
 * turns the map to the smoothed heading.
 */
package com.galtetro.qibladirection.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.galtetro.qibladirection.DetectorOnline;
import com.galtetro.qibladirection.InstertialUtils;
import com.galtetro.qibladirection.R;
import com.galtetro.qibladirection.classes.App;
import com.galtetro.qibladirection.classes.GPSTracker;
import com.galtetro.qibladirection.dialogs.MessageDialog;
import com.galtetro.qibladirection.dialogs.ProgressDialog;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.List;
import java.util.Locale;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

/**
 * Serves as its own map callback, API-client connection listener and fused location listener;
 * setUpMapIfNeeded, buildGoogleApiClient and onConnected each register this instance.
 */
public class MapsQiblaActivity extends AppCompatActivity implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        LocationListener {
    private final String TAG = MapsQiblaActivity.class.getSimpleName();
    private TextView txtMainDegree;
    public AlertDialog rateDialog;
    private ImageView vibrateFab;
    public ImageView imgCompass;
    public ConstraintLayout clKaaba;
    /**
     * Mirrors the "vibrateState" flag in vibrateStatePrefs: onCreate loads it and the vibrate
     * button flips and saves it.
     */
    private boolean vibrateActive = false;
    /**
     * Set after a buzz inside the Kaaba window and cleared when the heading leaves it, so
     * adjustArrow buzzes once per entry.
     */
    private boolean vibrateIsPlayed = false;
    SharedPreferences vibrateStatePrefs;
    private SharedPreferences prefs;
    private ProgressDialog progressDialog;
    private RelativeLayout reAds;
    private GPSTracker gpsTracker;
    private LinearLayout adContainer;
    private boolean isShowAds;
    /**
     * Latest fused location, or null before the first update; getLat and getLon fall back to 0
     * while it is null.
     */
    private Location mLastLocation;
    /**
     * Null until onMapReady. onLocationChanged uses it unchecked because location updates are only
     * requested after onMapReady has assigned it and built the client.
     */
    private GoogleMap mMap;
    protected LocationRequest mLocationRequest;
    private LocationSettingsRequest mLocationSettingsRequest;
    /**
     * Filled from GPSTracker in onMapReady, then overwritten with the first fused fix in
     * onLocationChanged to anchor the line to the Kaaba.
     */
    double latitude, longtitude;
    /**
     * Stays null until the first non-null location arrives, which keeps updateCamera from acting
     * earlier.
     */
    private CameraPosition cameraPosition;
    /**
     * True until the first non-null location, so the user marker and the Kaaba line are added only
     * once.
     */
    private boolean isFlagLocation = true;
    /**
     * Zero until the first camera move: the first fix zooms to 14, and later fixes keep whatever
     * zoom the user chose.
     */
    private int countTimes = 0;
    private PolylineOptions polylineOptions;
    /**
     * When true, each sensor event turns the map to the device heading; the play/pause button
     * toggles it and the first fix sets it.
     */
    private boolean blQibla;
    private ImageView imgStartQibla, imgNearby;
    private TextView tvAngle, tvManagic, tvDirections;
    MessageDialog messageDialog;
    /**
     * True while the accelerometer z reading is 7 or more in magnitude, that is, while most of
     * gravity falls through the screen; adjustArrow animates only then.
     */
    public boolean isPhoneLandscape;
    /**
     * Request code for the fine-location request from checkLocationPermission and its explanation
     * dialog; a grant leads to setUpMapIfNeeded. The onCreate dialog uses code 1 instead.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    private SettingsClient mSettingsClient;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Passed to startResolutionForResult when location settings need the user to change them.
     */
    private final int REQUEST_CHECK_SETTINGS = 214;
    /**
     * Smoothed heading in whole degrees, 0 to 359, rewritten on each sensor event and applied to
     * the map camera.
     */
    public float bearing = 0f;
    /**
     * Initial bearing from the user to the Kaaba, normalized by getLocation to the range [0, 360);
     * it stays 0 until the first fix.
     */
    private float bearingToKaaba;
    /**
     * End angle of the last rotation, used as the start angle of the next; adjustArrow may shift
     * it by 360 before animating.
     */
    private float currentAzimuth;
    /**
     * Created in onCreate, started in onResume and stopped in both onPause and onStop, so sensors
     * run only while the screen is in front.
     */
    private Compass compass;
    // Runs the lookup's retries; onDestroy drops what is still queued.
    private final Handler handler = new Handler();
    /**
     * Wraps the base context with ViewPump so views inflated by this activity pass through its
     * inflation interceptors.
     */
    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
    /**
     * Looks up the platform dimension by name; a resource id of 0 means it was not found, and the
     * method then returns 0 pixels.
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        messageDialog = new MessageDialog(this);

        prefs = getSharedPreferences("Settings", MODE_PRIVATE);
        vibrateStatePrefs = getSharedPreferences("vibrateState", MODE_PRIVATE);

        // The "rtl" preference picks the alternate theme; it defaults to false, which gives the
        // standard theme.
        boolean isRTL = prefs.getBoolean("rtl", false);

        if (isRTL)
            setTheme(R.style.AppThemePersian);
        else
            setTheme(R.style.AppTheme);

        Boolean vibrateState = vibrateStatePrefs.getBoolean("vibrateState", false);

        if (vibrateState)
            vibrateActive = true;
        else vibrateActive = false;

        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        // Forces the saved language code (default "en") into the resource configuration, so
        // strings loaded afterwards come in that language.
        conf.setLocale(new Locale(prefs.getString("languageCode", "en")));
        res.updateConfiguration(conf, dm);
        setContentView(R.layout.activity_maps_qibla);

        PulsatorLayout pulsator = findViewById(R.id.plMoon);
        pulsator.start();
        // initUI must run before the code below, which uses vibrateFab, and before any listener
        // touches the views it binds.
        initUI();

        // Matches the icon and tint to the restored vibration state before the first click.
        if(vibrateActive) {
            vibrateFab.setColorFilter(ContextCompat.getColor(this,
                    R.color.colorTxtVibrateActive));
            vibrateFab.setImageDrawable(ContextCompat.getDrawable(this,
                    R.drawable.outline_vibration_white_24));
        } else {
            vibrateFab.setColorFilter(ContextCompat.getColor(this,
                    R.color.colorTxtVibrateInactive));
            vibrateFab.setImageDrawable(ContextCompat.getDrawable(this,
                    R.drawable.vibrate_off));
        }

        // Each click flips vibrateActive, swaps icon and tint, and saves the new state with apply,
        // which writes in the background.
        vibrateFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!vibrateActive) {
                    vibrateFab.setColorFilter(ContextCompat.getColor(MapsQiblaActivity.this,
                            R.color.colorTxtVibrateActive));
                    vibrateFab.setImageDrawable(ContextCompat.getDrawable(MapsQiblaActivity.this,
                            R.drawable.outline_vibration_white_24));
                    vibrateActive = true;

                    SharedPreferences.Editor edit = vibrateStatePrefs.edit();
                    edit.putBoolean("vibrateState", true);
                    edit.apply();
                } else {
                    vibrateFab.setImageDrawable(ContextCompat.getDrawable(MapsQiblaActivity.this,
                            R.drawable.vibrate_off));
                    vibrateFab.setColorFilter(ContextCompat.getColor(MapsQiblaActivity.this,
                            R.color.colorTxtVibrateInactive));
                    SharedPreferences.Editor edit = vibrateStatePrefs.edit();
                    vibrateActive = false;
                    edit.putBoolean("vibrateState", false);
                    edit.apply();
                }

            }
        });

        // Three outcomes: no compass hardware shows a dialog whose button closes the screen;
        // missing permission asks for fine and coarse location under code 1; otherwise a progress
        // dialog waits for the location lookup.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS)) {//sensor Info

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

        } else if (!App.hasPermissions(this)) {

            final String[] permisson = new String[]{
                    android.Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
            };

            new MessageDialog(this)
                    .setTitle(getString(R.string.permission))
                    .setMessage(getString(R.string.request_permission))
                    .setConfirmText(getString(R.string.ok))
                    .setCancelText(getString(R.string.cancel))
                    .setOnActionListener(new MessageDialog.OnActionListener() {
                        @Override
                        public void onConfirm() {

                            // The answer returns to onRequestPermissionsResult under request code
                            // 1, which shows the progress dialog and starts getLocation.
                            ActivityCompat.requestPermissions(
                                    MapsQiblaActivity.this,
                                    permisson,
                                    1
                            );
                        }

                        @Override
                        public void onCancel() {
                            // Declining the explanation closes the screen, since no bearing can be
                            // computed without location.
                            finish();
                        }
                    })
                    .show();

        } else {

            progressDialog = new ProgressDialog(this)
                    .setMessage(getString(R.string.finding_location));

            // Showing a dialog on a finishing activity would fail, so it is skipped. onResume,
            // which follows at once, starts the lookup while this dialog shows.
            if (!this.isFinishing())
                progressDialog.show();
        }

        // Built on every path, including the no-sensor one; both listeners are attached here,
        // before onResume starts the sensors.
        compass = new Compass(this);
        this.compass.setCompassListener(new CompassListener() {
            @Override
            public void onNewAzimuth(float azimuth) {
                adjustArrow(azimuth);
            }
        });
        // This anonymous listener matches the overload taking this activity's PhoneStateListener.
        // When the device is not held flat, the dial and Kaaba are dimmed to 30% opacity and
        // adjustArrow stops animating them.
        this.compass.setPhoneStateListener(new PhoneStateListener() {
            @Override
            public void onPhoneStateChanged(boolean isPhoneStateLandscape) {
                isPhoneLandscape = isPhoneStateLandscape;
                if (isPhoneStateLandscape) {
                    imgCompass.setAlpha(1f);
                    clKaaba.setAlpha(1f);
                } else {
                    imgCompass.setAlpha(0.3f);
                    clKaaba.setAlpha(0.3f);
                }
            }
        });
        // From API 23, the map loads only once fine location is granted. Otherwise
        // checkLocationPermission asks under code 99, and the grant path calls setUpMapIfNeeded.
        // Earlier versions grant permissions at install, so the map loads at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkLocationPermission()) {
                setUpMapIfNeeded();
            }
        } else {
            setUpMapIfNeeded();
        }


    }
    /**
     * Turns the dial by -azimuth so its north stays on true north, and turns the Kaaba layer by
     * bearingToKaaba - azimuth. With bearing 120 and azimuth 30, the Kaaba layer ends at 90, a
     * quarter turn clockwise from the top of the phone. Each rotation runs 500 ms from the
     * previous angle.
     */
    public void adjustArrow(float azimuth) {
        if (isPhoneLandscape) {
            // Each step takes the short way across north: from 359 to 1 it turns 2 degrees, not 358.
            if (azimuth - currentAzimuth > 180) {
                currentAzimuth += 360;
            } else if (currentAzimuth - azimuth > 180) {
                currentAzimuth -= 360;
            }
            // Both pivot values are 0.5 relative to the view itself, so the image spins about its
            // own center.
            RotateAnimation ra = new RotateAnimation(
                    -currentAzimuth,
                    -azimuth,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF,
                    0.5f);
            ra.setDuration(500);
            ra.setRepeatCount(0);
            // Keeps the view at the end angle after the animation ends; without this it would snap
            // back to 0.
            ra.setFillAfter(true);
            imgCompass.startAnimation(ra);

            RotateAnimation ra2 = new RotateAnimation(
                    bearingToKaaba - currentAzimuth,
                    bearingToKaaba - azimuth,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF,
                    0.5f);
            ra2.setDuration(500);
            ra2.setRepeatCount(0);
            ra2.setFillAfter(true);
            clKaaba.startAnimation(ra2);

            RotateAnimation ra3 = new RotateAnimation(
                    bearingToKaaba - currentAzimuth-180,
                    bearingToKaaba - azimuth-180,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF,
                    0.5f);
            ra3.setDuration(500);
            ra3.setRepeatCount(0);
            ra3.setFillAfter(true);

            // Stores the new azimuth in [0, 360), undoing any 360 shift above, so the next
            // animation starts where this one ends.
            currentAzimuth = azimuth;
            if (vibrateActive) {
                // The vibration window is strictly within ±5° of the Kaaba bearing, measured the
                // short way across north; for a bearing of 120, only azimuths between 115 and 125
                // trigger it, for 358 those from 353 to 3. Leaving the window re-arms the buzz, so
                // it fires once per entry, not on every sensor event.
                float offQibla = Math.abs((azimuth - bearingToKaaba + 540f) % 360f - 180f);
                if (offQibla >= 5f) {
                    vibrateIsPlayed = false;
                } else {
                    if (!vibrateIsPlayed) {
                        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                        if (vibrator != null) {
                            if (vibrator.hasVibrator()) {
                                // Buzzes 400 ms on entering the window; a device without a
                                // vibrator shows a toast instead.
                                vibrator.vibrate(400);
                            } else {
                                Toast.makeText(this, R.string.support_vibrate,
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                        vibrateIsPlayed = true;
                    }
                }
            }
        }
    }
    /**
     * Does nothing when no progress dialog was created or it is already hidden, so onDestroy and
     * the lookup may both call it.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing())
                progressDialog.dismiss();
        }
    }

    /**
     * Creates a fresh GPSTracker on each call. Without a usable provider and with permission held,
     * it offers a dialog whose confirm retries this method and whose other button opens the system
     * location settings. Without permission it does nothing.
     */
    public void getLocation() {
        GPSTracker gpsTracker = new GPSTracker();
        gpsTracker.setContext(this);
        if (gpsTracker.canGetLocation()) {

            // A coordinate of exactly 0 is treated as "no fix yet", and the lookup retries every
            // 1000 ms until both are non-zero or the screen is destroyed.
            if (gpsTracker.getLongitude() == 0 || gpsTracker.getLatitude() == 0) {

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getLocation();
                    }
                }, 1000);

            } else {
                // The provider string only labels these Location objects; they exist so that
                // bearingTo can be used.
                Location userLocation = new Location("service Provider");
                userLocation.setLongitude(gpsTracker.getLongitude());
                userLocation.setLatitude(gpsTracker.getLatitude());
                Log.i("QFLOG", (int)bearingToKaaba+"°");
                Location destinationLocation = new Location("service Provider");
                // The same Kaaba coordinates as the marker in onMapReady and the line in
                // onLocationChanged.
                destinationLocation.setLatitude(21.422487);
                destinationLocation.setLongitude(39.826206);
                // bearingTo gives the initial great-circle bearing east of true north in [-180,
                // 180]; adding 360 to negatives maps, for example, -60 to 300.
                bearingToKaaba = userLocation.bearingTo(destinationLocation);
                if(bearingToKaaba < 0) {
                    bearingToKaaba = 360.0f +bearingToKaaba;
                }
                // The int cast truncates before rounding, so a bearing of 299.8 shows as 299°.
                txtMainDegree.setText(Math.round((int) bearingToKaaba) + "°");
                // A found bearing ends the wait; onResume no longer restarts the lookup once the
                // dialog is hidden.
                dismissProgressDialog();
            }

        } else {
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
                                startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                            }
                        }).show();
            }
        }
    }

    /**
     * Binds the views that other methods and Compass use, and wires the back, start/pause and
     * nearby-mosque buttons.
     */
    private void initUI() {

        imgCompass = findViewById(R.id.img_compass);
        clKaaba = findViewById(R.id.clKaaba);
        // InstertialUtils.isLoad picks the exit path: 0 finishes at once, 1 shows
        // showInsterstitialAdFB and 2 shows showInsterstitialAd, each finishing when the ad
        // closes, and any other value finishes. isShowAds is set only in onMapReady.
        // onOptionsItemSelected and onBackPressed repeat this logic, so change all three together.
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isShowAds) {
                    if (InstertialUtils.isLoad == 0) {
                        finish();
                    } else if (InstertialUtils.isLoad == 1) {
                        InstertialUtils.getShareInstance().showInsterstitialAdFB(new InstertialUtils.AdCloseListenerFB() {
                            @Override
                            public void onAdClosed() {
                                finish();
                            }
                        }, MapsQiblaActivity.this);
                    } else if (InstertialUtils.isLoad == 2) {
                        InstertialUtils.getShareInstance().showInsterstitialAd(new InstertialUtils.AdCloseListener() {
                            @Override
                            public void onAdClosed() {
                                finish();
                            }
                        }, MapsQiblaActivity.this);
                    } else finish();
                } else finish();
            }
        });
        txtMainDegree = findViewById(R.id.txtMainDegree);
        vibrateFab = findViewById(R.id.vibrateFab);
        imgNearby = findViewById(R.id.img_near_by);

        imgStartQibla = findViewById(R.id.img_start_qibla);
        // Toggles blQibla. The red pause icon means the map is following the heading; the white
        // play icon means it is held still.
        imgStartQibla.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!blQibla) {
                    blQibla = true;
                    imgStartQibla.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.read));
                    imgStartQibla.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),
                            R.drawable.baseline_pause_circle_white_24));
                } else {
                    blQibla = false;
                    imgStartQibla.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorWhite));
                    imgStartQibla.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),
                            R.drawable.baseline_play_circle_white_24));
                }
            }
        });

        tvAngle = findViewById(R.id.tv_angle);
        tvManagic = findViewById(R.id.compass_tv_magnetic);
        tvDirections = findViewById(R.id.tv_directions);

        imgNearby.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            // Create a Uri from an intent string.
                Uri gmmIntentUri = Uri.parse("geo:0,0?q=mosque");
                // Create an intent from the uri.
                Intent intent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                intent.setPackage("com.google.android.apps.maps");
                if(intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        });

        // Bound here but not read by any method in this class.
        reAds = findViewById(R.id.rlAdvertising);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                if (isShowAds) {
                    if (InstertialUtils.isLoad == 0) {
                        finish();
                    } else if (InstertialUtils.isLoad == 1) {
                            InstertialUtils.getShareInstance().showInsterstitialAdFB(new InstertialUtils.AdCloseListenerFB() {
                                @Override
                                public void onAdClosed() {
                                    finish();
                                }
                            }, this);
                        } else if (InstertialUtils.isLoad == 2) {
                            InstertialUtils.getShareInstance().showInsterstitialAd(new InstertialUtils.AdCloseListener() {
                                @Override
                                public void onAdClosed() {
                                    finish();
                                }
                            }, this);
                        } else finish();
                } else {
                    finish();
                }
                break;

        }

        return true;
    }

    /**
     * Sets the top margin and zeroes the other three; views whose layout params carry no margins
     * are left unchanged.
     */
    private void setMargins(View view, int top) {

        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            p.setMargins(0, top, 0, 0);
            view.requestLayout();
        }
    }

    /**
     * Shows a rating dialog that starts at five stars. A rating under 4 turns it into a feedback
     * form, and its second tap sends an email. A rating of 4 or more opens the store listing and
     * dismisses the dialog. Both paths store firstRating = false in "rateSettings". Cancel
     * dismisses the dialog and finishes the screen.
     */
    private void showRatingDialog() {

        // Get the layout inflater
        LayoutInflater inflater = this.getLayoutInflater();

        final View dialogView = inflater.inflate(R.layout.custom_dialog_exit, findViewById(R.id.dialogLayoutRoot));
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);

        // Create the AlertDialog object and show it
        rateDialog = builder.create();
        rateDialog.show();

        final Button submitButton = dialogView.findViewById(R.id.btnSubmit);
        final RatingBar ratingBar = dialogView.findViewById(R.id.mRatingBar);
        final TextView title = dialogView.findViewById(R.id.dialogTitle);

        ratingBar.setRating(5f);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar rtb, float rating, boolean fromUser) {
                // Clamps the rating bar to at least one star, so zero cannot be submitted.
                if (rating < 1.0f) {
                    rtb.setRating(1.0f);
                }
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set rated
                if ((int) ratingBar.getRating() < 4) {

                    //saving the mode in preferences
                    App.getContext().getSharedPreferences("rateSettings",
                            Context.MODE_PRIVATE).edit().putBoolean("firstRating", false).apply();

                    // From here the dialog is reused as a feedback form: the text box replaces the
                    // stars, and the title and button change text.
                    final EditText editText = dialogView.findViewById(R.id.edtFeedBack);

                    editText.setVisibility(View.VISIBLE);
                    editText.requestFocus();
                    ratingBar.setVisibility(View.GONE);
                    submitButton.setText(R.string.feedback);
                    title.setText(R.string.help_us);
                    String[] mail = new String[]{"feedback@mail.example"};
                    // Replaces the submit listener, so the next tap sends the feedback and no
                    // longer re-runs this rating check.
                    submitButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // matches("") is true only for completely empty text; text of spaces
                            // alone still gets sent.
                            if (editText.getText().toString().matches("")) {
                                Toast.makeText(getApplicationContext(), "" + getResources().getString(R.string.write_feedeback), Toast.LENGTH_LONG).show();
                            } else {
                                shareToGMail(mail, "FeedBack", editText.getText().toString());
                            }
                        }
                    });
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getApplicationContext().getPackageName()));
                    // NO_HISTORY keeps the store screen out of the back stack. NEW_DOCUMENT with
                    // MULTIPLE_TASK opens it as its own task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
                    }
                    //saving the mode in preferences
                    App.getContext().getSharedPreferences("rateSettings",
                            Context.MODE_PRIVATE).edit().putBoolean("firstRating", false).apply();
                    rateDialog.dismiss();
                }
            }
        });
        Button cancleButton = dialogView.findViewById(R.id.btnCancel);
        cancleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateDialog.dismiss();
                finish();
            }
        });
    }

    /**
     * Buzzes for 200 ms, or shows a toast when the device has no vibrator; it does nothing if the
     * service is unavailable.
     */
    public void doVibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        if (vibrator == null)
            return;
        if (vibrator.hasVibrator()) {
            vibrator.vibrate(200);
        } else {
            Toast.makeText(this, R.string.support_vibrate,
                    Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onDestroy() {

        dismissProgressDialog();

        if (rateDialog != null) {

            if (rateDialog.isShowing())
                rateDialog.dismiss();
        }

        if (messageDialog != null) {

            if (messageDialog.isShowing())
                messageDialog.dismiss();
        }

        // Stops the lookup's retries, and the location updates asked through the client.
        handler.removeCallbacksAndMessages(null);
        if (mGoogleApiClient != null)
            mGoogleApiClient.disconnect();

        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters both sensors as the screen leaves the front; onStop repeats the call.
        this.compass.stop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // A grant for MY_PERMISSIONS_REQUEST_LOCATION (99), asked by checkLocationPermission, sets
        // up the map. Only request code 1, the one sent from the onCreate permission dialog,
        // reaches the location lookup here.
        if (requestCode == MY_PERMISSIONS_REQUEST_LOCATION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            setUpMapIfNeeded();
        }
        // finish() does not return from this method, so the lines below still run; the isFinishing
        // check keeps the progress dialog from showing on a closing screen.
        if (requestCode == 1 && grantResults.length > 0) {

            for (String permission : permissions) {

                if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    finish();
                }
            }

            progressDialog = new ProgressDialog(this)
                    .setMessage(getString(R.string.finding_location));

            if (!this.isFinishing())
                progressDialog.show();

            getLocation();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        App.setRunningActivity(this);

        this.compass.start();

        // A progress dialog that is still showing means no location was found yet: the lookup
        // starts after onCreate, and restarts on return from a pause.
        if (progressDialog != null) {

            if (progressDialog.isShowing())
                getLocation();
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        this.compass.stop();
    }

    /**
     * Sends plain text through ACTION_SEND. If any handler's package ends in ".gm" or its class
     * name contains "gmail", the last such match is set as the explicit target. Otherwise the
     * intent stays implicit and the system resolves it.
     */
    public void shareToGMail(final String[] email,
                             final String subject, final String message) {

        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

        emailIntent.putExtra(Intent.EXTRA_EMAIL, email);
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        emailIntent.setType("text/plain");

        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);

        final List<ResolveInfo> matches = getPackageManager()
                .queryIntentActivities(emailIntent, 0);

        ResolveInfo best = null;

        // Prefer the Gmail app when it is installed
        for (final ResolveInfo info : matches)

            if (info.activityInfo.packageName.endsWith(".gm") ||
                    info.activityInfo.name.toLowerCase().contains("gmail"))

                best = info;

        if (best != null)

            emailIntent.setClassName(best.activityInfo.packageName,
                    best.activityInfo.name);

        startActivity(emailIntent);

    }


    @Override
    public void onConnected(@Nullable Bundle bundle) {

        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(1 * 1000); // Update location every second
        mLocationRequest.setFastestInterval(1000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(
                    mGoogleApiClient, mLocationRequest, this);
        }

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * The map loads asynchronously and onMapReady runs later. The layout must contain a
     * SupportMapFragment with id map, or the cast result is null.
     */
    private void setUpMapIfNeeded() {
        // Try to obtain the map from the SupportMapFragment.
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(this);
    }

    /**
     * Returns 0 before the first fused fix, when mLastLocation is still null.
     */
    public double getLat() {
        if (mLastLocation != null)
            return mLastLocation.getLatitude();
        else {
            return 0;
        }
    }

    /**
     * Returns 0 before the first fused fix, like getLat.
     */
    public double getLon() {

        if (mLastLocation != null)
            return mLastLocation.getLongitude();
        else {
            return 0;
        }
    }

    @Override
    public void onLocationChanged(Location location) {

        mLastLocation = location;

        if (location != null) {
            if (isFlagLocation) {
                isFlagLocation = false;
                latitude = getLat();
                longtitude = getLon();
                getAddressLocation(latitude, longtitude);
                polylineOptions = new PolylineOptions();
                LatLng ll = new LatLng(21.422487, 39.826206);
                LatLng ll1 = new LatLng(latitude, longtitude);
                polylineOptions.add(ll1, ll);
                polylineOptions.zIndex(5);
                polylineOptions.clickable(true);
                polylineOptions.color(ContextCompat.getColor(getApplicationContext(), R.color.read));
                mMap.addPolyline(polylineOptions);
                // Turns map rotation on and shows the pause icon, matching what a tap on the start
                // button would set.
                blQibla = true;
                imgStartQibla.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.read));
                imgStartQibla.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),
                        R.drawable.baseline_pause_circle_white_24));
            }
            //if camera is already set
            if (countTimes > 0) {

                // Later fixes keep the user's current zoom while recentering.
                float zoom = mMap.getCameraPosition().zoom;
                cameraPosition = mMap.getCameraPosition();
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                        new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude()), zoom));

            } else {
                countTimes++;
                cameraPosition = mMap.getCameraPosition();
                // On the first fix, getAddressLocation may already have jumped the camera to zoom
                // 15; this animation then settles it at 14.
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                        new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude()), 14f));

            }
        }

    }

    /**
     * Adds a green marker at 80% opacity, tilted 20 degrees, titled with the raw "lat,lon" text,
     * and jumps the camera there at zoom 15.
     */
    public void getAddressLocation(double lat, double lon) {
        DetectorOnline detector = new DetectorOnline(getApplicationContext());
        // The user's marker is added and the camera centered at zoom 15 only when a connection is
        // detected; offline, this call leaves the map unchanged.
        if (detector.isConnected()) {
            LatLng latLng = new LatLng(lat, lon);
            MarkerOptions myLocMarkerOptions = new MarkerOptions();
            myLocMarkerOptions.position(latLng);
            String address = lat + "," + lon;
            myLocMarkerOptions.title(address).snippet(getString(R.string.my_location));
            myLocMarkerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
            myLocMarkerOptions.alpha(0.8f);
            myLocMarkerOptions.rotation(20);
            mMap.addMarker(myLocMarkerOptions);
            //  location latitude and longitude on camera center
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (checkLocationPermission()) {
                mMap.setMyLocationEnabled(true);
                mMap.getUiSettings().setMyLocationButtonEnabled(true);
                gpsTracker = new GPSTracker();
                latitude = 0;
                longtitude = 0;

                // With no usable provider, the system is asked whether high-accuracy location
                // settings are met. If they are not, the user is offered a change.
                if (gpsTracker.canGetLocation()) {
                    longtitude = gpsTracker.getLongitude();
                    latitude = gpsTracker.getLatitude();
                } else {
                    // Construct a LocationSettingsRequest that can be used to check
                    // if a device has the correct location settings.
                    LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                            .addLocationRequest(new LocationRequest().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY));
                    // Asks for the resolution dialog to be shown whenever a change is needed.
                    builder.setAlwaysShow(true);
                    mLocationSettingsRequest = builder.build();
                    // Begin by checking if the device has the necessary location settings.
                    mSettingsClient = LocationServices.getSettingsClient(this);
                    mSettingsClient
                            .checkLocationSettings(mLocationSettingsRequest)
                            .addOnSuccessListener(new OnSuccessListener<LocationSettingsResponse>() {
                                @Override
                                public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                                }
                            })
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                    // The cast assumes the failure carries an ApiException status;
                                    // the code picks whether the user can be prompted.
                                    int statusCode = ((ApiException) e).getStatusCode();
                                    switch (statusCode) {

                                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                            String errorMessage = "Location settings are inadequate, and cannot be fixed here. Fix in Settings.";
                                            Log.e("GPS", errorMessage);
                                            break;

                                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                            try {

                                                ResolvableApiException rae = (ResolvableApiException) e;
                                                // Opens the system dialog to turn location on; its
                                                // result comes back under request code 214.
                                                rae.startResolutionForResult(MapsQiblaActivity.this, REQUEST_CHECK_SETTINGS);

                                            } catch (IntentSender.SendIntentException sie) {
                                                String errorMessage1 = "Unable to execute request.";
                                                Log.e("GPS", errorMessage1);
                                            }
                                            break;

                                    }
                                }
                            })
                            .addOnCanceledListener(new OnCanceledListener() {
                                @Override
                                public void onCanceled() {
                                    String errorMessage = "checkLocationSettings -> onCanceled";
                                    Log.e("GPS", errorMessage);
                                }
                            });
                }
            }
        } else {
            // Before API 23, permission was granted at install, so the my-location layer is
            // enabled without a check.
            mMap.getUiSettings().setMyLocationButtonEnabled(true);
            mMap.setMyLocationEnabled(true);
            gpsTracker = new GPSTracker();
            latitude = 0;
            longtitude = 0;

            if (gpsTracker.canGetLocation()) {
                longtitude = gpsTracker.getLongitude();
                latitude = gpsTracker.getLatitude();
            } else {

                // Construct a LocationSettingsRequest that can be used to check
                // if a device has the correct location settings.
                LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                        .addLocationRequest(new LocationRequest().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY));
                builder.setAlwaysShow(true);
                mLocationSettingsRequest = builder.build();
                // Begin by checking if the device has the necessary location settings.
                mSettingsClient = LocationServices.getSettingsClient(this);
                mSettingsClient
                        .checkLocationSettings(mLocationSettingsRequest)
                        .addOnSuccessListener(new OnSuccessListener<LocationSettingsResponse>() {
                            @Override
                            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                int statusCode = ((ApiException) e).getStatusCode();
                                switch (statusCode) {

                                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                        String errorMessage = "Location settings are inadequate, and cannot be fixed here. Fix in Settings.";
                                        Log.e("GPS", errorMessage);
                                        break;

                                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                        try {

                                            ResolvableApiException rae = (ResolvableApiException) e;
                                            rae.startResolutionForResult(MapsQiblaActivity.this, REQUEST_CHECK_SETTINGS);

                                        } catch (IntentSender.SendIntentException sie) {
                                            String errorMessage1 = "Unable to execute request.";
                                            Log.e("GPS", errorMessage1);
                                        }
                                        break;

                                }
                            }
                        })
                        .addOnCanceledListener(new OnCanceledListener() {
                            @Override
                            public void onCanceled() {
                                String errorMessage = "checkLocationSettings -> onCanceled";
                                Log.e("GPS", errorMessage);
                            }
                        });
            }
        }

        // Advertising
        isShowAds = true;
        // Set Zoom controls and other features
        mMap.getUiSettings().setZoomControlsEnabled(true);
        mMap.getUiSettings().setAllGesturesEnabled(true);
        mMap.getUiSettings().setRotateGesturesEnabled(true);
        // Kaaba Location LatLng
        LatLng kaabaLatLng = new LatLng(21.422487, 39.826206);
        MarkerOptions kaabaMarkerOptions = new MarkerOptions();
        kaabaMarkerOptions.position(kaabaLatLng);
        kaabaMarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_qibla));
        kaabaMarkerOptions.alpha(1f);
        // The Kaaba marker uses the app's qibla icon at full opacity; it is added each time
        // onMapReady runs.
        mMap.addMarker(kaabaMarkerOptions);
        // Map View
        mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        // setUpMapIfNeeded can run again after a permission grant, so the client is built and
        // connected only once.
        if (mGoogleApiClient == null) {
            buildGoogleApiClient();
        }
    }

    /**
     * connect() is asynchronous: success leads to onConnected, which requests updates, and failure
     * leads to the empty onConnectionFailed.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();
    }

    /**
     * Returns true only when fine location is already granted. Otherwise it starts a request under
     * code 99, through an explanation dialog when the system says one is due, and returns false.
     * The grant then arrives in onRequestPermissionsResult.
     */
    public boolean checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            // Asking user if explanation is needed
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                String content = getResources().getString(R.string.request_location_body);
                String[] permisson = {Manifest.permission.ACCESS_FINE_LOCATION};
                showExplainPermission(this, getResources().getString(R.string.request_permission), content, permisson, MY_PERMISSIONS_REQUEST_LOCATION);
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Cancel only closes the dialog; Continue asks for the given permissions under the given
     * request code.
     */
    public void showExplainPermission(final Context mContext, String title, String message, final String[] permissions, final int requestCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setNegativeButton(getResources().getString(R.string.cancel), null);
        builder.setPositiveButton(getResources().getString(R.string.dialog_continue), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ActivityCompat.requestPermissions(MapsQiblaActivity.this, permissions, requestCode);
            }
        });
        builder.create().show();
    }

    @Override
    public void onBackPressed() {
        if (isShowAds) {
            if (InstertialUtils.isLoad == 0) {
                finish();
            } else if (InstertialUtils.isLoad == 1) {
                InstertialUtils.getShareInstance().showInsterstitialAdFB(new InstertialUtils.AdCloseListenerFB() {
                    @Override
                    public void onAdClosed() {
                        finish();
                    }
                }, this);
            } else if (InstertialUtils.isLoad == 2) {
                InstertialUtils.getShareInstance().showInsterstitialAd(new InstertialUtils.AdCloseListener() {
                    @Override
                    public void onAdClosed() {
                        finish();
                    }
                }, this);
            } else finish();
        } else {
            finish();
        }
    }
    /**
     * Receives each azimuth in degrees [0, 360) from the unsmoothed orientation pipeline; the
     * activity routes it to adjustArrow.
     */
    public interface CompassListener {
        void onNewAzimuth(float azimuth);
    }
    /**
     * Reports on each accelerometer event whether the device is held roughly flat.
     */
    public interface PhoneStateListener {
        void onPhoneStateChanged(boolean isPhoneStateLandscape);
    }
    /**
     * Inner, not static, so it writes straight to the activity's text views and to bearing, and
     * reads mMap and blQibla. Each sensor event feeds two paths. The raw orientation azimuth goes
     * to compassListener, and a smoothed copy sets bearing, the angle text and the map camera.
     */
    public class Compass implements SensorEventListener {
        private Sensor gsensor;
        private Sensor msensor;
        /**
         * Low-pass filter state, starting at zero. With alpha 0.97, a steady reading reaches about
         * 60% of its value after 30 events, since 0.97 to the 30th is about 0.40.
         */
        private float[] mGravity = new float[3];
        private float[] mGeomagnetic = new float[3];
        private float[] rotationMatrix = new float[9];
        private float[] inclinationMatrix = new float[9];
        private CompassListener compassListener;
        private PhoneStateListener phoneStateListener;
        private SensorManager sensorManager;
        private Context mContext;
        /**
         * Added to every reported azimuth; it stays 0 because setAzimuthFix is private and only
         * resetAzimuthFix calls it.
         */
        private float azimuthFix;
        /**
         * Smoothed heading in degrees on the -180 to 180 scale of getOrientation; it may drift
         * slightly past 180 near the seam.
         */
        float smoothedAzimuth = 0;

        public Compass(Context context) {

            mContext = context;
            sensorManager = (SensorManager) mContext.getSystemService(SENSOR_SERVICE);
            gsensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            msensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

        }

        public void start() {
            // Both sensors deliver to this listener at the game rate, faster than the UI default.
            sensorManager.registerListener(this, gsensor, SensorManager.SENSOR_DELAY_GAME);
            sensorManager.registerListener(this, msensor, SensorManager.SENSOR_DELAY_GAME);
        }


        public void stop() {
            // Unregisters this listener from every sensor it was registered for.
            sensorManager.unregisterListener(this);
        }

        /**
         * Last orientation azimuth in radians, kept for the smoothed path.
         */
        Float lastAzimuth=0.0f;

        /**
         * Allows the concatenated degree and μT strings passed to setText below.
         */
        @SuppressLint("SetTextI18n")
        @Override
        public void onSensorChanged(SensorEvent event) {

            final float alpha = 0.97f;
            // Serializes updates to the shared filter arrays and matrices.
            synchronized (this) {
                if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {

                    mGravity[0] = alpha * mGravity[0] + (1 - alpha)
                            * event.values[0];
                    mGravity[1] = alpha * mGravity[1] + (1 - alpha)
                            * event.values[1];
                    mGravity[2] = alpha * mGravity[2] + (1 - alpha)
                            * event.values[2];
                    // A z reading between -7 and 7 means little gravity falls through the screen,
                    // so the phone counts as tilted; this is reported on every accelerometer
                    // event.
                    if (event.values[2]<7 && event.values[2]>-7) {
                        if (phoneStateListener != null) {
                            phoneStateListener.onPhoneStateChanged(false);
                        }
                    } else if (phoneStateListener != null) {
                        phoneStateListener.onPhoneStateChanged(true);
                    }

                } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {

                    mGeomagnetic[0] = alpha * mGeomagnetic[0] + (1 - alpha)
                            * event.values[0];
                    mGeomagnetic[1] = alpha * mGeomagnetic[1] + (1 - alpha)
                            * event.values[1];
                    mGeomagnetic[2] = alpha * mGeomagnetic[2] + (1 - alpha)
                            * event.values[2];

                    // The magnitude comes from the raw, unfiltered reading in microtesla; values
                    // (30, 0, -40) give 50 μT.
                    double tesla = Math.sqrt(Math.pow(event.values[0], 2)
                            + Math.pow(event.values[1], 2)
                            + Math.pow(event.values[2], 2));
                    tvManagic.setText(Math.round(tesla) + "μT");

                } else if (event.sensor.getType() == Sensor.TYPE_AMBIENT_TEMPERATURE) {
                } else {
                    tvAngle.setText(textNumber((int) event.values[0]));
                }
                // Returns false when the filtered vectors cannot give a rotation. Until the first
                // magnetic event the geomagnetic array is all zero, so no azimuth is reported.
                boolean success = SensorManager.getRotationMatrix(rotationMatrix, inclinationMatrix, mGravity, mGeomagnetic);
                if (success) {
                    float[] orientation = new float[3];
                    SensorManager.getOrientation(rotationMatrix, orientation);
                    // orientation[0] is in radians on [-π, π]; adding 360 and taking the remainder
                    // maps -90 degrees to 270.
                    float azimuth = (float) Math.toDegrees(orientation[0]); // orientation
                    azimuth = (azimuth + azimuthFix + 360) % 360;
                    if (compassListener != null) {
                        compassListener.onNewAzimuth(azimuth);
                    }
                }
                if (rotationMatrix != null && inclinationMatrix != null) {

                    // A second rotation matrix from the same filtered vectors feeds the smoothed
                    // path, which is separate from the one sent to the listener.
                    float[] rotation = new float[9];
                    float[] inclination = new float[9];
                    boolean successZ = SensorManager.getRotationMatrix(rotation, inclination, mGravity, mGeomagnetic);
                    if (successZ) {
                        float[] orientation = new float[3];
                        SensorManager.getOrientation(rotation, orientation);
                        lastAzimuth = orientation[0];
                        // Divides by a value close to 2π to turn radians into degrees, so π gives
                        // about 180.
                        float rawAzimuth = (lastAzimuth  * 360 / 6.28318f);
                        smoothedAzimuth = smoothAzimuth(rawAzimuth, smoothedAzimuth);
                        // Rounds and wraps into 0..359: a smoothed value of -10.4 becomes
                        // round(349.6) = 350.
                        float azimuthsimple = Math.round(smoothedAzimuth + 360) % 360;
                        bearing = azimuthsimple;

                        tvAngle.setText(textNumber((int) azimuthsimple));
                        // The map turns only after onMapReady has set mMap and while the start
                        // button is in its active state.
                        if(mMap != null) {
                            if (blQibla)
                                updateCamera(mMap, bearing);
                        }
                    }
                }
            }
        }
        /**
         * mLastLocation is non-null whenever cameraPosition is, since both are set for the same
         * non-null fix. The first call sets only the bearing; the animation then recenters on the
         * user at the same zoom.
         */
        private void updateCamera(GoogleMap map, float bearing) {
           // cameraPosition is assigned only in onLocationChanged, so the map does not rotate
           // before a location has arrived. The current camera and zoom are kept while only the
           // bearing changes.
           if(cameraPosition != null) {
               float zoom = map.getCameraPosition().zoom;

               map.moveCamera(CameraUpdateFactory.newCameraPosition
                       (CameraPosition.builder(map.getCameraPosition()).bearing(bearing).zoom(zoom).build()));
               mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                       new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude()), zoom));

           }
        }
        // Low-pass filter on the azimuth that takes the shorter way across the -180/180 seam
        protected float smoothAzimuth( float newAzimuth, float oldAzimuth ) {
            // Moves 5% of the way toward the new reading each event: old 10 and new 30 give 11. A
            // jump over 150 degrees is treated as crossing the seam. Old 170 and new -170 give 170
            // + 20 × 0.05 = 171, not a swing back through 0.
            float newAzimuthTmp = oldAzimuth +( newAzimuth - oldAzimuth ) * 0.05f;
            if (Math.abs(newAzimuth - oldAzimuth) > 150) {
                newAzimuthTmp = oldAzimuth +( ( newAzimuth > 0 )
                        ? - ( oldAzimuth + 180.0f + ( 180.0f - newAzimuth ) ) * 0.05f
                        : ( newAzimuth + 180.0f + ( 180.0f - oldAzimuth ) ) * 0.05f );
            }
            return newAzimuthTmp;
        }
        /**
         * Returns the degrees followed by a compass point and shows the matching localized name. N
         * covers up to 15 and from 345 up; NE 16–75, E 76–105, SE 106–165, S 166–195, SW 196–255,
         * W 256–285, and NW 286–344. For example, 100 gives "100°E".
         */
        public String textNumber(int number) { //set text under the screen
            String num = number + "\u00B0";

            if ((number > 15) && (number < 345)) {
                if (number <= 75) {
                    num += "NE";
                    tvDirections.setText(mContext.getString(R.string.northeast));
                } else if (number <= 105) {
                    num += "E";
                    tvDirections.setText(mContext.getString(R.string.east));
                } else if (number <= 165) {
                    num += "SE";
                    tvDirections.setText(mContext.getString(R.string.southeast));
                } else if (number <= 195) {
                    num += "S";
                    tvDirections.setText(mContext.getString(R.string.south));
                } else if (number <= 255) {
                    num += "SW";
                    tvDirections.setText(mContext.getString(R.string.southwest));
                } else if (number <= 285) {
                    num += "W";
                    tvDirections.setText(mContext.getString(R.string.west));
                } else {
                    num += "NW";
                    tvDirections.setText(mContext.getString(R.string.northwest));
                }
            } else {
                num += "N";
                tvDirections.setText(mContext.getString(R.string.north));
            }

            return num;
        }
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        /**
         * Used by onCreate; it stores the listener without returning the Compass.
         */
        public void setPhoneStateListener(PhoneStateListener phoneStateListener) {
            this.phoneStateListener = phoneStateListener;
        }

        public Compass setCompassListener(CompassListener compassListener) {
            this.compassListener = compassListener;
            return this;
        }

        /**
         * Accepts the listener type of the other Compass class but casts it. The cast succeeds
         * only for objects that also implement this activity's PhoneStateListener; any other
         * throws ClassCastException.
         */
        public Compass setPhoneStateListener(com.galtetro.qibladirection.classes.Compass.PhoneStateListener listener) {
            phoneStateListener = (PhoneStateListener) listener;
            return this;
        }

        private void setAzimuthFix(float fix) {
            azimuthFix = fix;
        }

        /**
         * Sets the offset back to 0, so azimuths again come straight from the sensors.
         */
        public void resetAzimuthFix() {
            setAzimuthFix(0);
        }
    }
}
