package defaults

/** Kind 12: an image strip's default tap on an image, which does nothing. */
class DefaultItemAction(private val kind: Int) : (String) -> Unit {
    override fun invoke(url: String) = Unit
}
