package app.actions

import timber.log.Timber

class DeleteCommentCoroutine(
    val viewModel: SubCommentViewModel,
    val commentId: String
) {
    suspend operator fun invoke() {
        try {
            val result = viewModel.commentsInteractor.deleteComment(commentId)
            // Only logs when the call succeeded; any other result is ignored.
            when {
                result.isSuccessful -> {
                    Timber.d("Comment deleted successfully")
                }
            }
        } catch (e: Exception) {
            // Thrown exceptions go to the error handler instead of propagating.
            viewModel.errorHandler.handle(e)
        }
    }
}
