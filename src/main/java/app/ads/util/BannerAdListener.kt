package app.ads.util

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError

/**
 * Passes a banner's load result on to its BannerAdUtil's listener.
 */
class BannerAdListener(private val adUtil: BannerAdUtil) : AdListener() {
    override fun onAdLoaded() {
        adUtil.adsListener?.onAdShow()
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        adUtil.adsListener?.onAdFailed(error)
    }
}
