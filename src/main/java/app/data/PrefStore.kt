package app.data

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's settings in one shared preferences file: first launch, the review prompt, the topic
 * subscription, push on/off, the launcher class, the release market and the channel ids.
 */
class PrefStore(context: Context) {
    @JvmField
    val preferences: SharedPreferences = context.getSharedPreferences("AdsPrefs", Context.MODE_PRIVATE)
    @JvmField
    val firstLaunchKey = "FirstLaunch"
    // Set once the review prompt must not be shown again.
    @JvmField
    val reviewNeverKey = "ReviewNever"
    @JvmField
    val topicSubscribedKey = "TopicSubscribed"
    @JvmField
    val fcmOnKey = "FcmOn"
    // The launcher activity's class path, written at launch and opened by the push service.
    @JvmField
    val classPathKey = "LauncherActPath"
    @JvmField
    val launcherVersionKey = "LauncherVersion"
    @JvmField
    val launcherIconKey = "LauncherIcon"
    @JvmField
    val store = "ReleaseMarket"
    @JvmField
    val channelIdKey = "ChannelId"
    @JvmField
    val secondaryChannelKey = "SecondaryChannelId"

    val releaseMarket: String?
        get() = getString(store, "")

    fun getBoolean(key: String, defValue: Boolean): Boolean = preferences.getBoolean(key, defValue)

    fun putBoolean(key: String, value: Boolean) = preferences.edit().putBoolean(key, value).apply()

    fun getString(key: String, defValue: String?): String? = preferences.getString(key, defValue)

    fun writeStr(key: String, value: String?) = preferences.edit().putString(key, value).apply()

    companion object {
        @JvmStatic
        fun getInstance(context: Context) = PrefStore(context.applicationContext)
    }
}
