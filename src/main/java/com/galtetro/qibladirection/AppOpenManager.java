/*
 * Keeps at most one loaded app open ad and shows it when the lifecycle reports a start while one
 * of three chosen screens is current. The constructor registers this object for activity lifecycle
 * callbacks, which keep currentActivity up to date, and also registers it through r.i.f.a. onStart
 * checks the type of the current screen and calls showAdIfAvailable. That method either shows the
 * held ad or starts fetchAd. fetchAd stores a loaded ad in appOpenAd through its load callback,
 * and dismissing a shown ad clears appOpenAd and fetches again.
 */
package com.galtetro.qibladirection;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import b.p.e_2;
import b.p.h;
import b.p.r;

import c.c.b.a.a.b.a_2;
import c.c.b.a.a.b.b_2;
import c.c.b.a.a.g.a.i2;
import c.c.b.a.a.g.a.n0;
import c.c.b.a.a.g.a.q;
import c.c.b.a.a.g.a.s;
import c.c.b.a.a.g.a.s3;
import c.c.b.a.a.g.a.t;
import c.c.b.a.e.m.k;
import c.c.b.a.f.d_2;
import c.c.b.a.h.a.fn;
import c.c.b.a.h.a.gn;
import c.c.b.a.h.a.gu;
import c.c.b.a.h.a.jd0;
import c.c.b.a.h.a.ms;
import c.c.b.a.h.a.r30;
import c.c.b.a.h.a.us;
import c.c.b.a.h.a.xc0;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.internal.client.zzq;
import com.google.android.gms.ads.internal.client.zzw;
import com.galtetro.qibladirection.activities.ListenAsmaulHusnaActivity;
import com.galtetro.qibladirection.activities.MainActivity;
import com.galtetro.qibladirection.calendars.SliderMainActivity;
import com.galtetro.qibladirection.classes.App;

/** Loads app open ads and shows them when the app comes to the foreground on selected screens. */
public class AppOpenManager implements h, Application.ActivityLifecycleCallbacks {
    public static final String LOG_TAG = "AppOpenManager";
    public static final String AD_UNIT_ID = "ca-app-pub-3940256099942544/3419835293";
    /**
     * Holds the loaded ad until it is shown; null means none is available, and the dismiss
     * callback resets it to null.
     */
    public a_2 appOpenAd = null;
    /**
     * Replaced on every fetchAd call that gets past the availability check.
     */
    public a_2.a_3 loadCallback;
    public final App myApplication;

    /**
     * Static, so every instance shares it; set when full-screen content appears and cleared on
     * dismissal, which blocks a second show in between.
     */
    public static boolean isShowingAd = false;
    /**
     * Set on start and resume of any activity and cleared when any activity is destroyed, so it
     * can be null even while another activity is still on screen.
     */
    public Activity currentActivity;

    /**
     * Constructor
     */
    public AppOpenManager(App myApplication) {
        this.myApplication = myApplication;
        this.myApplication.registerActivityLifecycleCallbacks(this);
        r.i.f.a(this);
    }

