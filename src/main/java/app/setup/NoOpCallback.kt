package app.setup

/** A three-argument callback that does nothing: the default until a screen sets its own. */
class NoOpCallback : (Any?, Any?, Any?) -> Unit {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?) = Unit
}
