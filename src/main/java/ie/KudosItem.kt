package ie

import app.timeline.tracking.CommentCounts
import com.quaranix.messenger.android.io.model.receive.ImageUrls

/** A colleague the kudos form may send to ([itemId]), picked or not. */
data class KudosItem(val isSelected: Boolean, val isDisabled: Boolean, val itemId: CommentCounts) {
    val kudosModel: CommentCounts get() = itemId

    /** The colleague, as the form's chip handler reads it. */
    val user: CommentCounts get() = itemId

    /** The colleague's name, initials and images, as the form's chip shows them. */
    val details: Details get() = Details(itemId.displayName, itemId.displayNameInitials, itemId.imageUrls ?: ImageUrls())

    data class Details(val displayName: String?, val displayNameInitials: String?, val imageUrls: ImageUrls)
}
