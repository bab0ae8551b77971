/*
 * Carries the display fields of one article entry as a ContentResult, plus the BlogArticle it was
 * built from.
 */
package dashboard

import app.timeline.tracking.BlogArticle

internal data class ArticleContentUiModel(
    override val id: String,
    override val title: String?,
    override val imageUrl: String?,
    override val senderNameInitials: String?,
    override val senderName: String?,
    val news: BlogArticle,
    override val profileImageUrl: String?,
) : ContentResult()
