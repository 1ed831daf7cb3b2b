// Stand-in for the Start.io (StartApp) StartAppAd: not served here; there is no splash ad to disable.
package com.startapp.sdk.adsbase;

public class StartAppAd {
    public static void disableSplash() {
    }
}
