package app.messaging

/** Hands a failed preview call's error to the preview manager's error handler; [kind] names the call site. */
class PreviewErrorHandler(private val manager: PreviewManager, val kind: Int) : (Any?) -> Any? {
    override fun invoke(error: Any?): Any? = manager.errorHandler.handle(error as Throwable)
}
