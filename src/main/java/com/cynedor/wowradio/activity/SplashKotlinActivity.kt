package com.cynedor.wowradio.activity

import ad.ConsentManager
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.ump.FormError
import com.cynedor.wowradio.R
import com.cynedor.wowradio.system.MyAppKotlin
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * This is a splash activity which is launched on App startup. It displays a countdown timer
 * while consent is gathered and an ad is loaded, then opens SplashActivity.
 */
class SplashKotlinActivity : AppCompatActivity() {

    /**
     * Written by the countdown timer. A value of 0 or less means the countdown has finished, so
     * consent completion may open SplashActivity at once.
     */
    private var secondsRemaining: Long = 0

    /** SplashCountdownTimer class handles the countdown and shows the ad once it has finished */
    class SplashCountdownTimer
        (
        millisInFuture: Long,
        private val activity: SplashKotlinActivity,
        private val textView: TextView
    ) : CountDownTimer(millisInFuture, 1000) {
        // Called after the ad is shown. It continues only when ads may be requested, so without
        // consent SplashActivity opens only through onConsentInfoUpdated.
        class SplashProceedCallback(private val activity: SplashKotlinActivity) :
            MyAppKotlin.AdCompleteListener {
            override fun onComplete() {
                // Check if the user has consent to show ads.
                if (ConsentManager.getInstance(activity).canRequestAds()) {
                    activity.openSplashActivity() // User has given consent, call the function.
                }
            }
        }

        override fun onTick(millisUntilFinished: Long) {
            // toSeconds truncates, so 1 is added to show 5 through 1 rather than 4 through 0. For
            // example, 4200 ms left shows 5.
            activity.secondsRemaining = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) + 1
            textView.setText("App is done loading in: " + activity.secondsRemaining)
        }

        override fun onFinish() {
            activity.secondsRemaining = 0
            textView.setText("Done.")
            // The application must be MyAppKotlin, otherwise this cast throws.
            val application = activity.getApplication() as MyAppKotlin

            // Show the ad.
            application.showAd(activity, SplashProceedCallback(activity))
        }

    }

    /**
     * Set through getAndSet, so that the two paths into initAds, from onCreate and from the
     * consent callback, initialize only once.
     */
    private val adsStarted = AtomicBoolean(false)

    /** Create the countdown timer, which counts down.  */
    private fun startCountdown(timerMilliseconds: Long) {
        val mTextView = findViewById<TextView>(R.id.timer)
        val splashCountdownTimer: SplashCountdownTimer =
            SplashCountdownTimer(timerMilliseconds, this, mTextView)
        splashCountdownTimer.start()
    }

    /**
     * Initialize SDK once an ad request is determined.
     */
    private fun initAds() {
        // Avoid initializing the ads more than once during continued activity destruction
        // and recreation.
        if (adsStarted.getAndSet(true)) {
            return
        }
        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(this) { initializationStatus -> onAdsInitialized(initializationStatus) }
        (getApplication() as MyAppKotlin).preloadAd(this)
    }


    private fun onAdsInitialized(status: InitializationStatus) {
        // The next activity is not started until showAd() is called.
    }


    /** Handles the result of gathering consent; the form error is null on success.  */
    private fun onConsentInfoUpdated(formError: FormError?) {
        if (formError != null) {
            // Consent gathering failed.
            Log.w(
                "SplashActivity",
                String.format("%s: %s", formError.getErrorCode(), formError.getMessage())
            )
        }

        // Check if you can initialize the Google Mobile Ads SDK in parallel
        // while checking for new consent information. Consent obtained in
        // the previous session can be used to request ads.
        if (ConsentManager.getInstance(this).canRequestAds()) {
            initAds()
        }
        // Open the actual Splash Activity
        if (this.secondsRemaining <= 0) {
            openSplashActivity()
        }
    }

    fun openSplashActivity() {
        val intent = Intent(this, SplashActivity::class.java)
        startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash_kotlin)

        /** Log the Mobile Ads SDK version.  */
        Log.d("SplashActivity", "Google Mobile Ads SDK Version: " + MobileAds.getVersion())


        /** Start the countdown. Durations are in milliseconds.  */
        startCountdown(5000)

        val consentManager: ConsentManager = ConsentManager.getInstance(this)
        consentManager.gatherConsent(this) { consentError: FormError? ->
            onConsentInfoUpdated(
                consentError
            )
        }

        // Attempt to load ads using consent obtained in the previous session.
        if (ConsentManager.getInstance(this).canRequestAds()) {
            this.initAds()
        }
    }
}
