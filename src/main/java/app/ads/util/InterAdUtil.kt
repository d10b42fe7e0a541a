/*
 * Keeps at most one loaded interstitial for a unit id and reports each stage to the listener. On a
 * load result, loadCallback stores the ad, attaches a full-screen callback and then reports the
 * load, or reports the failure. Showing or failing to show clears the stored ad, so
 * isInterAdLoaded turns false and another load is needed before the next show.
 */
package app.ads.util

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

/**
 * Loads an interstitial for one unit id, keeps it until it is shown and tells the listener.
 */
class InterAdUtil(@JvmField val adUnitId: String, private val listener: AdLoadListener) {
    @JvmField
    var interstitialAd: InterstitialAd? = null

    fun isInterAdLoaded() = interstitialAd != null

    @JvmField
    val loadCallback = object : InterstitialAdLoadCallback() {
        override fun onAdLoaded(ad: InterstitialAd) {
            interstitialAd = ad
            // The full-screen callback is attached before listener.onAdLoaded, so a listener that
            // shows the ad at once still receives the show events.
            ad.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdShowedFullScreenContent() {
                    // An interstitial shows once.
                    interstitialAd = null
                    listener.onAdShow()
                }

                override fun onAdFailedToShowFullScreenContent(error: AdError) {
                    interstitialAd = null
                    listener.onAdFailedToShow(error)
                }
            }
            listener.onAdLoaded(ad)
        }

        override fun onAdFailedToLoad(error: LoadAdError) {
            listener.onAdFailedToLoad(error)
        }
    }

    interface AdLoadListener {
        fun onAdLoaded(interstitialAd: InterstitialAd)
        fun onAdFailedToLoad(error: LoadAdError)
        fun onAdFailedToShow(error: AdError)
        fun onAdShow()
    }
}
