package unnamed

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner

/** What a disposable effect undoes when it leaves; [kind] 13: stops [observer] watching [owner]'s lifecycle. */
class DisposeCallback(val kind: Int, val owner: LifecycleOwner, val observer: LifecycleObserver) : DisposableEffectResult {
    override fun dispose() {
        when (kind) {
            13 -> owner.lifecycle.removeObserver(observer)
            else -> throw IllegalArgumentException("kind $kind")
        }
    }
}
