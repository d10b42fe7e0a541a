/*
 * Opens the user's mail app with a feedback message. The message goes to the email given at
 * construction. Its subject carries the app name and version name.
 */
package app.ads

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.widget.Toast
import kr.co.dortanix.neoface.R

class FeedbackMailer(context: Context?, label: String?, email: String?) {
    @JvmField
    var label: String?
    @JvmField
    var email: String?

    fun getVersionName(context: Context?): String {
        // A null context, an unknown package or a missing versionName all give an empty string.
        if (context == null) {
            return ""
        }
        var version = ""
        try {
            val pi = context.packageManager.getPackageInfo(context.packageName, 0)
            if (pi != null) {
                if (pi.versionName != null) {
                    version = pi.versionName
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return version
    }

    fun sendFeedbackMail(activity: Context) {
        val emailIntent = Intent(Intent.ACTION_SENDTO)
        // Each part is URI-encoded, so spaces, brackets and newlines are escaped and stay valid
        // inside the mailto URI.
        emailIntent.data = Uri.parse("mailto:" + Uri.encode(email) +
                "?subject=" + Uri.encode("[" + activity.getString(R.string.app_name) + "] V: " + getVersionName(activity)) +
                "&body=" + Uri.encode("from App...\n\n"))
        try {
            // ACTION_SENDTO with a mailto URI lets only mail apps handle it. If there is none, the
            // toast below is shown instead of a crash.
            activity.startActivity(Intent.createChooser(emailIntent, "Send mail..."))
        } catch (ex: ActivityNotFoundException) {
            Toast.makeText(activity, "There are no email clients installed.", Toast.LENGTH_SHORT).show()
        }
    }

    init {
        this.label = label
        this.email = email
    }
}
