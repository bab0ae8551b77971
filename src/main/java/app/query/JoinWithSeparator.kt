/*
 * A fold step that joins elements with ", ". For example, starting from "" with elements a and b,
 * it gives "a, b".
 */
package app.query

object JoinWithSeparator : Function2<String, AuthorClick, String> {
    override fun invoke(accumulated: String, element: AuthorClick): String {
        return if (accumulated.isEmpty()) element.toString() else "$accumulated, $element"
    }
}
