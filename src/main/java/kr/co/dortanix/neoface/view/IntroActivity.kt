/*
 * Starts the app by setting up an interstitial ad control and a push-topic control, then shows or
 * loads an interstitial whose callback opens the main face screen. Each control gets its listener
 * first and its config fields next. Only after that is start() called on the listener, so start()
 * runs with the config already filled in.
 */
package kr.co.dortanix.neoface.view

import android.app.NotificationManager
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import androidx.core.content.ContextCompat
import app.ui.MainActivity
import app.ui.StartIntentCallback
import app.ui.TopicSubscriber
import app.ui.UpdateCheckListener
import app.ads.entity.AdsEntity
import config.PushControlConfig
import app.control.AdControl
import app.control.PushControl
import kr.co.dortanix.neoface.R
import kr.co.dortanix.neoface.adv.MainApplication
import util.StringCipher

class IntroActivity : MainActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_common_intro)

        initMobileAds(true)

        // 1. 광고 설정
        val adConfig = AdsEntity()
        // This instance is stored in the inherited adControl field before its config fields are
        // set. The apply block fills them in before start() is called.
        val control = AdControl(adConfig)
        adControl = control
        control.onAdListener = UpdateCheckListener(this)
        adConfig.apply {
            // The unit ID is the decrypted prefix plus a screen-specific suffix. The settings
            // screen uses the same prefix with different suffixes.
            unitIdInterAd = StringCipher.instance().decrypt("+KWgR41cbTH6I32965GmtI+5as0l9uBe9d655q2eNh4=") + "/INTRO_AD_UNIT_ID"
            iconRes = R.drawable.ic_launcher
            appName = getString(R.string.ic_launcher)
            marketUrl = "market://details?id=kr.co.dortanix.neoface"
            frequency = 1
            feedbackEmail = "support@app.example"
            // toHexString of an opaque ARGB int gives eight digits with the alpha first; for
            // example, 0xFF3F51B5 becomes "#ff3f51b5".
            colorPrimary = "#" + Integer.toHexString(ContextCompat.getColor(this@IntroActivity, R.color.colorPrimary))
            colorPrimaryDark = "#" + Integer.toHexString(ContextCompat.getColor(this@IntroActivity, R.color.colorPrimaryDark))
            colorAccent = "#" + Integer.toHexString(ContextCompat.getColor(this@IntroActivity, R.color.colorAccent))
            launcherActPath = this@IntroActivity.componentName.className
            preloadInterAd = false
            showFeedback = false
        }
        control.onAdListener?.start()

        // 2. 푸시 설정
        val topic = getString(R.string.app_name_fcm)
        val pushConfig = PushControlConfig()
        val push = PushControl(pushConfig)
        pushControl = push
        push.onPushListener = TopicSubscriber(this, topic)
        pushConfig.apply {
            frequency = 1
            // 알림 채널 설정
            channelId = getString(R.string.default_notification_channel_id)
            channelName = getString(R.string.channel_name_general)
            channelDescription = getString(R.string.channel_desc_general)
            importance = NotificationManager.IMPORTANCE_HIGH
            retryCount = 1
            showBadge = true
            enableVibration = true
        }
        push.onPushListener?.start()

        val intent = Intent(this, MainFaceAzActivity::class.java)

        // The callback carries the intent for MainFaceAzActivity. The colour is ARGB with alpha
        // 0x11, which is a mostly transparent white.
        showInterAdIfLoadedOrLoad(1, Color.parseColor("#11FFFFFF"), 4, StartIntentCallback(this, intent))
        val application = applicationContext as MainApplication
        // This runs right after the ad request is issued, not from the callback, so it does not
        // wait for the ad outcome.
        application.updateFailCount(true)
    }
}
