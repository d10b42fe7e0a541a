/*
 * Dismisses the dialog, then has the activity's feedback mailer, when one is set, send a feedback
 * mail.
 */
package app.ads

import android.app.AlertDialog
import android.view.View

/**
 * About dialog: writes a feedback mail.
 */
class ContactClickListener(private val dialog: AlertDialog, private val activity: BaseAdActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
        activity.feedbackMailer?.sendFeedbackMail(activity)
    }
}
