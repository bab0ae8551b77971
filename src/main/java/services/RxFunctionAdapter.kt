package services

import io.reactivex.functions.Function

/** An Rx [Function] over a Kotlin function; [kind] names the call site. */
class RxFunctionAdapter(val kind: Int, private val function: (Any?) -> Any?) : Function<Any, Any> {
    override fun apply(value: Any): Any = function(value) as Any
}
