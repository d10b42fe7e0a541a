/*
 * On load, passes the host's sub-ad entity to setup, then loads a banner at subAdIndex only when
 * that index is non-null.
 */
package app.ui

import app.control.SubAdControl

class SubAdCallbackC(
    private val host: SubAdActivityC,
    private val subAdIndex: Int?
) : SubAdControl.Listener {
    override fun onLoaded() {
        val entity = host.subAdControl.entity
        host.setup(host, entity)
        subAdIndex?.let { host.loadBanner(host, it, "+KWgR41cbTH6I32965GmtI+5as0l9uBe9d655q2eNh4=", "") }
    }
}
