/*
 * Holds a banner unit id, its AdView once set, and the listener that BannerAdListener forwards
 * load results to.
 */
package app.ads.util

import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError

class BannerAdUtil(@JvmField val aUnitId: String) {
    @JvmField
    var bannerAdView: AdView? = null
    @JvmField
    var adsListener: AdsListener? = null

    interface AdsListener {
        fun onAdShow()
        fun onAdFailed(error: LoadAdError?)
    }
}
