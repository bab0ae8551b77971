package work.constraints

import logging.Logger2

/** Holds the log tag used by [ConstraintsTracker]. */
abstract class ConstraintsTag {
    companion object {
        @JvmField
        val TAG: String = Logger2.tagWithPrefix("WorkConstraintsTracker")
    }
}
