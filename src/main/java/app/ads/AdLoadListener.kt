/*
 * Handles the results of interstitial loads and shows for one InterstitialActivity. Each event
 * hides the activity's ad container overlay where needed and passes the outcome to whichever
 * listener the activity holds at that moment. It also logs analytics. Load errors are reported as
 * an ErrInterAd event.
 */
package app.ads

import android.os.Bundle
import ads.analytics.AdEventUtils
import app.ads.util.InterAdUtil
import app.util.Logger
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics

class AdLoadListener(private val activity: InterstitialActivity) : InterAdUtil.AdLoadListener {
    override fun onAdLoaded(interstitialAd: InterstitialAd) {
        Logger.debug("AdInterUtil", "onAdLoaded")
        // Hides the overlay that loadInterstitial may have put up while the ad was loading.
        if (activity.adContainerView != null) {
            activity.adContainerView!!.hide()
        }
        if (activity.listener != null) {
            activity.listener!!.onAdLoaded()
        }
        // Counts the ad as shown for analytics when it finishes loading, before show() is called.
        AdEventUtils.logAdShow(activity, "MobInt")
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        if (activity.adContainerView != null) {
            activity.adContainerView!!.hide()
        }
        Logger.debug("onAdFailedToLoad")
        if (activity.listener != null) {
            activity.listener!!.onAdFailed()
        }

        // Report the load error code and message to analytics
        try {
            val bundle = Bundle()
            // The string concatenation turns the int code into text, and a null message becomes
            // the text "null".
            bundle.putString("errCd", "" + error.code)
            bundle.putString("errMsg", "" + error.message)
            val analytics = FirebaseAnalytics.getInstance(activity)
            analytics.logEvent("ErrInterAd", bundle)
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * Unlike a load failure, this leaves the container overlay alone.
     */
    override fun onAdFailedToShow(error: AdError) {
        if (activity.listener != null) {
            activity.listener!!.onAdFailed()
        }
    }

    override fun onAdShow() {
        if (activity.listener != null) {
            activity.listener!!.onAdShown()
        }
    }
}
