// Stand-in for Google Mobile Ads LoadAdError: not served here; every failure is a no fill.
package com.google.android.gms.ads;

public class LoadAdError {
}
