/*
 * Re-enables a click lock once its lifecycle owner reaches a new state through one of the events
 * in releaseOn, then stops observing. Every annotated handler goes through handleEvent, which
 * compares the current state with the last one seen.
 */
package app.core

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

class ClickLockReleaser(
    private val clickLock: FlagHolder,
    private val lifecycleOwner: LifecycleOwner,
    private val releaseOn: List<Lifecycle.Event>
) : LifecycleObserver {

    /**
     * Captured at construction and overwritten on every handler call, so when ON_ANY and a
     * specific handler both fire for one transition only the first to run sees a changed state.
     */
    private var lastState: Lifecycle.State = lifecycleOwner.lifecycle.currentState

    init {
        lifecycleOwner.lifecycle.addObserver(this)
    }

    private fun handleEvent(event: Lifecycle.Event) {
        if (lifecycleOwner.lifecycle.currentState != lastState && releaseOn.contains(event)) {
            clickLock.enabled.set(true)
            lifecycleOwner.lifecycle.removeObserver(this)
        }

        lastState = lifecycleOwner.lifecycle.currentState
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
    fun onAny() = handleEvent(Lifecycle.Event.ON_ANY)

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() = handleEvent(Lifecycle.Event.ON_CREATE)

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() = handleEvent(Lifecycle.Event.ON_PAUSE)

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() = handleEvent(Lifecycle.Event.ON_RESUME)

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() = handleEvent(Lifecycle.Event.ON_START)

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() = handleEvent(Lifecycle.Event.ON_STOP)

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun removeObserver() {
        handleEvent(Lifecycle.Event.ON_DESTROY)
        lifecycleOwner.lifecycle.removeObserver(this)
    }
}
