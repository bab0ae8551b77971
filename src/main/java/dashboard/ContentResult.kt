package dashboard

/** A content card of the home dashboard: the display fields every kind of content shares. */
internal abstract class ContentResult {
    abstract val id: String
    abstract val title: String?
    abstract val imageUrl: String?
    abstract val senderNameInitials: String?
    abstract val senderName: String?
    abstract val profileImageUrl: String?
}
