package app.util

import android.app.NotificationManager
import android.content.Context

object NotificationHelper {
    private var notifier: Notifier? = null

    /**
     * The shared notifier of this application; the notification manager is cached on it.
     */
    @JvmStatic
    fun getInstance(context: Context): Notifier {
        val app = context.applicationContext
        return notifier?.takeIf { it.context === app } ?: Notifier(app).also { notifier = it }
    }

    class Notifier(@JvmField val context: Context) {
        @JvmField
        var manager: NotificationManager? = null

        fun getIconRes(context: Context): Int = context.applicationInfo.icon
    }
}
