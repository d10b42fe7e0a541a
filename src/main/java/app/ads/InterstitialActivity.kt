/*
 * Runs a screen's AdMob ads. setup builds the interstitial helpers from an AdsEntity, and
 * loadBanner with BannerLayoutListener places an adaptive banner. showInterAdIfLoadedOrLoad
 * decides whether an interstitial request goes ahead. A request that passes every check goes to
 * MobInterAd's callback, which calls displayInterstitial for an ad that is ready and
 * loadInterstitial otherwise. The load and show results come back through AdLoadListener to the
 * listener stored on this activity. AdApplication's lastInterAdTime is shared across activities
 * and keeps interstitials at least 30 seconds apart.
 */
package app.ads

import android.content.Context
import android.graphics.Color
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.SystemClock
import android.util.DisplayMetrics
import android.util.Log
import android.view.Gravity
import android.view.ViewGroup
import android.view.ViewTreeObserver.OnGlobalLayoutListener
import android.view.WindowManager
import android.widget.LinearLayout
import ads.analytics.AdEventUtils
import app.ads.entity.AdsEntity
import app.ads.mobile.MobInterAd
import app.ads.util.BannerAdListener
import app.ads.util.BannerAdUtil
import app.ads.util.InterAdUtil
import app.common.AdUnitChecker
import app.util.Logger
import app.util.NetworkUtil
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.firebase.analytics.FirebaseAnalytics
import banner.BannerAdHolder
import util.StringCipher

open class InterstitialActivity : BaseAdActivity() {
    /**
     * Only setup sets this. showInterAdIfLoadedOrLoad reads it to check for preloading.
     */
    @JvmField
    var adsEntity: AdsEntity? = null
    @JvmField
    var interAdUtil: InterAdUtil? = null // Admob interstitial ad utility
    @JvmField
    var bannerAdUtil: BannerAdUtil? = null
    @JvmField
    var bannerAdHolder: BannerAdHolder? = null
    /**
     * A request goes through only when this is non-null, and setup creates it as its last step.
     */
    @JvmField
    var mobInterAd: MobInterAd? = null
    /**
     * Each showInterAdIfLoadedOrLoad call replaces this, and AdLoadListener reads it. So load and
     * show events go to the listener of the most recent request.
     */
    @JvmField
    var listener: InterstitialListener? = null
    /**
     * Set to 0 for each request that passes and to 1 once displayInterstitial shows an ad, so one
     * request shows at most one ad.
     */
    @JvmField
    var adShown = 0

    interface InterstitialListener {
        fun onAdLoaded()
        fun onAdShown()
        fun onAdFailed()
        fun onContinue()
    }

    companion object {
        const val AD_NOT_SHOWN = 0
    }

    /**
     * Either helper may own a banner view, so both are destroyed before the activity is torn down.
     */
    override fun onDestroy() {
        if (bannerAdUtil != null) {
            val banner = bannerAdUtil!!.bannerAdView
            banner?.destroy()
        }
        if (bannerAdHolder != null) {
            val banner: AdView? = bannerAdHolder!!.adView
            banner?.destroy()
        }
        super.onDestroy()
    }

