/*
 * Reads which package installed this app, through the PackageManager.
 */
package util

import android.content.Context
import android.content.pm.PackageManager

class InstallerInfo(@JvmField val context: Context) {
    @JvmField
    val packageManager: PackageManager = context.packageManager

    /**
     * The package that installed this app, "" when none is recorded.
     */
    val installerPackageName: String
        get() = try {
            // The platform throws IllegalArgumentException when the package is not installed; that
            // case also maps to "".
            packageManager.getInstallerPackageName(context.packageName) ?: ""
        } catch (e: IllegalArgumentException) {
            ""
        }

    companion object {
        @JvmStatic
        fun get(context: Context) = InstallerInfo(context)
    }
}
