package app.ui

/**
 * Ends the intro screen once the next screen has started.
 */
class DelayedStart(private val activity: MainActivity) : Runnable {
    override fun run() {
        activity.finish()
    }
}
