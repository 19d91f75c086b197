/*
 * Wraps the UMP consent information in one instance for the whole process. gatherConsent first
 * refreshes the consent state and then, on success, loads and shows the form only when one is
 * required. Each path ends in a listener call, with a null error on success. canRequestAds reads
 * the stored state, so it is meaningful once gathering has completed.
 */
package ad

import android.app.Activity
import android.content.Context
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform

/**
 * The user's consent to ads (UMP): asks for it at start when the user's region needs it, and
 * tells whether ads may be requested.
 */
class ConsentManager private constructor(context: Context) {

    /**
     * Fetched with the application context, since getInstance passes applicationContext, so no
     * Activity is kept alive by the instance.
     */
    private val consentInformation: ConsentInformation = UserMessagingPlatform.getConsentInformation(context)

    /** Called once the consent is gathered, with the error that stopped it, if any. */
    fun interface OnConsentGatheringCompleteListener {
        fun consentGatheringComplete(error: FormError?)
    }

    /**
     * Updates the consent information, then shows the consent form when one is required.
     */
    fun gatherConsent(activity: Activity, listener: OnConsentGatheringCompleteListener) {
        val params = ConsentRequestParameters.Builder().build()
        consentInformation.requestConsentInfoUpdate(
            activity,
            params,
            {
                // Success path: the form callback's error is null when no form was needed or the
                // user finished it.
                UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) { formError ->
                    listener.consentGatheringComplete(formError)
                }
            },
            { requestConsentError -> listener.consentGatheringComplete(requestConsentError) }
        )
    }

    fun canRequestAds(): Boolean = consentInformation.canRequestAds()

    companion object {
        @Volatile
        private var instance: ConsentManager? = null

        @JvmStatic
        fun getInstance(context: Context): ConsentManager =
            instance ?: synchronized(this) {
                instance ?: ConsentManager(context.applicationContext).also { instance = it }
            }
    }
}
