package callbacks

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

/**
 * Sets the first value of [source] on [mediator] and stops listening to it: the source gives a
 * starting value only, later ones come from the mediator's other sources. [kind] names the call site.
 */
class MediatorSourceCallback(val kind: Int, private val mediator: MediatorLiveData<Any?>, private val source: LiveData<*>) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        mediator.value = value
        mediator.removeSource(source)
        return Unit
    }
}
