package app.reactions

import app.prefs.shared.SharedPrefsStorage
import com.quaranix.messenger.android.io.model.receive.LikeCountResponse
import com.quaranix.messenger.android.io.model.receive.TargetTypeEnum
import repository.LikeableItemRepository

/**
 * The user's reaction on a target, sent as the user: toggling takes back the reaction the user has,
 * or adds a like when there is none. A refused call throws [retrofit2.HttpException].
 */
class DefaultReactionsRepository(private val likes: LikeableItemRepository, private val sharedPrefsStorage: SharedPrefsStorage) {

    /** [realTargetId] is where the reaction goes; [targetId] names it when there is none. Answers the target's new count. */
    suspend fun toggleReaction(senderReaction: String?, targetId: String, targetType: TargetTypeEnum, realTargetId: String?): LikeCountResponse {
        val target = realTargetId ?: targetId
        val userId = sharedPrefsStorage.currentUserId()
        return if (senderReaction != null) likes.unlike(targetType, target, userId) else likes.like(targetType, target, userId)
    }
}