    /**
     * Banners are paused before super.onPause. onResume resumes them after super.onResume,
     * mirroring this order.
     */
    override fun onPause() {
        if (bannerAdUtil != null) {
            val banner = bannerAdUtil!!.bannerAdView
            banner?.pause()
        }
        if (bannerAdHolder != null) {
            val banner: AdView? = bannerAdHolder!!.adView
            banner?.pause()
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (bannerAdUtil != null) {
            val banner = bannerAdUtil!!.bannerAdView
            banner?.resume()
        }
        if (bannerAdHolder != null) {
            val banner: AdView? = bannerAdHolder!!.adView
            banner?.resume()
        }
    }

    /**
     * Returns true only when the request passed every check and was handed on to the ad flow. On
     * each false return, listener.onContinue is called first. iFrom chooses the analytics source
     * event, and ranNo sets the odds.
     */
    open fun showInterAdIfLoadedOrLoad(ranNo: Int, backgroundColor: Int, iFrom: Int, listener: InterstitialListener?): Boolean {
        // OpenAppSession is logged before any check, so it is recorded even when no ad follows.
        if (iFrom == 4) {
            // send analytic
            val analytics = FirebaseAnalytics.getInstance(this)
            val analInfo = AdEventUtils.buildAnalyticsBundle(this)
            analytics.logEvent("OpenAppSession", analInfo)
        }
        // Stored before any check, so a skipped request still replaces the previous listener.
        this.listener = listener

        // Skip when an interstitial was shown within the last 30 seconds
        val mAdApp = applicationContext as AdApplication
        // Example: with lastInterAdTime 100000 and now 125000, the difference is 25000, which is
        // within 30000, so the request is skipped.
        if (SystemClock.elapsedRealtime() - mAdApp.lastInterAdTime <= 30000) {
            if (listener != null) {
                listener.onContinue()
            }
            return false
        }

        val adUnitId = interAdUtil?.adUnitId
        // Goes on only when interAdUtil exists and its unit id is null or non-empty. An empty id
        // takes the final else branch.
        if (interAdUtil != null && (adUnitId == null || adUnitId.length != 0)) {
            // With preloading on, a request never starts a load here. If the preloaded ad is not
            // ready, the caller simply continues.
            if (adsEntity != null && adsEntity!!.preloadInterAd) {
                if (interAdUtil != null && !interAdUtil!!.isInterAdLoaded()) {
                    if (listener != null) {
                        listener.onContinue()
                    }
                    return false
                }
            }

            if (NetworkUtil.instance == null) {
                // The check is repeated inside the lock so that two threads racing here create
                // only one NetworkUtil.
                synchronized(NetworkUtil::class.java) {
                    if (NetworkUtil.instance == null) {
                        NetworkUtil.instance = NetworkUtil()
                    }
                }
            }

            // Check if network is connected or not
            val cm = applicationContext.getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
            val ni = cm.activeNetworkInfo
            // No active network, or one that is not connected, skips the ad and logs IntAdNetFail
            // with an empty bundle.
            if (ni == null || !ni.isConnected) {
                if (listener != null) {
                    listener.onContinue()
                }
                val analytics = FirebaseAnalytics.getInstance(applicationContext)
                val analInfo = Bundle()
                analytics.logEvent("IntAdNetFail", analInfo)
                return false
            }

            // Only a random one out of ranNo calls goes on to show an ad
            var randomNo = (Math.random() * ranNo).toInt()
            Logger.debug("pShowInterAdIfLoadedOrLoadShow before randomNo$randomNo")

            if (mobInterAd != null && randomNo == 0 && interAdUtil != null) {
                Logger.debug("pShowInterAdIfLoadedOrLoadShow in randomNo")

                adShown = 0
                // An iFrom outside 0, 1, 3 and 4 logs no source event but still goes on to request
                // the ad.
                when (iFrom) {
                    0 -> {
                        val analytics = FirebaseAnalytics.getInstance(this)
                        analytics.logEvent("IntAdByClick", Bundle())
                    }
                    1 -> {
                        val analytics = FirebaseAnalytics.getInstance(this)
                        analytics.logEvent("IntAdBySettingAct", Bundle())
                    }
                    3 -> {
                        val analytics = FirebaseAnalytics.getInstance(this)
                        analytics.logEvent("IntAdByAct", Bundle())
                    }
                    4 -> {
                        val analytics = FirebaseAnalytics.getInstance(this)
                        analytics.logEvent("IntAdByIntroStart", Bundle())
                    }
                }

                val interAd = mobInterAd
                val callback = interAd?.callback
                // Only a valid interstitial unit id reaches the callback. logAdCall below runs
                // either way.
                if (interAd != null && callback != null && AdUnitChecker.isValid(interAd.adsEntity.unitIdInterAd)) {
                    callback.onInterAdRequested(backgroundColor)
                }
                AdEventUtils.logAdCall(this, "MobInt")
            } else {
                // Continue executing main process
                if (listener != null) {
                    listener.onContinue()
                }
                return false
            }
        } else {
            if (listener != null) {
                listener.onContinue()
            }
            return false
        }
        return true
    } // end of showInterAdIfLoadedOrLoad

    /**
     * An empty unitIdSuffix logs a warning and leaves no banner. The AdView itself is built later,
     * on the container's first global layout.
     */
    open fun loadBanner(ctx: Context, ibannerContainerId: Int, unitIdPrefix: String?, unitIdSuffix: String) {
        if (unitIdSuffix.isEmpty()) {
            Logger.print(Log.WARN, Logger.buildTag(1, Exception()), Logger.joinArgs(arrayOf<Any>("surFixAdUiniId.isEmtpy()=true")))
            return
        }

        // The unit id is the decrypted unitIdPrefix followed by unitIdSuffix.
        bannerAdUtil = BannerAdUtil(StringCipher.instance().decrypt(unitIdPrefix) + unitIdSuffix)
        bannerAdUtil!!.adsListener = object : BannerAdUtil.AdsListener {
            override fun onAdShow() {
                AdEventUtils.logAdShow(this@InterstitialActivity, "MobBan")
            }

            // Banner load failures are ignored here.
            override fun onAdFailed(error: LoadAdError?) {
            }
        }
        val bannerLayout = findViewById<LinearLayout>(ibannerContainerId)
        bannerLayout.viewTreeObserver.addOnGlobalLayoutListener(BannerLayoutListener(bannerLayout, ctx, this, ibannerContainerId))
    }

    open fun initMobileAds(isNeedInitAd: Boolean) {
        if (isNeedInitAd) {
            // MobileAds is initialized only when the caller asks for it.
            MobileAds.initialize(this, AdInitListener)
        }
    }

    open fun loadInterstitial(backgroundColor: Int) {
        // Starts a load only while no ad is loaded. The result arrives through interAdUtil's
        // loadCallback and reaches AdLoadListener.
        if (interAdUtil != null && !interAdUtil!!.isInterAdLoaded()) {
            val adRequest: AdRequest = AdRequest.Builder().build()
            InterstitialAd.load(this, interAdUtil!!.adUnitId, adRequest, interAdUtil!!.loadCallback)
            val adContainerView = adContainerView
            // A backgroundColor of 0 skips the overlay, and any other value becomes the
            // container's ARGB background.
            if (adContainerView != null && backgroundColor != 0) {
                val lParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                // The 500-pixel bottom margin, together with gravity BOTTOM, lifts the view above
                // the bottom edge.
                lParams.setMargins(0, 0, 0, 500)
                // Clearing first keeps the view from being added again while it still has this
                // container as its parent, which addView would reject.
                adContainerView.container.removeAllViews()
                adContainerView.container.gravity = Gravity.BOTTOM
                adContainerView.container.addView(adContainerView.view, lParams)
                adContainerView.container.setBackgroundColor(backgroundColor)
            }
        }
    }

    open fun displayInterstitial() {
        // A request that passed reset adShown to 0, so a second call in the same request does
        // nothing.
        if (interAdUtil != null && interAdUtil!!.isInterAdLoaded() && adShown == 0) {
            adShown = 1

            // Remember when the ad was shown so the next one waits at least 30 seconds
            val mAdApp = applicationContext as AdApplication
            mAdApp.lastInterAdTime = SystemClock.elapsedRealtime()
            // lastInterAdTime is set before show(), so the 30-second wait starts even if showing
            // fails.
            interAdUtil?.interstitialAd?.show(this)
        }
    }

    /**
     * interAdUtil stays null when the unit id is invalid. In that case the preload below does
     * nothing and showInterAdIfLoadedOrLoad always continues without an ad.
     */
    open fun setup(context: Context?, entity: AdsEntity) {
        adsEntity = entity

        if (AdUnitChecker.isValid(entity.unitIdInterAd)) {
            interAdUtil = InterAdUtil(entity.unitIdInterAd, AdLoadListener(this))
        }

        // The preload passes a non-zero color, so loadInterstitial also puts up the container
        // overlay.
        if (entity.preloadInterAd) {
            val colorBackGround = Color.parseColor("#11FFFFFF") // 흰색으로 하되 alpha 11로 해서 조금만 하얗게 되도록
            loadInterstitial(colorBackGround)
        }
        // Created last. InterAdCallback routes its requests back to displayInterstitial or
        // loadInterstitial on this activity.
        mobInterAd = MobInterAd(context, entity, InterAdCallback(this))
    }

    class BannerLayoutListener(private val bannerLayout: LinearLayout,
                               private val ctx: Context, private val activity: InterstitialActivity, private val ibannerContainerId: Int) : OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // Global layout fires on every layout pass, so the listener removes itself first and
            // builds the banner only once.
            bannerLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)

