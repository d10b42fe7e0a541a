/*
 * Holds one shared NetworkUtil slot, null until something assigns it.
 */
package app.util

class NetworkUtil {
    companion object {
        @JvmField
        var instance: NetworkUtil? = null
    }
}
