package observers

import androidx.lifecycle.Observer

/** A LiveData [Observer] that hands each value to [function]; [kind] names the call site. */
class ObserverAdapter(val kind: Int, private val function: (Any?) -> Any?) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        function(value)
    }
}
