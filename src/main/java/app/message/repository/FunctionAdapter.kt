package app.message.repository

import io.reactivex.SingleSource
import io.reactivex.functions.Function

/** Hands a value to [action] as an Rx function whose result is the next single; [kind] names the caller's use. */
class FunctionAdapter(val kind: Int, val action: (Any?) -> Any?) : Function<Any, SingleSource<Any>> {
    @Suppress("UNCHECKED_CAST")
    override fun apply(t: Any): SingleSource<Any> = action(t) as SingleSource<Any>
}
