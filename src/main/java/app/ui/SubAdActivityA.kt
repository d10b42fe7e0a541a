/*
 * Holds a lateinit SubAdControl that must be assigned before SubAdCallbackA reads it.
 */
package app.ui

import app.ads.InterstitialActivity
import app.control.SubAdControl

open class SubAdActivityA : InterstitialActivity() {
    lateinit var subAdControl: SubAdControl
}
