/*
 * After the update check, this initializes ads on the activity. If adControl and its adsEntity are
 * both present, it stores the launcher activity path, launcher version and launcher icon string in
 * PrefStore, then passes the entity to setup. A missing control or entity skips both storage and
 * setup.
 */
package app.ui

import app.control.AdControl
import app.data.PrefStore
import app.util.Logger
import kr.co.dortanix.neoface.R

class UpdateCheckListener(private val activity: MainActivity) : AdControl.Listener {
    override fun onUpdateChecked() {
        activity.initAds(
            activity,
            1,
            "market://details?id=com.example.app",
            "developer@example.com"
        )
        activity.adControl?.adsEntity?.let {
            val pathPrefs = PrefStore.getInstance(activity.applicationContext)
            pathPrefs.writeStr(pathPrefs.classPathKey, it.launcherActPath)
            val versionPrefs = PrefStore.getInstance(activity.applicationContext)
            val editor = versionPrefs.preferences.edit()
            editor.putInt(versionPrefs.launcherVersionKey, it.launcherVersion)
            // apply queues the write to disk asynchronously, so the value is visible in memory at
            // once.
            editor.apply()
            val iconPrefs = PrefStore.getInstance(activity.applicationContext)
            iconPrefs.writeStr(iconPrefs.launcherIconKey, activity.getString(R.string.ic_launcher))

            Logger.d("launcherActPath=", it.launcherActPath)
            activity.setup(activity, it)
        }
    }
}
