package app.timeline

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.image.listeners.ImageListListener
import app.prefs.shared.TimelineUiListItem
import app.timeline.tracking.TimelineItem
import coil.compose.AsyncImage

/** Feed content in the app's theme. */
@Composable
fun ComposeContent(content: @Composable () -> Unit) = app.theme.AppTheme.ThemeContent(false, content)

/** A row's pictures side by side; a tap on one opens them all at its index. */
@Composable
fun ImageCarousel(images: List<String>, onClickPhoto: ImageListListener, imgUrlFormatter: app.core.BaseUrlResolver, imgLoader: coil.ImageLoader) {
    Row {
        images.forEachIndexed { index, url ->
            AsyncImage(
                model = imgUrlFormatter.resolveUrl(url) ?: url,
                contentDescription = null,
                imageLoader = imgLoader,
                modifier = Modifier.size(96.dp).clickable { onClickPhoto.onImagesUpdated(index, images) },
            )
        }
    }
}
