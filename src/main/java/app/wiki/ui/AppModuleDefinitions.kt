package app.wiki.ui

/** Two-argument callbacks; kind 5, the comment input's send action before a screen sets one, does nothing. */
class AppModuleDefinitions(private val kind: Int) : (Any?, Any?) -> Unit {
    override fun invoke(p1: Any?, p2: Any?) = Unit
}
