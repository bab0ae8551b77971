package app.avatar

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import coil.ImageLoader
import coil.compose.AsyncImage
import com.quaranix.winside.engage.android.R

/**
 * The picture of [id] (a community, a page or an author) at [imageUrl] in [shape], on a tile of [placeholderColor]
 * while it loads or where there is none; [imageLoader] hands over the Coil loader. [fontSize] is its text's size.
 */
@Composable
fun ProfileImage(
    size: Dp,
    id: String?,
    imageUrl: String?,
    shape: Shape,
    imageLoader: () -> Any,
    fontSize: TextUnit = TextUnit.Unspecified,
    placeholderColor: Int = R.color.n75,
) {
    Box(Modifier.size(size).clip(shape).background(colorResource(placeholderColor), shape)) {
        if (imageUrl != null) key(id) {
            AsyncImage(imageUrl, null, imageLoader() as ImageLoader, Modifier.size(size), contentScale = ContentScale.Crop)
        }
    }
}
