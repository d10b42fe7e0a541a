package review

import android.app.Activity
import android.app.AlertDialog
import android.view.View

/**
 * Review prompt "Later": closes the prompt, which may show again on a later launch.
 */
class ReviewLaterListener(private val dialog: AlertDialog, private val activity: Activity) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
