package app.gallery

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.image.listeners.ImageListListener
import coil.compose.AsyncImage

/** A post row's pictures side by side, each from its full address ([urlFormatter]) through the app's signed-in [imageLoader]; a tap on one tells [listener] its index. */
@Composable
fun TimelineGalleryContent(images: List<String>, listener: ImageListListener, urlFormatter: app.core.BaseUrlResolver, imageLoader: coil.ImageLoader) {
    Row {
        images.forEachIndexed { index, url ->
            AsyncImage(model = urlFormatter.resolveUrl(url) ?: url, contentDescription = null, imageLoader = imageLoader, modifier = Modifier.size(96.dp).clickable { listener.onImagesUpdated(index, images) })
        }
    }
}
