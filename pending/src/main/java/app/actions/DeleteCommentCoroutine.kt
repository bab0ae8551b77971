package app.actions

import hz.c_2

class DeleteCommentCoroutine(
    val viewModel: SubCommentViewModel,
    val commentId: String
) {
    suspend operator fun invoke() {
        try {
            val result = viewModel.commentsInteractor.deleteComment(commentId)
            // Only logs when result.a.N() is true; any other result is ignored.
            when {
                result.a.N() -> {
                    c_2.a.a("Comment deleted successfully")
                }
            }
        } catch (e: Exception) {
            // Thrown exceptions go to the error handler instead of propagating.
            viewModel.errorHandler.handle(e)
        }
    }
}
