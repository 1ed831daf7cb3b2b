/*
 * Shows a splash screen that gates entry to MainActivity on the fine-location permission and on
 * the GPS provider being on. The same check runs from onCreate, from the start button and from the
 * permission result: without permission it asks for it (request code 99), with permission but GPS
 * off it asks Play services to show the location-settings dialog (request code 111), and otherwise
 * it opens MainActivity and finishes. The answers to those two requests come back through
 * onRequestPermissionsResult and onActivityResult. Each launch also writes fixed values into a
 * shared-preferences file.
 */
package com.galtetro.qibladirection.activities;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.galtetro.qibladirection.CompassConfig;
import com.galtetro.qibladirection.R;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;

public class SplashActivity extends AppCompatActivity {
    /**
     * Start button, which reruns the permission and GPS check so the user can retry after
     * declining.
     */
    public Button startButton;
    public LinearLayout startAppLayout;

    /**
     * Finishing removes the splash from the back stack, so Back from MainActivity does not return
     * here.
     */
    public void openMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    public final void checkLocationSettings() {
        // A high-accuracy request is what the settings check measures the device against, so GPS
        // must be on for it to pass.
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setWaitForAccurateLocation(true);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        // setAlwaysShow asks Play services to present the enable-location dialog directly.
        builder.setAlwaysShow(true);
        Task<LocationSettingsResponse> task = LocationServices.getSettingsClient(this)
                .checkLocationSettings(builder.build());
        OnCompleteListener<LocationSettingsResponse> listener = new OnCompleteListener<LocationSettingsResponse>() {
            @Override
            public void onComplete(Task<LocationSettingsResponse> completedTask) {
                try {
                    // getResult rethrows a failed check as ApiException; a successful check
                    // returns normally and nothing further happens in this listener.
                    completedTask.getResult(ApiException.class);
                } catch (ApiException exception) {
                    // The settings can be fixed by showing the user a dialog
                    if (exception.getStatusCode() == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                        // Only RESOLUTION_REQUIRED is acted on; any other status, a failed cast or
                        // a failed launch leaves the splash open with no message.
                        try {
                            ResolvableApiException resolvable = (ResolvableApiException) exception;
                            // The user's answer to this dialog arrives in onActivityResult under
                            // the same code 111.
                            resolvable.startResolutionForResult(SplashActivity.this, 111);
                        } catch (IntentSender.SendIntentException | ClassCastException ignored) {
                        }
                    }
                }
            }
        };
        // The listener runs on the main thread, which startResolutionForResult needs because it
        // starts UI from this activity.
        task.addOnCompleteListener(TaskExecutors.MAIN_THREAD, listener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results for any other request code are left to the superclass.
        if (requestCode != 111) {
            return;
        }
        // RESULT_OK means the user turned location on from the dialog. Any result code other than
        // it and RESULT_CANCELED is ignored and the splash stays open.
        if (resultCode == RESULT_OK) {
            openMainActivity();
        } else if (resultCode == RESULT_CANCELED) {
            Toast.makeText(getApplicationContext(), "You has clicked on NO, THANKS - So GPS is still off.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.splash_activity);
        // Starts the ad SDK, and the next line turns off its own splash ad so it does not cover
        // this screen.
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);
        StartAppAd.disableSplash();
        TextView versionText = findViewById(R.id.tv_version);
        TextView privacyPolicyText = findViewById(R.id.tv_privacy_policy);
        this.startAppLayout = findViewById(R.id.ll_start_app);
        versionText.setText("Version: 1.4.9");
        SpannableString privacyPolicyLabel = new SpannableString("Privacy Policy");
        // The underline spans the whole label, from index 0 to its length.
        privacyPolicyLabel.setSpan(new UnderlineSpan(), 0, privacyPolicyLabel.length(), 0);
        privacyPolicyText.setText(privacyPolicyLabel);
        privacyPolicyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any failure to open the policy page, for example no app able to view the link,
                // is swallowed and the tap does nothing.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://policy.example/qibla-compass/"));
                    SplashActivity.this.startActivity(intent);
                } catch (Exception unused) {
                }
            }
        });
        this.startButton = findViewById(R.id.btn_start);
        SpannableString startLabel = new SpannableString("Start App");
        startLabel.setSpan(new UnderlineSpan(), 0, startLabel.length(), 0);
        this.startButton.setText(startLabel);
        this.startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same gate as at the end of onCreate; before Android M location is granted at
                // install, so MainActivity opens directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (SplashActivity.this.checkLocationPermission()) {
                        if (!SplashActivity.this.isGpsEnabled()) {
                            SplashActivity.this.checkLocationSettings();
                        } else {
                            SplashActivity.this.openMainActivity();
                        }
                    }
                } else {
                    SplashActivity.this.startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    SplashActivity.this.finish();
                }
            }
        });

        // These values are rewritten on every launch, each through its own edit and apply, so any
        // earlier values under the same keys are overwritten.
        SharedPreferences preferences = getSharedPreferences(CompassConfig.MY_FILE_DATA, Context.MODE_PRIVATE);
        preferences.edit().putBoolean(CompassConfig.IS_ON_IN_STORE, true).apply();
        preferences.edit().putInt(CompassConfig.AD_PRIORITY, 2).apply();
        preferences.edit().putInt(CompassConfig.TIME_SHOW_BETTWEN_IN_APP, 240).apply();
        preferences.edit().putString(CompassConfig.PACKAGE_NAME_RAPLACE, "com.galtetro.qibladirection").apply();

        // Running the gate during onCreate means a user with permission and GPS on passes straight
        // through without touching the button.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkLocationPermission()) {
                if (!isGpsEnabled()) {
                    checkLocationSettings();
                } else {
                    openMainActivity();
                }
            }
        } else {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the request made with code 99 in checkLocationPermission is handled.
        if (requestCode != 99) {
            return;
        }
        // An empty grantResults array, as when the request is interrupted, is treated the same as
        // a denial.
        if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, "permission denied", Toast.LENGTH_LONG).show();
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // With permission now held, the flow resumes at the GPS step, exactly as from
                // onCreate or the start button.
                if (!isGpsEnabled()) {
                    checkLocationSettings();
                } else {
                    openMainActivity();
                }
            } else {
                startActivity(new Intent(this, MainActivity.class));
                finish();
            }
        }
    }

    // Returns true when fine location is already granted; otherwise asks for it and returns false
    public boolean checkLocationPermission() {
        // Already granted: the caller goes on to the GPS check.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // This is true when the user has denied the permission before without choosing not to be
        // asked again, so an explanation dialog comes first.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION};
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.request_permission));
            builder.setMessage(getResources().getString(R.string.request_permission));
            // A null listener means Cancel only dismisses the dialog; no request is made and the
            // splash stays open.
            builder.setNegativeButton(getResources().getString(R.string.cancel), null);
            DialogInterface.OnClickListener continueListener =
                    (dialog, which) -> ActivityCompat.requestPermissions(this, permissions, 99);
            builder.setPositiveButton(getResources().getString(R.string.dialog_continue), continueListener);
            builder.create().show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 99);
        }
        // False even when a request was started, because the grant arrives later through
        // onRequestPermissionsResult with code 99.
        return false;
    }

    public final boolean isGpsEnabled() {
        // Only the GPS provider is tested, so a device with network location alone still counts as
        // off and triggers the settings dialog.
        return ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