    /**
     * Request an ad
     */
    public void fetchAd(){
        // Have unused ad, no need to fetch another.
        if (isAdAvailable()) {
            // Only a held ad stops a fetch, so repeated calls while a load is still pending each
            // start another load until appOpenAd is set.
            return;
        }

        // A failed load leaves appOpenAd null, so the next showAdIfAvailable call starts another
        // fetch.
        loadCallback =
                new a_2.a_3() {
                    /**
                     * Called when an app open ad has loaded.
                     *
                     * @param ad the loaded app open ad.
                     */
                    @Override
                    public void onAdLoaded(a_2 ad) {
                        // This is the only place that makes isAdAvailable return true.
                        appOpenAd = ad;
                    }

                    /**
                     * Called when an app open ad has failed to load.
                     *
                     * @param loadAdError the error.
                     */
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                    }
                };
        AdRequest request = getAdRequest();
        App activity = myApplication;
        String appOpenAdUnitId = AD_UNIT_ID;
        a_2.a_3 cb = loadCallback;
        k.j(activity, "Context cannot be null.");
        k.j(appOpenAdUnitId, "adUnitId cannot be null.");
        k.j(request, "AdRequest cannot be null.");
        k.f(
                "#008 Must be called on the main UI thread.");
        us.c(activity);
        // When both Boolean values read here are true, the same arguments go to xc0.b.execute as a
        // b_2 task and the method returns; otherwise the ad manager path below runs.
        if (((Boolean) gu.d.e()).booleanValue()) {
            ms ms = us.K7;
            if (((Boolean) t.d.c.a(ms)).booleanValue()) {
                xc0.b.execute(
                        new b_2(
                                activity,
                                appOpenAdUnitId,
                                request,
                                1,
                                cb));
                return;
            }
        }
        i2 internalRequest = request.zza();
        r30 adapterCreator = new r30();
        s3 requestMapper = s3.a;
        try {
            zzq adSize = zzq.c();
            q client = s.f.b;
            if (client == null) {
                throw null;
            }
            n0 adManager = (n0)
                    new c.c.b.a.a.g.a.h(client, activity, adSize, appOpenAdUnitId, adapterCreator).d(activity, false);
            zzw openAdOptions = new zzw(1);
            // If no manager is created, no request is made and the callback never fires, so
            // appOpenAd stays null.
            if (adManager != null) {
                // The options and the load callback are attached before t4 receives the mapped
                // request.
                adManager.P1(openAdOptions);
                adManager.X2(new fn(cb, appOpenAdUnitId));
                adManager.t4(requestMapper.a(activity, internalRequest));
            }
        } catch (RemoteException e) {
            // A remote failure is only logged; appOpenAd keeps its value and a later call tries
            // again.
            jd0.i("#007 Could not call remote method.", e);
        }
    }

    /**
     * Utility method to check if ad exists and can be shown.
     */
    public boolean isAdAvailable() {
        // Only presence is checked, so a held ad counts as usable however long it has been kept.
        return appOpenAd != null;
    }

    private AdRequest getAdRequest() {
        // A default request with no extra settings, built fresh for each fetch.
        AdRequest request = new AdRequest.Builder().build();
        return request;
    }



    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Start and resume both record the activity, so whichever of the two events came last
        // decides the value.
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared whichever activity is destroyed, even one that is not the recorded one; onStart
        // then does nothing until another start or resume.
        currentActivity = null;
    }

    /**
     * LifecycleObserver method that shows the app open ad when the app moves to foreground.
     */
    @b.p.q(e_2.a_2.ON_START)
    public void onStart() {

        // An ad is shown only on the three listed screen types; any other screen, or a null value,
        // skips both showing and fetching.
        if (currentActivity != null) {
            if (currentActivity instanceof ListenAsmaulHusnaActivity
                    || currentActivity instanceof MainActivity
                    || currentActivity instanceof SliderMainActivity) {
                showAdIfAvailable();
            }
        }

        Log.d(AppOpenManager.LOG_TAG, "onStart");
    }

    /**
     * Shows the ad if one isn't already showing.
     */
    public void showAdIfAvailable() {
        // Only show ad if there is not already an app open ad currently showing
        // and an ad is available.
        if (!isShowingAd && isAdAvailable()) {
            Log.d(LOG_TAG, "Will show ad.");

            // A failure to show leaves isShowingAd and appOpenAd unchanged, so the same ad is
            // tried on the next start.
            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Set the reference to null so isAdAvailable() returns false.
                            appOpenAd = null;
                            isShowingAd = false;
                            // Fetching right after dismissal keeps a new ad ready for the next
                            // start.
                            fetchAd();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {

                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            isShowingAd = true;
                        }
                    };
            // The held ad is cast to gn, and the callback is stored into its b.a before G3 is
            // called with the current activity.
            a_2 ad = appOpenAd;
            a_2 ad2 = appOpenAd;
            ((gn) ad2).b.a = fullScreenContentCallback;
            // This reads currentActivity at this moment, which may differ from the value onStart
            // checked.
            Activity activity = currentActivity;
            gn impl = (gn) ad;
            if (impl == null) {
                throw null;
            }
            try {
                impl.a.G3(new d_2<>(activity), impl.b);
            } catch (RemoteException e) {
                // A remote failure is only logged; isShowingAd stays false and the ad stays held
                // for the next try.
                jd0.i("#007 Could not call remote method.", e);
            }

        } else {
            Log.d(LOG_TAG, "Can not show ad.");
            // While an ad is showing this fetch returns at once because appOpenAd is still set;
            // with no ad held, it starts a load for a later start.
            fetchAd();
        }
    }
}
