/*
 * Shows the bearing from the device's location to a fixed target point, both as a rotating compass
 * and as a number of degrees, inside a themed full-screen screen with a banner ad. onCreate
 * applies the stored theme, checks for Google Play services, then either uses a location kept in
 * AppPreferences or starts the location flow. That flow runs from startLocationUpdates through the
 * client's connection callback to checkLocationSettings, then to startLocationListening (after
 * permission), and ends in onLocationChanged, which saves the fix and redraws. Many views are held
 * in static fields so static methods and the helper listener classes can reach the most recently
 * created activity.
 */
package com.galtetro.qibladirection.arrowqibla;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.galtetro.qibladirection.R;
import com.galtetro.qibladirection.helpers.ArrowQiblaDelayedRunnable;
import com.galtetro.qibladirection.helpers.ArrowQiblaRefreshListener;
import com.galtetro.qibladirection.helpers.CalibrationCancelListener;
import com.galtetro.qibladirection.helpers.CalibrationDoneClickListener;
import com.galtetro.qibladirection.helpers.CalibrationNeutralClickListener;
import com.galtetro.qibladirection.helpers.CancelUpdateClickListener;
import com.galtetro.qibladirection.helpers.LocationSettingsCallback;
import com.galtetro.qibladirection.helpers.UpdateServicesClickListener;
import com.galtetro.qibladirection.helpers.utils.AppPreferences;
import com.galtetro.qibladirection.helpers.utils.CompassUtils;
import com.startapp.sdk.ads.banner.Banner;

import garin.artemiy.compassview.library.CompassView;

import java.text.DecimalFormat;
import java.util.Timer;

/**
 * Shows the qibla direction on a compass for the current location.
 */
@SuppressLint("NewApi")
public class ArrowQiblaActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener, LocationListener {
	/**
	 * Target point shared by every instance; its provider name is empty and its coordinates are
	 * only filled in by onCreate on devices with a compass sensor, so it must not be read before
	 * that.
	 */
	public static final Location kaabaLocation = new Location("");

	public SwipeRefreshLayout pullToRefresh;
	/**
	 * Holds the calibration dialog built by showCalibrationDialog, not the location progress
	 * dialog, which is loadingDialogBase.
	 */
	public static MaterialDialog loadingDialog;
	public MaterialDialog loadingDialogBase;
	public String[] themeNames;
	/**
	 * Points at the most recently created activity; the permission callback uses it as the Toast
	 * context.
	 */
	public static ArrowQiblaActivity instance;
	public static final int blackColor = Color.parseColor("#000000");

	public static final int darkProgressBackground = Color.parseColor("#4f4f4f");

	public static final int whiteColor = Color.parseColor("#ffffff");
	public GoogleApiClient apiClient;
	public LocationRequest locationRequest;
	public LocationSettingsRequest.Builder settingsRequestBuilder;
	public Timer timer;
	/**
	 * startLocationListening shows the progress dialog only while this is false; onCreate,
	 * onLocationChanged and onDestroy reset it.
	 */
	public boolean loadingShown;
	public static CompassView compassView;
	public Banner startBanner;

	/**
	 * Set false in onCreate when the device has no compass sensor, true otherwise.
	 */
	public static boolean locationAvailable = true;

	public static TextView compassError;
	public static ImageView locationImage;
	public static TextView locationTitle;
	public static View backgroundDimmer;
	public static TextView orientationMessage;
	public Location currentLocation;
	/**
	 * Request code that onActivityResult matches for the location settings resolution result.
	 */
	public static final int REQUEST_CHECK_SETTINGS = 1000;
	protected static final int RC_LOCATION_PERMS = 101;
	protected static final int RC_LOCATION_SETTINGS = 102;
	/**
	 * When true and no location is held yet, onResume restarts the location flow; onCreate clears
	 * it.
	 */
	public boolean resumeLocationPending = false;
	public TextView degreeLabel,degreeText;

