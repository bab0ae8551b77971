package app.query

/** One element of a [Modifier2] chain: a chain of itself alone. */
interface AuthorClick : Modifier2 {
    override fun matches(predicate: (AuthorClick) -> Boolean): Boolean = predicate(this)

    override fun <R> fold(initial: R, operation: (R, AuthorClick) -> R): R = operation(initial, this)
}
