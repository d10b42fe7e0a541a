package app.ui

import android.content.Intent
import app.ads.InterstitialActivity

/**
 * Loaded, closed and failed all launch the intent and then schedule the delayed start. Skipped
 * shows the interstitial instead.
 */
class StartIntentCallback(
    private val activity: MainActivity,
    private val intent: Intent
) : InterstitialActivity.InterstitialListener {
    override fun onLoaded() {
        activity.startActivity(intent)
        activity.runDelayed()
    }

    override fun onClosed() {
        activity.startActivity(intent)
        activity.runDelayed()
    }

    override fun onFailed() {
        activity.startActivity(intent)
        activity.runDelayed()
    }

    override fun onSkipped() {
        activity.displayInterstitial()
    }
}
