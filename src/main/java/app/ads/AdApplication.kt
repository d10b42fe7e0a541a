package app.ads

import android.app.Application
import com.google.firebase.FirebaseApp

open class AdApplication : Application() {
    // SystemClock.elapsedRealtime() when the last interstitial was shown.
    @JvmField
    var lastInterAdTime = 0L

    override fun onCreate() {
        super.onCreate()
        // Returns the app that FirebaseInitProvider made, or makes it where no provider ran.
        FirebaseApp.initializeApp(this)
    }
}
