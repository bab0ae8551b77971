package app.news

import app.messaging.SubscriptionDestination
import com.quaranix.messenger.android.io.model.receive.PermissionsResponse
import com.quaranix.messenger.android.io.model.receive.TargetTypeEnum
import com.quaranix.messenger.android.io.persistence.data.Comment

/**
 * The item a comment screen shows comments of: its [id] and [targetType], the target the comments
 * go to ([realTargetId]), what the reader may do with it and the token its comment events need.
 */
interface CommentItemState {
    val id: String
    val targetType: TargetTypeEnum
    val realTargetId: String get() = id
    val permissions: PermissionsResponse? get() = null
    val commentSubscriptionToken: String? get() = null
    val senderId: String? get() = null

    /** Where the item's events arrive, under the socket destinations of [context]. */
    fun subscriptionDestination(context: String) = SubscriptionDestination("$context/${targetType.value}")
}

/** Where the events of this comment (its replies and likes) arrive, under the socket destinations of [context]. */
fun Comment.subscriptionDestination(context: String) = SubscriptionDestination("$context/${TargetTypeEnum.COMMENT.value}")
