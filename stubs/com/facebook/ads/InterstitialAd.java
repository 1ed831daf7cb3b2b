// Stand-in for the Facebook InterstitialAd: not served here; loads fail (no fill) as offline.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    /** Set only by tests: when true, loads succeed. False by default, so every load fails. */
    public static boolean fillForTest;
    private InterstitialAdListener listener;
    private boolean loaded;

    /** The context is not used and may be null. */
    public InterstitialAd(Context context, String placementId) {
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public ConfigBuilder buildLoadAdConfig() {
        return new ConfigBuilder();
    }

    /** Reports the outcome to the config's listener through the main looper. */
    public void loadAd(LoadConfig config) {
        boolean fill = fillForTest;
        listener = config.listener();
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = fill;
            if (listener == null) return;
            if (fill) listener.onAdLoaded(this);
            else listener.onError(this, new AdError());
        });
    }

    /** Consumes a loaded ad and reports it displayed, then dismissed, through the main looper. */
    public void show() {
        if (!loaded) return;
        loaded = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            listener.onInterstitialDisplayed(this);
            listener.onInterstitialDismissed(this);
        });
    }

    public static class ConfigBuilder {
        private InterstitialAdListener listener;

        public ConfigBuilder withAdListener(InterstitialAdListener listener) {
            this.listener = listener;
            return this;
        }

        public LoadConfig build() {
            return new LoadConfig(listener);
        }
    }

    public record LoadConfig(InterstitialAdListener listener) {
    }
}
