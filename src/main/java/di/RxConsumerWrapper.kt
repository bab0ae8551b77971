package di

import io.reactivex.rxjava3.functions.Consumer

/** Hands what RxJava delivers to [block]; [mode] tells the call sites apart. */
class RxConsumerWrapper(private val mode: Int, private val block: (Any?) -> Unit) : Consumer<Any> {
    override fun accept(value: Any) = block(value)
}
