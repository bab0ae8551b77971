package mediators

import androidx.lifecycle.MediatorLiveData

/** Sets each value it gets on [mediator]; [kind] names the call site. */
class MediatorValueCallback(private val mediator: MediatorLiveData<Any?>, val kind: Int) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        mediator.value = value
        return Unit
    }
}
