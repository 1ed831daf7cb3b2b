// Stand-in for Google Play services' LocationRequest: how often and how precisely to locate;
// these machines have no Play services.
package com.google.android.gms.location;

public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    long interval;
    int priority = PRIORITY_BALANCED_POWER_ACCURACY;

    private static void checkInterval(long millis) {
        if (millis < 0) {
            throw new IllegalArgumentException("negative interval: " + millis);
        }
    }

    public LocationRequest setInterval(long millis) {
        checkInterval(millis);
        interval = millis;
        return this;
    }

    // Updates here come as the providers give them, so this and the next two shape nothing.
    public LocationRequest setFastestInterval(long millis) {
        checkInterval(millis);
        return this;
    }

    public LocationRequest setNumUpdates(int numUpdates) {
        return this;
    }

    public LocationRequest setWaitForAccurateLocation(boolean wait) {
        return this;
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }
}
