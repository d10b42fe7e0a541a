package review

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.view.View
import app.data.PrefStore

/**
 * Review prompt "Go": opens the app's store page, and the prompt is never shown again.
 */
class ReviewGoListener(private val dialog: AlertDialog, private val activity: Activity) : View.OnClickListener {
    override fun onClick(v: View?) {
        val prefs = PrefStore.getInstance(activity)
        prefs.putBoolean(prefs.reviewNeverKey, true)
        dialog.dismiss()
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.packageName)))
    }
}
