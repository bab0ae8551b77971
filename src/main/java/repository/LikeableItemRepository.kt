package repository

import com.quaranix.messenger.android.io.api.CoyoApiInterface
import com.quaranix.messenger.android.io.model.receive.LikeCountResponse
import com.quaranix.messenger.android.io.model.receive.TargetTypeEnum
import app.persistence.dao.LikesEntity
import com.quaranix.messenger.android.io.persistence.CoyoMemoryDatabase
import retrofit2.HttpException
import target.TargetKey
import retrofit2.Response
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Likes of timeline items, articles, comments and files, by the user or a sender the user acts
 * for. Each call gives the target's new like count; a refused call throws [HttpException].
 */
open class LikeableItemRepository(private val api: CoyoApiInterface, private val db: CoyoMemoryDatabase? = null) {

    /** Where the likers lists are stored; only a repository built with a database has one. */
    val database: CoyoMemoryDatabase get() = checkNotNull(db) { "no database" }

    /** Replaces the stored likers of [key] with the server's; a refused call throws [HttpException] and keeps them. */
    suspend fun syncLikers(key: TargetKey) {
        val response = api.getLikers(key.type, key.id)
        val likers = if (response.isSuccessful) response.body().orEmpty() else throw HttpException(response)
        withContext(Dispatchers.IO) {
            database.likesDao().replace(key.id, key.type, likers.map {
                LikesEntity(key.id, key.type, it["id"] as String, (it["created"] as? Number)?.toLong() ?: 0L, it["displayName"] as? String)
            })
        }
    }

    /** Stores the like count of [targetKey] with its [migrated] mark (table likeCounts). */
    suspend fun updateLikes(migrated: Boolean, targetKey: TargetKey, count: Int) =
        withContext(Dispatchers.IO) { database.likesDao().updateLikes(targetKey.id, targetKey.type, migrated, count) }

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
