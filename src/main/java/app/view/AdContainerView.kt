package app.view

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar

/**
 * The overlay shown while an interstitial loads: a container holding a progress view.
 */
class AdContainerView(@JvmField val context: Context) {
    @JvmField
    val container = LinearLayout(context)
    @JvmField
    val view: View = ProgressBar(context)

    fun hide() {
        container.visibility = View.GONE
    }
}
