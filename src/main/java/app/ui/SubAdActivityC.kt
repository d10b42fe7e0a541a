/*
 * Holds a lateinit SubAdControl that must be assigned before SubAdCallbackC reads it.
 */
package app.ui

import app.ads.InterstitialActivity
import app.control.SubAdControl

open class SubAdActivityC : InterstitialActivity() {
    lateinit var subAdControl: SubAdControl
}