            val wm = ctx.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = wm.defaultDisplay
            val metrics = DisplayMetrics()
            display.getMetrics(metrics)
            // Converts pixels to dp. Example: 1080 px at density 2.625 gives an ad width of 411.
            val adWidth = (metrics.widthPixels / metrics.density).toInt()
            Logger.debug("adWidth=$adWidth")

            // Anchored adaptive banner sized for the current orientation
            val adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(ctx, adWidth)

            val bannerContainer = activity.findViewById<LinearLayout>(ibannerContainerId)
            if (activity.bannerAdUtil != null) {
                // A new AdView is created each time. Its size and unit id are set before loadAd,
                // as AdView requires.
                activity.bannerAdUtil!!.bannerAdView = AdView(ctx)
                activity.bannerAdUtil!!.bannerAdView!!.setAdListener(BannerAdListener(activity.bannerAdUtil!!))
                val banner = activity.bannerAdUtil!!.bannerAdView

                banner!!.setAdSize(adSize)
                banner.setAdUnitId(activity.bannerAdUtil!!.aUnitId)
                bannerContainer.addView(banner, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                val adRequest: AdRequest = AdRequest.Builder().build()
                banner.loadAd(adRequest)
            }
            // The banner call is logged even when bannerAdUtil is null and no banner was
            // requested.
            AdEventUtils.logAdCall(activity, "MobBan")
        }
    }
}
