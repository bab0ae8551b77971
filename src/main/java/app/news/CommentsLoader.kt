package app.news

import com.quaranix.messenger.android.feature.home.news.CommentsViewModel

/**
 * A use case for loading comments for given feed item.
 */
class CommentsLoader(
    private val model: CommentsViewModel,
    private val request: CommentItemState
) {

    suspend operator fun invoke() {
        // A null senderId is sent as an empty parent id. The id list holds only realTargetId, and
        // fullReload is always true.
        model.commentsInteractor.loadComments(
            parentType = request.targetType,
            parentId = request.senderId ?: "",
            parentIdList = listOf(request.realTargetId),
            fullReload = true
        )
    }

}
