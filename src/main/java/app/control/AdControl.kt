package app.control

import app.ads.entity.AdsEntity

/**
 * Holds the launcher screen's ad settings for its listener.
 */
class AdControl(@JvmField val adsEntity: AdsEntity) {
    @JvmField
    var onAdListener: Listener? = null

    interface Listener {
        fun onUpdateChecked()

        // Called once the entity's fields are filled in.
        fun start() = onUpdateChecked()
    }
}
