/*
 * Shows full-screen interstitial ads from AdMob and Audience Network through one shared instance.
 * init must run first: it initializes both SDKs, opens the preferences file, creates the AdMob ad
 * and starts its first load, while the Audience Network ad is only created once AdMob has failed
 * to load twice. Each show method checks that its ad is loaded and that enough seconds have passed
 * since that network's last show, then displays a two-second countdown dialog whose dismissal
 * records the time and shows the ad. In every other case the caller's close listener runs at once,
 * so callers always get a callback and can continue.
 */
package com.galtetro.qibladirection;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class InstertialUtils {

    /**
     * Ad unit ID given to the AdMob ad in init.
     */
    private final String INSTERTITIAL_AD_UNIT = "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID";
    /**
     * Placement ID used when the Audience Network ad is built after the second AdMob load failure.
     */
    private final String INSTERTITIAL_AD_UNIT_FB = "YOUR_FB_INTERSTITIAL_PLACEMENT_ID";

    /**
     * Set to 1 by the Audience Network onAdLoaded and to 2 by the AdMob onAdLoaded; nothing in
     * this class resets it.
     */
    public static byte isLoad = 0; //1=FB 2=AMOB

    private SharedPreferences sharedPreferences;
    private static InstertialUtils shareInstance;
    private InterstitialAd interstitialAd;
    private com.facebook.ads.InterstitialAd interstitialAnyPriceFB;
    private AdCloseListener adCloseListener;
    private AdCloseListenerFB adCloseListenerfb;
    /**
     * Allows one delayed AdMob retry; it is cleared only when showInsterstitialAd finds a loaded
     * ad, so later failures go straight to the Audience Network fallback.
     */
    private boolean isReloaded = false;
    private boolean isReloadedFB = false;
    /**
     * Assigned only by the show methods; the fallback in onAdFailedToLoad passes this context to
     * the Audience Network constructor.
     */
    private Context context;

    /**
     * Creates the instance on first use, but init must still be called on it before any show
     * method reads sharedPreferences.
     */
    public static InstertialUtils getShareInstance() {
        if (shareInstance == null) shareInstance = new InstertialUtils();
        return shareInstance;
    }

    private boolean canShowInsterstitialAds() {
        return interstitialAd != null && interstitialAd.isLoaded();
    }

    private boolean canShowInsterstitialAdsFB() {
        return interstitialAnyPriceFB != null && interstitialAnyPriceFB.isAdLoaded();
    }

    /**
     * The listener is stored in a field so the AdMob onAdClosed callback can reach it after the ad
     * closes.
     */
    public void showInsterstitialAd(final AdCloseListener adCloseListener, Context context1) {
        if (canShowInsterstitialAds()) {
            isReloaded = false;
            this.adCloseListener = adCloseListener;
            this.context = context1;
            // Seconds are truncated separately. Example: last show stored at 1,000,000 ms gives
            // 1000 s, and now 1,031,500 ms gives 1031 s. Then 31 > 30, the default gap, so the ad
            // shows. With no stored time the default is 0, which allows the first show.
            boolean isCanShow = System.currentTimeMillis() / 1000 - sharedPreferences.getLong(CompassConfig.LAST_TIME_INSIDE, 0) / 1000 > sharedPreferences.getInt(CompassConfig.TIME_SHOW_BETTWEN_IN_APP, 30);
            if (isCanShow) {
                View dialogLayout = LayoutInflater.from(context1).inflate(R.layout.dialog_waiting_ads, null);
                TextView tvTime = dialogLayout.findViewById(R.id.tv_time);
                Dialog dialog = new Dialog(context1, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(dialogLayout);
                Window window = dialog.getWindow();
                WindowManager.LayoutParams wlp = window.getAttributes();

                wlp.gravity = Gravity.CENTER;
                wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
                window.setAttributes(wlp);
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                dialog.show();

                // Back presses and outside touches cannot close the dialog, so only the
                // countdown's onFinish dismisses it.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                // The time is saved as the ad appears, so the next gap is measured from this
                // moment.
                dialog.setOnDismissListener(dialogInterface -> {
                    sharedPreferences.edit().putLong(CompassConfig.LAST_TIME_INSIDE, System.currentTimeMillis()).apply();
                    interstitialAd.show();
                });
                // The CountDownTimer works as a 2.1-second delay. The label shows whole seconds
                // left, starting at 2s.
                new CountDownTimer(2100, 1000) {
                    public void onTick(long millisUntilFinished) {
                        tvTime.setText(millisUntilFinished / 1000 + "s");
                    }

                    public void onFinish() {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                }.start();

            } else {
                // Inside the gap the loaded ad is kept for a later call, and the caller continues
                // at once.
                this.adCloseListener = adCloseListener;
                if (adCloseListener != null) adCloseListener.onAdClosed();
            }
        } else {
            // The load is skipped if one is already running. The caller is not made to wait for
            // it.
            loadInterstitialAds();
            this.adCloseListener = adCloseListener;
            if (adCloseListener != null) adCloseListener.onAdClosed();
        }
    }

    public interface AdCloseListenerFB {
        void onAdClosed();
    }

    /**
     * Follows the same flow as showInsterstitialAd, but uses the Audience Network ad, its own
     * listener field and the keys suffixed 2.
     */
    public void showInsterstitialAdFB(final AdCloseListenerFB adCloseListenerfb, Context context1) {
        if (canShowInsterstitialAdsFB()) {
            isReloadedFB = false;
            this.adCloseListenerfb = adCloseListenerfb;
            this.context = context1;
            boolean isCanShow = System.currentTimeMillis() / 1000 - sharedPreferences.getLong(CompassConfig.LAST_TIME_INSIDE2, 0) / 1000 > sharedPreferences.getInt(CompassConfig.TIME_SHOW_BETTWEN_IN_APP2, 30);
            if (isCanShow) {
                View dialogLayout = LayoutInflater.from(context1).inflate(R.layout.dialog_waiting_ads, null);
                TextView tvTime = dialogLayout.findViewById(R.id.tv_time);
                Dialog dialog = new Dialog(context1, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(dialogLayout);
                Window window = dialog.getWindow();
                WindowManager.LayoutParams wLayoutParams = window.getAttributes();

                wLayoutParams.gravity = Gravity.CENTER;
                wLayoutParams.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
                window.setAttributes(wLayoutParams);
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                dialog.show();

                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                // The dismissed callback of the Audience Network ad then runs adCloseListenerfb
                // and preloads the next ad.
                dialog.setOnDismissListener(dialogInterface -> {
                    sharedPreferences.edit().putLong(CompassConfig.LAST_TIME_INSIDE2, System.currentTimeMillis()).apply();
                    interstitialAnyPriceFB.show();

                });
                new CountDownTimer(2100, 1000) {
                    public void onTick(long millisUntilFinished) {
                        tvTime.setText(millisUntilFinished / 1000 + "s");
                    }

                    public void onFinish() {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                }.start();
            } else {
                this.adCloseListenerfb = adCloseListenerfb;
                if (adCloseListenerfb != null) adCloseListenerfb.onAdClosed();
            }
        } else {
            // Before the AdMob fallback has created the Audience Network ad, this load does
            // nothing, but the listener still runs.
            loadInterstitialAdsFB();
            this.adCloseListenerfb = adCloseListenerfb;
            if (adCloseListenerfb != null) adCloseListenerfb.onAdClosed();
        }
    }


    private void loadInterstitialAds() {
        // The ad is null before init, and the checks also stop duplicate requests while a load is
        // running or an ad is waiting.
        if (interstitialAd != null && !interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
    }

    private void loadInterstitialAdsFB() {
        if (interstitialAnyPriceFB != null && !interstitialAnyPriceFB.isAdLoaded()) {
            // A new listener is attached with each load request through the load config rather
            // than set once on the ad.
            InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // The caller is notified first, then the next ad is requested so one is ready
                    // for the next show.
                    if (adCloseListenerfb != null) adCloseListenerfb.onAdClosed();
                    loadInterstitialAdsFB();
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Only the first error schedules a retry; isReloadedFB is cleared again only
                    // when showInsterstitialAdFB finds a loaded ad.
                    if (!isReloadedFB) {
                        isReloadedFB = true;
                        // The timer serves only as a five-second delay; onTick is intentionally
                        // empty.
                        new CountDownTimer(5000, 1000) {
                            public void onFinish() {
                                loadInterstitialAdsFB();
                            }

                            public void onTick(long millisUntilFinished) {
                            }
                        }.start();
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    isLoad = 1;
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }

            };
            interstitialAnyPriceFB.loadAd(interstitialAnyPriceFB.buildLoadAdConfig().withAdListener(interstitialAdListener).build());
        }
    }

    /**
     * Call once, before any show method: it sets up sharedPreferences and the AdMob ad that the
     * show and load methods depend on.
     */
    public void init(Context context) {
        MobileAds.initialize(context, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AudienceNetworkAds.initialize(context);
        sharedPreferences = context.getSharedPreferences(CompassConfig.MY_FILE_DATA, Context.MODE_PRIVATE);
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(INSTERTITIAL_AD_UNIT);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Runs after an ad shown by showInsterstitialAd closes. It passes the close on to
                // the stored caller and then preloads the next ad.
                super.onAdClosed();
                if (adCloseListener != null) {
                    adCloseListener.onAdClosed();
                }
                loadInterstitialAds();
            }

            @Override
            public void onAdLoaded() {
                isLoad = 2;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // First failure: retry the AdMob load after five seconds. Any later failure while
                // isReloaded stays true builds a new Audience Network ad and loads it.
                if (!isReloaded) {
                    isReloaded = true;
                    new CountDownTimer(5000, 1000) {
                        public void onFinish() {
                            loadInterstitialAds();
                        }

                        public void onTick(long millisUntilFinished) {
                        }
                    }.start();
                } else {
                    // second AdMob failure: fall back to Audience Network
                    interstitialAnyPriceFB = new com.facebook.ads.InterstitialAd(context, INSTERTITIAL_AD_UNIT_FB);
                    loadInterstitialAdsFB();
                }

            }
        });
        // Starts the first AdMob request so an ad may be ready before the first show call.
        loadInterstitialAds();
    }

    /**
     * Called once per show attempt, either after the shown ad closes or at once when no ad is
     * shown.
     */
    public interface AdCloseListener {
        void onAdClosed();
    }
}
