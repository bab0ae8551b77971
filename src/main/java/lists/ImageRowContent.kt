/*
 * Emits an image strip's items into a lazy list scope; the class is itself the function a lazy
 * list content block takes. Each item delegates drawing and loading to
 * ComposeLayoutHelpers.ImageView.
 */
package lists

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.quaranix.winside.engage.android.R
import images.ComposeLayoutHelpers

/**
 * Kind 5: an image strip's items, one image per address (formatted by [formatUrl]); tapping one
 * hands its address to [onImageClick].
 */
class ImageRowContent(
    private val list: List<String>,
    private val onImageClick: (String) -> Unit,
    private val formatUrl: (String) -> String,
    private val imageLoader: () -> Any,
    private val kind: Int,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // Only the loaded image uses the formatted address; a tap hands back the raw entry from
        // list. Each image is 96 dp and shows the n25 colour while it loads or when it fails.
        scope.items(list) { url ->
            ComposeLayoutHelpers.ImageView(
                url = formatUrl(url),
                imageSize = 96.dp,
                imageDescription = "",
                errorPlaceholder = R.color.n25,
                loadingPlaceholder = imageLoader,
                modifier = Modifier.padding(horizontal = 4.dp).clickable { onImageClick(url) },
            )
        }
    }
}
