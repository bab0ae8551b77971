package app.linkpreview

import android.util.Patterns
import com.quaranix.messenger.android.feature.home.timeline.createitem.CreateTimelineItemViewModel

/**
 * Previews the links in the post's [text]: a link already previewed (shown or picked) keeps its
 * preview, any other is asked of the server; links the text no longer holds lose theirs. A link the
 * server cannot preview shows none.
 */
suspend fun sendTypingTimelineText(text: String, model: CreateTimelineItemViewModel) {
    val matcher = Patterns.WEB_URL.matcher(text)
    val urls = mutableListOf<String>()
    while (matcher.find()) urls.add(matcher.group())
    val known = model.linkPreviewsSource.value.orEmpty() + model.selectedLinkPreviews
    val previews = urls.distinct().mapNotNull { url ->
        known.firstOrNull { it.url == url } ?: model.linkPreviewInteractor.getLinkPreview(url)
    }.filter { it !in model.selectedLinkPreviews }
    model.linkPreviewsSource.postValue(previews)
}
