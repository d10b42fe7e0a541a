/*
 * Holds optional ad and push controls. runDelayed posts a DelayedStart built with this activity to
 * the main thread after 300 ms, so it works from any thread.
 */
package app.ui

import android.os.Handler
import android.os.Looper
import app.ads.InterstitialActivity
import app.control.AdControl
import app.control.PushControl

open class MainActivity : InterstitialActivity() {
    var adControl: AdControl? = null
    var pushControl: PushControl? = null

    open fun runDelayed() {
        Handler(Looper.getMainLooper()).postDelayed(DelayedStart(this), 300L)
    }
}
