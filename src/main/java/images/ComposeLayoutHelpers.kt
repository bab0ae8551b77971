package images

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.Dp
import androidx.compose.foundation.layout.size
import coil.ImageLoader
import coil.compose.AsyncImage

/** Image composables of the lists. */
object ComposeLayoutHelpers {
    /**
     * The image at [url] in a [imageSize] square, loaded by the app's image loader; while it loads,
     * or when it cannot, the square shows the [errorPlaceholder] colour.
     */
    @Composable
    fun ImageView(
        url: String?,
        imageSize: Dp,
        imageDescription: String,
        errorPlaceholder: Int,
        loadingPlaceholder: () -> Any,
        modifier: Modifier = Modifier,
    ) {
        val placeholder = ColorPainter(colorResource(errorPlaceholder))
        AsyncImage(
            model = url,
            contentDescription = imageDescription,
            imageLoader = loadingPlaceholder() as ImageLoader,
            modifier = modifier.size(imageSize),
            placeholder = placeholder,
            error = placeholder,
        )
    }
}
