package app.likes.ui

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class FunctionCallback<T>(private val function: (T) -> Unit) : Observer<T>, FunctionAdapter {
    override fun onChanged(value: T) {
        function.invoke(value)
    }

    /**
     * Wrappers of the same lambda compare equal, so LiveData treats them as one observer.
     */
    override fun equals(other: Any?): Boolean {
        return other is Observer<*> && other is FunctionAdapter && function == other.getFunctionDelegate()
    }

    override fun getFunctionDelegate(): Function<*> {
        return function
    }

    override fun hashCode(): Int {
        return function.hashCode()
    }

    /** The same observer over one of the merged callables; [kind] only named its wrapper class. */
    @Suppress("UNCHECKED_CAST")
    constructor(kind: Int, function: (Any?) -> Any?) : this(function as (T) -> Unit)
}
