// Stand-in for the Facebook banner AdView: not served here; an empty view, loads fail (no fill).
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {
    public AdView(Context context, String placementId, AdSize size) {
        super(context);
    }

    /** Nothing is held here, so there is nothing to release. */
    public void destroy() {
    }

    public ConfigBuilder buildLoadAdConfig() {
        return new ConfigBuilder();
    }

    /** Reports onError (no fill) through the main looper. */
    public void loadAd(LoadConfig config) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (config.listener() != null) config.listener().onError(this, new AdError());
        });
    }

    public static class ConfigBuilder {
        private AdListener listener;

        public ConfigBuilder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public LoadConfig build() {
            return new LoadConfig(listener);
        }
    }

    public record LoadConfig(AdListener listener) {
    }
}
