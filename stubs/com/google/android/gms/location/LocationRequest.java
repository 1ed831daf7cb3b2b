// Stand-in for Google Play services' LocationRequest: how often and how precisely to locate;
// these machines have no Play services.
package com.google.android.gms.location;

public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    long interval;
    long fastestInterval;
    int numUpdates;
    boolean waitForAccurateLocation;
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

    public LocationRequest setFastestInterval(long millis) {
        checkInterval(millis);
        fastestInterval = millis;
        return this;
    }

    // Kept as asked; updates here come as the providers give them.
    public LocationRequest setNumUpdates(int numUpdates) {
        this.numUpdates = numUpdates;
        return this;
    }

    // Kept as asked; a fix is delivered as soon as a provider has one.
    public LocationRequest setWaitForAccurateLocation(boolean wait) {
        waitForAccurateLocation = wait;
        return this;
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }
}
