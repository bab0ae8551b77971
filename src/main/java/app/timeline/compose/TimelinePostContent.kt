/*
 * Renders a timeline post's body in Compose: the praised senders as tappable rows, then the
 * translated praise reason, then the Markdown text in a wrapped TextView. A null senders list,
 * praise text or text leaves out the part it feeds.
 */
package app.timeline.compose

import android.widget.TextView
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import app.attachments.UrlOpener
import app.core.BaseUrlResolver
import app.timeline.PermissionsCallback
import app.timeline.tracking.CommentCounts
import coil.compose.AsyncImage
import extensions.bindMentions
import markdown.MarkdownRenderer
import praise.translatePraiseReason
import translations.TranslationsRepository

/**
 * A post's body: for a praise, the praised senders (a tap opens one through [authorClick]) and the
 * translated praise text; then the post's Markdown [text], its links and [mentions] opened through
 * [urlOpener]. [collapsed] keeps the text to a few lines (feed rows); details show it whole.
 */
@Composable
fun TimelinePostContent(
    praiseText: String?,
    text: String?,
    senders: List<CommentCounts>?,
    authorClick: PermissionsCallback,
    coilImageLoader: coil.ImageLoader,
    imageUrlFormatter: BaseUrlResolver,
    urlOpener: UrlOpener,
    markwon: MarkdownRenderer,
    collapsed: Boolean,
    translationsRepository: TranslationsRepository,
    mentions: List<*>?,
) {
    // The parts stack in a fixed order: senders, then praise reason, then body text.
    Column {
        // One clickable row per sender; each tap passes that sender to the author callback.
        senders?.forEach { sender ->
            Row(Modifier.clickable { authorClick.onPermissionsChanged(sender) }.padding(vertical = 4.dp)) {
                // The resolved avatar address is used, falling back to the raw value when the
                // resolver returns null; a sender without an avatar gets no image.
                sender.imageUrls?.avatar?.let { avatar ->
                    AsyncImage(
                        model = imageUrlFormatter.resolveUrl(avatar) ?: avatar,
                        contentDescription = null,
                        imageLoader = coilImageLoader,
                        modifier = Modifier.size(32.dp),
                    )
                }
                // A null display name shows as an empty label rather than being skipped.
                Text(sender.displayName.orEmpty(), modifier = Modifier.padding(start = 8.dp))
            }
        }
        if (praiseText != null) {
            // Only the praise reason is translated; the body text below is not.
            Text(translationsRepository.translatePraiseReason(praiseText))
        }
        if (text != null) {
            // The factory creates the TextView once. The update block runs again on recomposition,
            // re-rendering the Markdown and rebinding the mention links each time.
            AndroidView(
                factory = { TextView(it) },
                update = { view ->
                    view.text = markwon.render(text)
                    if (collapsed) view.maxLines = 5
                    view.bindMentions(mentions, urlOpener, view)
                },
            )
        }
    }
}
