/*
 * Dismisses the dialog first, then finishes the activity that owns it.
 */
package app.ads

import android.app.AlertDialog
import android.view.View

/**
 * About dialog: ends the screen.
 */
class QuitClickListener(private val dialog: AlertDialog, private val activity: BaseAdActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
        activity.finish()
    }
}
