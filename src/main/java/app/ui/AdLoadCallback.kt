/*
 * When the banner control reports a load, this initializes ads on the host and passes the
 * control's entity to setup. It loads a banner into llAdLargeContainer only if showAd is true.
 */
package app.ui

import app.control.BannerAdControl
import app.util.Logger
import kr.co.dortanix.neoface.R

class AdLoadCallback(
    private val host: AboutActivity,
    private val showAd: Boolean
) : BannerAdControl.Listener {
    override fun onLoaded() {
        host.initAds(
            host,
            1,
            "market://details?id=com.example.app",
            "developer@example.com"
        )
        // host.adControl must be assigned before onLoaded runs, otherwise !! throws
        // NullPointerException.
        val entity = host.adControl!!.entity
        host.setup(host, entity)

        if (showAd) {
            Logger.d("isLoadAd=" + showAd)
            host.loadBanner(
                host, R.id.llAdLargeContainer,
                "+KWgR41cbTH6I32965GmtI+5as0l9uBe9d655q2eNh4=", "/NETWORK_CODE"
            )
        }
    }
}
