package app.timeline.details

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import app.attachments.AttachmentOpener
import app.attachments.UrlOpener
import app.timeline.tracking.TimelineItem
import markdown.MarkdownRenderer

/**
 * A post's body on its details screen: the text as the renderer makes it, its pictures and files, then its link
 * previews (a tap on one opens its address through [urlNavigator]); a kudos post's sender and praised colleagues come first.
 * A tap on a link of the text, or on a colleague it mentions ([reactedUserItems]: "@slug" links to the profile), opens it
 * through [urlNavigator]. A command post ([isCommand]) shows the same body.
 */
@Composable
fun PostContent(
    rootItem: TimelineItem,
    reactedUserItems: List<Any?>,
    attachmentHandler: AttachmentOpener,
    urlNavigator: (String) -> Unit,
    markdownRenderer: MarkdownRenderer,
    isCommand: Boolean,
) {
    val text = rootItem.data?.text ?: rootItem.data?.message
    val rendered = text?.let { markdownRenderer.render(it) }
    Column {
        if (rootItem.type == com.quaranix.messenger.android.io.model.receive.TimelineItemType.PRAISE) PreviewComposable(rootItem)
        if (rendered != null) {
            // Each link of the text opens its own address, as in the feed's rows.
            androidx.compose.ui.viewinterop.AndroidView(factory = { android.widget.TextView(it) }, update = { view ->
                view.text = rendered
                app.setup.ViewExtensions.bindMentions(view, reactedUserItems, object : UrlOpener { override fun openUrl(url: String) = urlNavigator(url) }, view)
            })
        }
        // The post's pictures (those the server gives a size) show as in the feed's row, a tap opening them on the photo screen;
        // its other files each in its file row (a tap there opens or fetches the file).
        val (pictures, files) = rootItem.attachments.orEmpty().partition { it.isPreviewable && it.isImage }
        val context = androidx.compose.ui.platform.LocalContext.current
        if (pictures.isNotEmpty()) {
            val graph = (context.applicationContext as app.components.ComponentOwner).component as app.di2.AppComponent2
            app.timeline.ImageCarousel(pictures.map { it.previewUrl() }, { index, images -> app.navigation.Navigator(contexts.ContextUnwrapper.unwrap(context) as android.app.Activity).openImages(index, images) },
                graph.timelineHelperProvider.get(), graph.mediaLoaderProvider.get())
        }
        files.forEach { attachment ->
            androidx.compose.ui.viewinterop.AndroidView(
                factory = { com.quaranix.messenger.android.views.AttachmentDocs(it, null) },
                update = { it.bindAttachment(attachment) },
            )
        }
        rootItem.linkPreviews.orEmpty().forEach { preview ->
            val url = preview.url ?: return@forEach
            links.LinkPreviewCard(url, preview.title, preview.description, preview.imageUrl, { coil.Coil.imageLoader(context) },
                { object : UrlOpener { override fun onUrlClick(url: String) = urlNavigator(url) } })
        }
    }
}
