package transform

/** How a list element is written when a list is joined (kind 21: a stored cookie as it is). */
class ElementTransform(private val kind: Int) : (Any?) -> CharSequence {
    override fun invoke(element: Any?): CharSequence = element.toString()
}
