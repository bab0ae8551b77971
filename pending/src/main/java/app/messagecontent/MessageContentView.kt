/*
 * Compose view for a post teaser: a post-type label, the message body with link clicks, an author
 * row, then any teaser images and one video thumbnail, top to bottom. Null strings become empty
 * text, and null or non-matching media lists skip their section. Teaser media become ImageSource
 * entries whose URL asks for a focal-point crop when size, focal point and URL are all known, and
 * they go to the shared image renderer. Image clicks reach onClickPhotoGallery with the clicked
 * list and index.
 */
package app.messagecontent

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.compose.ComposeLayoutHelpers
import app.core.BaseUrlResolver
import app.image.listeners.ImageListListener
import app.messagetext.MessageText
import app.theme.AppTypography
import app.ui.defaultModifier
import app.util.TensorUtils
import coil.ImageLoader
import com.quaranix.messenger.android.io.persistence.data.ImageSource
import com.quaranix.messenger.android.io.persistence.data.TeaserMedia
import com.quaranix.messenger.android.io.persistence.data.TeaserMedia.TeaserMediaType
import com.quaranix.winside.engage.android.R
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

@Composable
fun RenderContent(
    contentAuthorName: String?,
    contentAuthorProfileImage: String?,
    contentIsAuthorVerified: Boolean?,
    contentPostType: String?,
    content: String?,
    teaserMedias: List<TeaserMedia>?,
    linkMessageClickedHandler: () -> Unit,
    coilImageLoader: () -> ImageLoader,
    openPostDetails: () -> Unit,
    onTranslateClicked: () -> Unit,
    context: Context,
    imageUrlFormatter: BaseUrlResolver,
    onClickPhotoGallery: ImageListListener,
) {
    Column {
        // A null post type is passed as an empty string, so the label is still rendered.
        TensorUtils.RenderContent(contentPostType ?: "", modifier = defaultModifier())
        Spacer(Modifier.height(12.dp))
        // Mentions are always empty here, so only link taps are handled and they all go to the
        // same handler.
        MessageText(
            text = content ?: "",
            mentions = emptyList(),
            modifier = defaultModifier(),
            onLinkClicked = { linkMessageClickedHandler() },
        )
        Spacer(Modifier.height(12.dp))
        Row(
            modifier = defaultModifier().fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Tapping the author name opens the post details, not a profile.
            Text(
                text = contentAuthorName ?: "",
                modifier = Modifier.clickable { openPostDetails() },
                color = colorResource(R.color.action_color),
                style = AppTypography.body,
            )
            // The weighted spacer pushes the optional translate row to the right edge.
            Spacer(Modifier.weight(1f))
            // The translate row appears only when the flag is exactly true, and a null flag hides
            // it. Its text is the contentAuthorProfileImage string.
            if (contentIsAuthorVerified == true) {
                Row(
                    modifier = Modifier.clickable { onTranslateClicked() },
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Image(painter = painterResource(R.drawable.translate), contentDescription = null)
                    Text(
                        text = contentAuthorProfileImage ?: "",
                        color = colorResource(R.color.text_color_black_hint),
                        style = AppTypography.body,
                    )
                }
            }
        }
        Spacer(Modifier.height(12.dp))

        // The gallery is built only if at least one entry is an image, but the map below takes
        // every entry in the list.
        if (teaserMedias != null && teaserMedias.any { it.type == TeaserMediaType.IMAGE }) {
            val images = teaserMedias.map { img ->
                val dimension = img.dimension
                // A missing dimension gives width 0, while height stays null.
                val width = dimension?.width?.toInt() ?: 0
                val height = dimension?.height?.toInt()
                val focalPoint = img.focalPoint
                val url = img.url
                val imageUrl = if (dimension != null && focalPoint != null && url != null) {
                    // Request a 2:1 crop, centred horizontally and placed vertically by the focal point
                    val imageHeight = dimension.height
                    // focalPoint.y runs from -1 to 1 with +1 at the top. For example, height 1000
                    // and y 0.5 give 1000 - 750 = 250 pixels from the top.
                    val focalTop =
                        (imageHeight - ((focalPoint.y + 1) / 2.0 * imageHeight).toInt()).roundToInt()
                    val imageWidth = dimension.width
                    // A quarter of the width is half the height of a 2:1 crop of that width. With
                    // width 800 this is 200.
                    val minOffset = (imageWidth.toFloat() / 4).roundToInt()
                    // This clamps the centre so the crop stays inside the image. For width 800 and
                    // height 1000 the range is 200 to 800, so 250 is kept.
                    val yCenter = min(max(focalTop, minOffset), (imageHeight - minOffset).roundToInt())
                    "$url?tr=ar-2-1,w-$imageWidth,cm-extract,xc-${imageWidth / 2.0},yc-$yCenter"
                } else {
                    // Without a full set of crop inputs, the raw URL is used, or an empty string
                    // if it is null.
                    url ?: ""
                }
                ImageSource(
                    width = width,
                    height = height,
                    mimeType = "image/jpeg",
                    url = imageUrl,
                )
            }
            // The loader factory is only invoked when there are images to show.
            val imageLoader = coilImageLoader.invoke()
            ComposeLayoutHelpers.renderImages(
                images,
                imageLoader,
                imageUrlFormatter,
            ) { clickedImages, index -> onClickPhotoGallery.onImageClicked(clickedImages, index) }
        }

        if (teaserMedias != null && teaserMedias.any { it.type == TeaserMediaType.VIDEO }) {
            // Only the first video is shown, and nothing is drawn if it has no thumbnail URL.
            val video = teaserMedias.find { it.type == TeaserMediaType.VIDEO }
            video?.thumbnail?.url?.let { thumbnailUrl ->
                TensorUtils.RenderVideoThumbnail(
                    coilImageLoader,
                    thumbnailUrl,
                    defaultModifier().size(200.dp)
                )
            }
        }
    }
}
