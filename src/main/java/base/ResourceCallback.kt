package base

/** Run once the backend's texts are loaded; kind 24 (the home screen) reads them through its LiveData, so nothing is left to do. */
class ResourceCallback(private val kind: Int) : () -> Any {
    override fun invoke(): Any = Unit
}
