package app.control

import android.app.Notification
import config.PushControlConfig

/**
 * Holds the push settings; its channel is the notification channel that the config describes.
 */
class PushControl(@JvmField val config: PushControlConfig) {
    @JvmField
    var onPushListener: Listener? = null

    // Type 1 is the app's primary channel.
    val channel: Channel
        get() = Channel(1, config.channelId, config.channelName, config.importance, false,
            config.enableVibration, Notification.VISIBILITY_PUBLIC, config.channelDescription)

    data class Channel(val type: Int, val id: String, val name: String, val importance: Int, val lights: Boolean,
                       val vibrate: Boolean, val lockscreen: Int, val description: String)

    interface Listener {
        fun onPushReady()

        // Called once the config's fields are filled in.
        fun start() = onPushReady()
    }
}
