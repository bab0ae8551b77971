/*
 * Binds a media album widget: fills title, location and description, hiding each one that is
 * empty, then splits the widget's files by content type. Image files with the preview flag are
 * drawn through a Compose preview, and the other image files only count toward a tappable summary
 * row. Every non-image file becomes an Attachment shown in a non-scrolling list. The holder also
 * acts as the URL opener handed to the preview and to the summary click, and it sends each URL to
 * the navigator.
 */
package app.widget.content

import android.view.View
import app.attachment.AttachmentTypeMapper
import app.attachments.UrlOpener
import app.core.BaseUrlResolver
import app.onboard.SwitchClickListener
import app.setup.hideIfEmpty
import app.setup.setVisible as setVisibleIf
import widgetcore.WidgetViewHolder
import channel.media.TrackDetailContent
import app.timeline.details.LinkAndAttachmentPreviewAdapter as TimelineDetailsLinkAndAttachmentPreviewAdapter
import app.timeline.tracking.Widget
import com.quaranix.messenger.android.io.model.receive.AttachmentStorage
import com.quaranix.messenger.android.io.model.receive.WidgetMediaFileResponse
import com.quaranix.messenger.android.io.persistence.data.Attachment
import com.quaranix.messenger.android.io.persistence.data.ImageSource
import com.quaranix.messenger.android.io.persistence.data.WidgetSettings
import com.quaranix.messenger.android.ui.recyclerview.NonScrollingLinearLayoutManager
import com.quaranix.winside.engage.android.R
import databinding.MediaAlbumBinding
import androidx.recyclerview.widget.RecyclerView
import io.noties.markwon.Markwon
import imagecache.ImageLoader
import app.navigation.Navigator
import navigation.UrlNavigator
import coil.ImageLoader as CoilImageLoader
import translations.TranslationsRepository

class MediaAlbumViewHolder(
    binding: MediaAlbumBinding,
    markwon: Markwon,
    val urlNavigator: UrlNavigator,
    val imageLoader: ImageLoader,
    val linkMessageClickedHandler: UrlOpener,
    val spacingItemDecoration: RecyclerView.ItemDecoration,
    val navigator: Navigator,
    val translationsRepository: TranslationsRepository,
    val coilImageLoader: CoilImageLoader,
    val imageUrlFormatter: BaseUrlResolver
) : WidgetViewHolder(binding), UrlOpener {

    override fun bind(widget: Widget, position: Int) {
        val settings = widget.settings as WidgetSettings.MediaWidgetSettings
        val album = settings.album
        val binding = binding as MediaAlbumBinding

        binding.title.text = album.title
        binding.location.text = album.location
        binding.description.text = album.description

        binding.title.hideIfEmpty(album.title)
        binding.location.hideIfEmpty(album.location)
        binding.locationIcon.hideIfEmpty(album.location)
        binding.description.hideIfEmpty(album.description)

        // The list sits inside the album card, so its layout manager does not scroll on its own; a
        // fresh manager and adapter are set on every bind.
        binding.attachments.layoutManager = NonScrollingLinearLayoutManager(binding.root.context)
        // A rebound holder's list already has the spacing: it is put once, not once per bind.
        binding.attachments.removeItemDecoration(spacingItemDecoration)
        binding.attachments.addItemDecoration(spacingItemDecoration)
        binding.attachments.adapter =
            TimelineDetailsLinkAndAttachmentPreviewAdapter(imageLoader, linkMessageClickedHandler)

        // The split is by MIME prefix, so each file lands in exactly one list: "image/png" joins
        // imageFiles, while "application/pdf" goes to attachmentFiles.
        val imageFiles = settings.files.filter { it.contentType.startsWith("image/") }
        val attachmentFiles = settings.files.filter { !it.contentType.startsWith("image/") }
        // Each non-image file is mapped to an Attachment whose type is chosen from the extension
        // of its file name and whose path is the document path built below, stored as a local file
        // library item.
        val attachments = attachmentFiles.map {
            Attachment(
                it.id,
                it.id,
                it.senderId,
                it.name,
                it.contentType,
                AttachmentTypeMapper.typeFromExtension(it.name),
                0, 0, 0,
                it.documentPath(),
                null,
                it.id,
                storage = AttachmentStorage.LOCAL_FILE_LIBRARY.name,
                storageAvailable = null, webViewLink = null, width = null, height = null, displayName = null, orientation = null
            )
        }

        // Only images flagged as previews are drawn, but the preview content also receives the
        // full image list, unflagged images included.
        val previewImages = imageFiles.filter { it.preview }.map { mediaFile ->
            mediaFile.toImageSource()
        }
        if (previewImages.isNotEmpty()) {
            binding.previewCompose.setContent {
                TrackDetailContent(previewImages, this, imageFiles)
            }
            binding.previewCompose.visibility = View.VISIBLE
        } else {
            binding.previewCompose.visibility = View.GONE
        }

        if (attachments.isNotEmpty()) {
            binding.attachments.visibility = View.VISIBLE
            // The cast holds because the adapter was replaced with this type earlier in the same
            // bind.
            val adapter = binding.attachments.adapter as TimelineDetailsLinkAndAttachmentPreviewAdapter
            adapter.items = attachments
            adapter.notifyDataSetChanged()
        } else {
            binding.attachments.visibility = View.GONE
        }

        // The summary row shows only when there are images but none of them is a preview: three
        // unflagged images show it, and one flagged image hides it. The count text is always built
        // from imageFiles.size, so three images give "3".
        binding.previewImages.setVisibleIf(imageFiles.isNotEmpty() && previewImages.isEmpty())
        binding.liveData =
            translationsRepository.getString(R.string.widget_media_view_items_title, imageFiles.size.toString())
        binding.previewImages.setOnClickListener(SwitchClickListener(13, this, imageFiles))
    }

    override fun openUrl(url: String) {
        urlNavigator.navigate(url)
    }

    companion object {
        /**
         * Width and height are set to 0 rather than read from the file, and the image is opened
         * through its document path.
         */
        fun WidgetMediaFileResponse.toImageSource(): ImageSource {
            return ImageSource(
                width = 0,
                height = 0,
                mimeType = this@toImageSource.contentType,
                openUrl = this@toImageSource.documentPath()
            )
        }

        /**
         * For senderId "s1" and id "d7" this gives "/web/senders/s1/documents/d7", a path only,
         * with no host.
         */
        fun WidgetMediaFileResponse.documentPath(): String {
            return "/web/senders/${senderId}/documents/${id}"
        }
    }

}
