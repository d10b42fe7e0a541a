package app.control

import app.ads.entity.AdsEntity

/**
 * Holds a banner screen's ad settings for its listener.
 */
class BannerAdControl(@JvmField val entity: AdsEntity) {
    @JvmField
    var onAdListener: Listener? = null

    interface Listener {
        fun onLoaded()

        // Called once the entity's fields are filled in.
        fun start() = onLoaded()
    }
}
