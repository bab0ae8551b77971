package consumers

import io.reactivex.functions.Consumer

/** An Rx [Consumer] that hands each value to [function]; [kind] names the call site. */
class FunctionConsumer(val kind: Int, private val function: (Any?) -> Any?) : Consumer<Any?> {
    override fun accept(value: Any?) {
        function(value)
    }
}
