/*
 * Finds the device's position once from the location providers and holds it for callers.
 * setContext supplies the context and immediately runs getLocation. With permission granted,
 * getLocation checks which providers are on. It asks the network provider first and the GPS
 * provider only if that gave no last-known fix. The getters then read the stored Location, or the
 * cached coordinates, which stay at their default 0 if no fix was ever found.
 */
package com.galtetro.qibladirection.classes;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

public class GPSTracker extends Service implements LocationListener {
    /**
     * Passed to requestLocationUpdates as the minimum distance in metres. The next constant is the
     * minimum interval in milliseconds, that is, one minute.
     */
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10;
    private static final long MIN_TIME_BW_UPDATES = 60000;
    private Context context;
    Location location;
    boolean gpsEnabled = false;
    double latitude;
    double longitude;
    boolean locationAvailable = false;
    boolean networkEnabled = false;
    protected LocationManager locationManager;

    /**
     * True once getLocation has found any provider enabled, even if neither provider had a
     * last-known fix.
     */
    public boolean canGetLocation() {
        return this.locationAvailable;
    }

    /**
     * Prefers the stored Location; without one it returns the cached value, initially 0.
     */
    public double getLatitude() {
        if (this.location != null) {
            this.latitude = this.location.getLatitude();
        }
        return this.latitude;
    }

    /**
     * Does nothing without permission, leaving locationAvailable false and the coordinates unset.
     */
    public void getLocation() {
        if (App.hasPermissions( this.context)) {
            this.locationManager = (LocationManager) this.context.getSystemService( Context.LOCATION_SERVICE);
            this.gpsEnabled = this.locationManager.isProviderEnabled( LocationManager.GPS_PROVIDER);
            this.networkEnabled = this.locationManager.isProviderEnabled( LocationManager.NETWORK_PROVIDER);
            if (this.gpsEnabled || this.networkEnabled) {
                this.locationAvailable = true;
                if (this.networkEnabled) {
                    this.locationManager.requestLocationUpdates( LocationManager.NETWORK_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                    if (this.locationManager != null) {
                        this.location = this.locationManager.getLastKnownLocation( LocationManager.NETWORK_PROVIDER);
                        if (this.location != null) {
                            this.latitude = this.location.getLatitude();
                            this.longitude = this.location.getLongitude();
                        }
                    }
                }
                // GPS is only consulted when the network provider is off or returned no last-known
                // fix, so a network fix takes precedence.
                if (this.gpsEnabled && this.location == null) {
                    if (this.locationManager != null) {
                        this.locationManager.requestLocationUpdates( LocationManager.GPS_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                    }
                    if (this.locationManager != null) {
                        this.location = this.locationManager.getLastKnownLocation( LocationManager.GPS_PROVIDER);
                        if (this.location != null) {
                            this.latitude = this.location.getLatitude();
                            this.longitude = this.location.getLongitude();
                        }
                    }
                }
            }
        }
    }

    public double getLongitude() {
        if (this.location != null) {
            this.longitude = this.location.getLongitude();
        }
        return this.longitude;
    }

    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The Location passed in is not stored; callers see only what getLocation read from
     * getLastKnownLocation.
     */
    public void onLocationChanged(Location location) {
        // The updates only wake the providers for getLastKnownLocation: the first fix ends them, so
        // a tracker that its caller drops does not stay registered.
        this.locationManager.removeUpdates(this);
    }

    public void onProviderDisabled(String provider) {
    }

    public void onProviderEnabled(String provider) {
    }

    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    /**
     * Must be called before the other methods, because getLocation reads this context and runs
     * right away.
     */
    public void setContext(Context context) {
        this.context = context;
        getLocation();
    }
}
