package app.gesture

/** Tracks taps on a view: when the last one was and whether it counts towards a double tap. */
abstract class TapState {
    /** When the last tap ended (ms). */
    var lastTapTime = 0L

    /** Whether a tap came shortly before the current one. */
    var tapped = false

    /** Told at every tap; [tapped] says whether it completes a double tap. */
    abstract fun onDoubleTap()
}
