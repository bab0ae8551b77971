package app.timeline.details

import android.widget.ImageView
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.quaranix.messenger.android.io.model.LinkPreviewResponse
import com.quaranix.messenger.android.io.model.receive.VideoPreviewResponse
import imagecache.ImageLoader

/** 16 dp below a block. */
val BottomSpacing16: Modifier = Modifier.padding(bottom = 16.dp)

/** Link previews without a reason description first, then by it (case-sensitive). */
val likeSort: Comparator<LinkPreviewResponse> = compareBy(nullsFirst()) { it.reasonDescription }

/** Linked contents without a text first, then by it (case-sensitive). */
val commentSort: Comparator<VideoPreviewResponse> = compareBy(nullsFirst()) { it.text }

/** A post's pictures side by side; a tap reports the picture, a delete button shows when [onDeleteImageClicked] is set. */
@Composable
fun ImagePreviewsCarousel(
    modifier: Modifier,
    previews: List<String>,
    imageLoader: ImageLoader,
    onPreviewClicked: (String) -> Unit,
    onDeleteImageClicked: ((String) -> Unit)?,
) {
    Row(modifier) {
        previews.forEach { preview ->
            AndroidView(
                factory = { ImageView(it).apply { scaleType = ImageView.ScaleType.CENTER_CROP } },
                update = { imageLoader.load(preview).into(it) },
                modifier = Modifier.size(96.dp).padding(end = 4.dp).clickable { onPreviewClicked(preview) },
            )
            onDeleteImageClicked?.let { onDelete ->
                androidx.compose.material.Text("\u2715", modifier = Modifier.clickable { onDelete(preview) })
            }
        }
    }
}
