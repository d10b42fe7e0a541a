package util

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

class InstallerInfo(@JvmField val context: Context) {
    @JvmField
    val packageManager: PackageManager = context.packageManager

    /**
     * The package that installed this app, "" when none is recorded.
     */
    val installerPackageName: String
        get() = try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                packageManager.getInstallSourceInfo(context.packageName).installingPackageName ?: ""
            } else {
                packageManager.getInstallerPackageName(context.packageName) ?: ""
            }
        } catch (e: Exception) {
            ""
        }

    companion object {
        @JvmStatic
        fun get(context: Context) = InstallerInfo(context)
    }
}
