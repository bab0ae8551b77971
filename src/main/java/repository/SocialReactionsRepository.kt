package repository

import app.prefs.shared.SharedPrefsStorage
import com.quaranix.messenger.android.io.model.receive.TargetTypeEnum
import errors.ErrorHandler
import errors.handling

/**
 * The reactions the server offers, kept in the preferences; a new sign-in drops them so they are fetched anew. The reactions'
 * callers have no catch of their own (the plain likes' have): a refused or failed call goes to [errorHandler].
 */
open class SocialReactionsRepository(
    private val sharedPrefsStorage: SharedPrefsStorage,
    private val likes: LikeableItemRepository? = null,
    private val errorHandler: ErrorHandler? = null,
) {

    /** The reader's like of [targetId] (of type [targetType]) in the app [appId] (item [itemId]) is turned over: given when absent, taken back when given. */
    @Suppress("UNUSED_PARAMETER")
    suspend fun toggleReaction(appId: String, itemId: String, targetType: TargetTypeEnum, targetId: String) {
        val likes = likes ?: return
        val userId = sharedPrefsStorage.getUserId()
        errorHandler.handling { updateReaction(targetType, targetId, userId, !likes.fetchLikes(targetType, targetId, mapOf(userId to userId)).likedBySender, null, null) }
    }

    /** The reader's reaction on the target becomes [reaction] (none when null) in place of [previousReaction]. */
    suspend fun setReaction(previousReaction: String?, reaction: String?, targetType: TargetTypeEnum, targetId: String) =
        updateReaction(targetType, targetId, sharedPrefsStorage.getUserId(), reaction != null, reaction, previousReaction)

    /**
     * [senderId] gives (or, with [isActive] false, takes back) a reaction on the target: a like of it on the server.
     * [reaction] and [previousReaction] name the reaction kinds; the server keeps one like per sender.
     */
    @Suppress("UNUSED_PARAMETER")
    suspend fun updateReaction(
        targetType: TargetTypeEnum, targetId: String, senderId: String, isActive: Boolean, reaction: String?, previousReaction: String?,
    ) {
        val likes = likes ?: return
        errorHandler.handling { if (isActive) likes.like(targetType, targetId, senderId) else likes.unlike(targetType, targetId, senderId) }
    }

    /**
     * As the comment screen sends it: [reaction] (empty or null for the like button's plain tap) in place of
     * [previousReaction]; a plain tap on a given reaction, or the same reaction again, takes it back.
     */
    suspend fun sendReaction(previousReaction: String?, reaction: String?, targetType: TargetTypeEnum, targetId: String) =
        setReaction(previousReaction, if (previousReaction != null && (reaction.isNullOrEmpty() || reaction == previousReaction)) null
            else reaction.orEmpty(), targetType, targetId)

    /** As the comment screen sends it: the like count and reactions it shows go with the update. */
    suspend fun updateReaction(
        targetType: TargetTypeEnum, targetId: String, senderId: String, isActive: Boolean, reaction: String?, likesCount: Int, reactions: List<*>?,
    ) = updateReaction(targetType, targetId, senderId, isActive, reaction, null)

    open fun clear() {
        sharedPrefsStorage.settings.getString("social_reactions_list").delete()
    }

    fun clearCache() = clear()
}
