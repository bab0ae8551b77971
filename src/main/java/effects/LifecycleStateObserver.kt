package effects

import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Lifecycle

/** Keeps [state] at the lifecycle state an owner moves to; [kind] names the caller's use. */
class LifecycleStateObserver(val state: MutableState<Any?>, val kind: Int) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        state.value = event.targetState
    }
}
