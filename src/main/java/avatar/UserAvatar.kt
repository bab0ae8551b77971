/*
 * Draws a sender's avatar as a fixed-size tile with a background of the given shape, and centres
 * either the loaded image or the initials on it. The image loader is passed as a function and is
 * called only when there is an image URL to load.
 */
package avatar

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.Dp
import coil.ImageLoader
import coil.compose.AsyncImage
import com.quaranix.winside.engage.android.R

/** A sender's avatar: the image at [imageUrl] when there is one, else the [initials] on a plain tile. */
@Composable
fun UserAvatar(
    size: Dp,
    initials: String?,
    imageUrl: String?,
    imageLoader: () -> ImageLoader,
    initialsColorRes: Int = R.color.black,
    shape: Shape = CircleShape,
) {
    // Clipping to the shape and drawing the background with the same shape keeps the tile and its
    // content inside it, so with the default CircleShape the avatar shows round.
    Box(
        Modifier.size(size).clip(shape).background(colorResource(R.color.n75), shape),
        contentAlignment = Alignment.Center,
    ) {
        // A null, empty or blank URL counts as no image; null initials show as empty text, so the
        // tile is then left plain.
        if (imageUrl.isNullOrBlank()) {
            Text(initials.orEmpty(), color = colorResource(initialsColorRes))
        } else {
            AsyncImage(model = imageUrl, contentDescription = null, imageLoader = imageLoader(), modifier = Modifier.size(size))
        }
    }
}
