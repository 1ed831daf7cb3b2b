// Stand-in for the Google Mobile Ads InitializationStatus: not served here; carries nothing.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
