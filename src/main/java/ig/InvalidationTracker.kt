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

    /** When the shown data was last marked stale (while observed); 0 before. */
    var lastInvalidationTime = 0L
        private set

    /** The stale-data signal, noting when it came. */
    val invalidations: androidx.lifecycle.LiveData<Boolean> = androidx.lifecycle.MediatorLiveData<Boolean>().apply {
        addSource(refreshRequested) { lastInvalidationTime = System.currentTimeMillis(); value = it }
    }

    /** The stale-data signal, as the news list names it. */
    val appInvalidated: androidx.lifecycle.LiveData<Boolean> get() = invalidations
}
