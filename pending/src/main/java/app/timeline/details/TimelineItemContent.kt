/*
 * Parses a timeline item's HTML into elements and renders them in Compose, along with like,
 * comment, share and likes-count callbacks, a translate toggle and an optional edited-time label.
 * The constructor's kind chooses the path: 0 draws the content directly, and any other value wraps
 * a new kind-0 instance in ThemeContent. Both paths therefore render the same content. Strings,
 * settings and click handlers all come from the fragment and its view model.
 */
package app.timeline.details

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import app.timeline.tracking.TimelineItem
import app.ui.html.TimelineHtmlContent
import app.ui.text.DateTimeLabel
import app.ui.theme.ThemeContent
import app.util.date.formatDate
import com.quaranix.winside.engage.android.R
import it.skrape.core.htmlDocument

class TimelineItemContent(
    private val kind: Int,
    private val state: TimelineItem,
    private val contentData: TimelineItemWithMentions,
    private val fragment: TimelineDetailsFragment,
) {
    @Composable
    fun renderContent() {
        when (kind) {
            0 -> {
                Column {
                    val data = state.timelineData
                    // Null timeline data is parsed as an empty string, so the HTML call and the
                    // edited check below both run without a null guard.
                    val html = data?.htmlContent ?: ""
                    val elements = ArrayList<Any>()
                    htmlDocument(html) {
                        elements.addAll(children)
                    }
                    val mentions = contentData.mentions
                    // The toggle appears only when the item allows translation and the view
                    // model's translation setting is enabled.
                    val showTranslation = state.isTranslatable && fragment.viewModel.translationSettings.isEnabled()
                    val showOriginal = data != null && data.isTranslated
                    // Once the data is already translated, the same toggle offers to show the
                    // original.
                    val translateLabel = if (showOriginal) {
                        fragment.viewModel.getString(R.string.show_original)
                    } else {
                        fragment.viewModel.getString(R.string.translate)
                    }
                    // Keying each lambda on the fragment keeps it the same across recompositions,
                    // so TimelineHtmlContent sees identical callbacks until the fragment changes.
                    val onLikeClick = remember(fragment) { { fragment.onLikeClick() } }
                    val onCommentClick = remember(fragment) { { fragment.onCommentClick() } }
                    val onShareClick = remember(fragment) { { fragment.onShareClick() } }
                    val onLikesCountClick = remember(fragment) { { fragment.onLikesCountClick() } }
                    val onDismiss = remember { {} }
                    // Also keyed on state, so a new item gets a lambda that translates that item.
                    val onTranslateClick = remember(fragment, state) { { fragment.onTranslateClick(state) } }
                    TimelineHtmlContent(
                        elements,
                        onLikeClick,
                        onCommentClick,
                        onShareClick,
                        onLikesCountClick,
                        onDismiss = onDismiss,
                        translateLabel = translateLabel,
                        onTranslateClick = onTranslateClick,
                        showTranslation = showTranslation,
                        mentions = mentions,
                    )
                    val editedAt = data?.editedAt
                    if (editedAt != null) {
                        val edited = fragment.viewModel.getString(R.string.shared_edited)
                        val resources = fragment.resources
                        // The label has the form "(<edited string>: <formatted date>)".
                        val text = "$edited: " + formatDate(editedAt, resources)
                        DateTimeLabel("($text)")
                    }
                }
            }
            else -> {
                // Wraps the content variant in the app theme
                ThemeContent {
                    TimelineItemContent(0, state, contentData, fragment).renderContent()
                }
            }
        }
    }
}
