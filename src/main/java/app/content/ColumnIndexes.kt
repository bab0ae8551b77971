/*
 * Lays out a praise header in one Compose column. Texts are read as given, and each sender's
 * avatar address goes through the URL resolver before Coil loads it with the given image loader.
 */
@file:JvmName("ColumnIndexes")

package app.content

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.attachments.UrlOpener
import app.core.BaseUrlResolver
import app.timeline.PermissionsCallback
import app.timeline.tracking.CommentCounts
import coil.ImageLoader
import coil.compose.AsyncImage
import markdown.MarkdownRenderer
import translations.TranslationsRepository

/**
 * A praise row's head (the feed's TimelineHeaderContent and TimelineCommentsContent): the praise's
 * title and text, then the praised colleagues, each with their picture; a tap on one opens them.
 */
@Composable
fun setup(
    praiseText: String?,
    title: String?,
    senders: List<CommentCounts>?,
    onClickAuthor: PermissionsCallback,
    imageLoader: ImageLoader,
    imageUrlFormatter: BaseUrlResolver,
    linkHandler: UrlOpener,
    markwon: MarkdownRenderer,
    clickable: Boolean,
    translationsRepository: TranslationsRepository,
    mentions: List<*>? = null,
) {
    // Title, praise text, then senders, in that order; a null title or text drops that line.
    Column {
        title?.let { Text(it) }
        praiseText?.let { Text(it) }
        // A null or empty sender list draws no rows.
        senders?.forEach { sender ->
            Row(Modifier.clickable(enabled = clickable) { onClickAuthor.onPermissionsChanged(sender) }) {
                // No avatar means name only; a null resolver result falls back to the raw address,
                // drawn at 24 dp.
                sender.imageUrls?.avatar?.let { url ->
                    AsyncImage(model = imageUrlFormatter.resolveUrl(url) ?: url, contentDescription = null, imageLoader = imageLoader, modifier = Modifier.size(24.dp))
                }
                // A missing name shows as empty text.
                Text(sender.displayName.orEmpty())
            }
        }
    }
}
