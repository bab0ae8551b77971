/*
 * Draws a bordered, tappable preview card for one link. The image, title and description each
 * appear only when non-blank, and the address always closes the card, so a link with no metadata
 * still shows as a one-line card. Both dependencies arrive as lambdas and are called only when
 * needed: the loader when an image is composed, the opener on a tap.
 */
package links

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.attachments.UrlOpener
import coil.ImageLoader
import coil.compose.AsyncImage
import com.quaranix.winside.engage.android.R

/** A link's preview: image, title and description when known, and the address; a tap opens [url]. */
@Composable
fun LinkPreviewCard(
    url: String,
    title: String?,
    description: String?,
    imageUrl: String?,
    imageLoader: () -> ImageLoader,
    linkMessageClickedHandler: () -> UrlOpener,
) {
    // Because clickable comes before padding, the whole bordered box, including its padding, takes
    // the tap.
    Column(
        Modifier
            .fillMaxWidth()
            .border(1.dp, colorResource(R.color.n75), RoundedCornerShape(4.dp))
            .clickable { linkMessageClickedHandler().openUrl(url) }
            .padding(8.dp),
    ) {
        if (!imageUrl.isNullOrBlank()) {
            // Crop fills the full width at a fixed 120 dp height, so images of any aspect ratio
            // give cards of the same height.
            AsyncImage(
                model = imageUrl,
                contentDescription = null,
                imageLoader = imageLoader(),
                contentScale = ContentScale.Crop,
                modifier = Modifier.fillMaxWidth().height(120.dp),
            )
        }
        // The line limits, 2 for the title, 3 for the description and 1 for the address, keep long
        // metadata from stretching the card; the overflow ends in an ellipsis.
        if (!title.isNullOrBlank()) Text(title, maxLines = 2, overflow = TextOverflow.Ellipsis)
        if (!description.isNullOrBlank()) Text(description, maxLines = 3, overflow = TextOverflow.Ellipsis)
        Text(url, maxLines = 1, overflow = TextOverflow.Ellipsis, color = colorResource(R.color.n200))
    }
}
