/*
 * Fills the settings screen from the entity and the feedback mailer held by the
 * InterstitialActivity base, and wires each row to its action.
 */
package setting

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import app.ads.InterstitialActivity
import app.ads.entity.AdsEntity
import app.data.PrefStore
import kr.co.dortanix.neoface.R

/**
 * The settings screen: push on/off, feedback mail, rate, the other app and the version, from the
 * entity that a subclass hands to setup (and the mailer from initAds) before super.onCreate.
 */
open class AdSettingActivity : InterstitialActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        // Falls back to a blank AdsEntity, so the views below can still be bound when setup
        // supplied none.
        val entity = adsEntity ?: AdsEntity()

        val prefs = PrefStore.getInstance(this)
        val pushSwitch = findViewById<Switch>(R.id.swSettingPush)
        // Push is on until the user turns it off; each toggle is written at once under the same
        // key that is read here.
        pushSwitch.isChecked = prefs.getBoolean(prefs.fcmOnKey, true)
        pushSwitch.setOnCheckedChangeListener { _, isChecked -> prefs.putBoolean(prefs.fcmOnKey, isChecked) }

        findViewById<View>(R.id.llSettingFeedback).setOnClickListener { feedbackMailer?.sendFeedbackMail(this) }
        findViewById<View>(R.id.llSettingRate).setOnClickListener { openUrl(entity.marketUrl) }
        findViewById<ImageView>(R.id.ivSettingOtherApp).setImageResource(entity.iconRes2048)
        findViewById<View>(R.id.llSettingOtherApp).setOnClickListener { openUrl(entity.marketUrl2048) }
        // The version text is empty when no feedback mailer is set, because setText(null) shows
        // nothing.
        findViewById<TextView>(R.id.tvSettingVersion).text = feedbackMailer?.getVersionName(this)
    }

    private fun openUrl(url: String?) {
        // ACTION_VIEW lets the system choose the app that handles the URL.
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
