package interactor

import com.quaranix.messenger.android.io.api.CoyoApiInterface
import retrofit2.Response

/** Comment actions sent to the server. */
open class CommentsInteractor(private val api: CoyoApiInterface) {

    /** Reports the comment [commentId] with [reason]; the caller reads the answer (201 = stored). */
    suspend fun reportComment(commentId: String, reason: String): Response<Void> =
        api.reportComment(commentId, mapOf("reason" to reason))
}
