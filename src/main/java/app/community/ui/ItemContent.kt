/*
 * Draws one community as a tappable row: the avatar loads through the given Coil loader, and the
 * name and member count stack beside it. Callers supply the tap handler and the count lookup, so
 * the row holds no state of its own.
 */
package app.community.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import app.core.BaseUrlResolver
import coil.ImageLoader
import coil.compose.AsyncImage
import com.quaranix.messenger.android.io.persistence.data.Community

/**
 * A community's card: its avatar (its address resolved by [formatter] when given), its name and its
 * member count; a tap reports the community and its [index].
 */
@Composable
fun ItemContent(
    onItemClick: (Community, Int) -> Unit,
    item: Community,
    index: Int,
    imageLoader: ImageLoader,
    formatter: BaseUrlResolver?,
    getMembersCount: (Community) -> Long
) {
    // clickable comes before padding, so the tap area covers the row's 12 dp padding as well.
    Row(
        modifier = Modifier.fillMaxSize().clickable { onItemClick(item, index) }.padding(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A community with no avatar address gives the image a null model; an address is passed
        // through formatter only when one is given.
        val avatar = item.imageUrls?.avatar
        AsyncImage(
            model = avatar?.let { formatter?.format(it) ?: it },
            contentDescription = null,
            imageLoader = imageLoader,
            modifier = Modifier.size(48.dp).clip(CircleShape)
        )
        Spacer(Modifier.width(12.dp))
        Column {
            // displayName is used first, then name; with neither, the text is empty.
            Text(text = item.displayName ?: item.name.orEmpty(), maxLines = 2)
            // The count shows as a bare number, e.g. 42 reads "42".
            Text(text = getMembersCount(item).toString())
        }
    }
}
