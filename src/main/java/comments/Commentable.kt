package comments

import app.news.CommentItemState
import com.quaranix.messenger.android.io.model.receive.PermissionsResponse
import com.quaranix.messenger.android.io.model.receive.TargetTypeEnum

/** An item comments are shown for: its [id] and [targetType], what the reader may do and its comment events' token. */
data class Commentable(
    override val id: String,
    override val targetType: TargetTypeEnum,
    override val realTargetId: String = id,
    override val permissions: PermissionsResponse? = null,
    override val commentSubscriptionToken: String? = null,
    override val senderId: String? = null,
) : CommentItemState
