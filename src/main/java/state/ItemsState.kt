package state

import app.news.CommentItemState
import com.quaranix.messenger.android.io.model.receive.PermissionsResponse
import com.quaranix.messenger.android.io.model.receive.TargetTypeEnum

/** The item whose comments a screen shows, as the screen was given it. */
data class ItemsState(
    override val id: String,
    override val targetType: TargetTypeEnum,
    override val permissions: PermissionsResponse? = null,
    override val commentSubscriptionToken: String? = null,
) : CommentItemState {
    companion object {
        /** No item yet: no id, nothing permitted. */
        fun initial() = ItemsState("", TargetTypeEnum.TIMELINE_ITEM)
    }
}
