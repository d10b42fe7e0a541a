package app.ads.entity

/**
 * The ad and app settings a screen hands to its ad control and to InterstitialActivity.setup.
 */
class AdsEntity {
    @JvmField
    var iconRes = 0
    @JvmField
    var iconRes2048 = 0
    @JvmField
    var appName: String? = null
    @JvmField
    var marketUrl: String? = null
    @JvmField
    var marketUrl2048: String? = null
    @JvmField
    var frequency = 0
    @JvmField
    var feedbackEmail: String? = null
    @JvmField
    var showFeedback = false
    @JvmField
    var colorPrimary: String? = null
    @JvmField
    var colorPrimaryDark: String? = null
    @JvmField
    var colorAccent: String? = null
    @JvmField
    var retryCount = 0
    // An empty unit id means no interstitial.
    @JvmField
    var unitIdInterAd = ""
    @JvmField
    var preloadInterAd = false
    @JvmField
    var launcherActPath: String? = null
    @JvmField
    var launcherVersion = 0
}
