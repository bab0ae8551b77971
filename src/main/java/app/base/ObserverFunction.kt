package app.base

import androidx.lifecycle.Observer

/** An Observer that hands each value to [function]; [kind] tells the callers' merged handlers apart. */
class ObserverFunction(val kind: Int, private val function: (Any?) -> Any?) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        function(value)
    }
}
