/*
 * Renders a timeline item's shared post in Compose. It passes the praise message, text and
 * senders, with the fragment's image loader, URL formatter, markdown renderer and translations
 * repository, to TimelinePostContent.
 */
package app.timeline.details

import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import app.theme.AppTheme
import app.timeline.compose.TimelinePostContent
import app.timeline.tracking.TimelineItem
import com.quaranix.messenger.android.io.model.receive.toSender

/**
 * Shared post content to bind for a shared post.
 * Call type 0 draws the post, any other call type wraps it in the app theme keyed by the item id.
 */
class SharedPostContent(
    private val timelineItem: TimelineItem,
    private val binding: SharedPostDetailsFragment,
    private val header: TimelineItemWithMentions,
    private val callType: Int,
) {
    @Composable
    fun renderContent() {
        when (callType) {
            0 -> {
                val praiseMessage = timelineItem.data?.praise?.message
                val text = timelineItem.data?.text
                // Null when the item has no sender responses; otherwise each response is mapped to
                // a sender.
                val senderList = timelineItem.senderResponses?.map { it.toSender() }
                // The fragment itself fills two of the arguments, alongside the services it holds.
                TimelinePostContent(
                    praiseMessage,
                    text,
                    senderList,
                    binding,
                    binding.coilImageLoader,
                    binding.imageUrlFormatter,
                    binding,
                    binding.markwon,
                    false,
                    binding.translationsRepository,
                    header.mentions
                )
            }
            else -> {
                // Keying by item id makes Compose treat a different item as new content instead of
                // reusing the previous one's state. The nested instance uses call type 0, so it
                // draws directly inside the theme and the recursion stops after one level.
                key(timelineItem.id) {
                    AppTheme{
                        SharedPostContent(timelineItem, binding, header, 0).renderContent()
                    }
                }
            }
        }
    }
}
