package adapters

import io.reactivex.rxjava3.core.CompletableSource
import io.reactivex.rxjava3.functions.Function

/** Hands a value to [action] as an Rx function; [kind] names the caller's use. */
class FunctionAdapter(val kind: Int, val action: (Any?) -> Any?) : Function<Any, CompletableSource> {
    override fun apply(t: Any): CompletableSource = action(t) as CompletableSource
}
