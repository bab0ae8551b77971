/*
 * Binds a video widget. It shows the file name and size when they are present, sizes the divider
 * by app type and opens the video screen when the thumbnail is tapped. Name, size and video URL
 * come from the settings. The thumbnail URL comes from the content and is used only when the
 * content is a VideoWidgetContent with a non-blank URL. The thumbnail's height is set to a 16:9
 * box before the image loads.
 */
package app.widget.content

import android.view.View

import com.quaranix.messenger.android.io.persistence.data.WidgetSettings.VideoWidgetSettings

import kotlin.coroutines.CoroutineContext

import bindings.VideoWidgetBinding
import imagecache.ImageLoader
import navigation.ChatScreen
import app.navigation.Navigator
import app.core.dpToPx as dpToPixels
import utils.toAbsoluteUrl
import app.core.dpToPx
import widgetcontent.VideoWidgetContent
import app.timeline.tracking.Widget
import widgetcore.WidgetAppType
import widgetcore.WidgetViewHolder

class VideoWidgetHolder(
    binding: VideoWidgetBinding,
    private val navigator: Navigator,
    private val imageLoader: ImageLoader,
    coroutineCtx: CoroutineContext,
    private val widgetAppType: WidgetAppType
) : WidgetViewHolder(binding) {

    override fun bind(widget: Widget, i: Int) {
        // The cast throws ClassCastException unless the widget carries video settings.
        val settings = widget.settings as VideoWidgetSettings
        with(binding as VideoWidgetBinding) {

            // A null or blank name hides the row instead of showing an empty line; size follows
            // the same rule below.
            if (!settings.filename.isNullOrBlank()) {
                filename.visibility = View.VISIBLE
                filename.text = settings.filename
            } else {
                filename.visibility = View.GONE
            }

            if (!settings.size.isNullOrBlank()) {
                fileSize.visibility = View.VISIBLE
                fileSize.text = settings.size
            } else {
                fileSize.visibility = View.GONE
            }

            // Non-homepage widgets get a 16 dp divider in both dimensions, and the homepage gets a
            // zero-sized one.
            if (widgetAppType != WidgetAppType.APP_TYPE_HOMEPAGE) {
                divider.setSize(dpToPixels(16), dpToPixels(16))
            } else {
                divider.setSize(0, 0)
            }

            // The tap opens VideoActivityScreen with settings.url, whether or not a thumbnail was
            // loaded.
            videoThumbnail.setOnClickListener {
                navigator.navigateTo(ChatScreen.VideoActivityScreen(settings.url))
            }
            val video = widget.content
            if (video is VideoWidgetContent) {
                video.thumbnailImageUrl?.takeIf { it.isNotBlank() }?.let {
                    val margins = 16
                    val width = root.context.resources.displayMetrics
                    // Screen width in dp is pixels divided by density. For example, 1080 px at
                    // density 3.0 gives 360 dp, so the height is (360 - 32) × 0.5625 = 184.5,
                    // truncated to 184 dp before conversion back to pixels.
                    val widthInDp = width.widthPixels / width.density
                    // 16:9 thumbnail across the screen width minus the side margins
                    videoThumbnail.layoutParams.height = dpToPx(((widthInDp - margins * 2) * 0.5625f).toInt())
                    // The URL is passed through toAbsoluteUrl before the image loader draws it
                    // into videoThumbnail.
                    imageLoader.load(it.toAbsoluteUrl()).into(videoThumbnail)
                }
            }
        }
    }
}
