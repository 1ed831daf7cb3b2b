// Stand-in for Google Play services' LocationRequest: how often and how precisely to locate;
// these machines have no Play services. The one-letter members are the obfuscated names the app
// uses directly.
package com.google.android.gms.location;

public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    // Set true by both callers right after construction; not read here.
    public boolean i;
    // Set true by startLocationUpdates together with c_4: the fastest interval was given.
    public boolean d;
    // Set to 1 by startLocationUpdates; not read here.
    public int f;
    // The fastest interval in ms; startLocationUpdates sets it after checking it with e.
    public long c_4;
    long interval;
    int priority = PRIORITY_BALANCED_POWER_ACCURACY;

    // Checks an interval is not negative, as startLocationUpdates does before setting c_4.
    public static void e(long millis) {
        if (millis < 0) {
            throw new IllegalArgumentException("negative interval: " + millis);
        }
    }

    // The update interval in ms (startLocationUpdates asks for 1000).
    public LocationRequest c(long millis) {
        e(millis);
        interval = millis;
        return this;
    }

    // The priority (both callers ask for PRIORITY_HIGH_ACCURACY).
    public LocationRequest d(int priority) {
        this.priority = priority;
        return this;
    }

    public LocationRequest setInterval(long millis) {
        return c(millis);
    }

    public LocationRequest setFastestInterval(long millis) {
        e(millis);
        d = true;
        c_4 = millis;
        return this;
    }

    public LocationRequest setPriority(int priority) {
        return d(priority);
    }
}
