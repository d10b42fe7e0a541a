package app.adsource

import app.ads.entity.AdsEntity

/**
 * The sub screens' ad settings: the defaults, with no interstitial unit and no preloading.
 */
class AdSource {
    @JvmField
    val entity = AdsEntity()
}
