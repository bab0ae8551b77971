/*
 * Carries the display fields of one featured post as a ContentResult, identified by its id.
 */
package dashboard

internal data class FeaturedPostContentUiModel(
    override val id: String,
    override val title: String?,
    override val imageUrl: String?,
    override val senderNameInitials: String?,
    override val senderName: String?,
    override val profileImageUrl: String?,
) : ContentResult()
