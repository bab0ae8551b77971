package app.timeline.details

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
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

/** The item's pictures on its details screen, one row each; a tap opens the picture. */
@Composable
fun AttachmentPreview(images: List<String>, urlOpener: UrlOpener) {
    Column {
        images.forEach { url ->
            Text(url.substringAfterLast('/'), modifier = Modifier.clickable { urlOpener.openUrl(url) })
        }
    }
}
