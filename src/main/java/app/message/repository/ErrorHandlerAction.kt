/*
 * Used as the error callback of the upload repository's Rx subscriptions, so failures there reach
 * the owner's errorHandler.
 */
package app.message.repository

// Forwards an error to the repository's error handler; [kind] selects the call site.
class ErrorHandlerAction(val owner: UploadRepository, val kind: Int) : (Throwable?) -> Any? {
    /**
     * Every kind makes the same call and returns Unit. A null throwable fails at !! with a
     * NullPointerException before the handler is called.
     */
    override fun invoke(o: Throwable?): Any? {
        return when (kind) {
            0      -> o.let { owner.errorHandler.handle(it!!); Unit }
            1      -> o.let { owner.errorHandler.handle(it!!); Unit }
            2      -> o.let { owner.errorHandler.handle(it!!); Unit }
            3      -> o.let { owner.errorHandler.handle(it!!); Unit }
            4      -> o.let { owner.errorHandler.handle(it!!); Unit }
            else   -> o.let { owner.errorHandler.handle(it!!); Unit }
        }
    }
}
