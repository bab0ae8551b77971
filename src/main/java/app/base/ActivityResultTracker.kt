package app.base

/**
 * Counts the outside activities (camera, pickers) the app waits on, so returning from one is
 * not taken for the user coming back to the app.
 */
object ActivityResultTracker {

    var pending = 0
        private set

    val isWaitingForResult: Boolean get() = pending > 0

    @JvmStatic
    fun onExternalActivityStarted() {
        pending++
    }

    @JvmStatic
    fun onExternalActivityFinished() {
        if (pending > 0) pending--
    }

    /** A result came back: the outside activity is over. */
    @JvmStatic
    fun onResult() = onExternalActivityFinished()
}
