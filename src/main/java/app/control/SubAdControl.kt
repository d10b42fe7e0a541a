package app.control

import android.app.Activity
import app.adsource.AdSource

/**
 * The ad control of the select and result screens: attach hands its source's entity on to the
 * callback.
 */
class SubAdControl(private val source: AdSource) {
    @JvmField
    var callback: Listener? = null

    val entity get() = source.entity

    fun attach(activity: Activity) {
        callback?.onLoaded()
    }

    interface Listener {
        fun onLoaded()
    }
}
