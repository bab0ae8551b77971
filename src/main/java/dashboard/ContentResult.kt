package dashboard

/** A content card of the home dashboard: the display fields every kind of content shares. */
abstract class ContentResult {
    abstract val id: String
    abstract val title: String?
    abstract val imageUrl: String?
    abstract val senderNameInitials: String?
    abstract val senderName: String?
    abstract val profileImageUrl: String?

    /** The content's author, whose picture its card shows; none where the kind names no author. */
    open val authorId: String? get() = null
    /** The author's picture. */
    val authorAvatarUrl: String? get() = profileImageUrl
    /** The card's line under the title: the author's name. */
    val subtitle: String? get() = senderName
}

/** A content card whose author is a user (the card shows a round picture). */
abstract class UserContentResult : ContentResult()
