package app.ads.mobile

import android.content.Context
import app.ads.entity.AdsEntity

/**
 * The interstitial of a screen: its settings and the callback that asks for it.
 */
class MobInterAd(context: Context?, @JvmField val adsEntity: AdsEntity, @JvmField val callback: Callback?) {
    interface Callback {
        fun onInterAdRequested(backgroundColor: Int)
    }
}
