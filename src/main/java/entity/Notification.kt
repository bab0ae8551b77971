package entity

import com.quaranix.messenger.android.io.model.receive.NotificationTargetResponse

/**
 * A notification of the current user, one row of `notification`; [clicked] is set once the user
 * has opened it. The target is stored as its id and type name.
 */
data class Notification(
    @JvmField val id: String,
    @JvmField val author: String?,
    @JvmField val messageKey: String?,
    @JvmField val messageArguments: Map<String, String>?,
    @JvmField val text: String?,
    @JvmField val clicked: Boolean,
    @JvmField val pinned: Boolean,
    @JvmField val createdAt: Long,
    @JvmField val url: String?,
    @JvmField val typeName: String?,
    @JvmField val title: String?,
    @JvmField val target: NotificationTargetResponse?,
) {
    /** The `created` column. */
    val created: Long get() = createdAt

    val targetId: String? get() = target?.id
}
