package filedetails

import app.core.AnalyticsTracker
import com.quaranix.messenger.android.io.model.receive.TargetTypeEnum
import repository.LikeableItemRepository
import repository.SocialReactionsRepository

/**
 * The file details screen's reaction: [senderId] likes the file [targetId] (or no longer does, with
 * [shouldRemoveLike]) and a new reaction is tracked; a refused or failed call changes and tracks nothing.
 */
@Suppress("UNUSED_PARAMETER")
suspend fun sendReactionBlock(
    socialReactionsRepository: SocialReactionsRepository, analytics: AnalyticsTracker, likes: LikeableItemRepository,
    reactionKind: String?, reaction: String?, targetId: String, senderId: String, shouldRemoveLike: Boolean, completion: Any?,
) {
    runCatching {
        if (shouldRemoveLike) {
            likes.unlike(TargetTypeEnum.FILE, targetId, senderId)
        } else {
            likes.like(TargetTypeEnum.FILE, targetId, senderId)
            analytics.trackReaction(targetId, TargetTypeEnum.FILE.value, reaction)
        }
    }
}
