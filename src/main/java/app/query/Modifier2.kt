package app.query

/** A chain of elements that can be asked whether its elements match and be folded over them, left to right. */
interface Modifier2 {
    fun matches(predicate: (AuthorClick) -> Boolean): Boolean

    fun <R> fold(initial: R, operation: (R, AuthorClick) -> R): R
}
