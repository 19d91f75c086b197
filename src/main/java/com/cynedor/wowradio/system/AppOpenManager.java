/*
 * Shows an app-open ad each time the whole process comes to the foreground, and keeps one loaded
 * ad ready. The constructor registers for activity callbacks, which track the current activity,
 * and for the process lifecycle, whose ON_START calls showAdIfAvailable. If no fresh ad is held,
 * or an ad is already on screen, that call starts a load instead. A successful load stores the ad
 * and its load time, and dismissing a shown ad clears it and loads the next one. An ad loaded four
 * hours ago or more counts as unavailable.
 */
package com.cynedor.wowradio.system;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class AppOpenManager implements Application.ActivityLifecycleCallbacks, LifecycleObserver {
    public static final AppOpenManagerCompanion Companion = new AppOpenManagerCompanion(null);
    /**
     * Static, so all instances share it. It turns true when the ad's full-screen content appears
     * and false after dismissal.
     */
    private static boolean isShowingAd;
    private AppOpenAd appOpenAd;
    private final MyApp application;
    /**
     * Set in onActivityStarted and onActivityResumed, and cleared only when that same activity is
     * destroyed. loadAd and showAdIfAvailable need it to be non-null, or their not-null checks
     * throw.
     */
    private Activity currentActivity;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private long loadTime;

    public AppOpenManager(MyApp myApplication) {
        Intrinsics.checkNotNullParameter(myApplication, "myApplication");
        this.application = myApplication;
        myApplication.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /**
     * Setters that the anonymous callbacks below use to write this object's private ad, load time
     * and showing flag.
     */
    public static final void access$setAppOpenAd$p(AppOpenManager appOpenManager, AppOpenAd ad) {
        appOpenManager.appOpenAd = ad;
    }

    public static final void access$setLoadTime$p(AppOpenManager appOpenManager, long time) {
        appOpenManager.loadTime = time;
    }

    public static final void access$setShowingAd$cp(boolean showing) {
        isShowingAd = showing;
    }

    private final AdRequest buildAdRequest() {
        AdRequest request = new AdRequest.Builder().build();
        Intrinsics.checkNotNullExpressionValue(request, "Builder().build()");
        return request;
    }

    /**
     * True while fewer than the given hours have passed since loadTime. With 4, the limit is
     * 14,400,000 ms: an ad loaded 3 h 59 min ago is still valid, and one loaded exactly 4 h ago is
     * not.
     */
    private final boolean isLoadTimeValid(long hours) {
        return new Date().getTime() - this.loadTime < hours * 3600000;
    }

    /**
     * Returns early while a valid ad is held, so repeated calls do not replace it. A failed load
     * leaves appOpenAd as it was, so a later onStart tries again.
     */
    public final void loadAd() {
        Activity activity = this.currentActivity;
        Intrinsics.checkNotNull(activity);
        Log.d("AppOpenManager", activity.getLocalClassName());
        if (isAdAvailable()) {
            return;
        }
        this.loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Intrinsics.checkNotNullParameter(loadAdError, "p0");
                super.onAdFailedToLoad(loadAdError);
            }

            @Override
            public void onAdLoaded(AppOpenAd ad) {
                Intrinsics.checkNotNullParameter(ad, "ad");
                access$setAppOpenAd$p(AppOpenManager.this, ad);
                access$setLoadTime$p(AppOpenManager.this, new Date().getTime());
            }
        };
        AdRequest request = buildAdRequest();
        MyApp myApp = this.application;
        String adUnitId = "ca-app-pub-0000000000000000/0000000000";
        AppOpenAd.AppOpenAdLoadCallback callback = this.loadCallback;
        Intrinsics.checkNotNull(callback);
        AppOpenAd.load(myApp, adUnitId, request, 1, callback);
    }

    public final boolean isAdAvailable() {
        return this.appOpenAd != null && isLoadTimeValid(4L);
    }

    /**
     * Also calls loadAd while an ad is on screen; loadAd then returns early because the held ad is
     * still within four hours.
     */
    public final void showAdIfAvailable() {
        if (isShowingAd || !isAdAvailable()) {
            Log.d("AppOpenManager", "Can not show ad.");
            loadAd();
            return;
        }
        Log.d("AppOpenManager", "Will show ad.");
        // Dismissal clears the ad and the flag before loading, so the next foreground event cannot
        // show the same ad again. A failed show changes nothing, which leaves the ad in place for
        // another attempt.
        FullScreenContentCallback contentCallback = new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                AppOpenManager.access$setAppOpenAd$p(AppOpenManager.this, null);
                AppOpenManager.access$setShowingAd$cp(false);
                AppOpenManager.this.loadAd();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                Intrinsics.checkNotNullParameter(adError, "adError");
            }

            @Override
            public void onAdShowedFullScreenContent() {
                AppOpenManager.access$setShowingAd$cp(true);
            }
        };
        AppOpenAd ad = this.appOpenAd;
        Intrinsics.checkNotNull(ad);
        ad.setFullScreenContentCallback(contentCallback);
        AppOpenAd adToShow = this.appOpenAd;
        Intrinsics.checkNotNull(adToShow);
        Activity activity = this.currentActivity;
        Intrinsics.checkNotNull(activity);
        adToShow.show(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    /**
     * Compares by identity, so destroying a different activity does not clear the reference.
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        if (this.currentActivity == activity) {
            this.currentActivity = null;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        this.currentActivity = activity;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(outState, "outState");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        this.currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    /**
     * Runs on the process ON_START event, when the app as a whole returns to the foreground, not
     * on each activity start.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public final void onStart() {
        showAdIfAvailable();
        Log.d("AppOpenManager", "onStart");
    }

    public static final class AppOpenManagerCompanion {
        private AppOpenManagerCompanion() {
        }

        public AppOpenManagerCompanion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
