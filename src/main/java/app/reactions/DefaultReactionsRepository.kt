package app.reactions

import app.prefs.shared.SharedPrefsStorage
import com.quaranix.messenger.android.io.model.receive.LikeCountResponse
import com.quaranix.messenger.android.io.model.receive.TargetTypeEnum
import app.timeline.tracking.TimelineItem
import errors.ErrorHandler
import errors.handling
import repository.LikeableItemRepository

/**
 * The user's reaction on a target, sent as the user: toggling takes back the reaction the user has,
 * or adds a like when there is none. The reactions' callers have no catch of their own (the plain likes' have): a refused
 * or failed call goes to [errorHandler] and answers null.
 */
class DefaultReactionsRepository(
    private val likes: LikeableItemRepository, private val sharedPrefsStorage: SharedPrefsStorage, private val errorHandler: ErrorHandler,
) {

    /** [realTargetId] is where the reaction goes; [targetId] names it when there is none. Answers the target's new count. */
    suspend fun toggleReaction(senderReaction: String?, targetId: String, targetType: TargetTypeEnum, realTargetId: String?): LikeCountResponse? {
        val target = realTargetId ?: targetId
        val userId = sharedPrefsStorage.currentUserId()
        return errorHandler.handling { if (senderReaction != null) likes.unlike(targetType, target, userId) else likes.like(targetType, target, userId) }
    }

    /** Likes [timelineItemId] as [senderId] when [isLike], else takes the like back; answers its new count. */
    suspend fun toggleReaction(
        @Suppress("UNUSED_PARAMETER") item: TimelineItem, @Suppress("UNUSED_PARAMETER") reaction: String?, targetType: TargetTypeEnum,
        @Suppress("UNUSED_PARAMETER") targetId: String, senderId: String, isLike: Boolean, timelineItemId: String,
    ): LikeCountResponse? = errorHandler.handling { if (isLike) likes.like(targetType, timelineItemId, senderId) else likes.unlike(targetType, timelineItemId, senderId) }
}
