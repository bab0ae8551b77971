/*
 * Builds the Compose content that draws one timeline item inside the app theme. Image loading, URL
 * formatting, markdown and translations come from the fragment, and UI translations come from the
 * args.
 */
package app.timeline.details

import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import app.timeline.tracking.TimelineItem
import app.theme.AppTheme
import timelineitem.TimelineItemContentView

class TimelineDetailsContent(
    val state: TimelineItem,
    val fragment: TimelineDetailsFragment,
    val args: ArgsTimelineItemWithMentions,
) {
    // Keyed by the item id so every timeline item keeps its own composition state.
    val content: @Composable () -> Unit = {
        key(state.id) {
            AppTheme {
                // The fragment fills two argument slots, and the literal false fills one flag.
                // Null timeline data or a null sender list passes on as null ids or a null list
                // rather than failing.
                TimelineItemContentView(
                    state.timelineData?.praise?.id,
                    state.timelineData?.id,
                    state.senders?.map { it.toSender() },
                    fragment,
                    fragment.coilImageLoader,
                    fragment.imageUrlFormatter,
                    fragment,
                    fragment.markwon,
                    false,
                    fragment.translationsRepository,
                    args.uiTranslations,
                )
            }
        }
    }
}
