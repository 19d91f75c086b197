/*
 * Shows an app-open ad when the whole app returns to the foreground on MainActivity, and reports
 * each stage of that ad as a stat. The inner manager holds at most one loaded ad plus loading and
 * showing flags; loadAd requests an ad and, when given a listener, goes straight on to
 * showLoadedAd, whose callbacks clear the ad and call the listener. Stats are sent on a background
 * coroutine scope. onCreate must run first, since it creates the manager that the lifecycle
 * callbacks and the public ad methods rely on.
 */
package com.cynedor.wowradio.system

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.multidex.MultiDexApplication
import storage.AlarmStore
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.cynedor.wowradio.activity.MainActivity
import com.google.android.gms.ads.appopen.AppOpenAd
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import app.prefs.ConfigPrefs as AppPrefs
import app.ads.StatsReporter
import app.util.AppUtils
import java.util.Date

class MyAppKotlin: MultiDexApplication(), Application.ActivityLifecycleCallbacks, LifecycleObserver {

    private var isForeground = false
    /**
     * The last activity started while no ad was showing; onMoveToForeground decides from it
     * whether to show an ad.
     */
    private var currentActivity: Activity? = null

    private lateinit var appOpenAdManager: AppOpenAdManager

    /**
     * SupervisorJob keeps one failed stats coroutine from cancelling the others in this scope.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    private inner class AppOpenAdManager {
        private var appOpenAd: AppOpenAd? = null
        private var isLoadingAd = false
        private var isShowingAd = false
        private var loadTime: Long = 0

        private fun hasAd(): Boolean {
            return appOpenAd != null
        }

        // Clears the held ad and the showing flag but not the loading flag, so a load already
        // under way can still store a new ad afterwards.
        fun release(context: Context) {
            appOpenAd = null
            isShowingAd = false
        }

        fun isLoading(): Boolean {
            return isLoadingAd
        }

        fun isShowing(): Boolean {
            return isShowingAd
        }

        // A pending load or a held ad stops a second request; with a listener it tries to show
        // instead, and if the load is still pending there is no ad yet, so the listener fires at
        // once.
        fun loadAd(activity: Activity, listener: AdCompleteListener? = null) {
            if(isLoadingAd || hasAd()) {
                listener?.let { showLoadedAd(activity, it) }
                return
            }

            isLoadingAd = true

            val request = AdRequest.Builder().build()
            AppOpenAd.load(activity, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", request,
                object : AppOpenAd.AppOpenAdLoadCallback() {
                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                        setLoading(false)
                        /* error reporting */
                        if (AppPrefs.getUseOpeningStats(this@MyAppKotlin))
                            sendOpeningStats("3")

