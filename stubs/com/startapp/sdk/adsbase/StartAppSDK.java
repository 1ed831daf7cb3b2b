// Stand-in for the Start.io (StartApp) SDK entry point: not served here; initialization does nothing.
package com.startapp.sdk.adsbase;

import android.content.Context;

public class StartAppSDK {
    public static void init(Context context, String appId, boolean returnAdsEnabled) {
    }
}
