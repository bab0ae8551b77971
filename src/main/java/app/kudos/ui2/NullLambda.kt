package app.kudos.ui2

/**
 * Function that ignores its argument and always returns null.
 */
object NullLambda : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        return null
    }
}
