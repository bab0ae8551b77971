package app.message.repository

// Exposes a Kotlin function both as a consumer and as a mapping function.
class ConsumerFunctionAdapter(val kind: Int, val delegate: (Any?) -> Any?) : io.reactivex.functions.Consumer<Any?>, io.reactivex.functions.Function<Any, Any?> {
    /**
     * The delegate's return value is discarded when used as a consumer.
     */
    override fun accept(o: Any?) {
        delegate(o)
    }

    override fun apply(p0: Any): Any? {
        return delegate(p0)
    }
}
