package ig

import androidx.lifecycle.MutableLiveData

/**
 * Tells the screens that data shown so far is stale (after a change of content language): the
 * lists refresh, the pages reload and the cached state is reset.
 */
class InvalidationTracker {
    val refreshRequested = MutableLiveData<Boolean>()
    val reloadRequested = MutableLiveData<Boolean>()
    val resetRequested = MutableLiveData<Boolean>()

    /** The list refresh, as the follow toggle names it. */
    val flag: MutableLiveData<Boolean> get() = refreshRequested
}
