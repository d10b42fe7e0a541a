package review

import android.app.Activity
import android.app.AlertDialog
import android.view.View
import app.data.PrefStore

/**
 * Review prompt "No": the prompt is never shown again.
 */
class ReviewNoListener(private val dialog: AlertDialog, private val activity: Activity) : View.OnClickListener {
    override fun onClick(v: View?) {
        val prefs = PrefStore.getInstance(activity)
        prefs.putBoolean(prefs.reviewNeverKey, true)
        dialog.dismiss()
    }
}
