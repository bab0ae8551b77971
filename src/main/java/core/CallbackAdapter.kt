package core

import io.reactivex.rxjava3.functions.Action
import io.reactivex.rxjava3.functions.Consumer

/** Hands a value (or nothing) to [action] as an Rx consumer or action; [kind] names the caller's use. */
class CallbackAdapter(val kind: Int, val action: (Any?) -> Any?) : Consumer<Any>, Action {
    override fun accept(t: Any) {
        action(t)
    }

    override fun run() {
        action(null)
    }
}

/** Something that brings local data up to date with the server. */
interface DataSynchronizer {
    fun sync(force: Boolean)
}
