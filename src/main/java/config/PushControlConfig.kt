/*
 * Mutable push settings; PushControl builds its notification channel from the channel, importance
 * and vibration fields.
 */
package config

class PushControlConfig {
    @JvmField
    var frequency = 0
    @JvmField
    var channelId = ""
    @JvmField
    var channelName = ""
    @JvmField
    var channelDescription = ""
    @JvmField
    var importance = 0
    @JvmField
    var retryCount = 0
    @JvmField
    var showBadge = false
    @JvmField
    var enableVibration = false
}
