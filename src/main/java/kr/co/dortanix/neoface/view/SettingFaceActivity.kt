/*
 * Builds the settings screen's ad configuration before the base activity is created. It then adds
 * a medium-rectangle banner, hides the license section and logs an open event. The class never
 * calls setContentView, so the views it finds come from whatever layout is in place once the base
 * onCreate returns.
 */
package kr.co.dortanix.neoface.view

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.firebase.analytics.FirebaseAnalytics

import app.ads.entity.AdsEntity
import banner.BannerAdHolder
import kr.co.dortanix.neoface.R
import setting.AdSettingActivity
import util.StringCipher

open class SettingFaceActivity : AdSettingActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        val adsEntity = AdsEntity()
        adsEntity.iconRes = R.drawable.ic_launcher
        adsEntity.iconRes2048 = R.drawable.ic_launcher_2048
        adsEntity.marketUrl = "market://details?id=kr.co.dortanix.neoface"
        adsEntity.marketUrl2048 = "market://details?id=kr.co.dortanix.neo2048"
        adsEntity.frequency = 1
        adsEntity.feedbackEmail = "support@app.example"
        adsEntity.colorPrimary = "#" + Integer.toHexString(ContextCompat.getColor(this, R.color.colorPrimary))
        adsEntity.colorPrimaryDark = "#" + Integer.toHexString(ContextCompat.getColor(this, R.color.colorPrimaryDark))
        adsEntity.colorAccent = "#" + Integer.toHexString(ContextCompat.getColor(this, R.color.colorAccent))
        adsEntity.unitIdInterAd = StringCipher.instance().decrypt("+KWgR41cbTH6I32965GmtI+5as0l9uBe9d655q2eNh4=") + "/SETTING_AD_UNIT_ID"
        adsEntity.preloadInterAd = true
        // initAds and setup are called before super.onCreate, so both have run by the time the
        // base onCreate executes. The findViewById calls below come after it.
        initAds(this, 1, "market://details?id=kr.co.dortanix.neoface", "support@app.example")
        setup(this, adsEntity)
        super.onCreate(savedInstanceState)

        // This uses the same decrypted prefix as the other ad unit IDs, with a banner-specific
        // suffix.
        val bannerAdUnitId = StringCipher.instance().decrypt("+KWgR41cbTH6I32965GmtI+5as0l9uBe9d655q2eNh4=") + "/SETTING_BANNER_AD_UNIT_ID"
        bannerAdHolder = BannerAdHolder(bannerAdUnitId)

        val layout = findViewById<LinearLayout>(R.id.llSettingAdview)
        // The holder was assigned on the line above, so this block always runs. The holder keeps a
        // reference to the AdView created here.
        bannerAdHolder?.let {
            val adView = AdView(this)
            it.adView = adView
            val adUnitId = it.adUnitId as String
            // Size and unit ID are set before the view is attached and loaded, because AdView
            // needs both before loadAd is called.
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE)
            adView.adUnitId = adUnitId
            // The banner fills llSettingAdview in both directions.
            layout.addView(adView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
            adView.loadAd(AdRequest.Builder().build())
        }

        val vLLLicenseAll = findViewById<LinearLayout>(R.id.llSettingLicenseAll)
        // GONE hides the license section and also frees the space it took in the layout.
        vLLLicenseAll.visibility = View.GONE

        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "onCreate")
        FirebaseAnalytics.getInstance(this).logEvent("SettingAct", bundle)
    }
}
