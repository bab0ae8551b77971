package app.teaser

import androidx.fragment.app.Fragment

/** A screen of teasers the user may hold with a finger; [isTouchReleased] tells whether no finger is on it. */
open class TeaserFragment : Fragment() {
    var isTouchReleased = true
        private set

    /** Told when the last finger lifts ([released] true) or a finger goes down (false). */
    open fun onTouchStateChanged(released: Boolean) {
        isTouchReleased = released
    }
}
