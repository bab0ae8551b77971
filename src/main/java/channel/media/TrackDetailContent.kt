/*
 * Lays out a media album's preview images in a horizontally scrolling row, each loaded through the
 * holder's Coil image loader after `imageUrlFormatter` resolves its URL. Tapping an image finds
 * the matching entry in `imageFiles` and opens the holder's image viewer over all of the album's
 * files, starting at that entry.
 */
package channel.media

import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import app.widget.content.MediaAlbumViewHolder
import app.widget.content.MediaAlbumViewHolder.Companion.documentPath
import coil.compose.AsyncImage
import com.quaranix.messenger.android.io.model.receive.WidgetMediaFileResponse
import com.quaranix.messenger.android.io.persistence.data.ImageSource

/** A media album's preview images side by side, loaded through [holder]'s image loader; a tap opens the album's images at it. */
@Composable
fun TrackDetailContent(previewImages: List<ImageSource>, holder: MediaAlbumViewHolder, imageFiles: List<WidgetMediaFileResponse>) {
    // Thumbnails are 96 dp squares, cropped to fill and 4 dp apart. The row scrolls when they are
    // wider than the screen.
    Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(4.dp)) {
        previewImages.forEach { image ->
            AsyncImage(
                model = image.openUrl?.let(holder.imageUrlFormatter::resolveUrl),
                contentDescription = null,
                imageLoader = holder.coilImageLoader,
                contentScale = ContentScale.Crop,
                modifier = Modifier.size(96.dp).clickable {
                    // The match compares `openUrl` with each file's `documentPath()`. For example,
                    // with paths a, b, c and a tapped `openUrl` of b, the viewer starts at index
                    // 1. An `openUrl` that matches nothing gives -1, which is raised to 0, so the
                    // viewer opens at the first file.
                    openAlbumImages(holder, imageFiles, imageFiles.indexOfFirst { it.documentPath() == image.openUrl }.coerceAtLeast(0))
                },
            )
        }
    }
}

/** Shows the album's [imageFiles] from the one at [index], each at its full address. */
fun openAlbumImages(holder: MediaAlbumViewHolder, imageFiles: List<WidgetMediaFileResponse>, index: Int) =
    holder.navigator.openImageViewer(index, imageFiles.map { holder.imageUrlFormatter.resolveUrl(it.documentPath()) })
