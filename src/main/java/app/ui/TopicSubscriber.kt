/*
 * Runs when the push control is ready. If the control supplies a channel, its id is saved under a
 * preference key chosen by the channel type. On Android 8.0 and later, a NotificationChannel is
 * then built from the channel's fields and registered. After that, unless the preferences already
 * hold the subscribed flag, the topic and its "Test_" variant are each subscribed if AdUnitChecker
 * accepts the name. The flag is updated after every attempt, so the outcome of the last name
 * decides what the next call sees.
 */
package app.ui

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.Color
import android.os.Build
import app.common.AdUnitChecker
import app.control.PushControl
import app.data.PrefStore
import app.util.Logger
import app.util.NotificationHelper
import com.google.firebase.messaging.FirebaseMessaging

class TopicSubscriber(
    private val activity: MainActivity,
    private val topic: String
) : PushControl.Listener {
    override fun onPushReady() {
        activity.pushControl?.channel?.let {
            // Types other than 1 and 2 store no id but still create the channel below.
            when (it.type) {
                1 -> {
                    val marketHelper = PrefStore.getInstance(activity.applicationContext)
                    marketHelper.writeStr(
                        marketHelper.channelIdKey,
                        it.id
                    )
                }
                2 -> {
                    val marketHelper = PrefStore.getInstance(activity.applicationContext)
                    marketHelper.writeStr(
                        marketHelper.secondaryChannelKey,
                        it.id
                    )
                }
            }

            val notifier = NotificationHelper.getInstance(activity.applicationContext)
            // NotificationChannel exists only from API 26, so older devices get the stored id but
            // no channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channel = NotificationChannel(
                    it.id,
                    it.name,
                    it.importance
                )
                channel.enableLights(it.lights)
                if (it.lights) {
                    channel.lightColor = Color.GREEN
                }
                channel.enableVibration(it.vibrate)
                if (it.vibrate) {
                    // The first value is the delay before vibrating, then on and off durations
                    // alternate, in milliseconds.
                    channel.vibrationPattern =
                        longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)
                }
                channel.lockscreenVisibility = it.lockscreen
                channel.description = it.description

                // The notification manager is looked up lazily on first use
                if (notifier.manager == null) {
                    notifier.manager =
                        notifier.context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                }
                // Creating a channel whose id already exists does not reset user-changed settings
                // such as importance.
                notifier.manager!!.createNotificationChannel(channel)
            }
        }

        val context = activity.applicationContext
        // For the topic "news" this gives "news" and "Test_news".
        val topicArr = arrayOf(topic, "Test_" + topic)
        val adsPrefs = PrefStore.getInstance(context)
        // Subscribe only while no successful subscription has been recorded
        if (!adsPrefs.getBoolean(adsPrefs.topicSubscribedKey, false)) {
            for (topicName in topicArr) {
                try {
                    if (AdUnitChecker.isValid(topicName)) {
                        Logger.log("FCM", "subscribeToTopic=" + topicName)
                        FirebaseMessaging.getInstance().subscribeToTopic(topicName)
                        val subscribedPrefs = PrefStore.getInstance(context)
                        // The flag is written as soon as subscribeToTopic returns; that call's
                        // result is an asynchronous Task that is not observed here.
                        subscribedPrefs.putBoolean(subscribedPrefs.topicSubscribedKey, true)
                    }
                } catch (e: Exception) {
                    val failedPrefs = PrefStore.getInstance(context)
                    // A failure clears the flag, but the loop continues. A failure on "news"
                    // followed by success on "Test_news" still leaves the flag true.
                    failedPrefs.putBoolean(failedPrefs.topicSubscribedKey, false)
                    e.printStackTrace()
                }
            }
        }
    }
}
