package storage

import android.content.Context
import android.content.SharedPreferences

/**
 * A named preferences store; the main screen keeps the install date in it under [key].
 */
class PreferenceStore(context: Context, name: String) {
    @JvmField
    val preferences: SharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE)
    @JvmField
    val key = "FirstLaunchDate"

    companion object {
        @JvmField
        var instance: PreferenceStore? = null
    }
}