                        // The listener is still called on failure so the caller can end its
                        // waiting state.
                        listener?.onComplete()
                    }
                    override fun onAdLoaded(ad: AppOpenAd) {
                        appOpenAd = ad
                        setLoading(false)
                        loadTime = Date().time
                        /* loaded reporting */
                        sendOpeningStats("2")

                        // The ad is shown right after loading only when a listener was given;
                        // preloadAd passes none, so the ad is kept for later.
                        listener?.let { showLoadedAd(activity, it) }
                    }
                }
            )

            /* opening reporting */
            if (AppPrefs.getUseOpeningStats(this@MyAppKotlin))
                // Flag "1" is sent as soon as the request is issued, before its outcome is known.
                sendOpeningStats("1")
        }

        fun setLoading(state: Boolean) {
            isLoadingAd = state
        }

        fun setShowing(state: Boolean) {
            isShowingAd = state
        }

        // Returns without calling the listener if an ad is already on screen; with no ad it
        // completes at once.
        fun showLoadedAd(activity: Activity, listener: AdCompleteListener) {
            if (isShowingAd)
                return

            if (!hasAd()) {
                listener.onComplete()
                return
            }

            appOpenAd?.setFullScreenContentCallback(object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    // An app-open ad is shown only once, so it is dropped here and the next loadAd
                    // fetches a fresh one.
                    appOpenAd = null
                    setShowing(false)
                    listener.onComplete()

                    if (AppPrefs.getUseOpeningStats(this@MyAppKotlin))
                        sendOpeningStats("5")
                }
                override fun onAdFailedToShowFullScreenContent(adError: com.google.android.gms.ads.AdError) {
                    appOpenAd = null
                    setShowing(false)
                    listener.onComplete()

                    /* error to show */
                    if (AppPrefs.getUseOpeningStats(this@MyAppKotlin))
                        sendOpeningStats("5")
                }
                override fun onAdShowedFullScreenContent() {
                    if (AppPrefs.getUseOpeningStats(this@MyAppKotlin))
                        sendOpeningStats("4")
                }
            })
            // Set before show so that a second call made during the show returns at the first
            // check.
            isShowingAd = true
            appOpenAd?.show(activity)
        }
    }

    /**
     * The flag marks the stage: 1 requested, 2 loaded, 3 load failed, 4 shown, 5 dismissed or
     * failed to show.
     */
    private fun sendOpeningStats(flag: String) {
        try {
            scope.launch{
                val key = AppPrefs.getUserKey(this@MyAppKotlin)
                val now = AppUtils.getAppVersionCode(this@MyAppKotlin).toString()

                StatsReporter.INSTANCE.reportAdHit("WORDO", key, now, "NAM", flag, "8")
            }
        } catch (ex: Exception) {
        }
    }

    override fun onCreate() {
        super<MultiDexApplication>.onCreate()

        val codeCacheDir = codeCacheDir
        codeCacheDir.setReadOnly()

        AlarmStore.init(this)

        /* init */
        registerActivityLifecycleCallbacks(this)
        // The process lifecycle gives ON_START and ON_STOP for the app as a whole, not for each
        // activity.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        appOpenAdManager = AppOpenAdManager()
    }

    fun releaseAd(activity: Activity) {
        appOpenAdManager.release(activity)
    }

    fun preloadAd(activity: Activity) {
        // Together with the check inside loadAd, repeated calls make at most one request while a
        // load is pending or an ad is held.
        if (appOpenAdManager.isLoading())
            return

        appOpenAdManager.loadAd(activity)
    }

    fun sendInternalAdStats(ad_id: String, flag: String) {
        scope.launch {
            /** encode app key **/
            val appKey = AppUtils.decryptPrimary("WORDO")
            /** encode user key **/
            val key = AppUtils.decryptPrimary(AppPrefs.getUserKey(this@MyAppKotlin))

            StatsReporter.INSTANCE.reportInternalAdHit(appKey, key, "1", AppUtils.getAppVersionCode(this@MyAppKotlin).toString(), ad_id, flag)
        }
    }

    fun showAd(activity: Activity, listener: AdCompleteListener) {
        appOpenAdManager.showLoadedAd(activity, listener)
    }

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
        // An activity started while the ad is on screen does not replace the one the ad was shown
        // over.
        if(!appOpenAdManager.isShowing()) {
            currentActivity = activity
        }
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onEnterBackground() {
        isForeground = false
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onMoveToForeground() {
        isForeground = true

        currentActivity?.let { activity ->
            if(activity.isDestroyed || activity.isFinishing)
                return

            if(AppUtils.isPremiumPlan(this))
                return

            /* check app open ad config option */
            if(AppPrefs.getOpeningScreenAd(this)) {
                /* if main activity */
                if(activity is MainActivity) {
                    // The stored interval is converted to milliseconds, so 30 becomes 30000; a
                    // value of 0 turns the ad off.
                    val interval = AppPrefs.getOpeningAdInterval(this) * 1000
                    /* check ad interval */
                    if(interval != 0 && AppUtils.isTimeElapsed(this, AppPrefs.getLastOpeningAdTime(this), interval.toLong())) {
                        activity.loadAd()
                        appOpenAdManager.loadAd(activity, object: AdCompleteListener {
                            override fun onComplete() {
                                // The time is saved when the ad flow ends, whether it was
                                // dismissed, failed, or had no ad to show.
                                AppPrefs.setLastOpeningAdTime(activity, AppUtils.currentMillis())
                                activity.hideAdLoading()
                            }
                        })
                    }
                }
            }
        }
    }

    /**
     * Called once the ad flow ends, but not when showLoadedAd returns early because an ad is
     * already showing.
     */
    interface AdCompleteListener {
        fun onComplete()
    }
}
