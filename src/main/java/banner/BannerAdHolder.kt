/*
 * Pairs a banner's ad unit id with its AdView; both are settable.
 */
package banner

import com.google.android.gms.ads.AdView

class BannerAdHolder(@JvmField var adUnitId: String?) {
    @JvmField
    var adView: AdView? = null
}
