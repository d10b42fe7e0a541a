package app.ads

import app.ads.mobile.MobInterAd
import app.util.Logger

class InterAdCallback(private val activity: InterstitialActivity) : MobInterAd.Callback {
    /**
     * An ad that is already loaded is shown now. Otherwise a load starts, and backgroundColor is
     * passed on to loadInterstitial.
     */
    override fun onInterAdRequested(backgroundColor: Int) {
        if (activity.interAdUtil != null && activity.interAdUtil!!.isInterAdLoaded()) {
            Logger.debug("mAdInterUtil.isInterAdLoaded() = true", "-> displayInterstitial()")
            activity.displayInterstitial()
        } else {
            Logger.debug("mAdInterUtil.isInterAdLoaded() = false", "-> loadInterstitial(...)")
            activity.loadInterstitial(backgroundColor)
        }
    }
}
