/*
 * Deletes one comment through the interactor. A successful response is only logged, while a failed
 * response is wrapped in an HttpException and both it and any thrown Exception go to the view
 * model's error handler, so no Exception leaves invoke.
 */
package app.actions

import timber.log.Timber

class DeleteCommentCoroutine(
    val viewModel: SubCommentViewModel,
    val commentId: String
) {
    suspend operator fun invoke() {
        try {
            val result = viewModel.commentsInteractor.deleteComment(commentId)
            // Logs when the call succeeded; any other result goes to the error handler.
            when {
                result.isSuccessful -> {
                    Timber.d("Comment deleted successfully")
                }
                else -> {
                    viewModel.errorHandler.handle(retrofit2.HttpException(result))
                }
            }
        } catch (e: Exception) {
            viewModel.errorHandler.handle(e)
        }
    }
}
