package app.timeline.tracking

import com.quaranix.messenger.android.io.model.receive.ImageUrls

/** The author of a comment, a row of `sender`; EMPTY stands in where the join finds no row. */
data class CommentCounts(
    @JvmField val id: String,
    @JvmField val slug: String? = null,
    @JvmField val created: Long? = null,
    @JvmField val modified: Long? = null,
    @JvmField val displayName: String? = null,
    @JvmField val displayNameInitials: String? = null,
    @JvmField val color: String? = null,
    @JvmField val senderIsPublic: Boolean? = null,
    @JvmField val imageUrls: ImageUrls? = null,
    @JvmField val typeName: String? = null,
    @JvmField val externalWorkspaceMember: Boolean? = null,
) {
    /** A sender's own timeline is the one it targets. */
    val targetId: String get() = id

    /** The sender's user id. */
    val userId: String get() = id

    companion object {
        @JvmField
        val EMPTY = CommentCounts("")
    }
}
