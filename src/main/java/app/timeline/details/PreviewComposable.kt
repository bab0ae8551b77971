package app.timeline.details

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.attachments.UrlOpener
import app.timeline.tracking.TimelineItem

/** A praise's head on its details screen: who praised and whom. */
@Composable
fun PreviewComposable(timelineItem: TimelineItem) {
    Column {
        Text(timelineItem.sender?.displayName.orEmpty())
        Text(praise.formatRecipientNames(timelineItem.senders.orEmpty()))
    }
}

/** The item's pictures on its details screen side by side, loaded through the app's signed-in [imageLoader]; a tap opens the picture. */
@Composable
fun AttachmentPreview(images: List<String>, urlOpener: UrlOpener, imageLoader: coil.ImageLoader) {
    androidx.compose.foundation.layout.Row {
        images.forEach { url ->
            coil.compose.AsyncImage(model = url, contentDescription = null, imageLoader = imageLoader,
                modifier = Modifier.size(96.dp).clickable { urlOpener.openUrl(url) })
        }
    }
}
