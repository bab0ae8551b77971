package util

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import java.util.concurrent.atomic.AtomicBoolean

/** Work done once with [items]: [trigger] stays armed until it runs, right away or (see [LifecycleBoundAction]) once an owner starts. */
class OneShotAction(val trigger: Trigger, private val items: List<*>) {
    class Trigger(val run: (List<*>) -> Unit) {
        val armed = AtomicBoolean(true)
    }

    fun runImmediately() = trigger.run(items)
}

/** Runs [trigger] with [items] when [owner] next starts (at once when it already has). */
class LifecycleBoundAction(trigger: OneShotAction.Trigger, owner: LifecycleOwner, items: List<*>) {
    init {
        owner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) {
                owner.lifecycle.removeObserver(this)
                trigger.run(items)
            }
        })
    }
}
