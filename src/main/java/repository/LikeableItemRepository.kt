package repository

import com.quaranix.messenger.android.io.api.CoyoApiInterface
import com.quaranix.messenger.android.io.model.receive.LikeCountResponse
import com.quaranix.messenger.android.io.model.receive.TargetTypeEnum
import retrofit2.HttpException
import retrofit2.Response

/**
 * Likes of timeline items, articles, comments and files, by the user or a sender the user acts
 * for. Each call gives the target's new like count; a refused call throws [HttpException].
 */
open class LikeableItemRepository(private val api: CoyoApiInterface) {

    suspend fun like(targetType: TargetTypeEnum, targetId: String, senderId: String): LikeCountResponse =
        body(api.like(targetType.value, targetId, senderId))

    suspend fun unlike(targetType: TargetTypeEnum, targetId: String, senderId: String): LikeCountResponse =
        body(api.unlike(targetType.value, targetId, senderId))

    suspend fun addLike(targetType: TargetTypeEnum, targetId: String, senderId: String) = like(targetType, targetId, senderId)

    suspend fun removeLike(targetType: TargetTypeEnum, targetId: String, senderId: String) = unlike(targetType, targetId, senderId)

    /** The count as the senders of [senders] (by id) see it. */
    suspend fun fetchLikes(targetType: TargetTypeEnum, targetId: String, senders: Map<String, String>): LikeCountResponse =
        body(api.getLikes(targetType.value, targetId, senders.values.toList()))

    private fun body(response: Response<LikeCountResponse>): LikeCountResponse =
        if (response.isSuccessful) response.body() ?: LikeCountResponse.EMPTY else throw HttpException(response)
}