	/**
	 * Sets up the toolbar, theme colours, pull-to-refresh and the compass, and
	 * starts location updates when no stored location is available.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Schedules the helper runnable on the main thread 6000 ms after creation, whatever path
		// the rest of onCreate takes.
		new Handler().postDelayed(new ArrowQiblaDelayedRunnable(this),6000L);
		instance = this;
		loadingShown = false;
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestFeature must be called before setContentView; Android rejects window features
		// requested after content is added.
		getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
		setContentView(R.layout.arrow_qibla_activity);
		startBanner = findViewById(R.id.start_banner);
		startBanner.showBanner();
        resumeLocationPending = false;
		// Created before AppPreferences.preferences is read just below, so the static preferences
		// are ready.
		new AppPreferences(this);
		Toolbar toolbar = findViewById(R.id.toolbar_qibla);

		setSupportActionBar(toolbar);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		pullToRefresh =  findViewById(R.id.pull_to_refresh);
		pullToRefresh.setColorSchemeColors(
				Color.parseColor("#FF4081"),

				Color.parseColor("#2196F3"),

				Color.parseColor("#4CAF50"),

				Color.parseColor("#FFC107"));
		pullToRefresh.setSize(SwipeRefreshLayout.LARGE);
		// THEME 1 selects the dark progress background; any other value falls back to white.
		if(AppPreferences.preferences.getInt("THEME", 0) == 1)
		pullToRefresh.setProgressBackgroundColorSchemeColor(darkProgressBackground);
    	else
    	   pullToRefresh.setProgressBackgroundColorSchemeColor(whiteColor);
		// A pull gesture hands control to ArrowQiblaRefreshListener with this activity.
		pullToRefresh.setOnRefreshListener(new ArrowQiblaRefreshListener(this));
		TypedValue tv = new TypedValue();
		int actionBarHeight = 0;

		// The spinner's end position sits 50 px below the action bar, e.g. a 56 dp bar at density
		// 3 gives 168 px, so the spinner stops at 218 px.
		if (this.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
			actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,
					getResources().getDisplayMetrics());
			pullToRefresh.setProgressViewOffset(true, 0, 50 + actionBarHeight);
		}
		backgroundDimmer = findViewById(R.id.background_dimmer);
		degreeText = findViewById(R.id.degree);
		degreeLabel =  findViewById(R.id.degree_label);
		// Index 0 is the light name and index 1 the dark one, matching the THEME values handled in
		// the switch below.
		themeNames = new String[2];
		themeNames[0] = getString(R.string.light);
		themeNames[1] = getString(R.string.dark);
		locationImage =  findViewById(R.id.toolbar_title_location_image);
		locationTitle =  findViewById(R.id.toolbar_title_location);
		compassError = findViewById(R.id.compass_error);
		orientationMessage =  findViewById(R.id.orientation_message);
		orientationMessage.setVisibility(View.INVISIBLE);
		backgroundDimmer.setVisibility(View.GONE);
		// Only THEME values 0 and 1 recolour the views; any other value leaves the layout's
		// colours.
		switch (AppPreferences.preferences.getInt("THEME", 0)) {
		case 0:
            int black = Color.parseColor("#565656");
            locationTitle.setTextColor(black);
            locationImage.setColorFilter(black);
            degreeText.setTextColor(black);
            degreeLabel.setTextColor(black);
            backgroundDimmer.setBackgroundResource(R.drawable.dimmer_back_white);
            pullToRefresh.setBackgroundColor(whiteColor);
            pullToRefresh.setProgressBackgroundColorSchemeColor(whiteColor);
            compassError.setTextColor(black);
        break;
		case 1:
            int white = Color.parseColor("#ffffff");
            locationTitle.setTextColor(white);
            locationImage.setColorFilter(white);
            degreeText.setTextColor(white);
            degreeLabel.setTextColor(white);
            backgroundDimmer.setBackgroundResource(R.drawable.dimmer_back_black);
            pullToRefresh.setBackgroundColor(blackColor);
            pullToRefresh.setProgressBackgroundColorSchemeColor(darkProgressBackground);
            compassError.setTextColor(white);
        break;
		}
		int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
		// Without usable Play services only the non-cancelable update dialog is shown: no loading
		// dialog is built and the compass and location flow are not started.
		if (status != ConnectionResult.SUCCESS) {
			MaterialDialog.Builder builder = new MaterialDialog.Builder(this)
					.title(getString(R.string.update_services))
					.content(getString(R.string.play_service))
					.positiveText(getString(R.string.update))
					.negativeText(getString(R.string.cancel))
					.cancelable(false);
			MaterialDialog dialog = builder.build();
			dialog.show();
			TextView positive = dialog.getActionButton(DialogAction.POSITIVE);
			positive.setTextColor(Color.parseColor("#E91E63"));
			positive.setOnClickListener(new UpdateServicesClickListener(this,dialog));
			TextView negative = dialog.getActionButton(DialogAction.NEGATIVE);
			negative.setTextColor(Color.parseColor("#888888"));
			negative.setOnClickListener(new CancelUpdateClickListener(this,dialog));
		} else {
            createLoadingDialog();
            new AppPreferences(this);
            // A stored location skips the location request entirely and the compass is drawn at
            // once; a null one starts the request flow.
            currentLocation = AppPreferences.getLocation();
            if (CompassUtils.isCompassAvailable(getApplicationContext())) {
                locationAvailable = true;
                compassView = findViewById(R.id.compassView1);
                compassView.setVisibility(View.VISIBLE);
                kaabaLocation.setLatitude(21.42251);
                kaabaLocation.setLongitude(39.826168);
                if (currentLocation == null)
                    startLocationUpdates();
                else {
                    compassView.initializeCompass(currentLocation, kaabaLocation, R.drawable.download);
                    updateQiblaDegree();
                    CompassUtils.onLocationReady(this);
                }
            } else {
                // Without a compass sensor the compass view is hidden and only the degree number
                // can be shown.
                locationAvailable = false;
                findViewById(R.id.compassView1).setVisibility(View.GONE);
                findViewById(R.id.compass_error_layout).setVisibility(View.VISIBLE);
                // Blinks the warning by fading alpha from 1 to 0 over 800 ms and back, forever.
                AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
                anim.setDuration(800);
                anim.setInterpolator(new LinearInterpolator());
                anim.setRepeatCount(Animation.INFINITE);
                anim.setRepeatMode(Animation.REVERSE);
                findViewById(R.id.compass_warn).startAnimation(anim);
                if (currentLocation == null)
                    startLocationUpdates();
                else {
                    updateQiblaDegree();
                    CompassUtils.onLocationReady(this);
                }
            }
		}
	}

	/**
	 * Inflate the menu; this adds items to the action bar if it is present.
	 *
	 * @param menu
	 *            the menu
	 * @return true, if successful
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.arrow_qibla, menu);
		return true;
	}

	/*
	 * @see android.app.Activity#onDestroy()
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Disconnects the client, also one that is still connecting.
		if (apiClient != null) {
			apiClient.disconnect();
			apiClient = null;
		}

		if (timer != null) {
			timer.cancel(); // Terminates this timer, discarding any currently
							// scheduled tasks.
			timer.purge();
			timer = null;

		}
		loadingShown = false;
    }

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * On request permissions result.
	 *
	 * @param requestCode
	 *            the request code
	 * @param permissions
	 *            the permissions
	 * @param grantResults
	 *            the grant results
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
		case RC_LOCATION_PERMS: {
			// An empty result array means the request was interrupted, so nothing changes.
			if (grantResults.length <= 0) {
				return;
			} else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// On grant the listening step resumes; it rechecks the permission and the client's
				// connection itself.
				startLocationListening();
				orientationMessage.setText(getString(R.string.calib_msg));
			} else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
				// On denial the loading UI is closed, CompassUtils is told the location failed,
				// and the compass falls back to the location already held, if any.
				hideLoading();
				CompassUtils.onLocationFailed();
				Toast.makeText(instance, getString(R.string.location_permission), Toast.LENGTH_LONG).show();
				if (currentLocation != null) {
					// Without a compass sensor there is no compass view to draw on.
					if (compassView != null)
						compassView.initializeCompass(currentLocation, kaabaLocation, R.drawable.download);
				} else
					orientationMessage.setText("");
				setDimmerVisible(false);
			}
			break;
		}
		// Requests from ensureLocationPermission arrive here; this branch does the same as the one
		// above.
		case RC_LOCATION_SETTINGS: {
			if (grantResults.length <= 0) {
				return;
			} else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				startLocationListening();
				orientationMessage.setText(getString(R.string.calib_msg));
			} else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
				hideLoading();
				CompassUtils.onLocationFailed();
				Toast.makeText(instance, getString(R.string.location_permission), Toast.LENGTH_LONG).show();
				if (currentLocation != null) {
					// Without a compass sensor there is no compass view to draw on.
					if (compassView != null)
						compassView.initializeCompass(currentLocation, kaabaLocation, R.drawable.download);
				} else
					orientationMessage.setText("");
				setDimmerVisible(false);
			}

			break;
		}
		}
	}

	/*
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
		// startTimer is empty, so this check has no effect on its own.
		if (timer == null)
			startTimer();
		// Restarts the flow only when it was marked pending and still has no fix.
		if (resumeLocationPending && currentLocation == null)
			startLocationUpdates();

	}

	public final void startTimer() {
	}

	/**
	 * sets visibility of the background image dimmer.
	 *
	 * @param visible
	 *            the visible
	 */
	@SuppressLint("DrawAllocation")
	public static void setDimmerVisible(boolean visible) {
		// backgroundDimmer is static and set in onCreate, so this must not be called before an
		// activity has been created.
		Animation anim;
		if (visible) {
			// Fades the dimmer in to 85 % opacity over 100 ms; hiding reverses the same range
			// before setting it GONE.
			anim = new AlphaAnimation(0.0f, 0.85f);
			anim.setStartOffset(0);
			anim.setDuration(100);
			backgroundDimmer.startAnimation(anim);
			backgroundDimmer.setVisibility(View.VISIBLE);
		} else {
			anim = new AlphaAnimation(0.85f, 0.0f);
			anim.setStartOffset(0);
			anim.setDuration(100);
			backgroundDimmer.startAnimation(anim);
			backgroundDimmer.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		// With a connected client the settings check runs directly; otherwise startLocationUpdates
		// connects first and onConnected then runs the same check.
		case R.id.action_update_location:
			if (apiClient != null && apiClient.isConnected())
				checkLocationSettings();
			else
				startLocationUpdates();

		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Checks if is loading shown.
	 *
	 * @return true, if is loading shown
	 */
	public boolean isLoadingShown() {
		// Loading counts as shown if either the progress dialog is visible or the pull-to-refresh
		// spinner is still running.
		if ((loadingDialogBase != null && loadingDialogBase.isShowing())
				|| (pullToRefresh != null && pullToRefresh.isRefreshing()))
			return true;
		else
			return false;
	}

	/**
	 * Hide loading dialog.
	 */
	public void hideLoading() {
		// Each step has its own try so a failure dismissing the dialog still lets the spinner
		// stop.
		try {

			if (loadingDialogBase != null && loadingDialogBase.isShowing())
				loadingDialogBase.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (pullToRefresh.isRefreshing()) {
				pullToRefresh.setRefreshing(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Update qibla degree.
	 */
	public void updateQiblaDegree() {
		if (currentLocation != null) {
			DecimalFormat decim = new DecimalFormat("#.00");
			double latitude = currentLocation.getLatitude();
			double longitude = currentLocation.getLongitude();
			// Longitude difference in degrees from the device to the fixed point, whose
			// coordinates here are close to those set on kaabaLocation in onCreate.
			double degrees = 39.82616111 - longitude;
			double northPole = 21.42250833;
			// Initial great-circle bearing: atan2(sin Δlon, tan(latT)·cos(lat) − sin(lat)·cos
			// Δlon), with latT the 21.42250833 term. For example, at the target's own longitude,
			// latitude 0 gives atan2(0, 0.392) = 0 degrees, and latitude 50 gives atan2(0, −0.514)
			// = 180 degrees.
			double x = Math.sin(Math.toRadians(degrees));
			double y = Math.tan(Math.toRadians(northPole)) * Math.cos(Math.toRadians(latitude))
					- Math.sin(Math.toRadians(latitude)) * Math.cos(Math.toRadians(degrees));
			degrees = Math.toDegrees(Math.atan2(x, y));
			// Negative bearings are wrapped into 0..360, e.g. −45 becomes 315.
			if (!(degrees >= 0))
				degrees = 360 + degrees;
			String degree = decim.format(degrees);

			degreeLabel.setVisibility(View.VISIBLE);
			// Appends the degree sign (U+00B0) to the two-decimal value, e.g. "315.00°".
			degreeText.setText(degree + "" + (char) 0x00B0);
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		// A fix with latitude or longitude exactly 0 is ignored and does not replace the held
		// location.
		if (location.getLongitude() == 0 || location.getLatitude() == 0)
			return;
		currentLocation = location;
		loadingShown = false;
		if (compassView != null)
			compassView.initializeCompass(location, kaabaLocation, R.drawable.download);
		// Checked before saveLocation below, so the dimmer is hidden only when a location had been
		// stored before this fix and the orientation message is not showing.
		if (AppPreferences.getLocation() != null)
			if (orientationMessage.getVisibility() == View.INVISIBLE)
				setDimmerVisible(false);

		AppPreferences.saveLocation(location);
		// Each follow-up step is wrapped on its own so a failure in one still lets the later ones
		// run, including closing the loading UI.
		try {
			updateQiblaDegree();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			CompassUtils.onLocationUpdated(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			hideLoading();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		// A failed client connection only hides the compass view; the degree text and loading UI
		// are left as they are.
		findViewById(R.id.compassView1).setVisibility(View.GONE);

	}

	@Override
	public void onConnected(Bundle bundle) {
		// Each successful connection, including one made by startLocationUpdates, continues
		// straight to the settings check.
		checkLocationSettings();

	}

	@Override
	public void onConnectionSuspended(int cause) {
	}

	/**
	 * Builds the location request and the location settings request, then
	 * connects the Google API client.
	 */
	public synchronized void startLocationUpdates() {
		// A new single-update, high-accuracy request is built on every call, with a 1000 ms
		// interval and a 1200 ms fastest interval.
		locationRequest = new LocationRequest();
		locationRequest.setWaitForAccurateLocation(true);
		locationRequest.setInterval(1000);
		locationRequest.setNumUpdates(1);
		locationRequest.setFastestInterval(1200L);
		locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		// The client and settings builder are built only once, so the settings builder keeps the
		// request object from the first call while later calls swap locationRequest itself.
		if (apiClient == null) {

			apiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this).addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
			settingsRequestBuilder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
			settingsRequestBuilder.setAlwaysShow(true);
		}
		// Connecting leads to onConnected, which runs checkLocationSettings; failure leads to
		// onConnectionFailed.
		apiClient.connect();

	}

	/**
	 * checks location settings to display dialog to turn on GPS.
	 */
	public void checkLocationSettings() {
		try {
			// The settings result is handed to LocationSettingsCallback with this activity; any
			// exception here closes the loading UI so it does not stay open.
			LocationServices.SettingsApi.checkLocationSettings(apiClient, settingsRequestBuilder.build()).setResultCallback(new LocationSettingsCallback(this));
		} catch (SecurityException e) {
			hideLoading();
			e.printStackTrace();
		} catch (Exception e) {
			hideLoading();
			e.printStackTrace();
		}
	}

	/**
	 * On activity result.
	 *
	 * @param requestCode
	 *            the request code
	 * @param resultCode
	 *            the result code
	 * @param data
	 *            the data
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CHECK_SETTINGS: {
			switch (resultCode) {
			case Activity.RESULT_OK:
				// The user turned location on from the settings prompt, so listening starts now.
				startLocationListening();
				break;
			case Activity.RESULT_CANCELED:
				try {
					hideLoading();
				} catch (Exception e) {
				}
				try {
					// The try absorbs any failure here, such as compassView being null on a device
					// without a compass sensor.
					if (currentLocation != null) {
						compassView.initializeCompass(currentLocation, kaabaLocation,
								R.drawable.download);
						setDimmerVisible(false);
					}
				} catch (Exception e) {
				}
				CompassUtils.onLocationFailed();
				Toast.makeText(instance, getString(R.string.location_required),
                        Toast.LENGTH_LONG).show();
				break;
			}
			break;
		}
		}
	}

	/**
	 * start listening for location updates after turning device location ON.
	 */
	public final void startLocationListening() {
		try {
			// Without permission this returns after requesting it; onRequestPermissionsResult
			// calls back here on grant.
			if (!ensureLocationPermission())
				return;
			// An unconnected client restarts the connect flow, which reaches listening again
			// through onConnected and the settings check.
			if (apiClient == null || !apiClient.isConnected()) {
				startLocationUpdates();
				return;
			}
			if (!loadingShown){
				showLoadingDialog();
			}
			// Uses the latest locationRequest, which asks for one update; the result arrives in
			// onLocationChanged.
			LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
		} catch (SecurityException e) {
			return;
		}
	}

	/**
	 * ensures that location permission is turned on.
	 * 
	 * @return true, if successful
	 */
	public boolean ensureLocationPermission() {
		// Only the fine permission is checked, and both are requested, fine first, so
		// grantResults[0] in the callback refers to the fine permission: approximate location alone
		// counts as denied.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			// The request code used is RC_LOCATION_SETTINGS, which onRequestPermissionsResult
			// handles like RC_LOCATION_PERMS.
			ActivityCompat.requestPermissions(this,
					new String[] { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION },
					RC_LOCATION_SETTINGS);
			return false;
		}
		return true;
	}

	/*
	 * @see android.app.Activity#finish()
	 */
	@Override
	public void finish() {
		super.finish();
		// No enter animation for the screen underneath; this one leaves with the activity_exit
		// animation.
		overridePendingTransition(0, R.anim.activity_exit);
	}

	/**
	 * Create loading dialog.
	 */
	public final void createLoadingDialog() {
		// instantiate progress dialog
		loadingDialogBase = new MaterialDialog.Builder(this)
				.title(R.string.please_wait)
				.content(getText(R.string.your_loc))
				.cancelable(false)
				.progress(true, 0)
				.build();
	}

	/**
	 * Show loading dialog.
	 */
	public void showLoadingDialog() {
		// Builds the dialog lazily when onCreate skipped it, e.g. on the path where Play services
		// were unavailable.
		if (loadingDialogBase == null)
			createLoadingDialog();
		try {

			// Any exception while showing, such as a window that is already gone, is swallowed.
			loadingDialogBase.show();
		} catch (Exception e) {
		}
	}

	/**
	 * Shows calibration dialog.
	 *
	 * @param title
	 *            the title
	 */
	@SuppressLint("ApplySharedPref")
	public void showCalibrationDialog(String title) {
		MaterialDialog.Builder builder;
		boolean warn;
		// A null title gives the plain, cancelable calibration dialog; a non-null title gives a
		// warning version with an icon and a never-warn button.
		if (title == null) {
			builder = new MaterialDialog.Builder(this)
					.title(getResources().getString(R.string.compass_calibration))
					.titleGravity(GravityEnum.CENTER)
					.customView(R.layout.webview_layout, true)
					.positiveText(getResources().getString(R.string.done))
					.cancelable(true);
			warn = false;
		} else {
			// The later cancelable(false) overrides the earlier cancelable(true), so the warning
			// dialog cannot be dismissed by back or an outside tap.
			builder = new MaterialDialog.Builder(this)
					.title(title)
					.titleGravity(GravityEnum.CENTER)
					.customView(R.layout.webview_layout, true)
					.positiveText(getResources().getString(R.string.done))
					.negativeText(getResources().getString(R.string.never_warn))
					.cancelable(true)
					.icon(ResourcesCompat.getDrawable(getResources(), R.drawable.warn, null))
					.contentGravity(GravityEnum.START)
					.cancelable(false);

			warn = true;
		}
		loadingDialog = builder.build();
		loadingDialog.show();
		// setTextAppearance(int) exists from API 23; older versions need the form that takes a
		// Context.
		if (warn && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			loadingDialog.getContentView().setTextAppearance(android.R.style.TextAppearance_Medium);
		} else if (warn) {
			loadingDialog.getContentView().setTextAppearance(this, android.R.style.TextAppearance_Medium);
		}
		loadingDialog.setOnCancelListener(new CalibrationCancelListener(this));
		// The never-warn text is on the negative button.
		TextView negative = loadingDialog.getActionButton(DialogAction.NEGATIVE);
		negative.setTextColor(Color.parseColor("#A9A9A9"));
		negative.setOnClickListener(new CalibrationNeutralClickListener(this));
		TextView positive = loadingDialog.getActionButton(DialogAction.POSITIVE);
		positive.setTextColor(Color.parseColor("#E91E63"));
		positive.setOnClickListener(new CalibrationDoneClickListener(this));
		// The custom layout's WebView plays the calib.gif asset as the calibration animation.
		WebView myWebView = loadingDialog.findViewById(R.id.webview);
		myWebView.setVisibility(View.VISIBLE);
		myWebView.loadUrl("file:///android_asset/calib.gif");
		// Only the warning dialog's icon blinks, using the same 800 ms reversing fade as the
		// compass warning in onCreate.
		if (warn) {
			ImageView image = loadingDialog.getIconView();
			AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
			anim.setDuration(800);
			anim.setInterpolator(new LinearInterpolator());
			anim.setRepeatCount(Animation.INFINITE);
			anim.setRepeatMode(Animation.REVERSE);
			image.startAnimation(anim);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}
}
