/*
 * Dismisses the dialog first, then lets the activity open its settings screen through
 * openSettingActivity.
 */
package app.ads

import android.app.AlertDialog
import android.view.View

/**
 * About dialog: opens the settings screen.
 */
class SettingClickListener(private val dialog: AlertDialog, private val activity: BaseAdActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
        activity.openSettingActivity()
    }
}
