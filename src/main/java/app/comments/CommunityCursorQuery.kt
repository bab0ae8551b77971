package app.comments

import app.message.repository.CommentDao
import com.quaranix.messenger.android.io.api.CoyoApiInterface
import com.quaranix.messenger.android.io.model.receive.CommentResponse
import com.quaranix.messenger.android.io.model.receive.TargetTypeEnum
import java.net.HttpURLConnection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

/** Posts replies to a comment and keeps the posted ones in the memory database. */
open class CommunityCursorQuery(private val api: CoyoApiInterface, private val commentDao: CommentDao) {

    /** As the sub-comments factory builds it, with the graph's handler, settings, texts and features; posting reads none of them. */
    constructor(
        api: CoyoApiInterface,
        commentDao: CommentDao,
        errorHandler: errors.ErrorHandler,
        sharedPrefsStorage: app.prefs.shared.SharedPrefsStorage,
        translationsRepository: translations.TranslationsRepository,
        featureManager: base.FeatureManager,
    ) : this(api, commentDao)

    /**
     * Posts [message] as a reply to [commentId], with the uploaded [attachments]. A stored reply is saved, [onSuccess] runs and the reply is
     * answered; a comment whose replies are frozen runs [onFreezeCommentIssue]; other refusals are only logged
     * (null then). A stored reply raises its comment's stored reply count.
     */
    suspend fun postSubComment(commentId: String, message: String, onSuccess: () -> Unit, onFreezeCommentIssue: () -> Unit,
                               attachments: List<app.timeline.tracking.AttachmentUpload> = emptyList()) =
        postComment(commentId, TargetTypeEnum.COMMENT, message, onSuccess, onFreezeCommentIssue, attachments)

    /** Posts [message] as a comment on [targetId] (of type [targetType]) with the uploaded [attachments], as [postSubComment] does for a reply. */
    suspend fun postComment(targetId: String, targetType: TargetTypeEnum, message: String, onSuccess: () -> Unit, onFreezeCommentIssue: () -> Unit,
                            attachments: List<app.timeline.tracking.AttachmentUpload> = emptyList()): CommentResponse? {
        val response = api.postComment(mapOf("targetId" to targetId, "targetType" to targetType.value, "message" to message,
            "attachments" to attachments.map { mapOf("uid" to it.serverUid, "name" to it.filename, "contentType" to it.contentType) }))
        val comment = response.body()
        when {
            response.isSuccessful && comment != null -> {
                // A new reply raises its stored comment's reply count (the thread shows it), a new comment its post's.
                withContext(Dispatchers.IO) { commentDao.saveComment(comment) }
                onSuccess()
                return comment
            }
            response.code() == HttpURLConnection.HTTP_FORBIDDEN -> onFreezeCommentIssue()
            else -> Timber.w("Comment on %s not posted: %d", targetId, response.code())
        }
        return null
    }

    /**
     * Loads [size] comments on [targetIds] from [offset] on and stores them; with [refresh] the
     * targets' stored comments are dropped first, so only the loaded ones stand. A refused call
     * stores nothing and throws.
     */
    suspend fun loadComments(targetIds: List<String>, offset: Int = 0, size: Int = 20, refresh: Boolean = false) {
        val response = api.getComments(targetIds, offset, size)
        if (!response.isSuccessful) throw retrofit2.HttpException(response)
        withContext(Dispatchers.IO) {
            if (refresh) targetIds.forEach { commentDao.deleteByTargetId(it) }
            commentDao.replaceComments(response.body().orEmpty())
        }
    }

    /** Loads the first page of comments on [parentIdList] in place of the stored ones when [fullReload], as [loadComments] does. */
    suspend fun loadComments(parentType: TargetTypeEnum, parentId: String, parentIdList: List<String>, fullReload: Boolean) =
        loadComments(parentIdList, refresh = fullReload)

    /** Sends the edited messages of [comments] to the server; a refused edit throws. */
    suspend fun updateComments(comments: List<CommentResponse>) {
        comments.forEach {
            val response = api.updateComment(it.id, mapOf("message" to it.message))
            if (!response.isSuccessful) throw retrofit2.HttpException(response)
        }
    }

    /** Sends [message] as the comment [id]'s new text and stores the comment the server answers; a refused edit throws. */
    suspend fun editComment(id: String, message: String) {
        val response = api.updateComment(id, mapOf("message" to message))
        val comment = response.body()
        if (!response.isSuccessful || comment == null) throw retrofit2.HttpException(response)
        withContext(Dispatchers.IO) { commentDao.saveComments(listOf(comment)) }
    }

    /**
     * Deletes the comment [commentId] on the server and, once it is gone there, from the stored comments.
     * A deleted reply lowers its stored comment's reply count, as the server's.
     */
    suspend fun deleteComment(commentId: String): retrofit2.Response<Unit> {
        val response = api.deleteComment(commentId)
        if (response.isSuccessful) withContext(Dispatchers.IO) { commentDao.dropComment(commentId) }
        return response
    }
}
