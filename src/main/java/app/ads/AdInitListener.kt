/*
 * Logs one debug line through Logger once the Mobile Ads SDK reports that its initialization has
 * completed.
 */
package app.ads

import app.util.Logger
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

object AdInitListener : OnInitializationCompleteListener {
    override fun onInitializationComplete(status: InitializationStatus) {
        Logger.debug("MobileAds initialized")
    }
}
