/*
 * Joins two Modifier2 values: matches is true only when both parts match, and fold visits first,
 * then second. Equality and hash depend on both parts in order.
 */
package app.query

public class AndSpecification(
    public val first: Modifier2,
    public val second: Modifier2
) :
    Modifier2 {
    override fun matches(predicate: (AuthorClick) -> Boolean): Boolean {
        return first.matches(predicate) && second.matches(predicate)
    }

    override fun <R> fold(initial: R, operation: (R, AuthorClick) -> R): R =
        second.fold(first.fold(initial, operation), operation)

    public override fun equals(other: Any?): Boolean =
        other is AndSpecification && first == other.first && second == other.second

    public override fun hashCode(): Int = first.hashCode() + 31 * second.hashCode()

    /**
     * For example, elements a and b print as "[a, b]".
     */
    public override fun toString(): String = "[" + fold("", JoinWithSeparator) + ']'
}
