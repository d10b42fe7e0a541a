/*
 * Base activity that holds shared ad settings and the ad container view. initAds must run before
 * subclasses use adContainerView or feedbackMailer, since both are null until then. It also
 * records which store the app came from in PrefStore, chosen by adType. openSettingActivity starts
 * the activity class stored in settingActivity.
 */
package app.ads

import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.data.PrefStore
import app.view.AdContainerView

open class BaseAdActivity : AppCompatActivity() {
    @JvmField
    val retryLimit = 2
    @JvmField
    val okLabel = "Ok"
    @JvmField
    val cancelLabel = "Cancel"
    @JvmField
    val neverLabel = "Never"
    @JvmField
    var settingActivity: Class<*>? = null
    @JvmField
    val settingActSuffix = "_setting_act"

    @JvmField
    var adContainerView: AdContainerView? = null
    @JvmField
    var feedbackMailer: FeedbackMailer? = null
    /**
     * Set by initAds, where 1 selects the Google store value and any other number selects "One".
     */
    @JvmField
    var adType = 1
    @JvmField
    val emailLabel = "Email"
    // The main screen shows the review prompt on one launch in this many.
    @JvmField
    var reviewRandomRange = 5

    public override fun onResume() {
        super.onResume()
    }

    public override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
    }

    /**
     * Replaces any earlier container view and mailer on each call, and overwrites the stored store
     * name.
     */
    fun initAds(context: Context, adType: Int, label: String?, email: String?) {
        adContainerView = AdContainerView(context)
        this.adType = adType
        when (adType) {
            1 -> {
                val marketHelper = PrefStore.getInstance(context)
                marketHelper.writeStr(marketHelper.store, "Google")
            }
            else -> {
                val marketHelper = PrefStore.getInstance(context)
                marketHelper.writeStr(marketHelper.store, "One")
            }
        }
        // The mailer's email address receives the feedback mail.
        feedbackMailer = FeedbackMailer(context, label, email)
    }

    /**
     * Building or starting the intent can fail, for example when settingActivity was never set.
     * The catch turns that failure into a toast instead of a crash.
     */
    fun openSettingActivity() {
        try {
            startActivity(Intent(this, settingActivity))
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(this, "insertSettingAct in pSetInitMainCreate()", Toast.LENGTH_SHORT).show()
        }
    }
}
