// Stand-in for the Mobile Ads OnInitializationCompleteListener: not served here; told when init ends.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
