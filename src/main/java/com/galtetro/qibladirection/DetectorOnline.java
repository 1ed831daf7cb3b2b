package com.galtetro.qibladirection;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class DetectorOnline {
    private final Context context;

    public DetectorOnline(Context context) {
        this.context = context;
    }

    /**
     * True when the active network is connected. NetworkInfo is deprecated from API 29, but its
     * replacement needs API 23 and minSdk is 21.
     */
    @SuppressWarnings("deprecation")
    public boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
