/*
 * Holds a lateinit SubAdControl that must be assigned before SubAdCallbackB reads it.
 */
package app.ui

import app.ads.InterstitialActivity
import app.control.SubAdControl

open class SubAdActivityB : InterstitialActivity() {
    lateinit var subAdControl: SubAdControl
}
