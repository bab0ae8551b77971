package storage

import io.reactivex.rxjava3.functions.Function

/** Maps what RxJava delivers through [block]; [mode] tells the call sites apart. */
class RxFunctionWrapper<R : Any>(private val mode: Int, private val block: (Any?) -> R) : Function<Any, R> {
    override fun apply(value: Any): R = block(value)
}
