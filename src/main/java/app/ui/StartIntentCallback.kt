package app.ui

import android.content.Intent
import app.ads.InterstitialActivity

/**
 * Shown, failed and continue all launch the intent and then schedule the delayed start. A loaded
 * ad is shown instead.
 */
class StartIntentCallback(
    private val activity: MainActivity,
    private val intent: Intent
) : InterstitialActivity.InterstitialListener {
    override fun onContinue() {
        activity.startActivity(intent)
        activity.runDelayed()
    }

    override fun onAdShown() {
        activity.startActivity(intent)
        activity.runDelayed()
    }

    override fun onAdFailed() {
        activity.startActivity(intent)
        activity.runDelayed()
    }

    override fun onAdLoaded() {
        activity.displayInterstitial()
    }
}
