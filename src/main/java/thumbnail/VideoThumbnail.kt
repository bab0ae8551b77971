/*
 * Draws a video's still image, cropped to fill the whole box, with a play button centred over it
 * whose tap calls onPlayClicked. The image loads through the ImageLoader that the caller's
 * function returns.
 */
package thumbnail

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import coil.ImageLoader
import coil.compose.AsyncImage
import com.quaranix.winside.engage.android.R

/** A video's still image with a play button over it. */
@Composable
fun VideoThumbnail(
    thumbnailUrl: String,
    imageLoader: () -> ImageLoader,
    onPlayClicked: () -> Unit,
) {
    Box(Modifier.fillMaxSize()) {
        // imageLoader is called on every recomposition. The null contentDescription leaves the
        // button's label as the only spoken text.
        AsyncImage(
            model = thumbnailUrl,
            contentDescription = null,
            imageLoader = imageLoader(),
            contentScale = ContentScale.Crop,
            modifier = Modifier.fillMaxSize(),
        )
        // The button is declared after the image, so the Box draws it on top.
        IconButton(onClick = onPlayClicked, modifier = Modifier.align(Alignment.Center)) {
            Icon(painterResource(R.drawable.ic_play), "Play", tint = colorResource(R.color.white))
        }
    }
}
